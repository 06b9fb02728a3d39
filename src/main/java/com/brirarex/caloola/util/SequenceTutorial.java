package com.brirarex.caloola.util;

import brirarex.fox.caloola.R;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * Shows a series of tap targets, one for each view, over a softly held activity.
 */
public abstract class SequenceTutorial {

     /**
      * The activity is held softly so this object does not keep it alive.
      */
     SoftReference<Activity> activityRef;
     c.e.a.c_2 sequence;

    public SequenceTutorial(Activity activity) {
        activityRef = new SoftReference<>(activity);
    }


    /**
     * When this returns false, show does nothing.
     */
    abstract boolean isReady();

    public void dismiss() {

        if (sequence != null)
            sequence.a();
    }

    /**
     * The three lists are matched by position and must be the same size. A null view is skipped
     * together with its title and content.
     */
    public void show(List<View> targetViews, List<String> titles, List<String> contents) {

        Activity activity = activityRef.get();
        if (activity == null) {
            Log.e("GenericSequenceTutorial", "Activity must not be null, cannot perform sequence");
            return;
        }

        if (!isReady())
            return;

        if (targetViews.size() != titles.size() || titles.size() != contents.size()) {
            Log.e("GenericSequenceTutorial", "targets, titels and descriptions list must be equals in size");
            return;
        }

        // The activity is read again here, so it could be cleared after the check above.
        sequence = new c.e.a.c_2(activityRef.get());
        for (int i = 0; i < targetViews.size(); i++) {
            View target = targetViews.get(i);
            if (target == null)
                continue;

            c.e.a.b_2 tapTarget = c.e.a.b_2.i(target, titles.get(i), contents.get(i));
            tapTarget.p(false);
            tapTarget.k(R.color.colorAccent);
            tapTarget.o(R.color.soft_black);
            tapTarget.b(true);
            tapTarget.r(20);
            tapTarget.e(20);
            tapTarget.n(60);
            // Each target is added with its own call, one at a time, in list order.
            sequence.d(new c.e.a.b_2[]{tapTarget});
        }

        // Called once, after every target has been added.
        sequence.c();


    }
}
