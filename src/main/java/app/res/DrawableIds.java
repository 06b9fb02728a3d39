/*
 * Constants that give the app package the drawable ids of the nine tab icons, numbered 0 to 8
 * after the resources they hold, and of the separate hide and show handler icons.
 */
package app.res;

import brirarex.fox.caloola.R;

public final class DrawableIds
{
    public static final int tabIcon0 = R.drawable.diy_tab_icon_0;
    public static final int tabIcon1 = R.drawable.diy_tab_icon_1;
    public static final int tabIcon2 = R.drawable.diy_tab_icon_2;
    public static final int tabIcon3 = R.drawable.diy_tab_icon_3;
    public static final int tabIcon4 = R.drawable.diy_tab_icon_4;
    public static final int tabIcon5 = R.drawable.diy_tab_icon_5;
    public static final int tabIcon6 = R.drawable.diy_tab_icon_6;
    public static final int tabIcon7 = R.drawable.diy_tab_icon_7;
    public static final int tabIcon8 = R.drawable.diy_tab_icon_8;
    public static final int iconHandlerHide = R.drawable.diy_handler_hide;
    public static final int iconHandlerShow = R.drawable.diy_handler_show;
}
