/*
 * Static setters that place the billing manager and screen factory into PurchaseActivity's
 * package-private fields, one plain assignment each with no checks.
 */
package com.brirarex.caloola.presentation.screens.purchase;

import com.brirarex.caloola.billing.BillingManager;
import com.brirarex.caloola.screen.factory.ScreenFactory;

/**
 * Assigns injected dependencies to the fields of PurchaseActivity.
 */
public final class PurchaseActivityInjector {

    public static void injectBillingManager(PurchaseActivity target, BillingManager value) {
        target.billingManager = value;
    }

    public static void injectViewFactory(PurchaseActivity target, ScreenFactory value) {
        target.viewFactory = value;
    }
}
