package com.alvario.calooladiy.custom;

import app.ui.common.ElementKind;

/**
 * Callback for when an image element is chosen.
 */
public interface ImageListener {
    void onImageSelected(ElementKind element);
}
