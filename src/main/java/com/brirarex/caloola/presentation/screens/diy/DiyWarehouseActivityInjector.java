/*
 * Writes a billing manager and a screen factory straight into a DIY warehouse activity's
 * package-visible fields, with one static setter per field. Neither setter checks its value.
 */
package com.brirarex.caloola.presentation.screens.diy;

import com.brirarex.caloola.billing.BillingManager;
import com.brirarex.caloola.screen.factory.ScreenFactory;

public final class DiyWarehouseActivityInjector {
    /**
     * Sets the BillingManager field; injectViewFactory sets the ScreenFactory.
     */
    public static void injectBillingManager(DIYWarehouseActivity target, BillingManager value) {
        target.billing = value;
    }

    public static void injectViewFactory(DIYWarehouseActivity target, ScreenFactory value) {
        target.viewFactory = value;
    }
}
