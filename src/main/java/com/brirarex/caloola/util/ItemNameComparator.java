/*
 * Orders stickers by their first search term, ignoring case; any exception, such as an empty term
 * list, makes the pair compare as equal.
 */
package com.brirarex.caloola.util;

import java.util.Comparator;

import com.brirarex.caloola.model.Sticker;

public class ItemNameComparator implements Comparator<Sticker> {
    @Override
    public int compare(Sticker o1, Sticker o2) {
        try {
            return o1.getSearchTerms().get(0).compareToIgnoreCase(o2.getSearchTerms().get(0));
        } catch (Exception e) {
            return 0;
        }
    }
}
