package com.brirarex.caloola.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirarex.caloola.presentation.screens.diy.DIYWarehouseActivity;
import com.brirarex.caloola.util.ActivityUtils;
import com.brirarex.caloola.util.DiyFileUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brirarex.fox.caloola.R;

/** Who owns the yearly DIY subscription, and what that unlocks. */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private static final String SKU = "diy_yearly_24";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BillingClient.testReset();
    }

    @After
    public void tearDown() {
        BillingClient.testReset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * An introductory phase of $0.99, then the recurring $79.99. Prices are in micros, the price
     * times 1,000,000, so 79.99 is 79_990_000.
     */
    private void offerYearly() {
        BillingClient.testAddProduct(SKU, BillingClient.ProductType.SUBS,
                BillingClient.testPricingPhase("$0.99", 990_000L),
                BillingClient.testPricingPhase("$79.99", 79_990_000L));
    }

    /**
     * The DIY screen; the banner container's state is read as the screen is created, before the ad
     * stand-in's no-fill answer (which hides an empty banner) comes in.
     */
    private static DIYWarehouseActivity openDiy(int bannerContainerVisibility) {
        ActivityController<DIYWarehouseActivity> controller = Robolectric.buildActivity(DIYWarehouseActivity.class).create();
        assertEquals(bannerContainerVisibility, visibility(controller.get(), R.id.bannerContainer));
        // The rest of setup(), run by hand after the check above.
        controller.start().postCreate(null).resume().visible();
        idle();
        return controller.get();
    }

    private static int visibility(DIYWarehouseActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** Unpaid by default: editing is locked behind the VIP dialog and the ad banner is shown; a purchase lifts both. */
    @Test
    public void ownPurchaseUnlocksEditingAndHidesAds() {
        offerYearly();
        // The billing flow answers OK, so the cart click completes a purchase.
        BillingClient.testSetBillingFlowResult(BillingClient.BillingResponseCode.OK);
        DiyFileUtils.resetStickerPacks(app);
        DIYWarehouseActivity activity = openDiy(View.VISIBLE);
        assertEquals(View.VISIBLE, visibility(activity, R.id.adView));
        assertEquals(View.VISIBLE, visibility(activity, R.id.cart_iv));
        activity.findViewById(R.id.edit_iv).performClick();
        TextView body = ShadowDialog.getLatestDialog().findViewById(R.id.body_tv);
        // 6$ is the monthly price: 79.99 / 12 is about 6.67, cut to whole units.
        assertEquals(app.getString(R.string.editing_is_for_vip_body, "6$"), body.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        activity.findViewById(R.id.cart_iv).performClick();
        idle();
        assertEquals(app.getString(R.string.upgrade_successful), ShadowToast.getTextOfLatestToast());
        // Clears the dialog record, so getLatestDialog stays null unless the next click shows a
        // new dialog.
        ShadowDialog.reset();
        activity.findViewById(R.id.edit_iv).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.getString(R.string.please_pick_a_sticker_to_edit), ShadowToast.getTextOfLatestToast());

        // A new screen reads the stored ownership, so the banner container is already gone at
        // creation.
        DIYWarehouseActivity again = openDiy(View.GONE);
        assertEquals(View.GONE, visibility(again, R.id.adView));
        assertEquals(View.GONE, visibility(again, R.id.cart_iv));
    }

    /** A product is owned while the billing service reports it PURCHASED, and only its own product. */
    @Test
    public void ownershipFollowsWhatTheServiceReportsPurchased() {
        // A PENDING purchase of SKU and a PURCHASED one of another product; neither makes SKU
        // owned.
        BillingClient.testAddPurchase(SKU, "pending-token", Purchase.PurchaseState.PENDING);
        BillingClient.testAddPurchase("other_product", "other-token", Purchase.PurchaseState.PURCHASED);
        // Each new manager queries purchases afresh, and idle() lets the answer arrive.
        BillingManager manager = new BillingManager(app);
        idle();
        assertFalse(manager.isSkuAvailable(SKU));
        // isSubscribed follows the latest query both ways, so a lapsed subscription is cleared,
        // not kept.
        assertFalse(ActivityUtils.isSubscribed(app));

        BillingClient.testAddPurchase(SKU, "paid-token", Purchase.PurchaseState.PURCHASED);
        manager = new BillingManager(app);
        idle();
        assertTrue(manager.isSkuAvailable(SKU));
        assertTrue(ActivityUtils.isSubscribed(app));

        BillingClient.testReset(); // the subscription lapsed: the service no longer lists it
        manager = new BillingManager(app);
        idle();
        assertFalse(manager.isSkuAvailable(SKU));
        assertFalse(ActivityUtils.isSubscribed(app));
    }

    /** The price is the recurring (last) phase in whole units, per month when asked; "?" while unknown. */
    @Test
    public void priceTextComesFromTheRecurringPhase() {
        offerYearly();
        BillingManager manager = new BillingManager(app);
        // Before idle() the product details have not arrived, so the price reads "?".
        assertEquals("?", manager.getPriceText(SKU, true));
        idle();
        // 79.99 shows as 79$ because the fraction is dropped, not rounded.
        assertEquals("79$", manager.getPriceText(SKU, false));
        assertEquals("6$", manager.getPriceText(SKU, true));
        assertEquals("?", manager.getPriceText("other_product", true));
    }

    /** Buying a product the service does not offer is reported to the user, and nothing is owned. */
    @Test
    public void purchaseOfAnUnofferedProductReportsAnError() {
        DiyFileUtils.resetStickerPacks(app);
        DIYWarehouseActivity activity = openDiy(View.VISIBLE);
        activity.findViewById(R.id.cart_iv).performClick();
        idle();
        // No product was added, so the purchase fails and the message carries the code -1.
        assertEquals(app.getString(R.string.error_subscribing, "-1"), ShadowToast.getTextOfLatestToast());
        assertFalse(ActivityUtils.isSubscribed(app));
    }
}
