/*
 * Sets the bold Amatic SC font from the assets path, fetched through TypefaceCache, on a button
 * inflated from layout XML with attributes.
 */
package com.brirarex.caloola.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.brirarex.caloola.util.TypefaceCache;

public class AmaticBoldButtton extends AppCompatButton {

    public AmaticBoldButtton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont();
    }

    private void loadFont() {
        setTypeface(TypefaceCache.getInstance().getTypeface("fonts/AmaticSC-Bold.ttf", getContext()));
    }
}
