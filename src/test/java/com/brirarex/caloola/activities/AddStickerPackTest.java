/*
 * Tests adding a sticker pack to WhatsApp from the list screen and from a pack's details screen.
 * Before each test the WhatsApp package and provider are installed, and AsyncTask work runs
 * inline. Each test clicks an add button and checks, through sentPack, the enable intent that was
 * sent. It then feeds back either WhatsApp.addStickerPack's result or a bare cancel. The asserts
 * read the add button's visibility afterwards and, after a cancel, the update prompt dialog.
 */
package com.brirarex.caloola.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brirarex.caloola.WhatsAppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import brirarex.fox.caloola.R;
import whatsapp.standin.WhatsApp;

/** Handing a pack to WhatsApp from the pack list and from a pack's details screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class AddStickerPackTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void installWhatsApp() {
        WhatsAppHost.install(app);
        // Running AsyncTask bodies on the calling thread makes background loads, such as
        // refreshing which packs are whitelisted, finish before the click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The intent the add button sent, unwrapped from the chooser, checked the way WhatsApp reads it. */
    private static ShadowActivity.IntentForResult sentPack(Activity activity, String packId, String name) {
        // This consumes the next started-for-result intent, so each click must be followed by
        // exactly one sentPack call before the next click's intent is read.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // The enable intent may be sent directly or wrapped in a chooser; either way it is
        // unwrapped before the extras are checked.
        Intent enable = Intent.ACTION_CHOOSER.equals(sent.intent.getAction())
                ? sent.intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT) : sent.intent;
        assertEquals(WhatsApp.ACTION_ENABLE_STICKER_PACK, enable.getAction());
        assertEquals(packId, enable.getStringExtra("sticker_pack_id"));
        assertEquals("com.example.caloola.stickercontentprovider", enable.getStringExtra("sticker_pack_authority"));
        assertEquals(name, enable.getStringExtra("sticker_pack_name"));
        return sent;
    }

    @Test
    public void addFromListWhitelistsPackAndHidesItsAddButton() {
        // Rows are counted from 0; in this data row 2 holds pack 6 and row 3 holds another pack
        // that is not added.
        ActivityController<StickerPackListActivity> controller = PackListScreen.launch();
        StickerPackListActivity list = controller.get();
        assertEquals(View.VISIBLE, PackListScreen.row(list, 2).getAddButton().getVisibility());
        PackListScreen.row(list, 2).getAddButton().performClick();
        ShadowActivity.IntentForResult sent = sentPack(list, "6", "Pack 6");

        // Passing the captured intent to the WhatsApp class applies WhatsApp's checks; reason is
        // used as the failure message if the pack is refused.
        WhatsApp.Result result = WhatsApp.addStickerPack(list, sent.intent);
        assertTrue(result.reason, result.accepted);
        // The result arrives between pause and resume, as when the activity returns from another
        // app; the list is expected to re-check the whitelist on resume.
        controller.pause();
        shadowOf(list).receiveResult(sent.intent, result.getResultCode(), result.getResultData());
        controller.resume();
        PackListScreen.settle();
        assertEquals(View.INVISIBLE, PackListScreen.row(list, 2).getAddButton().getVisibility());
        assertEquals(View.VISIBLE, PackListScreen.row(list, 3).getAddButton().getVisibility());
    }

    @Test
    public void addFromDetailsPromptsUpdateOnBareCancelAndHidesButtonOnceAdded() {
        StickerPackListActivity list = PackListScreen.launch().get();
        PackListScreen.row(list, 3).getRoot().performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, open).setup().get();
        View add = details.findViewById(R.id.add_to_whatsapp_button);

        add.performClick();
        // A RESULT_CANCELED with null data stands for WhatsApp returning without an answer; the
        // details screen is expected to show its update prompt under the tag
        // sticker_pack_not_added.
        shadowOf(details).receiveResult(sentPack(details, "22", "Pack 22").intent, Activity.RESULT_CANCELED, null);
        PackListScreen.settle();
        AddStickerPackActivity.UpdateWhatsAppDialogFragment prompt = (AddStickerPackActivity.UpdateWhatsAppDialogFragment)
                details.getSupportFragmentManager().findFragmentByTag("sticker_pack_not_added");
        Dialog dialog = prompt.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(details.getString(R.string.add_pack_fail_prompt_update_whatsapp),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        ShadowActivity.IntentForResult sent = sentPack(details, "22", "Pack 22");
        WhatsApp.Result result = WhatsApp.addStickerPack(details, sent.intent);
        assertTrue(result.reason, result.accepted);
        shadowOf(details).receiveResult(sent.intent, result.getResultCode(), result.getResultData());
        // Once WhatsApp accepts the pack, the same button goes to GONE here, while the list uses
        // INVISIBLE for its row button.
        assertEquals(View.GONE, add.getVisibility());

        // A new instance from the same intent must also hide the button, so the added state is
        // looked up again on creation rather than kept in the old instance.
        details = Robolectric.buildActivity(StickerPackDetailsActivity.class, open).setup().get(); // reopened
        assertEquals(View.GONE, details.findViewById(R.id.add_to_whatsapp_button).getVisibility());
    }
}
