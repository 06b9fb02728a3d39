/*
 * Wraps the ads-enabled preference kept by ActivityUtils and a calendar check for a promo window.
 */
package com.brirarex.caloola.ads;

import android.content.Context;

import com.brirarex.caloola.util.ActivityUtils;

import java.util.Calendar;

public class TrialManager {

    public boolean isPromoPeriod() {
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based, so values below 5 cover the first five months of the fixed
        // year.
        return  calendar.get(Calendar.YEAR) == 2020 &&  calendar.get(Calendar.MONTH) < 5;
    }

    public void disableAds(Context context) {
        ActivityUtils.setAdsEnabled(context, false);
    }

    public boolean shouldShowAds(Context context) {
        return ActivityUtils.isAdsEnabled(context);
    }
}
