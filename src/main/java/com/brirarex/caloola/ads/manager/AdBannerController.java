/*
 * Base for the ad controllers in this package, which share the package-private counter fields and
 * call shouldShowInterstitial to decide when an interstitial may show.
 */
package com.brirarex.caloola.ads.manager;

import android.app.Activity;
import android.util.Log;

public abstract class AdBannerController {
    int adsThreshold;
    int adsCounter;
    boolean firstInterstitialShown;
    boolean adFree;

    public AdBannerController() {
        adsThreshold = 3;
    }

    public abstract void loadBanner();
    public abstract boolean tryShowInterstitial(Activity context);
    public abstract boolean showInterstitial(Activity context, RewardedAdCallback callback);
    public abstract void destroy();
    public abstract void pause();

    public boolean isAdFree() {
        return adFree;
    }

    public interface RewardedAdCallback {
        void onAdFailed();
    }

    boolean shouldShowInterstitial() {
        Log.i("THRESHOLD_TEST", "adsCounter:" + adsCounter + " mAdsThreshold:" + adsThreshold + "mFirstInterstitialShown?" + firstInterstitialShown);
        // Shows on the first request, on every request when the threshold is 1, and otherwise when
        // the counter hits a multiple of the threshold; with threshold 3 that is counts 3, 6 and
        // 9, while count 0 is excluded by the >= test.
        if (!firstInterstitialShown || adsThreshold == 1 || (adsCounter >= adsThreshold && adsCounter % adsThreshold == 0))
            return true;

        return false;

    }

}
