/*
 * Sets up process-wide state for the app. Before any context is used, attachBaseContext builds a
 * LocaleHelper into the static localeManager and hands the framework the wrapped context. onCreate
 * then starts the Mobile Ads SDK and builds the Dagger ApplicationComponent, which other code
 * reaches through getAppComponent.
 */
package com.brirarex.caloola;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.brirarex.caloola.di.app.AppModule;
import com.brirarex.caloola.di.app.ApplicationComponent;
import com.brirarex.caloola.di.app.DaggerApplicationComponent;
import com.brirarex.caloola.util.LocaleHelper;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class StickerApplication extends MultiDexApplication {
    public static LocaleHelper localeManager;
    private ApplicationComponent appComponent;
    /**
     * Starts at 1, and nothing in this class changes it.
     */
    private int generation = 1;

    public int getGeneration(){
        return generation;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Assigned before super.attachBaseContext so the application runs on the wrapped context
        // from the start; onConfigurationChanged relies on this field being set.
        localeManager = new LocaleHelper(base);
        super.attachBaseContext(localeManager.wrapContext(base));
    }

    public ApplicationComponent getAppComponent(){
        // Null until onCreate has run builder.build().
        return appComponent;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeManager.wrapContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        DaggerApplicationComponent.ApplicationComponentBuilder builder =
                DaggerApplicationComponent.builder();

        builder.setAppModule(new AppModule(this));
        appComponent = builder.build();
    }
}
