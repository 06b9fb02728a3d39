/*
 * Builds the about screen. After the base activity's own onCreate runs, the activity component
 * injects the screen factory. The factory then creates the about view, and that view's root
 * becomes the activity's content.
 */
package com.brirarex.caloola.presentation.screens.about;

import android.os.Bundle;

import com.brirarex.caloola.activities.BaseActivity;
import com.brirarex.caloola.screen.factory.ScreenFactory;

import javax.inject.Inject;

public class AboutActivity extends BaseActivity {

    AboutView view;

    @Inject
    ScreenFactory viewFactory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before viewFactory is used on the next line.
        createActivityComponent().injectAbout(this);
        // Passes null as the argument, so the factory gets no parent container to build the view
        // against.
        view = viewFactory.createAbout(null);
        setContentView(view.getRootView());
    }

}
