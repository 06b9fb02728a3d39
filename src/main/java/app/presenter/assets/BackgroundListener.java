package app.presenter.assets;

import app.presenter.ColorListener;

/**
 *  A [ColorListener] with a background image selection
 */
public interface BackgroundListener extends ColorListener {
    /**
     * @param imgName name of the selected image
     */
    void onImageSelected(String imgName);

    /**
     * @param frameName is a selected frame
     */
    void onFrameSelected(String frameName);
}
