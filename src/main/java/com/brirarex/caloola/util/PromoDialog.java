package com.brirarex.caloola.util;

import brirarex.fox.caloola.R;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.util.Patterns;

import androidx.fragment.app.FragmentManager;

import com.brirarex.caloola.model.CommercialDialog;
import com.brirarex.caloola.remote.BillingClient;
import com.brirarex.caloola.screen.dialog.InfoDialog;

/**
 * Shows the remote config's commercial dialog, at most once every frequency_in_days days per
 * dialog id. Its action is opened as a web page when it is a URL.
 */
public class PromoDialog {

    public void show(Activity activity, FragmentManager fm, BillingClient.MessageEventPayload payload) {
        CommercialDialog dialog = payload.commercialDialog;
        // The config arrives asynchronously, so the screen may be gone or saved by now.
        if (dialog == null || activity.isFinishing() || fm.isStateSaved())
            return;
        SharedPreferences prefs = activity.getSharedPreferences("PROMO_PREFS", Activity.MODE_PRIVATE);
        String key = "promo_shown_" + dialog.getId();
        long now = System.currentTimeMillis();
        // A dialog id that was never shown reads 0 and shows at once. With a frequency of 3 it
        // then waits 3 × 86,400,000 ms, and a frequency of 0 shows it every time.
        if (now - prefs.getLong(key, 0) < dialog.getFrequencyInDays() * DateUtils.DAY_IN_MILLIS)
            return;
        // Marked as shown before the dialog opens, so a dialog closed without a tap still waits
        // the full period.
        prefs.edit().putLong(key, now).apply();
        String action = dialog.getAction();
        new InfoDialog(dialog.getTitle(), dialog.getBody(), activity.getString(R.string.ok), true, () -> {
            // An action that is not a web URL is ignored, and the tap only closes the dialog.
            if (action != null && Patterns.WEB_URL.matcher(action).matches())
                AppUtils.openUrl(activity, action);
        }).showInfoDialog(fm);
    }
}
