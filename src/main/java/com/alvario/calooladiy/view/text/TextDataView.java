package com.alvario.calooladiy.view.text;

import java.util.List;

/**
 * The view side of TextPresenter: shows the colour and font lists and applies a picked one.
 */
public interface TextDataView {
    /**
     * Colours are passed as strings for onColorSelected.
     */
    void showColors(List<String> colors);

    void showFonts(List<String> fonts);

    void onColorSelected(String color);

    void onFontSelected(String fontName);
}
