/*
 * Checks which contents, default and search-values file names ContentsUtils picks for the language
 * set through localeManager, and that the two named bundled assets open. Both "iw" and "he" give
 * the Hebrew set, whose contents file has no language suffix. "fr" has no files of its own and
 * gets the English set. The second test sets only the device locale through Robolectric qualifiers
 * and expects the Hebrew set, with getLanguage reporting "iw".
 */
package com.brirarex.caloola.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brirarex.caloola.StickerApplication;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Which contents, default and search-values files each language uses. */
@RunWith(RobolectricTestRunner.class)
public class LanguageFilesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Opens the default and search-values assets, and a missing one throws and fails the test; the
     * contents file is only compared by name.
     */
    private List<String> files() throws Exception {
        // the bundled files named here must exist
        for (String asset : new String[]{ContentsUtils.getDefaultFileName(app), ContentsUtils.getSearchValuesFileName(app)}) {
            try (InputStream ignored = app.getAssets().open(asset)) {
                // opens
            }
        }
        return Arrays.asList(ContentsUtils.getContentsFileName(app), ContentsUtils.getDefaultFileName(app),
                ContentsUtils.getSearchValuesFileName(app));
    }

    @Test
    public void chosenLanguageNamesItsFiles() throws Exception {
        String[][] cases = {
                {"iw", "contents.json", "iw_default.json", "iw_search_values.json"},
                {"he", "contents.json", "iw_default.json", "iw_search_values.json"},
                {"en", "contents_en.json", "en_default.json", "en_search_values.json"},
                {"nl", "contents_nl.json", "nl_default.json", "nl_search_values.json"},
                {"ar", "contents_ar.json", "ar_default.json", "ar_search_values.json"},
                {"fr", "contents_en.json", "en_default.json", "en_search_values.json"},
        };
        for (String[] c : cases) {
            StickerApplication.localeManager.changeLanguage(app, c[0]);
            // The language code is the assertion message, so a failure names the case that broke.
            assertEquals(c[0], Arrays.asList(c[1], c[2], c[3]), files());
        }
    }

    @Test
    @Config(qualifiers = "iw")
    public void hebrewDeviceWithNoChoiceUsesHebrewFiles() throws Exception {
        // @Config(qualifiers = "iw") gives the device a Hebrew configuration while no language has
        // been chosen in the app.
        assertEquals(Arrays.asList("contents.json", "iw_default.json", "iw_search_values.json"), files());
        assertEquals("iw", StickerApplication.localeManager.getLanguage());
    }
}
