package com.brirarex.caloola.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

// Disables the top fading edge so only the bottom edge fades
public class BottomFadingRecyclerView extends RecyclerView {

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returning zero means the top edge never fades, whatever the scroll position.
     */
    @Override
    protected float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}
