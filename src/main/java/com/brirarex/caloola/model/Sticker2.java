/*
 * Holds no state; the constructor ignores all three of its arguments.
 */
package com.brirarex.caloola.model;

public class Sticker2 {
    public Sticker2 (boolean animated, String fileName, String[] emojis) {
    }
}
