/*
 * Reschedules the update alarm through AppUtils and passes the application context, because the
 * receiver's context is only valid during onReceive.
 */
package com.brirarex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirarex.caloola.util.AppUtils;

public class RebootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.scheduleUpdateAlarm(context.getApplicationContext());
    }
}
