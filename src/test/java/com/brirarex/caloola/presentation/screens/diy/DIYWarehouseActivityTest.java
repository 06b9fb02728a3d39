/*
 * Drives the DIY screen end to end. Stickers are seeded as image files in the DIY directory plus
 * entries in diy.json, and the activity's search, share, delete, editor, purchase, terms and
 * WhatsApp flows are driven through clicks. Results are delivered by hand, and the tests assert
 * the request codes the screen uses: 12 for the editor, 13 for terms, 14 for purchase and 200 for
 * adding the pack to WhatsApp. Before each test, billing is reset and offered the yearly product;
 * only the subscriber test adds a purchase, so the other tests run as a free user. The rule tests
 * first call openWithPackInWhatsApp so that DIY_1 is already in WhatsApp, after which the pack
 * must keep at least three picked stickers.
 */
package com.brirarex.caloola.presentation.screens.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alvario.calooladiy.appview.MainActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brirarex.caloola.WhatsAppHost;
import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeActivity;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseActivity;
import com.brirarex.caloola.util.ActivityUtils;
import com.brirarex.caloola.util.DiyFileUtils;
import com.brirarex.caloola.util.StickerWhitelistChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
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

/** The DIY screen: the user's own stickers, kept in diy.json and <filesDir>/CaloolaDIY. */
@RunWith(RobolectricTestRunner.class)
public class DIYWarehouseActivityTest {
    /**
     * The product id registered with billing in setUp and bought in the subscriber test.
     */
    private static final String SKU = "diy_yearly_24";
    private Application app;
    private ActivityController<DIYWarehouseActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        BillingClient.testReset();
        // A single $79.99 phase, so it is also the recurring phase that the price text comes from.
        BillingClient.testAddProduct(SKU, BillingClient.ProductType.SUBS,
                BillingClient.testPricingPhase("$79.99", 79_990_000L));
        WhatsAppHost.install(app);
        // Resets the packs on disk for each test, so seeded stickers and diy.json entries start
        // empty.
        DiyFileUtils.resetStickerPacks(app);
    }

    @After
    public void tearDown() {
        // Clears products and purchases so a purchase made in one test is not visible in the next.
        BillingClient.testReset();
    }

    // ---- helpers ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The image the editor leaves in CaloolaDIY (with its JPEG copy) for a sticker named name. */
    private void writeImage(String name) throws Exception {
        // mkdirs may find the directory already present; a false return is ignored because only
        // later writes matter.
        File dir = new File(DiyFileUtils.getDiyDirectory(app));
        dir.mkdirs();
        // Writes the same WebP bytes under both the .webp name and the .jpg name; only the file
        // name differs, and share-as-images and deletion look for the .jpg one.
        for (String file : new String[]{name, name.replace(".webp", ".jpg")}) {
            try (InputStream in = app.getAssets().open("stickers/s10_1.webp");
                 OutputStream out = new FileOutputStream(new File(dir, file))) {
                in.transferTo(out);
            }
        }
    }

    /** A sticker made in an earlier visit: its image, and its texts in diy.json. */
    private void seed(String name, String texts) throws Exception {
        writeImage(name);
        // saveStickerArray reports failure as false, so a failed diy.json write stops the test
        // here instead of showing up later as a missing row.
        assertTrue(DiyFileUtils.saveStickerArray(app, name, texts));
    }

    private DIYWarehouseActivity open() {
        controller = Robolectric.buildActivity(DIYWarehouseActivity.class).setup();
        // Runs the posted work so the grid has been filled from disk before the test reads it.
        idle();
        return controller.get();
    }

    private static RecyclerView list(Activity activity) {
        idle();
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Measuring and laying out at an exact 1080×1920 px creates child views for the positions
        // that fit, which the lookups below rely on; the few stickers seeded here all fit.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static Set<String> shown(Activity activity) {
        RecyclerView rv = list(activity);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Each row's checkbox is tagged with the Sticker bound to it, and its image file name
            // identifies the row.
            names.add(((Sticker) rv.getChildAt(i).findViewById(R.id.selected_cb).getTag()).getImageFile());
        }
        // Only children that are laid out are counted, so this is the set currently on screen
        // under any active search.
        return names;
    }

    private static View row(Activity activity, String name) {
        RecyclerView rv = list(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            if (((Sticker) row.findViewById(R.id.selected_cb).getTag()).getImageFile().equals(name)) {
                return row;
            }
        }
        // Reaching this line means no laid-out row shows that file, so the failure names the
        // missing sticker.
        throw new AssertionError(name + " is not shown");
    }

    private static void tick(Activity activity, String name) {
        // Ticking the checkbox toggles the row's tick for share, delete and edit; tapping the
        // preview, as the minimum test does, changes the pack selection instead.
        row(activity, name).findViewById(R.id.selected_cb).performClick();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void clickInfoDialog(DIYWarehouseActivity activity, int buttonId) {
        // Found by its fragment tag, not as the latest platform dialog, because it is a
        // DialogFragment.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("InfoDialog");
        assertNotNull("InfoDialog shown", dialog);
        dialog.getDialog().findViewById(buttonId).performClick();
        idle();
    }

    private static void clickYesNo(int buttonId) {
        // The yes/no confirmation is a plain dialog, so it is the latest one ShadowDialog
        // recorded.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    /** The editor as the DIY screen started it, for request 12. */
    private static Intent editorIntent(DIYWarehouseActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), started.intent.getComponent().getClassName());
        // Checks that the editor was started for request 12, not just that some intent was
        // started.
        assertEquals(12, started.requestCode);
        return started.intent;
    }

    /** The editor saves a sticker: the image file, then the result the DIY screen reads. */
    private void editorSaves(DIYWarehouseActivity activity, Intent editor, String name, String state) throws Exception {
        // The file is written before the result is delivered, in the order the editor leaves them.
        writeImage(name);
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("sticker_name", name)
                .putExtra("sticker_texts", "[\"new\"]").putExtra("persisted_state", state));
        idle();
    }

    /** Feeds a started ENABLE_STICKER_PACK request to the WhatsApp stand-in and its answer back. */
    private void whatsAppAnswers(DIYWarehouseActivity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 200 is the ENABLE_STICKER_PACK request; any other request code fails here.
        assertEquals(200, started.requestCode);
        WhatsApp.Result result = WhatsApp.addStickerPack(app, started.intent);
        assertTrue(result.reason, result.accepted);
        // Pauses before the result and resumes after it, as happens when the user returns from
        // WhatsApp.
        controller.pause();
        shadowOf(activity).receiveResult(started.intent, result.getResultCode(), result.getResultData());
        controller.resume();
        idle();
    }

    /** count stickers, then create: the screen offers the first pack and WhatsApp takes it. */
    private DIYWarehouseActivity openWithPackInWhatsApp(int count) throws Exception {
        // With terms already accepted, create skips the WelcomeActivity step that the subscriber
        // test goes through.
        ActivityUtils.saveTermsAccepted(app);
        for (int i = 1; i <= count; i++) {
            // Seeds diy_1.webp to diy_N.webp with texts s1 to sN, which the search test below
            // uses.
            seed("diy_" + i + ".webp", "[\"s" + i + "\"]");
        }
        DIYWarehouseActivity activity = open();
        click(activity, R.id.create_stickers_btn);
        // With at least three stickers and no pack yet, create opens the add-new-pack question
        // instead of the editor.
        assertEquals(text(R.string.add_a_new_diy_pack_title),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.headline_tv)).getText().toString());
        clickYesNo(R.id.yes_tv);
        whatsAppAnswers(activity);
        // Once WhatsApp accepts, the pack id DIY_1 is whitelisted.
        assertTrue(StickerWhitelistChecker.isWhitelisted(app, "DIY_1"));
        return activity;
    }

    private static String text(int id, Object... args) {
        // Formats through the application rather than an activity, so it works even after a
        // recreate.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    // ---- jobs ----

    @Test
    public void searchThenShareTheTickedStickers() throws Exception {
        seed("diy_1.webp", "[\"cat\"]");
        seed("diy_2.webp", "[\"dog\"]");
        seed("diy_3.webp", "[\"HotDog\"]");
        DIYWarehouseActivity activity = open();
        assertEquals(Set.of("diy_1.webp", "diy_2.webp", "diy_3.webp"), shown(activity));

        click(activity, R.id.search_iv);
        EditText search = activity.findViewById(R.id.search_et);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Matching ignores case and matches within the text: "DOG" shows dog and HotDog but not
        // cat.
        search.setText("DOG");
        assertEquals(Set.of("diy_2.webp", "diy_3.webp"), shown(activity));

        click(activity, R.id.share_iv);
        // With nothing ticked, share only shows a toast and starts nothing.
        assertEquals(text(R.string.please_select_images_to_share), ShadowToast.getTextOfLatestToast());
        tick(activity, "diy_2.webp");
        tick(activity, "diy_3.webp");
        click(activity, R.id.share_iv);
        clickInfoDialog(activity, R.id.actionBtn); // as images (the JPEG copies)

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Parcel parcel = Parcel.obtain(); // what another app gets: the intent crosses processes
        chooser.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The inner send intent is read from the parcelled chooser, so its stream URIs must
        // survive crossing processes.
        Intent send = Intent.CREATOR.createFromParcel(parcel).getParcelableExtra(Intent.EXTRA_INTENT);
        parcel.recycle();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        Set<String> files = new HashSet<>();
        for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                // Each URI must open through the content resolver and yield at least one byte.
                assertTrue(in.read() >= 0);
            }
            files.add(uri.getLastPathSegment());
        }
        // Share-as-images sends the .jpg copies, not the .webp files.
        assertEquals(Set.of("diy_2.jpg", "diy_3.jpg"), files);

        // as stickers: the WebP files, under their own type
        click(activity, R.id.share_iv);
        clickInfoDialog(activity, R.id.actionNegative);
        Intent webp = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Share-as-stickers sends the WebP files typed "image/webp".
        assertEquals("image/webp", webp.getType());
        // the question, rebuilt by the system (a rotation), keeps its texts
        click(activity, R.id.share_iv);
        // The share question is left open while the activity is recreated, so the fragment manager
        // must rebuild it with its texts.
        controller.recreate();
        idle();
        DialogFragment restored = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("InfoDialog");
        assertEquals(text(R.string.share_title), ((TextView) restored.getDialog().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void deletedStickerStaysGoneAfterClearingTheSearch() throws Exception {
        seed("diy_1.webp", "[\"cat\"]");
        seed("diy_2.webp", "[\"dog\"]");
        seed("diy_3.webp", "[\"hotdog\"]");
        seed("diy_4.webp", "[\"bird\"]");
        DIYWarehouseActivity activity = open();
        click(activity, R.id.search_iv);
        EditText search = activity.findViewById(R.id.search_et);
        // "dog" shows diy_2 and diy_3, so diy_2 can be ticked while the others are hidden.
        search.setText("dog");
        tick(activity, "diy_2.webp");
        click(activity, R.id.trash_iv);
        clickYesNo(R.id.yes_tv);

        // After the deletion only diy_3 still matches the search.
        assertEquals(Set.of("diy_3.webp"), shown(activity));
        search.setText("");
        // Clearing the search lists diy_1, diy_3 and diy_4, so the deleted sticker did not come
        // back from the unfiltered list.
        assertEquals(Set.of("diy_1.webp", "diy_3.webp", "diy_4.webp"), shown(activity));
        File dir = new File(DiyFileUtils.getDiyDirectory(app));
        assertFalse(new File(dir, "diy_2.webp").exists());
        assertFalse(new File(dir, "diy_2.jpg").exists());
        // Deletion removes the .webp file, its .jpg copy and the diy.json entry.
        assertFalse(DiyFileUtils.readDiyFile(app).has("diy_2.webp"));
    }

    @Test
    public void thirdStickerFromTheEditorCanBeAddedToWhatsApp() throws Exception {
        ActivityUtils.saveTermsAccepted(app);
        seed("diy_1.webp", "[\"a\"]");
        seed("diy_2.webp", "[\"b\"]");
        DIYWarehouseActivity activity = open();
        View add = activity.findViewById(R.id.add_to_whatsapp_button);
        // With two stickers the add button stays hidden; a pack needs at least three.
        assertEquals(View.GONE, add.getVisibility());

        click(activity, R.id.create_stickers_btn);
        editorSaves(activity, editorIntent(activity), "diy_3.webp", "{}");
        assertEquals(Set.of("diy_1.webp", "diy_2.webp", "diy_3.webp"), shown(activity));
        // The third sticker returned by the editor makes the add button visible.
        assertEquals(View.VISIBLE, add.getVisibility());

        click(activity, R.id.add_to_whatsapp_button);
        whatsAppAnswers(activity);
        assertTrue(StickerWhitelistChecker.isWhitelisted(app, "DIY_1"));
        // Once WhatsApp has the pack, the add button is hidden again.
        assertEquals(View.GONE, add.getVisibility());
    }

    @Test
    public void createWithThreeStickersGoesThroughPurchaseScreenToPaywall() throws Exception {
        // The pack is already in WhatsApp, so create now goes to the purchase screen instead of
        // the add-pack question.
        DIYWarehouseActivity activity = openWithPackInWhatsApp(3);
        click(activity, R.id.create_stickers_btn);
        ShadowActivity.IntentForResult purchase = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
        assertEquals(14, purchase.requestCode);

        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, purchase.intent).setup().get();
        // The price is the recurring $79.99 per month in whole units: 79.99 / 12 ≈ 6.67, shown as
        // "6$".
        assertEquals(text(R.string.purchase_price, "6$"), ((TextView) screen.findViewById(R.id.price_tv)).getText().toString());
        screen.findViewById(R.id.free_btn).performClick();
        // The purchase screen's own result is forwarded to the DIY screen as its answer to request
        // 14.
        shadowOf(activity).receiveResult(purchase.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();

        clickInfoDialog(activity, R.id.actionNegative); // the paywall: no thanks
        Intent editor = editorIntent(activity);
        // Declining the paywall opens the editor as a free user, with the lock text carrying the
        // same price.
        assertTrue(editor.getBooleanExtra("IS_FREE_USER", false));
        assertEquals(text(R.string.lock_diy_text, "6$"), editor.getStringExtra("LOCK_TEXT"));
    }

    @Test
    public void subscriberAcceptsTermsThenEditsWhatTheEditorSaved() throws Exception {
        // A PURCHASED entry for this product makes the user a subscriber when billing is queried.
        BillingClient.testAddPurchase(SKU, "token", Purchase.PurchaseState.PURCHASED);
        seed("diy_1.webp", "[\"a\"]");
        DIYWarehouseActivity activity = open();
        click(activity, R.id.create_stickers_btn);
        ShadowActivity.IntentForResult terms = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WelcomeActivity.class.getName(), terms.intent.getComponent().getClassName());
        // Terms were never accepted, so create first starts WelcomeActivity for request 13.
        assertEquals(13, terms.requestCode);

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, terms.intent).setup().get();
        welcome.findViewById(R.id.agree_cb).performClick();
        welcome.findViewById(R.id.continue_btn).performClick();
        // Agreeing and continuing produce the result that is handed back so the DIY screen goes on
        // to the editor.
        shadowOf(activity).receiveResult(terms.intent, shadowOf(welcome).getResultCode(), shadowOf(welcome).getResultIntent());
        idle();
        Intent editor = editorIntent(activity);
        // A subscriber opens the editor with IS_FREE_USER false.
        assertFalse(editor.getBooleanExtra("IS_FREE_USER", true));

        editorSaves(activity, editor, "diy_2.webp", "STATE-2");
        assertEquals(Set.of("diy_1.webp", "diy_2.webp"), shown(activity));
        tick(activity, "diy_2.webp");
        click(activity, R.id.edit_iv);
        editor = editorIntent(activity);
        // Editing a ticked sticker passes back the persisted_state the editor saved for it, here
        // "STATE-2".
        assertEquals("STATE-2", editor.getStringExtra("persisted_state"));
        assertFalse(editor.getBooleanExtra("IS_FREE_USER", true));
    }

    // ---- rules ----

    /** Once the pack is in WhatsApp, neither a tap nor a delete may leave fewer than minStickers (3) picked. */
    @Test
    public void selectionKeepsThePackMinimum() throws Exception {
        DIYWarehouseActivity activity = openWithPackInWhatsApp(4);
        row(activity, "diy_1.webp").findViewById(R.id.sticker_preview).performClick();
        row(activity, "diy_2.webp").findViewById(R.id.sticker_preview).performClick();
        // Four stickers are seeded and three are picked in the pack; the preview tap that would
        // leave fewer than three is refused with the minimum toast.
        assertEquals(text(R.string.deletion_exceeds_allowed_min_stickers, "3"), ShadowToast.getTextOfLatestToast());
        // The selection stays at exactly three after the two taps.
        assertEquals(3, activity.countSelectedStickers());

        tick(activity, "diy_3.webp"); // in the pack: deleting it would leave 2
        ShadowToast.reset();
        click(activity, R.id.trash_iv);
        assertEquals(text(R.string.deletion_exceeds_allowed_min_stickers, "3"), ShadowToast.getTextOfLatestToast());
        // The refused delete leaves diy_3's file on disk.
        assertTrue(new File(DiyFileUtils.getDiyDirectory(app), "diy_3.webp").exists());

        // Unticks diy_3, so only diy_1, which is outside the pack, is left ticked for the delete.
        tick(activity, "diy_3.webp");
        tick(activity, "diy_1.webp"); // not in the pack
        click(activity, R.id.trash_iv);
        clickYesNo(R.id.yes_tv);
        // Deleting a sticker outside the pack keeps three picked, so the delete is allowed.
        assertEquals(Set.of("diy_2.webp", "diy_3.webp", "diy_4.webp"), shown(activity));
    }

    /** The minimum is about the whole pack's selection, not only what a search shows. */
    @Test
    public void deleteUnderASearchCountsTheWholePack() throws Exception {
        DIYWarehouseActivity activity = openWithPackInWhatsApp(4);
        click(activity, R.id.search_iv);
        ((EditText) activity.findViewById(R.id.search_et)).setText("s1");
        tick(activity, "diy_1.webp");
        // Clears earlier dialogs so the latest one is this delete's confirmation.
        ShadowDialog.reset();
        click(activity, R.id.trash_iv);
        clickYesNo(R.id.yes_tv);
        // The delete goes through because the pack's three picks are counted over all stickers,
        // not only the one row the search shows.
        assertFalse(new File(DiyFileUtils.getDiyDirectory(app), "diy_1.webp").exists());
    }
}
