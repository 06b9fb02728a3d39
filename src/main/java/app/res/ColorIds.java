/*
 * Exposes three color resource ids from the generated R class as constants, one of which
 * FontAdapter uses to highlight its selected row.
 */
package app.res;

import brirarex.fox.caloola.R;

public final class ColorIds
{
    public static final int colorAccent = R.color.colorAccent;
    public static final int colorSelected = R.color.colorSelected;
    public static final int colorDefault = R.color.colorDefault;
}
