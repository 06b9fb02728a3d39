package com.alvario.calooladiy.view.image;

import java.util.List;

/**
 * The view side of ImagePresenter: shows an image list and opens a picked image.
 */
public interface ImageDataView {
    /**
     * Receives the name of the picked image.
     */
    void openImage(String imgName);

    void showImages(List<String> images);
}
