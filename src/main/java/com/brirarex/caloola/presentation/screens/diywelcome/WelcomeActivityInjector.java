package com.brirarex.caloola.presentation.screens.diywelcome;

import com.brirarex.caloola.screen.factory.ScreenFactory;

/**
 * Assigns injected dependencies to the fields of WelcomeActivity.
 */
public final class WelcomeActivityInjector {

    /**
     * Sets the package-visible viewFactory field directly, so it must run before onCreate reads
     * it.
     */
    public static void injectViewFactory(WelcomeActivity target, ScreenFactory value) {
        target.viewFactory = value;
    }
}
