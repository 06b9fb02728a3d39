package com.alexvasilkov.gestures.views.a;

/**
 * Exposes a controller object.
 */
public interface d_2 {

    c.a.a.a_2 getController();

}
