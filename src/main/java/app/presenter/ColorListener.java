package app.presenter;

/**
 * The listener for a color selection
 */
public interface ColorListener {
    /**
     * @param color is a selected color
     */
    void onColorSelected(String color);
}
