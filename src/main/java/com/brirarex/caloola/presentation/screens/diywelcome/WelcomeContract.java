/*
 * Declares the welcome view's listener type, a single callback that receives the agreement
 * checkbox state when the user continues.
 */
package com.brirarex.caloola.presentation.screens.diywelcome;

import com.brirarex.caloola.screen.base.ListenableView;

public interface WelcomeContract extends ListenableView<WelcomeContract.WelcomeListener> {
    interface WelcomeListener{

        void onAgreementChanged(boolean isChecked);
    }
}
