/*
 * Builds the one concrete ad controller, StickerActivity, from a context, the banner view and its
 * container view.
 */
package com.brirarex.caloola.ads.manager;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;

public class AdBannerFactory {

    public static AdBannerController createAdProvider(Context context, AdView adView, View v) {
        return new StickerActivity(context, adView, v);
    };

}
