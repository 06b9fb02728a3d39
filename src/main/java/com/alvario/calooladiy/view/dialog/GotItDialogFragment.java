/*
 * Shows a one-button acknowledgement alert and passes the button press to the listener given at
 * construction. The dialog closes itself after that listener runs.
 */
package com.alvario.calooladiy.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.res.StringIds;

import java.util.HashMap;

public final class GotItDialogFragment extends DialogFragment {
    private final OnClickListener gotItListener;
    private HashMap cache;

    public GotItDialogFragment(OnClickListener gotItListener) {
        super();
        this.gotItListener = gotItListener;
    }

    /**
     * Used by the system to rebuild a shown dialog; its button then only closes it.
     */
    public GotItDialogFragment() {
        this(null);
    }

    public void clearCache() {
        HashMap cache = this.cache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The framework builds this once the fragment is attached, so getActivity and getString
        // resolve here. A fragment the system rebuilds has no listener to forward the press to.
        AlertDialog builder =
                new AlertDialog.Builder(this.getActivity())
                        .setTitle(this.getString(StringIds.gotItTitle))
                        .setMessage(this.getString(StringIds.gotItMessage))
                        .setPositiveButton(this.getString(StringIds.gotIt), this.gotItListener)
                        .create();

        return builder;
    }
}
