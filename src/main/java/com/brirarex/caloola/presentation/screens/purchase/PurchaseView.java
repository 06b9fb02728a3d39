/*
 * Inflates the purchase layout, keeps the price label and wires the buy and free buttons to
 * handlers that forward each tap to every registered listener.
 */
package com.brirarex.caloola.presentation.screens.purchase;

import brirarex.fox.caloola.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirarex.caloola.screen.base.ListenableBaseView;

/**
 * flow names the product on offer; there is one offer, so the layout is the same for every flow.
 */
public class PurchaseView extends ListenableBaseView<PurchaseContract.PurchaseListener>
        implements PurchaseContract {

    private TextView priceText;

    public PurchaseView(LayoutInflater inflater, ViewGroup parent, String flow) {
        setRootView(inflater.inflate(R.layout.activity_purchase, parent, false));
        priceText = findView(R.id.price_tv);

        findView(R.id.buy_btn).setOnClickListener(this::handleBuyClick);
        findView(R.id.free_btn).setOnClickListener(this::handleFreeClick);
    }

    private void handleBuyClick(View v) {
        // With no listeners registered, as after onStop in PurchaseActivity, a tap does nothing.
        for (PurchaseListener listener : getListeners()) {
            listener.onBuyClicked();
        }
    }

    private void handleFreeClick(View v) {
        for (PurchaseListener listener : getListeners()) {
            listener.onFreeClicked();
        }
    }

    @Override
    public void setPrice(String price) {
        // The price is passed as a format argument of the purchase_price string, so that resource
        // decides where it appears.
        priceText.setText(getString(R.string.purchase_price, price));
    }
}
