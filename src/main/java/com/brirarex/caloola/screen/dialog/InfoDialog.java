/*
 * Shows a title, a message and one or two buttons in a dialog fragment, and runs the caller's
 * Runnable for the clicked button after closing the dialog. onCreateView builds the view through
 * ScreenFactory and fills it. onStart and onStop attach and detach this fragment as the view's
 * click listener, so clicks are only handled while it is started. The texts and the cancelable
 * flag go into the saved-state Bundle under fixed keys, and onCreate reads them back.
 */
package com.brirarex.caloola.screen.dialog;

import brirarex.fox.caloola.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brirarex.caloola.screen.factory.ScreenFactory;

public class InfoDialog extends DialogFragment implements  InfoDialogView.InfoDialogListener {

    /**
     * negativeText stays null with the five-argument constructor, and then the view never makes
     * its negative button visible.
     */
    private String title, message, positiveText, negativeText;
    /**
     * Either action may be null; the click handlers skip a null one.
     */
    private Runnable positiveAction, negativeAction;
    private InfoDialogView view;
    private boolean cancelable;

    /**
     * Used by the system to rebuild a shown dialog: the texts come back from its saved state, the
     * actions don't, so its buttons then only close it.
     */
    public InfoDialog() {
    }

    /**
     * canCancle is unboxed into the boolean field, so passing null throws NullPointerException.
     */
    public InfoDialog(String title, String msg, String positiveText,Boolean canCancle, Runnable onPositive) {
        this.title = title;
        this.message = msg;
        this.positiveText = positiveText;
				this.cancelable = canCancle;
        this.positiveAction = onPositive;
    }

    public InfoDialog(String title, String msg, String positiveText,String negativeText,Boolean canCancle, Runnable onPositive, Runnable onNegative) {
			// Delegates the shared fields, then adds the second button's text and action.
			this(title,msg,positiveText, canCancle, onPositive);
			this.negativeText = negativeText;
      this.negativeAction = onNegative;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            positiveText = savedInstanceState.getString("positiveText");
            negativeText = savedInstanceState.getString("negativeText");
            cancelable = savedInstanceState.getBoolean("cancelable");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("positiveText", positiveText);
        outState.putString("negativeText", negativeText);
        outState.putBoolean("cancelable", cancelable);
    }

    /**
     * When fm.isStateSaved() is true, the dialog is not shown.
     */
    public void showInfoDialog(FragmentManager fm) {
        // show commits a fragment transaction, which the library rejects once state is saved.
        if (fm.isStateSaved())
            return;

				show(fm, InfoDialog.class.getSimpleName());
    }

    /**
     * dismiss() runs before the action, so the action runs after dismiss().
     */
    @Override
    public void onNegativeClick() {
        dismiss();

        if (negativeAction != null)
            negativeAction.run();
    }

    @Override
    public void onPositiveClick() {
        dismiss();

        if (positiveAction != null)
            positiveAction.run();
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        view = new ScreenFactory(inflator).createInfoDialog(container);

        view.setContent(title, message, positiveText, negativeText);

				setCancelable(cancelable);

        // icon drawable resource ids for specific dialog titles
        if (title.equals(getString(R.string.to_my_phone))) {
            // The match is on the full title text against the string resource in the current
            // locale; a title that matches neither string keeps the layout's own icon.
            view.setIconResId(R.drawable.to_my_phone_icon);
        }

        if (title.equals(getString(R.string.crosser))) {
            view.setIconResId(R.drawable.crosser_icon);
        }
        return view.getRootView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and removing in onStop means clicks reach this dialog only between
        // those two calls.
        view.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        view.removeListener(this);
    }
}
