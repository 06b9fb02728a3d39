/*
 * Injection entry point: it injects StickerActivity directly and creates an ActivityComponent for
 * each ActivityModule.
 */
package com.brirarex.caloola.di.app;

import com.brirarex.caloola.ads.manager.StickerActivity;
import com.brirarex.caloola.di.activity.ActivityComponent;
import com.brirarex.caloola.di.activity.ActivityModule;

public interface ApplicationComponent {

    void inject(StickerActivity stickerActivity);

    ActivityComponent createActivityComponent(ActivityModule activityModule);
}
