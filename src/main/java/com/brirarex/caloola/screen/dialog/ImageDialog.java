package com.brirarex.caloola.screen.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.brirarex.caloola.screen.factory.ScreenFactory;

/**
 * Shows one image and can close itself after a delay; the constructor values are read only when
 * the view is created.
 */
public class ImageDialog extends DialogFragment {

    private int imageResId;
		private boolean cancelable;
    private boolean autoDismiss;
		private long dismissDelay;
    private ImageDialogView view;

    /**
     * Used by the system to rebuild a shown dialog; the values come back from its saved state.
     */
    public ImageDialog() {
    }

    public ImageDialog(int imageResId, boolean autoDismiss, long dismissDelay, boolean cancelable) {
				this.imageResId = imageResId;
				this.dismissDelay = dismissDelay;
        this.autoDismiss = autoDismiss;
		    this.cancelable = cancelable;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            imageResId = savedInstanceState.getInt("imageResId");
            autoDismiss = savedInstanceState.getBoolean("autoDismiss");
            dismissDelay = savedInstanceState.getLong("dismissDelay");
            cancelable = savedInstanceState.getBoolean("cancelable");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imageResId", imageResId);
        outState.putBoolean("autoDismiss", autoDismiss);
        outState.putLong("dismissDelay", dismissDelay);
        outState.putBoolean("cancelable", cancelable);
    }

    /**
     * When fm.isStateSaved() is true, nothing is shown and the call is silently ignored.
     */
    public void showImageDialog(FragmentManager fm) {
        if (fm.isStateSaved())
            return;

				show(fm, ImageDialog.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

        // The view is rebuilt from the inflater given to each onCreateView call, not one held by
        // the dialog.
        view = new ScreenFactory(inflator).createImageDialog(container);

        view.setImageResId(imageResId);

				// With autoDismiss false, dismissDelay is never used.
				if(autoDismiss)
						scheduleDismiss();

				setCancelable(cancelable);

				return view.getRootView();
    }

		/**
		 * The Handler is created on the thread that calls onCreateView, and the posted task runs
		 * on that thread after dismissDelay milliseconds, unless the dialog is gone by then.
		 */
		private void scheduleDismiss(){
        new Handler().postDelayed(new Runnable() {
						@Override
            public void run() {
                if (isAdded()) dismissAllowingStateLoss();
            }
        }, dismissDelay);
    }
}
