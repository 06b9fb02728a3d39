package com.brirarex.caloola.util;

import android.app.Activity;

/**
 * The screens' tap-target tutorial. It shows only while its activity is alive and not finishing.
 */
public class TutorialOverlay extends SequenceTutorial {

    public TutorialOverlay(Activity activity) {
        super(activity);
    }

    @Override
    boolean isReady() {
        // activityRef can give null; nothing is shown then.
        Activity activity = activityRef.get();
        return activity != null && !activity.isFinishing();
    }
}
