/*
 * An abstract base that shows a TapTargetView tutorial over a list of views. The title and
 * description at the same index belong to each view. A subclass decides through isReady whether
 * the tutorial may start. The Activity is held through a SoftReference. show builds and starts a
 * new sequence, and dismiss cancels the last one started.
 */
package com.brirarex.caloola.util;

import brirarex.fox.caloola.R;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.List;

public abstract class SequenceTutorial {

     SoftReference<Activity> activityRef;
     com.getkeepsafe.taptargetview.TapTargetSequence sequence;

    public SequenceTutorial(Activity activity) {
        activityRef = new SoftReference<>(activity);
    }


    /**
     * Subclasses return false to skip the tutorial; show then does nothing.
     */
    abstract boolean isReady();

    public void dismiss() {

        if (sequence != null)
            sequence.cancel();
    }

    public void show(List<View> targetViews, List<String> titles, List<String> contents) {

        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e("GenericSequenceTutorial", "Activity must not be null, cannot perform sequence");
            return;
        }

        if (!isReady())
            return;

        // The three lists are paired by index, so a size mismatch stops the tutorial instead of
        // mismatching texts.
        if (targetViews.size() != titles.size() || titles.size() != contents.size()) {
            Log.e("GenericSequenceTutorial", "targets, titels and descriptions list must be equals in size");
            return;
        }

        // Replaces any earlier sequence, so dismiss afterwards cancels only this one.
        sequence = new com.getkeepsafe.taptargetview.TapTargetSequence(activityRef.get());
        for (int i = 0; i < targetViews.size(); i++) {
            View target = targetViews.get(i);
            // A null view is skipped, but i keeps counting across all three lists, so the later
            // views keep their own texts.
            if (target == null)
                continue;

            com.getkeepsafe.taptargetview.TapTarget tapTarget = com.getkeepsafe.taptargetview.TapTarget.forView(target, titles.get(i), contents.get(i));
            tapTarget.tintTarget(false);
            tapTarget.outerCircleColor(R.color.colorAccent);
            tapTarget.textColor(R.color.soft_black);
            tapTarget.cancelable(true);
            tapTarget.titleTextSize(20);
            tapTarget.descriptionTextSize(20);
            tapTarget.targetRadius(60);
            // Targets are passed one per loop pass, in list order.
            sequence.targets(new com.getkeepsafe.taptargetview.TapTarget[]{tapTarget});
        }

        sequence.start();


    }
}
