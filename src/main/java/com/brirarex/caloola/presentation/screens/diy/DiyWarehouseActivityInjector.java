package com.brirarex.caloola.presentation.screens.diy;

import com.brirarex.caloola.billing.core.BillingManager;
import com.brirarex.caloola.screen.factory.ScreenFactory;

public final class DiyWarehouseActivityInjector {
    /**
     * Despite the name, this sets the BillingManager field; setPresenter sets the ScreenFactory.
     */
    public static void setComponent(DIYWarehouseActivity target, BillingManager binder) {
        target.billing = binder;
    }

    public static void setPresenter(DIYWarehouseActivity target, ScreenFactory binder) {
        target.binder = binder;
    }
}
