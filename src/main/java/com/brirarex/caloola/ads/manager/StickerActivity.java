/*
 * Drives interstitial and banner ads unless the purchase manager reports the SKU as available, in
 * which case the container and banner are hidden. The constructor needs the application component
 * to inject purchaseManager before anything else runs, then starts the first interstitial load.
 * tryShowInterstitial paces shows through the inherited counter and reloads after each show.
 * showInterstitial shows whatever is loaded and registers a callback that the load-failure handler
 * invokes.
 */
package com.brirarex.caloola.ads.manager;

import brirarex.fox.caloola.R;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.billing.BillingManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class StickerActivity extends AdBannerController {

    private InterstitialAd interstitialAd;
    private AdView adView;
    private View adContainer;
    /**
     * Package-private so StickerActivityInjector can set it; null until the injection in the
     * constructor.
     */
    BillingManager purchaseManager;
    private RewardedAdCallback callback;
    private boolean interstitialFailed;
    /**
     * Cached once at construction; loadBanner reads this, while tryShowInterstitial asks the
     * purchase manager again on each call.
     */
    private boolean isPurchased;

    StickerActivity(Context context, AdView adView, View v) {
        ((StickerApplication) context.getApplicationContext()).getAppComponent().inject(this);
        isPurchased = purchaseManager.isSkuAvailable("diy_yearly_24");
        this.adView = adView;
        adContainer = v;
        if (!isPurchased) {
            adContainer.setVisibility(View.VISIBLE);
            loadInterstitial(context);
        } else
            adContainer.setVisibility(View.GONE);
    }

    private void loadInterstitial(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; interstitialAd stays null until onAdLoaded runs, so show calls
        // made before then return false.
        InterstitialAd.load(context,context.getString(R.string.interstitialID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd iAd) {
                        interstitialAd = iAd;
                        // Visibility changes are posted to the container's view so they run on its
                        // UI thread.
                        if (adContainer != null)
                            adContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    adContainer.setVisibility(View.VISIBLE);
                                }
                            });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        interstitialFailed = true;
                        if (adContainer != null)
                            adContainer.post(new Runnable() {
                                @Override
                                public void run() {
                                    adContainer.setVisibility(View.GONE);
                                }
                            });
                        // Only a callback registered through showInterstitial is told; failures
                        // before any such call notify no one.
                        if (callback != null)
                            callback.onAdFailed();
                    }
                });
    }

    @Override
    public boolean tryShowInterstitial(Activity context) {
        if (!purchaseManager.isSkuAvailable("diy_yearly_24")) {
            if (interstitialAd != null) {

                // The counter only advances after the first show, so the first request that
                // reaches this point shows and later ones follow the threshold pacing.
                if (firstInterstitialShown) {
                    adsCounter++;
                }
                if (shouldShowInterstitial()) {
                    firstInterstitialShown = true;
                    interstitialAd.show(context);
                    // A shown ad is spent, so the next one is loaded for the later calls
                    interstitialAd = null;
                    loadInterstitial(context);
                    return true;
                }
            }
        } else {
            adsCounter++;
            loadInterstitial(context);
            Log.e ("AdMob", "InterstitialAd is null, you must supply it in AdMob constructor in order to show it.");
        }

        return false;
    }

    @Override
    public boolean showInterstitial(Activity context, RewardedAdCallback callback) {

        this.callback = callback;
        // Skips the pacing counter and does not clear or reload interstitialAd afterwards.
        if (interstitialAd != null) {
            interstitialAd.show(context);
            return true;
        }

        return false;
    }

    @Override
    public void loadBanner() {
        // When the view is present, purchased users get it hidden and others get a fresh ad
        // request.
        if (adView != null) {
            if (isPurchased)
                adView.setVisibility(View.GONE);
            else {
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        } else {
            Log.e ("AdMob", "AdView is null, you must supply it in AdMob constructor in order to show it.");
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void pause() {
        // Assumes a non-null adView, unlike loadBanner, which checks for it.
        adView.pause();
    }

}
