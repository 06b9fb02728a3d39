/*
 * Loads each font from assets once, keyed by its asset path, and returns the same Typeface on
 * later calls. Access goes through a lazily created single instance. Creating that instance
 * replaces the static table with an empty one, which happens once because getInstance constructs
 * only when none exists.
 */
package com.brirarex.caloola.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {

    private static Hashtable<String, Typeface> typefaceCache = new Hashtable<>();

    private static TypefaceCache instance;

    private TypefaceCache() {
        typefaceCache = new Hashtable<>();
    }
    public static TypefaceCache getInstance() {
        if (instance == null) {
            instance = new TypefaceCache();
        }
        return instance;
    }
    public Typeface getTypeface(String fonts, Context ctx) {

        // A miss loads from the assets and stores the result, so later calls with the same path
        // skip the load.
        Typeface tf = typefaceCache.get(fonts);
        if(tf == null) {
            tf = Typeface.createFromAsset(ctx.getAssets(), fonts);
            typefaceCache.put(fonts,tf);
        }

        return tf;
    }
}
