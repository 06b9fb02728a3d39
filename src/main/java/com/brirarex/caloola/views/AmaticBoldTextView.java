/*
 * Sets the bold Amatic SC font from the assets path, fetched through TypefaceCache, on a text view
 * inflated from layout XML with attributes.
 */
package com.brirarex.caloola.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.brirarex.caloola.util.TypefaceCache;

public class AmaticBoldTextView extends AppCompatTextView {


    public AmaticBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont();
    }

    private void loadFont() {
        setTypeface(TypefaceCache.getInstance().getTypeface("fonts/AmaticSC-Bold.ttf", getContext()));
    }
}
