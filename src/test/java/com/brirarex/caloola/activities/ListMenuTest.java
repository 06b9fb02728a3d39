/*
 * Tests that each entry in the pack list's drawer and bottom bar reaches its target. The test
 * fills the shared list field and then uses two helpers: click() returns the intent an entry
 * started, and clickForDialogTitle() returns the headline of the dialog it showed. Intents started
 * by the app are read one at a time from the activity's shadow, so each click must start at most
 * one, in the order the asserts expect. The test also checks that a yes answer can open a second
 * question that stays up. It then checks that the support dialog keeps its title after the
 * activity is recreated.
 */
package com.brirarex.caloola.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.brirarex.caloola.presentation.screens.about.AboutActivity;
import com.brirarex.caloola.presentation.screens.help.HelpActivity;
import com.brirarex.caloola.screen.dialog.InfoDialog;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import brirarex.fox.caloola.R;

/** Every drawer and bottom-bar entry of the pack list opens its screen, dialog or outgoing page. */
@RunWith(RobolectricTestRunner.class)
public class ListMenuTest {
    /**
     * Assigned inside the test before either helper runs; both helpers dereference it.
     */
    private StickerPackListActivity list;

    private Intent click(int id) {
        // Settling after the click runs posted work, such as a drawer closing first, before the
        // started intent is read.
        list.findViewById(id).performClick();
        PackListScreen.settle();
        // Returns null when the click started nothing, and otherwise the oldest intent not yet
        // read.
        return shadowOf(list).getNextStartedActivity();
    }

    private String clickForDialogTitle(int id) {
        list.findViewById(id).performClick();
        PackListScreen.settle();
        // getLatestDialog is the most recently shown dialog, so a dialog that stayed up from an
        // earlier click would be returned if this click showed none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.headline_tv)).getText().toString();
    }

    @Test
    public void drawerAndBottomBarEntriesOpenTheirTargets() throws Exception {
        FirebaseFirestore.testReset(); // no remote promo dialog in the way
        // a phone has a browser for the web links
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.Browser");
        // Registering an https view handler lets web links resolve to an activity instead of
        // finding no app to open them.
        packageManager.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packageManager.addIntentFilterForActivity(browser, web);
        ActivityController<StickerPackListActivity> controller = PackListScreen.launch();
        list = controller.get();

        assertEquals(AboutActivity.class.getName(), click(R.id.about_us_tv).getComponent().getClassName());
        assertEquals("market://details?id=" + list.getPackageName(), click(R.id.i_like_it_tv).getDataString());
        assertEquals(SuggestionsActivity.class.getName(), click(R.id.suggestion_box_tv).getComponent().getClassName());
        // Share goes through a chooser; the send intent is unwrapped from EXTRA_INTENT, and its
        // text starts with the share_txt string.
        Intent share = click(R.id.share_tv).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(list.getString(R.string.share_txt)));
        assertEquals(HelpActivity.class.getName(), click(R.id.help_tv).getComponent().getClassName());
        assertEquals("sticker-app.example", click(R.id.privacy_policy_link).getData().getHost());
        assertEquals("com.example.tomyphone", click(R.id.to_my_phone).getData().getQueryParameter("id"));
        assertEquals("com.example.crosser", click(R.id.crosser).getData().getQueryParameter("id"));
        Intent gifts = click(R.id.gifts_bottom_nav);
        assertEquals(WebViewActivity.class.getName(), gifts.getComponent().getClassName());
        assertEquals(list.getString(R.string.gifts_web_site), gifts.getStringExtra("URL"));

        list.findViewById(R.id.support_us).performClick();
        PackListScreen.settle();
        // The support dialog is a fragment found by its class's simple name as tag, so its title
        // is read from the fragment's own view.
        InfoDialog support = (InfoDialog) list.getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getSimpleName());
        assertEquals(list.getString(R.string.support_us_title), ((TextView) support.getView().findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(list.getString(R.string.rate_dialog_title), clickForDialogTitle(R.id.rate_bottom_nav));
        assertEquals(list.getString(R.string.follow_us), clickForDialogTitle(R.id.follow_bottom_nav));
        assertEquals(list.getString(R.string.upgrade_title), clickForDialogTitle(R.id.message_iv));

        // an answer may ask the next question, which stays up
        list.showYesNoDialog2("First", "", "Yes", "No", true, yes -> list.showYesNoDialog2("Second", "", "OK", null, true, null));
        // Pressing yes runs the callback, which opens the Second dialog; the latest dialog must
        // then be that one and still showing, not closed along with the first.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Second", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.headline_tv)).getText().toString());

        // the support dialog, rebuilt by the system (a rotation), keeps its texts
        list.findViewById(R.id.support_us).performClick();
        PackListScreen.settle();
        // recreate() destroys and rebuilds the activity and restores its fragments, so the dialog
        // is looked up again on the new instance from controller.get().
        controller.recreate();
        PackListScreen.settle();
        support = (InfoDialog) controller.get().getSupportFragmentManager().findFragmentByTag(InfoDialog.class.getSimpleName());
        // The expected text comes from the old instance's resources, which are the same strings,
        // while the view comes from the restored fragment.
        assertEquals(list.getString(R.string.support_us_title), ((TextView) support.getView().findViewById(R.id.tvTitle)).getText().toString());
    }
}
