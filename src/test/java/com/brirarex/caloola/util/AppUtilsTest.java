/*
 * Checks that AppUtils.sortStickers orders by name according to the chosen language. Under English
 * ("en") the Hebrew names follow the Latin ones; under Hebrew ("iw") they come first, with each
 * script still in its own order. sortedNames gives each sticker its input name as its first search
 * term and reads that term back, so the returned list shows the sorted order.
 */
package com.brirarex.caloola.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.model.Sticker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static List<String> sortedNames(String... names) {
        List<Sticker> stickers = new ArrayList<>();
        for (String name : names) stickers.add(new Sticker(name + ".webp", new ArrayList<>(), List.of(name)));
        List<String> result = new ArrayList<>();
        for (Sticker s : AppUtils.sortStickers(stickers)) result.add(s.getSearchTerms().get(0));
        return result;
    }

    @Test
    public void sortStickersOrdersByNameWithLatinNamesLastForRightToLeft() {
        // The language is set through the shared StickerApplication.localeManager before each
        // sort, so both orderings are checked in one test.
        StickerApplication.localeManager.changeLanguage(context, "en");
        assertEquals(List.of("Apple", "banana", "good night", "אבא", "בית"), sortedNames("banana", "בית", "good night", "Apple", "אבא"));

        StickerApplication.localeManager.changeLanguage(context, "iw");
        assertEquals(List.of("אבא", "בית", "Apple", "banana", "good night"), sortedNames("banana", "בית", "good night", "Apple", "אבא"));
    }
}
