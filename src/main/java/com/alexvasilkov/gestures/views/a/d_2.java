package com.alexvasilkov.gestures.views.a;

/**
 * Exposes a controller object.
 */
public interface d_2 {

    com.alexvasilkov.gestures.GestureController getController();

}
