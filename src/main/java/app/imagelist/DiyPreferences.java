/*
 * Keeps two boolean flags in a private preferences file: whether the image arrow was pressed and
 * whether the frame dialog was seen. Each getter returns false when the context is null or the
 * flag was never written. Each setter does nothing for a null context.
 */
package app.imagelist;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class DiyPreferences {
    private final SharedPreferences getPrefs(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("DIY_PREFS", Context.MODE_PRIVATE);
        Intrinsics.checkExpressionValueIsNotNull(prefs, "context.getSharedPrefere\u2026FS, Context.MODE_PRIVATE)");
        return prefs;
    }

    public final boolean isImageArrowPressed(Context context) {
        return context != null ? getPrefs(context).getBoolean("IS_IMAGE_ARROW_PRESSED", false) : false;
    }

    public final boolean isUserSawFrameDialog(Context context) {
        return context != null ? getPrefs(context).getBoolean("IS_USER_SAW_FRAME_DIALOG", false) : false;
    }

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    public final void setImageArrowPressed(Context context, boolean arrowPressed) {
        if (context != null) {
            getPrefs(context).edit().putBoolean("IS_IMAGE_ARROW_PRESSED", arrowPressed).apply();
        }

    }

    public final void setUserSawFrameDialog(Context context, boolean sawDialog) {
        if (context != null) {
            getPrefs(context).edit().putBoolean("IS_USER_SAW_FRAME_DIALOG", sawDialog).apply();
        }

    }
}
