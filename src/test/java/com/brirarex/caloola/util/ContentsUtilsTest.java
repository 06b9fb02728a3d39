package com.brirarex.caloola.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirarex.caloola.WhatsAppHost;
import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.model.StickerPack;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentsUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Every test starts from freshly seeded packs, so saves from another test do not carry over.
     */
    @Before
    public void seedContents() {
        DiyFileUtils.resetStickerPacks(context);
    }

    /**
     * Files run n00.webp, n01.webp, and so on, and the first `selected` stickers are selected.
     * %02d keeps file order equal to numeric order below 100.
     */
    private static List<Sticker> stickers(int count, int selected) {
        List<Sticker> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Sticker sticker = new Sticker(String.format("n%02d.webp", i), List.of("\uD83D\uDE00"), List.of(String.format("name%02d", i)));
            sticker.setSelected(i < selected);
            list.add(sticker);
        }
        return list;
    }

    /** Image files of every pack with that identifier, in file order, as the provider reads them. */
    private List<String> saved(String packId) {
        List<String> files = new ArrayList<>();
        for (StickerPack pack : StickerFiles.readStickerPacks(context)) {
            if (pack.getIdentifier().equals(packId))
                for (Sticker s : pack.getStickers()) files.add(s.getImageFile());
        }
        return files;
    }

    @Test
    public void distributeStickersSharesTheSelectionOverWhitelistedPacksLosingNone() {
        // Only packs WhatsApp has accepted take part in the distribution.
        WhatsAppHost.install(context);
        assertTrue(WhatsAppHost.addPack(context, "5").accepted);
        assertTrue(WhatsAppHost.addPack(context, "4").accepted);

        // 5 stickers over 2 packs would leave fewer than 3 in each: refused, the file stays.
        ContentsUtils.distributeStickers(context, stickers(5, 5), 10);
        assertEquals(List.of("s5_1.webp", "s5_2.webp", "s5_3.webp"), saved("5"));

        // 31 selected over packs 5 and 4 -> 15 + 16, every one of them stored.
        List<Sticker> selection = stickers(31, 31);
        ContentsUtils.distributeStickers(context, selection, 10);
        assertEquals(15, saved("5").size());
        assertEquals(16, saved("4").size());
        // 15 + 16 = 31 files, and their union equals the 31 distinct selected files, so none was
        // dropped or stored twice.
        HashSet<String> all = new HashSet<>(saved("5"));
        all.addAll(saved("4"));
        HashSet<String> expected = new HashSet<>();
        for (Sticker s : selection) expected.add(s.getImageFile());
        assertEquals(expected, all);
        // A pack WhatsApp has not taken keeps its stickers.
        assertEquals(List.of("s3_1.webp", "s3_2.webp", "s3_3.webp"), saved("3"));
    }

    @Test
    public void saveDiyPacksWritesOnlySelectedStickersIntoOneDiyPack() {
        // Four stickers with three selected: the unselected n03.webp must be left out.
        ContentsUtils.saveDiyPacks(context, stickers(4, 3), false);
        assertEquals(List.of("n00.webp", "n01.webp", "n02.webp"), saved("DIY_1"));

        // Saving again replaces DIY_1 in place; the bundled packs stay.
        ContentsUtils.saveDiyPacks(context, stickers(4, 4), false);
        assertEquals(List.of("n00.webp", "n01.webp", "n02.webp", "n03.webp"), saved("DIY_1"));
        // Still 16 packs, which shows DIY_1 was replaced rather than added.
        assertEquals(16, StickerFiles.readStickerPacks(context).size());

        // Fewer than 3 selected cannot make a pack: refused, the saved pack stays.
        ContentsUtils.saveDiyPacks(context, stickers(4, 2), false);
        assertEquals(4, saved("DIY_1").size());

        // A restore (account request) of 65 stickers spreads all of them over three packs.
        ContentsUtils.saveDiyPacks(context, stickers(65, 65), true);
        assertEquals(65, saved("DIY_1").size() + saved("DIY_2").size() + saved("DIY_3").size());
    }
}
