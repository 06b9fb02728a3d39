/*
 * Manages one rewarded ad: the constructor starts an asynchronous load and stores the ad on
 * success, and showRewardedAd either shows it or reports it unavailable. The listener set
 * beforehand is notified at most once per show attempt and then dropped, so callers must set it
 * again before each call.
 */
package com.brirarex.caloola.ads.manager;

import brirarex.fox.caloola.R;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class SupportHelper {

    private RewardedAd rewardedAd;
    private UpgradePromptListener listener;


    public SupportHelper(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedAd.load(context, context.getString(R.string.rewardedVideoID),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedAd = null;
                    }
                });
    }


    /**
     * Calling before the load completes, or after a failed load, takes the unavailable branch.
     */
    public void showRewardedAd(Activity context) {
        if (rewardedAd != null) {

            rewardedAd.show(context, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // The reward arrives later through the show callback, so the listener is read
                    // then, not at show time; clearing it stops repeat notifications.
                    if (listener!=null) {
                        listener.onRewardEarned();
                        listener = null;
                    }
                }
            });
            // A shown ad is spent: a later call reports it unavailable instead of showing it again
            rewardedAd = null;

        } else {
            if (listener!=null) {
                listener.onAdUnavailable();
                listener = null;
            }

        }
    }

    public void setListener(UpgradePromptListener listener) {
        this.listener = listener;
    }

    public interface UpgradePromptListener {
        void onRewardEarned();
        void onAdUnavailable();

    }
}
