/*
 * Inflates the info dialog layout, keeps its title, message, icon and two buttons, and turns
 * button clicks into calls on every registered listener. setContent fills the texts and decides
 * whether the negative button is shown.
 */
package com.brirarex.caloola.screen.dialog;

import brirarex.fox.caloola.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.brirarex.caloola.screen.base.ListenableBaseView;

public class InfoDialogViewImpl extends ListenableBaseView<InfoDialogView.InfoDialogListener>
        implements InfoDialogView {

    private AppCompatTextView titleView, messageView;
    private AppCompatImageView iconView;
    private AppCompatButton positiveButton, negativeButton;

    public InfoDialogViewImpl(LayoutInflater inflater, ViewGroup parent) {
        setRootView(inflater.inflate(R.layout.info_dialog, parent));

        titleView = findView(R.id.tvTitle);
        iconView = findView(R.id.ivIcon);
        messageView = findView(R.id.tvMsg);
        positiveButton = findView(R.id.actionBtn);
        negativeButton = findView(R.id.actionNegative);

        // Both buttons are wired once here; when no listeners are registered, a click does
        // nothing.
        positiveButton.setOnClickListener(view -> handlePositiveClick(view));
        negativeButton.setOnClickListener(view -> handleNegativeClick(view));
    }

    /**
     * Iterates the read-only live set, so each listener added at that moment is called once per
     * click.
     */
    private void handlePositiveClick(View view) {
        for (InfoDialogListener listener : getListeners()) {
            listener.onPositiveClick();
        }
    }

    private void handleNegativeClick(View view) {
        for (InfoDialogListener listener : getListeners()) {
            listener.onNegativeClick();
        }
    }

    @Override
    public void setIconResId(int resId) {
        iconView.setImageResource(resId);
    }

    @Override
    public void setContent(String title, String msg, String positiveText, String negativeText) {
        titleView.setText(title);
        messageView.setText(msg);
        positiveButton.setText(positiveText);

        // Null or empty text leaves the negative button as the layout sets it; any other text
        // makes it visible with that label.
        if (negativeText != null && !negativeText.isEmpty()) {
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeText);
        }
    }
}
