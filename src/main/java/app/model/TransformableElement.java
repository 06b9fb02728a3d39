package app.model;

import c.a.a.e_2;

import g.k.b.d_2;

/**
 * A base class for transformable text/image elements
 */
public class TransformableElement {

    /**
     * Each element starts with its own new instance. setTransform replaces the reference without
     * copying it.
     */
    private e_2 transform = new e_2();

    public final e_2 getTransform() {
        return transform;
    }

    public final void setTransform( e_2 transform) {
        d_2.c(transform, "<set-?>");
        this.transform = transform;
    }
}
