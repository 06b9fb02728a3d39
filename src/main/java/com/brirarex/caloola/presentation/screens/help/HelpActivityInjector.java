/*
 * Writes the ScreenFactory and BillingManager into HelpActivity's fields directly. The fields
 * therefore must not be private, and they are expected to be filled when onCreate runs injectHelp.
 */
package com.brirarex.caloola.presentation.screens.help;

import com.brirarex.caloola.billing.BillingManager;
import com.brirarex.caloola.screen.factory.ScreenFactory;

/**
 * Assigns injected dependencies to the fields of HelpActivity.
 */
public final class HelpActivityInjector {

    public static void injectViewFactory(HelpActivity target, ScreenFactory value) {
        target.viewFactory = value;
    }

    public static void injectFeatureFlags(HelpActivity target, BillingManager value) {
        target.featureFlags = value;
    }
}
