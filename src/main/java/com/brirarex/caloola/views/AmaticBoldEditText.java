/*
 * Sets the bold Amatic SC font from the assets path, fetched through TypefaceCache, on an edit
 * text inflated from layout XML with attributes.
 */
package com.brirarex.caloola.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.brirarex.caloola.util.TypefaceCache;

public class AmaticBoldEditText extends AppCompatEditText {
    public AmaticBoldEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadFont();
    }

    private void loadFont() {
        setTypeface(TypefaceCache.getInstance().getTypeface("fonts/AmaticSC-Bold.ttf", getContext()));
    }
}
