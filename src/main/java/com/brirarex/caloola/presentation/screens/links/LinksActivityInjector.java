/*
 * Static setters that place the billing client and screen factory into LinksActivity's
 * package-private fields, one plain assignment each with no checks.
 */
package com.brirarex.caloola.presentation.screens.links;

import com.brirarex.caloola.remote.BillingClient;
import com.brirarex.caloola.screen.factory.ScreenFactory;

/**
 * Assigns injected dependencies to the fields of LinksActivity.
 */
public final class LinksActivityInjector {

    public static void injectBillingClient(LinksActivity target, BillingClient value) {
        target.billingClient = value;
    }

    public static void injectViewFactory(LinksActivity target, ScreenFactory value) {
        target.viewFactory = value;
    }
}
