/*
 * Drives the warehouse grid, where warehouse stickers are picked into packs that are then added to
 * WhatsApp. The tests check the "N/300" counter, the add-to-WhatsApp round trip and what the
 * sticker content provider returns afterwards. Before each test, the setup installs WhatsAppHost
 * and resets the sticker packs on disk, so the warehouse opens with no pack unlocked. Results of
 * started activities are delivered by hand: answerAddPack passes the request to
 * WhatsApp.addStickerPack and returns its result, and the refusal test sends RESULT_CANCELED.
 * Provider queries come after controller.pause(), since pausing is what shows the changes_saved
 * toast.
 */
package com.brirarex.caloola.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.WhatsAppHost;
import com.brirarex.caloola.a.StickerImageAdapter;
import com.brirarex.caloola.util.DiyFileUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brirarex.fox.caloola.R;
import whatsapp.standin.WhatsApp;

@RunWith(RobolectricTestRunner.class)
public class WarehouseActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<WarehouseActivity> controller;
    private WarehouseActivity activity;

    @Before
    public void seedContents() {
        WhatsAppHost.install(context);
        // Resets the packs on disk for each test so earlier saved selections do not carry over.
        DiyFileUtils.resetStickerPacks(context);
    }

    private void open() {
        controller = Robolectric.buildActivity(WarehouseActivity.class).setup();
        activity = controller.get();
        // idle() runs posted work already due without advancing the clock, which binds the grid's
        // visible holders.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.rv);
    }

    private String counter() {
        return ((TextView) activity.findViewById(R.id.counter)).getText().toString();
    }

    private void search(String text) {
        ((EditText) activity.findViewById(R.id.search_et)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int position) {
        // The position is in the current, possibly filtered, list, and the holder must be laid out
        // or this call throws.
        grid().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sticker_preview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the pack the activity offers to the WhatsApp stand-in and feeds its answer back. */
    private WhatsApp.Result answerAddPack() {
        // Fails with a message when the tap opened no request, instead of a NullPointerException
        // on request.intent.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no pack was offered to WhatsApp", request);
        WhatsApp.Result result = WhatsApp.addStickerPack(activity, request.intent);
        // The result goes back through the shadow with the same intent, as if WhatsApp had
        // answered the activity's request.
        shadowOf(activity).receiveResult(request.intent, result.getResultCode(), result.getResultData());
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    private List<String> providerStickers(String packId) {
        List<String> files = new ArrayList<>();
        // Rows come back in provider order, and try-with-resources closes the cursor even if an
        // assertion fails.
        try (Cursor c = context.getContentResolver().query(
                Uri.parse("content://com.example.caloola.stickercontentprovider/stickers/" + packId), null, null, null, null)) {
            while (c.moveToNext()) files.add(c.getString(c.getColumnIndexOrThrow("sticker_file_name")));
        }
        return files;
    }

    @Test
    public void fullWarehouseAddsNextPackToWhatsAppAndSavesTheSelectionForIt() {
        open();
        // 10 warehouse packs of 3 stickers plus the 6 catalog-only entries; no pack unlocked yet.
        assertEquals(36, grid().getAdapter().getItemCount());
        // Two stickers are counted before any pack is unlocked.
        assertEquals("2/300", counter());

        search("silver");
        // "silver" narrows the 36 entries to 6.
        assertEquals(6, grid().getAdapter().getItemCount());

        // No pack holds room yet, so the tap asks to add the first pack (5) to WhatsApp.
        tap(0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WhatsApp.Result result = answerAddPack();
        assertTrue(result.reason, result.accepted);
        // After WhatsApp accepts pack 5, the tapped catalog sticker joins the two default picks: 2
        // + 1 = 3.
        assertEquals("3/300", counter());

        controller.pause();
        // Pausing is what saves; the toast is shown at that point.
        assertEquals(activity.getString(R.string.changes_saved), ShadowToast.getTextOfLatestToast());
        // The provider answers WhatsApp with the new contents of pack 5: the two default picks
        // (first by name: "black") and the tapped catalog sticker.
        assertEquals(List.of("s12_1.webp", "s12_2.webp", "x1.webp"), providerStickers("5"));

        // Reopened: the saved stickers also still stand in their own packs, and each shows once.
        open();
        // Still 36 entries, so saved stickers that also stand in their own packs are not listed
        // twice.
        assertEquals(36, grid().getAdapter().getItemCount());
        assertEquals("3/300", counter());
    }

    @Test
    public void tapsStayWithinThreeToThirtyStickersPerUnlockedPack() {
        // Pack 5 is added to WhatsApp before the screen opens, so one pack is already unlocked.
        assertTrue(WhatsAppHost.addPack(context, "5").accepted);
        open();
        // Pack 5's saved stickers (the "red" ones) come back selected: 1 pack unlocked, minimum 3.
        assertEquals("3/300", counter());

        search("red");
        tap(0);
        // Unpicking a saved red sticker would leave 2, below the minimum of 3, so the tap is
        // refused with the min_stickers toast.
        assertEquals("3/300", counter());
        assertEquals(activity.getString(R.string.min_stickers), ShadowToast.getTextOfLatestToast());

        search("blue");
        tap(0);
        // A blue sticker toggles on and then off (3 → 4 → 3) without any dialog, since pack 5 is
        // already unlocked.
        assertEquals("4/300", counter());
        tap(0);
        assertEquals("3/300", counter());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void packRefusedByWhatsAppLeavesTheTapUndone() {
        open();
        search("silver");
        tap(0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // A refusal carries RESULT_CANCELED and no data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The counter falls back to its starting 2: the tap that triggered the offer is undone.
        assertEquals("2/300", counter());
        // No silver sticker is marked picked in the grid.
        assertEquals(0, ((StickerImageAdapter) grid().getAdapter()).countSelected());
        controller.pause();
        // Pack 5 in the provider still holds only its own three stickers, so the refused tap was
        // not saved into it.
        assertEquals(List.of("s5_1.webp", "s5_2.webp", "s5_3.webp"), providerStickers("5"));
    }
}
