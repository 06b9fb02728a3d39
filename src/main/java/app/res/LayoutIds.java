package app.res;

public final class LayoutIds
{
    /**
     * Fixed resource ids; they must match the generated resource table.
     */
    public static final int layoutPrimary = 2130903040;
    public static final int layoutSecondary = 2130903041;
}
