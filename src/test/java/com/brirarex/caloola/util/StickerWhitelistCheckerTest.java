/*
 * Checks that StickerWhitelistChecker counts only the warehouse packs WhatsApp accepted. The count
 * is 0 before install and still 0 right after it. After packs 5, 4 and 6 are added the count is 2,
 * because pack 6 is left out.
 */
package com.brirarex.caloola.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brirarex.caloola.WhatsAppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StickerWhitelistCheckerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void countsOnlyWarehousePacksThatWhatsAppTook() {
        DiyFileUtils.resetStickerPacks(context);
        // No WhatsApp on the phone: nothing is unlocked.
        assertEquals(0, StickerWhitelistChecker.countWhitelistedIdentifiers(context));

        WhatsAppHost.install(context);
        assertEquals(0, StickerWhitelistChecker.countWhitelistedIdentifiers(context));
        // Each add must be accepted; otherwise the count of 2 below would not show that pack 6 is
        // excluded.
        for (String id : new String[]{"5", "4", "6"}) assertTrue(WhatsAppHost.addPack(context, id).accepted);
        // Reserved pack 6 is not a warehouse pack and does not count.
        assertEquals(2, StickerWhitelistChecker.countWhitelistedIdentifiers(context));
    }
}
