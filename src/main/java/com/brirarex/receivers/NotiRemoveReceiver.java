/*
 * Logs an analytics select-content event when the upgrade notification is dismissed, using a new
 * AnalyticsTracker built for each broadcast.
 */
package com.brirarex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirarex.caloola.util.AnalyticsTracker;

public class NotiRemoveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AnalyticsTracker tracker = new AnalyticsTracker(context);
        tracker.logSelectContent(13, "Notification has been removed from tray");
    }
}
