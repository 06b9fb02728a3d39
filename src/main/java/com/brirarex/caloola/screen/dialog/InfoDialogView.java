/*
 * Screen contract for the info dialog: setters for its content and icon, plus listeners that are
 * told which of its two buttons was clicked.
 */
package com.brirarex.caloola.screen.dialog;

import com.brirarex.caloola.screen.base.ListenableView;

public interface InfoDialogView extends ListenableView<InfoDialogView.InfoDialogListener> {

    interface InfoDialogListener {

        void onNegativeClick();

        void onPositiveClick();
    }

    void setIconResId(int resId);

    void setContent(String title, String msg, String positiveText, String negativeText);
}
