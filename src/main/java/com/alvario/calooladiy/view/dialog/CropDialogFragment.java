/*
 * Builds a two-button alert that asks whether to crop an image or keep the original, and passes
 * each button press to the listener given at construction. The listeners live only in fields, so a
 * fragment the system recreates through the no-argument constructor has none.
 */
package com.alvario.calooladiy.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.res.StringIds;

import java.util.HashMap;

public final class CropDialogFragment extends DialogFragment {
    private final OnClickListener cropListener;
    private final OnClickListener keepOriginalListener;
    private HashMap cache;

    public CropDialogFragment(OnClickListener crop, OnClickListener keepOriginal) {
        super();
        this.cropListener = crop;
        this.keepOriginalListener = keepOriginal;
    }

    /**
     * Used by the system to rebuild a shown dialog; its buttons then only close it.
     */
    public CropDialogFragment() {
        this(null, null);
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
        // getActivity and getString both need the fragment to be attached, which the framework
        // ensures before it calls onCreateDialog. AlertDialog dismisses itself after either
        // button's listener runs.
        AlertDialog builder =
                new AlertDialog.Builder(this.getActivity())
                        .setTitle(this.getString(StringIds.cropTitle))
                        .setMessage(this.getString(StringIds.cropMessage))
                        .setNegativeButton(this.getString(StringIds.keepOriginal), this.keepOriginalListener)
                        .setPositiveButton(this.getString(StringIds.crop), this.cropListener)
                        .create();

        return builder;
    }
}
