package app;

import brirarex.fox.caloola.R;

/**
 * Each constant here is only an alias for a generated R.array id.
 */
public final class ArrayResources
{
    /**
     * The text colour swatches.
     */
    public static final int colors = R.array.layoutSecondary;
}
