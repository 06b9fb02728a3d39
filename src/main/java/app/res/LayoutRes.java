/*
 * Constants that map app-side names to the DIY editor's item, dialog and fragment layout ids.
 */
package app.res;

import brirarex.fox.caloola.R;

public final class LayoutRes
{
    /**
     * Background and frame items share the diy_item_asset layout, so a change to that layout
     * affects both lists.
     */
    public static final int layoutBackground = R.layout.diy_item_asset;
    public static final int layoutFrame = R.layout.diy_item_asset;
    public static final int layoutColor = R.layout.diy_item_color;
    public static final int layoutFont = R.layout.diy_item_font;
    public static final int layoutImage = R.layout.diy_item_image;
    public static final int dialogEditText = R.layout.diy_dialog_edit_text;
    public static final int fragment_background = R.layout.diy_fragment_background;
    public static final int fragmentCategory = R.layout.diy_fragment_category;
    public static final int fragmentImage = R.layout.diy_fragment_image;
}
