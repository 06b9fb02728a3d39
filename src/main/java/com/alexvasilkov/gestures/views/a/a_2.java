package com.alexvasilkov.gestures.views.a;

/**
 * Exposes a position animator.
 */
public interface a_2 {

    com.alexvasilkov.gestures.animation.ViewPositionAnimator getPositionAnimator();

}
