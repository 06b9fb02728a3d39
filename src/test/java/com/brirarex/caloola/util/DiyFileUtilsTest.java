/*
 * Checks diy.json in the DIY directory, which maps an image file name to a JSON array of texts. A
 * save adds the entry or replaces it for that name, and removeStickerPacks drops the entries of
 * the given stickers. A text that is not a JSON array is refused. Once the file no longer parses,
 * reads give null and writes return false without changing it. The steps run in order on one file,
 * and each assertion depends on the ones before it.
 */
package com.brirarex.caloola.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirarex.caloola.model.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiyFileUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void diyJsonKeepsOneTextArrayPerStickerUntilRemoved() throws Exception {
        // With nothing saved yet, the read gives an object with no keys.
        assertEquals(0, DiyFileUtils.readDiyFile(context).length());
        assertTrue(DiyFileUtils.saveStickerArray(context, "a.webp", "[\"hi\"]"));
        assertTrue(DiyFileUtils.saveStickerArray(context, "b.webp", "[\"yo\",\"there\"]"));
        // A second save for a.webp replaces ["hi"] with ["hello"] and keeps a single key for that
        // name.
        assertTrue(DiyFileUtils.saveStickerArray(context, "a.webp", "[\"hello\"]"));
        assertEquals("{\"a.webp\":[\"hello\"],\"b.webp\":[\"yo\",\"there\"]}", DiyFileUtils.readDiyFile(context).toString());

        // Removal matches by image file name; the sticker's emoji list is empty and plays no part.
        assertTrue(DiyFileUtils.removeStickerPacks(context, new ArrayList<>(List.of(new Sticker("a.webp", new ArrayList<>())))));
        assertEquals("{\"b.webp\":[\"yo\",\"there\"]}", DiyFileUtils.readDiyFile(context).toString());
        // texts that are no JSON array are refused, and the saved ones stay
        assertFalse(DiyFileUtils.saveStickerArray(context, "c.webp", "x"));
        assertEquals("{\"b.webp\":[\"yo\",\"there\"]}", DiyFileUtils.readDiyFile(context).toString());

        // A damaged diy.json reads as null, and a save on top of it reports failure.
        File diy = new File(DiyFileUtils.getDiyDirectory(context), "diy.json");
        // Overwrites the file with text that is not valid JSON.
        try (FileOutputStream out = new FileOutputStream(diy)) {
            out.write("{broken".getBytes());
        }
        assertNull(DiyFileUtils.readDiyFile(context));
        assertFalse(DiyFileUtils.saveStickerArray(context, "c.webp", "[\"x\"]"));
        // Even an empty removal list fails once the file cannot be parsed.
        assertFalse(DiyFileUtils.removeStickerPacks(context, new ArrayList<>()));
        // The failed writes left the damaged text exactly as it was.
        assertEquals("{broken", Files.readString(diy.toPath()));
    }
}
