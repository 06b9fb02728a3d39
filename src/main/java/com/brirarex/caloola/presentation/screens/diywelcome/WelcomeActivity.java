/*
 * Shows the terms-agreement screen built by the injected ScreenFactory and closes with RESULT_OK
 * once the user continues with the box ticked. Continue clicks from the view reach
 * onAgreementChanged only between onStart and onStop, while the listener is registered.
 */
package com.brirarex.caloola.presentation.screens.diywelcome;

import brirarex.fox.caloola.R;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.brirarex.caloola.activities.BaseActivity;
import com.brirarex.caloola.screen.factory.ScreenFactory;
import com.brirarex.caloola.util.ActivityUtils;

import javax.inject.Inject;

public class WelcomeActivity extends BaseActivity
        implements WelcomeContract.WelcomeListener {

    @Inject
    ScreenFactory viewFactory;
    private WelcomeContract welcomeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before viewFactory is used below, or the factory call would read a
        // null field.
        createActivityComponent().injectWelcome(this);

        // Portrait is forced only below API 26; on O and later the requested orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        welcomeView = viewFactory.createDiyWelcome(null);
        setContentView(welcomeView.getRootView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        welcomeView.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        welcomeView.removeListener(this);
    }

    @Override
    public void onAgreementChanged(boolean checked) {
        // An unticked box keeps the screen open with a reminder toast; a ticked one saves
        // acceptance, then sets the result and finishes.
        if (!checked) {
            Toast.makeText(this, getString(R.string.please_confirm), Toast.LENGTH_LONG).show();
        } else {
            ActivityUtils.saveTermsAccepted(this);
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }
}
