/*
 * Opens the store page for this app's own package through AppUtils when the upgrade notification's
 * tap broadcast arrives.
 */
package com.brirarex.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirarex.caloola.util.AppUtils;

public class FireGooglePlayReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.openMarketPage(context, context.getPackageName());
    }
}
