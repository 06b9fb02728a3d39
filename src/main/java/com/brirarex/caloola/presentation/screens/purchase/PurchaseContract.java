package com.brirarex.caloola.presentation.screens.purchase;

import com.brirarex.caloola.screen.base.ListenableView;

/**
 * Subscription offer view; forwards the buy and free choices to its listeners.
 */
public interface PurchaseContract extends ListenableView<PurchaseContract.PurchaseListener> {

    /**
     * Each click reaches every registered listener; the view itself takes no other action on
     * either choice.
     */
    interface PurchaseListener {
        void onBuyClicked();

        void onFreeClicked();
    }

    void setPrice(String price);
}
