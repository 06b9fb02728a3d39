/*
 * Checks the app's sticker content provider end to end through a Robolectric ContentResolver. It
 * seeds the bundled packs and saves a three-sticker DIY pack, then queries the metadata and
 * stickers cursors, the MIME types and the raw asset streams. It ends by having WhatsAppHost add
 * one bundled pack and one DIY pack. Every Uri is built from BASE, so a change to the provider
 * authority must be repeated there and in the getType expectations. The DIY image files have to
 * exist before saveDiyPacks runs and before the queries read them.
 */
package com.brirarex.caloola.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.brirarex.caloola.WhatsAppHost;
import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.util.ContentsUtils;
import com.brirarex.caloola.util.DiyFileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import whatsapp.standin.WhatsApp;

@RunWith(RobolectricTestRunner.class)
public class StickerContentProviderTest {
    /**
     * Authority plus a trailing slash; paths such as "metadata/5" are appended directly after it.
     */
    private static final String BASE = "content://com.example.caloola.stickercontentprovider/";
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Collects one named column from every row, in cursor order; getColumnIndexOrThrow makes a
     * misnamed column fail the test instead of reading index -1.
     */
    private List<String> column(String path, String name) {
        List<String> values = new ArrayList<>();
        try (Cursor c = resolver.query(Uri.parse(BASE + path), null, null, null, null)) {
            while (c.moveToNext()) values.add(c.getString(c.getColumnIndexOrThrow(name)));
        }
        return values;
    }

    /**
     * Copies the whole stream one byte at a time until read returns -1; the missing-file case
     * below depends on openInputStream throwing FileNotFoundException.
     */
    private byte[] read(String path) throws Exception {
        try (InputStream in = resolver.openInputStream(Uri.parse(BASE + path))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) out.write(b);
            return out.toByteArray();
        }
    }

    @Test
    public void servesBundledAndDiyPacksToWhatsApp() throws Exception {
        // Seeded as the launcher does; a DIY pack saved as the DIY screen does, its images in CaloolaDIY.
        DiyFileUtils.resetStickerPacks(context);
        List<Sticker> diy = new ArrayList<>();
        for (String name : new String[]{"d1.webp", "d2.webp", "d3.webp"}) {
            // Each file holds its own name as bytes, so the exact comparison of d2.webp below can
            // tell the three files apart.
            try (FileOutputStream out = new FileOutputStream(new File(DiyFileUtils.getDiyDirectory(context), name))) {
                out.write(name.getBytes());
            }
            Sticker sticker = new Sticker(name, new ArrayList<>(), List.of("hi"));
            // Marked selected because saveDiyPacks writes only selected stickers, as
            // ContentsUtilsTest shows with 4 stickers and 3 selected.
            sticker.setSelected(true);
            diy.add(sticker);
        }
        ContentsUtils.saveDiyPacks(context, diy, false);

        List<String> ids = column("metadata", "sticker_pack_identifier");
        // 16 rows are the seeded packs plus DIY_1, the same total ContentsUtilsTest reads after
        // one DIY save.
        assertEquals(16, ids.size());
        assertTrue(ids.contains("5") && ids.contains("DIY_1"));
        assertEquals(List.of("5"), column("metadata/5", "sticker_pack_identifier"));
        assertEquals(List.of("tray5.png"), column("metadata/5", "sticker_pack_icon"));
        // The DIY pack's tray icon is diy.png, not one of its own sticker images.
        assertEquals(List.of("diy.png"), column("metadata/DIY_1", "sticker_pack_icon"));
        assertEquals(List.of("s5_1.webp", "s5_2.webp", "s5_3.webp"), column("stickers/5", "sticker_file_name"));
        assertEquals(List.of("d1.webp", "d2.webp", "d3.webp"), column("stickers/DIY_1", "sticker_file_name"));
        // DIY stickers carry no emoji of their own; WhatsApp needs one.
        assertEquals("❤,\uD83D\uDE03", column("stickers/DIY_1", "sticker_emoji").get(0));

        // metadata is a dir type and metadata/<id> is an item type, while stickers/<id> stays a
        // dir because one pack holds many stickers.
        assertEquals("vnd.android.cursor.dir/vnd.com.example.caloola.stickercontentprovider.metadata", resolver.getType(Uri.parse(BASE + "metadata")));
        assertEquals("vnd.android.cursor.item/vnd.com.example.caloola.stickercontentprovider.metadata", resolver.getType(Uri.parse(BASE + "metadata/5")));
        assertEquals("vnd.android.cursor.dir/vnd.com.example.caloola.stickercontentprovider.stickers", resolver.getType(Uri.parse(BASE + "stickers/5")));
        // Asset types follow the file extension: .webp gives image/webp and .png gives image/png.
        assertEquals("image/webp", resolver.getType(Uri.parse(BASE + "stickers_asset/5/s5_1.webp")));
        assertEquals("image/png", resolver.getType(Uri.parse(BASE + "stickers_asset/5/tray5.png")));

        // Bundled assets are only checked for being non-empty; the DIY asset must match the bytes
        // written above exactly.
        assertTrue(read("stickers_asset/5/s5_1.webp").length > 0);
        assertTrue(read("stickers_asset/5/tray5.png").length > 0);
        assertArrayEquals("d2.webp".getBytes(), read("stickers_asset/DIY_1/d2.webp"));
        try {
            read("stickers_asset/5/missing.webp");
            fail("an unknown sticker file opened");
        } catch (FileNotFoundException expected) {
        }

        // install must come before addPack; each result's reason becomes the assertion message if
        // WhatsApp refuses a pack.
        WhatsAppHost.install(context);
        for (String id : new String[]{"5", "DIY_1"}) {
            WhatsApp.Result result = WhatsAppHost.addPack(context, id);
            assertTrue(result.reason, result.accepted);
        }
    }
}
