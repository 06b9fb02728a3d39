/*
 * Fetches a remote config each time the broadcast arrives and posts an upgrade notification when
 * the config reports a version above 182 and lists the device's language. onReceive calls goAsync
 * and hands the pending result to the fetch callback, which runs onUpdateConfig and then finishes
 * the broadcast. The notification goes on the "Caloola" channel, which is created first on Android
 * 8 and later. Tapping it broadcasts to FireGooglePlayReceiver, and dismissing it broadcasts to
 * NotiRemoveReceiver.
 */
package com.brirarex.receivers;

import brirarex.fox.caloola.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brirarex.caloola.remote.BillingClient;
import com.brirarex.caloola.remote.FeedbackService;
import com.brirarex.caloola.util.LocaleHelper;

import java.util.Locale;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // goAsync keeps the broadcast, and so the process, alive until the fetch has answered
        final PendingResult pending = goAsync();
        FeedbackService.newContentSource().fetchConfig(config -> {
            onUpdateConfig(context, config);
            // finish has to come after the notification work, because once the broadcast is
            // finished the system may kill the process partway through.
            pending.finish();
        });
    }

    /**
     * Runs asynchronously from the fetch callback, after onReceive has returned.
     */
    private void onUpdateConfig(Context context, BillingClient.MessageEventPayload config) {
        // The comparison is strict: a config version of 183 goes on to the language check, and 182
        // or lower does nothing.
        if (182 < config.version) {
            // Check locales
            if (matchesLanguage(context, config.notifyLanguages)) {
                showUpgradeNotification(context.getApplicationContext());
            }
        }
    }

    private boolean matchesLanguage(Context context, String[] codes) {
        final Locale locale = LocaleHelper.resolveLocale(context);

        // A null locale or a null code list counts as no match, and an empty list also returns
        // false because the loop never runs.
        if (locale == null || codes == null) return false;

        final String lang = locale.getLanguage();

        if (lang == null) return false;

        for (String code : codes) {
            // Only the language part is compared, ignoring case, so a locale of en_GB matches the
            // code "EN" but not "en-GB".
            if (lang.equalsIgnoreCase(code)) {
                showUpgradeNotification(context.getApplicationContext());
                return true;
            }
        }

        return false;
    }

    private void showUpgradeNotification(final Context c) {
        // Create the notification channel if needed.
        this.createChannel(c);

        // Pending intent to send the user to Google Play.
        int flags = 0;

        // FLAG_IMMUTABLE exists only from API 23, so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = PendingIntent.FLAG_IMMUTABLE;
        }

        final Intent playIntent = new Intent(c, FireGooglePlayReceiver.class);

        // Both pending intents use request code 0 but stay distinct, because their intents target
        // different receiver classes.
        final PendingIntent playPendingIntent = PendingIntent.getBroadcast(c, 0, playIntent, flags);

        // Pending intent that fires when the user removes the notification
        final Intent removeIntent = new Intent(c, NotiRemoveReceiver.class);

        final PendingIntent removePendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            removePendingIntent = PendingIntent.getBroadcast(c, 0, removeIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            removePendingIntent = PendingIntent.getBroadcast(c, 0, removeIntent, 0);
        }

        // Set up the notification.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(c.getApplicationContext(), "Caloola")
                .setSmallIcon(R.drawable.caloola)
                .setContentTitle(c.getString(R.string.upgrade_noti_title))
                .setContentText(c.getString(R.string.upgrade_info))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(c.getString(R.string.upgrade_info)))
                .setContentIntent(playPendingIntent)
                .setDeleteIntent(removePendingIntent)
                .setAutoCancel(true);

        // Show the notification
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(c.getApplicationContext());

        // With a fixed id, a later notify replaces the upgrade notification already shown instead
        // of adding a second one.
        notificationManager.notify(17734, builder.build());
    }

    private void createChannel(final Context c) {
        // Channels exist only from Android 8; on older versions NotificationCompat ignores the
        // builder's channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        // Create the NotificationChannel
        final String name = c.getString(R.string.channel_name);
        final String description = c.getString(R.string.channel_description);

        final int importance = NotificationManager.IMPORTANCE_DEFAULT;

        // This id must match the one given to the notification builder, or the notification is not
        // shown on Android 8 and later.
        final NotificationChannel mChannel = new NotificationChannel("Caloola", name, importance);

        mChannel.setDescription(description);

        // Register the channel with the system; you can't change the importance
        // or other notification behaviors after this
        NotificationManager notificationManager = c.getSystemService(NotificationManager.class);

        if (notificationManager != null) notificationManager.createNotificationChannel(mChannel);
    }
}
