/*
 * Holds no state; the constructor ignores its status, stickers and version arguments.
 */
package com.brirarex.caloola.model;

public class StickerPackStore {
    public StickerPackStore (boolean status, Sticker2[] stickers, int version) {

    }
}
