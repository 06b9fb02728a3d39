/*
 * Constants that map app-side names to the view ids of the DIY item layouts, panels and dialogs,
 * each named after the R id it holds.
 */
package app.res;

import brirarex.fox.caloola.R;

public final class ViewIds
{
    public static final int imageView = R.id.imageView;
    public static final int colorSwatch = R.id.colorSwatch;
    public static final int fontName = R.id.fontName;
    public static final int thumbnail = R.id.thumbnail;
    public static final int fragmentContainer = R.id.fragmentContainer;
    public static final int etTextData = R.id.etTextData;
    public static final int iv_color = R.id.iv_color;
    public static final int iv_background = R.id.iv_background;
    public static final int iv_frame = R.id.iv_frame;
    public static final int iv_clear = R.id.iv_clear;
    public static final int iv_color_picker = R.id.iv_color_picker;
    /**
     * The three RecyclerView ids here (rvBackGroundImageData, rvCategoryImages, rvImages) are
     * distinct, and MainActivity reads R.id.rvImages directly rather than through this constant.
     */
    public static final int rvBackGroundImageData = R.id.rvBackGroundImageData;
    public static final int locked_container = R.id.locked_container;
    public static final int lockButton = R.id.lockButton;
    public static final int message = R.id.message;
    public static final int rvCategoryImages = R.id.rvCategoryImages;
    public static final int ivHandler = R.id.ivHandler;
    public static final int vpCategories = R.id.vpCategories;
    public static final int tabs = R.id.tabs;
    public static final int rvImages = R.id.rvImages;
}
