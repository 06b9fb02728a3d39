/*
 * Hands a finished Bitmap to the caller through onBitmapReady.
 */
package com.alvario.calooladiy.custom;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapReady(Bitmap result);
}
