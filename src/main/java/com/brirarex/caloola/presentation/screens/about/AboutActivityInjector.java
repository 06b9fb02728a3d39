/*
 * Sets an about activity's package-visible screen factory field from outside the activity.
 */
package com.brirarex.caloola.presentation.screens.about;

import com.brirarex.caloola.screen.factory.ScreenFactory;

public final class AboutActivityInjector {
    public static void injectViewFactory(AboutActivity target, ScreenFactory value) {
        target.viewFactory = value;
    }
}
