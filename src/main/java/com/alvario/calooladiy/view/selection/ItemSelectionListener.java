package com.alvario.calooladiy.view.selection;

import java.util.List;

/**
 * Receives the background panel's image, frame and colour lists and the picks made in them.
 */
public interface ItemSelectionListener {
    void onFrameSelected(String frameName);
    void onBackgroundImageSelected(String imgName);
    void showBackgroundImages(List<String> bgImages);
    void showFrames(List<String> frames);
    void showColors(List<String> colors);
    void onColorSelected(String colorName);
}
