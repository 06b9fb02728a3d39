/*
 * Exposes two array resource ids from the generated R class as constants.
 */
package app.res;

import brirarex.fox.caloola.R;

public final class LayoutIds
{
    public static final int layoutPrimary = R.array.layoutPrimary;
    public static final int layoutSecondary = R.array.layoutSecondary;
}
