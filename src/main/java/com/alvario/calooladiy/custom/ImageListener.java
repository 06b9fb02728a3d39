package com.alvario.calooladiy.custom;

import app.ui.common.ElementKind;

/**
 * Callback for when an editor tab (image, background or text) is chosen.
 */
public interface ImageListener {
    void onTabSelected(ElementKind element);
}
