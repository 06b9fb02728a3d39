// Stand-in for Google Mobile Ads' AdView (not served here): a plain empty banner container; no
// banner is ever served, so it stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The request gets no fill, so the view keeps showing nothing. */
    public void loadAd(AdRequest adRequest) {
    }

    /** Nothing is playing, so there is nothing to pause. */
    public void pause() {
    }
}
