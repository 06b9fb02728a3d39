/*
 * Shows the subscription offer and reports the user's choice back to the caller: onCreate injects
 * the billing manager and screen factory, builds the view for the SKU and fills in the price text
 * from the billing manager. The buy and free taps each set a result and finish.
 */
package com.brirarex.caloola.presentation.screens.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brirarex.caloola.activities.BaseActivity;
import com.brirarex.caloola.billing.BillingManager;
import com.brirarex.caloola.screen.factory.ScreenFactory;

import javax.inject.Inject;

/**
 * Offers the yearly DIY subscription. The caller gets RESULT_OK with BUY_SUBSCRIPTION_CLICKED or
 * FREE_BUTTON_CLICKED and starts the purchase or the free path itself.
 */
public class PurchaseActivity extends BaseActivity
        implements PurchaseContract.PurchaseListener {

    /**
     * One SKU drives both the view and the price lookup, so changing it changes both.
     */
    private static final String SKU = "diy_yearly_24";

    @Inject
    BillingManager billingManager;
    @Inject
    ScreenFactory viewFactory;
    private PurchaseContract purchaseView;

    /**
     * The caller reads the choice in onActivityResult under this request code.
     */
    public static void startPurchase(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PurchaseActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createActivityComponent().injectPurchase(this);

        purchaseView = viewFactory.createPurchase(null, SKU);
        setContentView(purchaseView.getRootView());
        purchaseView.setPrice(billingManager.getPriceText(SKU, true));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening only while started keeps taps from arriving after onStop.
        purchaseView.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        purchaseView.removeListener(this);
    }

    @Override
    public void onBuyClicked() {
        setResult(RESULT_OK, new Intent().putExtra("BUY_SUBSCRIPTION_CLICKED", true));
        finish();
    }

    @Override
    public void onFreeClicked() {
        setResult(RESULT_OK, new Intent().putExtra("FREE_BUTTON_CLICKED", true));
        finish();
    }
}
