/*
 * Inflates the welcome layout and, on each continue-button press, reports the agreement checkbox's
 * current state to every registered listener. Presses with the box unticked are forwarded too, so
 * the listener decides what an unticked press means.
 */
package com.brirarex.caloola.presentation.screens.diywelcome;

import brirarex.fox.caloola.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.brirarex.caloola.screen.base.ListenableBaseView;

public class WelcomeView extends ListenableBaseView<WelcomeContract.WelcomeListener>
        implements WelcomeContract {


    public WelcomeView(LayoutInflater layoutInflater, ViewGroup parent) {
        setRootView(layoutInflater.inflate(R.layout.activity_welcome, parent, false));
        AppCompatCheckBox agreeCheckBox = findView(R.id.agree_cb);
        View continueBtn = findView(R.id.continue_btn);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box is read inside the click handler rather than at construction, so each
                // listener gets its state at the moment of the press.
                for (WelcomeListener listener : getListeners()) {
                    listener.onAgreementChanged(agreeCheckBox.isChecked());
                }

            }
        });

    }
}
