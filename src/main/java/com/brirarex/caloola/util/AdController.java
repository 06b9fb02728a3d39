package com.brirarex.caloola.util;

import brirarex.fox.caloola.R;

import android.app.Activity;

import com.brirarex.caloola.ads.manager.AdBannerController;
import com.brirarex.caloola.ads.manager.AdBannerFactory;

/**
 * Prepares the ads of a screen that holds an R.id.adView banner inside R.id.bannerContainer:
 * the banner, and the interstitial offered when the screen comes back.
 */
public class AdController {

    private final AdBannerController banner;

    public AdController(Activity activity) {
        // Both views are looked up on the activity now, so construct this only after the
        // activity's content view is set.
        banner = AdBannerFactory.createAdProvider(activity, activity.findViewById(R.id.adView), activity.findViewById(R.id.bannerContainer));
    }

    public void loadBanner() {
        banner.loadBanner();
    }

    public void pause() {
        banner.pause();
    }

    public boolean tryShowInterstitial(Activity activity) {
        return banner.tryShowInterstitial(activity);
    }
}
