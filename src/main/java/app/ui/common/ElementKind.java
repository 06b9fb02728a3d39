/*
 * Names three element kinds: IMAGE, BACKGROUND and TEXT.
 */
package app.ui.common;

public enum ElementKind {
    IMAGE, BACKGROUND, TEXT
}
