/*
 * Tests language changes on the pack list, run under ExitRecordingRunner so a Runtime.exit call
 * from StickerPackListActivity is recorded instead of ending the JVM. The first test picks Dutch
 * in the spinner while a user DIY pack exists in the English contents. It checks that the app
 * restarts through EntryActivity in a fresh task, exits with status 0 and moves the DIY pack into
 * the Dutch contents. The second test saves three DIY sticker files and switches to Arabic before
 * launch. It checks that launching restores the DIY pack as the last entry of the Arabic contents.
 */
package com.brirarex.caloola.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import com.brirarex.caloola.ExitRecordingRunner;
import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.presentation.screens.entry.EntryActivity;
import com.brirarex.caloola.util.ContentsUtils;
import com.brirarex.caloola.util.DiyFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import brirarex.fox.caloola.R;

/** Picking another language in the list's spinner. */
@RunWith(ExitRecordingRunner.class)
public class LanguageSwitchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void switchingLanguageCarriesDiyPacksAndRestartsThroughLauncher() throws Exception {
        // the app was used in Dutch before; now it runs in English with a DIY pack of the user's
        StickerApplication.localeManager.changeLanguage(app, "nl");
        // Resetting while Dutch is current creates the Dutch contents first, so the switch below
        // goes to a language whose file already exists.
        DiyFileUtils.resetStickerPacks(app);
        StickerApplication.localeManager.changeLanguage(app, "en");
        StickerPackListActivity list = PackListScreen.launch().get();
        JSONObject english = DiyFileUtils.loadDiyPacks(app);
        english.getJSONArray("sticker_packs").put(DiyFileUtils.createDiyPack("DIY_1"));
        DiyFileUtils.writeJsonFile(app, english, "contents_en.json");
        // exitStatus is static and outlives tests, so it is cleared here so that the check below
        // sees only an exit caused by this switch.
        ExitRecordingRunner.exitStatus = null;

        ((Spinner) list.findViewById(R.id.lang_spinner)).setSelection(2);
        // Selecting spinner position 2, Dutch in this data, posts the change; settling lets it run
        // the restart and exit before the asserts.
        PackListScreen.settle();

        Intent restart = shadowOf(list).getNextStartedActivity();
        assertEquals(EntryActivity.class.getName(), restart.getComponent().getClassName());
        // Only the two task-clearing bits are compared, so any other flags on the restart intent
        // do not fail the test.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, restart.getFlags() & flags);
        assertTrue(list.isFinishing());
        assertEquals(Integer.valueOf(0), ExitRecordingRunner.exitStatus);
        assertEquals("contents_nl.json", ContentsUtils.getContentsFileName(app));
        JSONArray dutch = DiyFileUtils.loadDiyPacks(app).getJSONArray("sticker_packs");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < dutch.length(); i++) {
            names.add(dutch.getJSONObject(i).getString("name"));
        }
        // The Dutch file must carry its own pack names, not the English ones, so the packs come
        // from Dutch contents while the user's pack is appended.
        assertTrue(names.toString(), names.contains("Pakket 6") && !names.contains("Pack 6"));
        // The DIY pack added in English must appear last in the Dutch list under its same
        // identifier.
        assertEquals("DIY_1", dutch.getJSONObject(dutch.length() - 1).getString("identifier"));
    }

    @Test
    public void launcherRestoresDiyPackInALanguageNotUsedBefore() throws Exception {
        // Three sticker files named diy_1 to diy_3, each holding a one-item array, give the
        // launcher DIY data to rebuild the pack from.
        for (String name : new String[]{"diy_1.webp", "diy_2.webp", "diy_3.webp"}) {
            DiyFileUtils.saveStickerArray(app, name, "[\"hi\"]");
        }
        StickerApplication.localeManager.changeLanguage(app, "ar");

        PackListScreen.launch();

        JSONArray arabic = DiyFileUtils.loadDiyPacks(app).getJSONArray("sticker_packs");
        JSONObject diy = arabic.getJSONObject(arabic.length() - 1);
        assertEquals("DIY_1", diy.getString("identifier"));
        // The restored DIY_1 pack lists one sticker per saved file, 3 in total.
        assertEquals(3, diy.getJSONArray("stickers").length());
    }
}
