/*
 * Constants that map app-side names to the DIY editor's string resources for the text dialog, the
 * crop prompt, the frame notice and the shared buttons.
 */
package app.res;

import brirarex.fox.caloola.R;

public final class StringIds
{
    public static final int editTextTitle = R.string.diy_edit_text_title;
    /**
     * The text a new text sticker starts with (the same resource TextStyleFragment adds).
     */
    public static final int defaultText = R.string.double_tap;
    public static final int textHint = R.string.diy_text_hint;
    /**
     * cancel and ok are the general resources without the diy_ prefix.
     */
    public static final int cancel = R.string.cancel;
    public static final int ok = R.string.ok;
    public static final int defaultLockText = R.string.diy_default_lock_text;
    public static final int cropTitle = R.string.diy_crop_title;
    public static final int cropMessage = R.string.diy_crop_message;
    public static final int keepOriginal = R.string.diy_keep_original;
    public static final int crop = R.string.diy_crop;
    /**
     * The gotIt names point at the frame dialog strings, diy_frame_dialog_title and
     * diy_frame_dialog_message.
     */
    public static final int gotItTitle = R.string.diy_frame_dialog_title;
    public static final int gotItMessage = R.string.diy_frame_dialog_message;
    public static final int gotIt = R.string.diy_got_it;
}
