package app.res;

public final class ColorIds
{
    /**
     * Fixed color ids; they must match the generated resource table.
     */
    public static final int colorAccent = 2131099697;
    public static final int colorSelected = 2131099790;
    public static final int colorDefault = 2131099808;
}
