package com.alexvasilkov.gestures.views.a;

/**
 * Exposes a position animator.
 */
public interface a_2 {

    c.a.a.g.c_2 getPositionAnimator();

}
