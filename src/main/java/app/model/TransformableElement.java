/*
 * Base for canvas elements, holding a gesture-library State as the transform; it starts as a fresh
 * State and setTransform replaces the reference.
 */
package app.model;

import com.alexvasilkov.gestures.State;

import kotlin.jvm.internal.Intrinsics;

/**
 * A base class for transformable text/image elements
 */
public class TransformableElement {

    private State transform = new State();

    public final State getTransform() {
        return transform;
    }

    public final void setTransform( State transform) {
        Intrinsics.checkParameterIsNotNull(transform, "<set-?>");
        this.transform = transform;
    }
}
