/*
 * Drives the DIY editor, MainActivity, under Robolectric with native graphics, so bitmaps really
 * render and WebP files are really written to the app's files directory. The helpers share two
 * habits: plain clicks are followed by draining the main looper, and panel taps first move the
 * clock forward so the panels' double-tap guard lets them through. The first test carries one
 * sticker from the warehouse through creating, saving, reopening and clearing, checking the result
 * extras and the persisted_state JSON at each save. The others cover free-user locks across
 * recreation, a photo that no longer exists, an empty canvas, and ImageSaver's numbering and 100
 * KB limit.
 */
package com.alvario.calooladiy.appview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.imagelist.ImageSaver;
import brirarex.fox.caloola.R;
import com.alvario.calooladiy.appview.image.CategoryFragment;
import com.alvario.calooladiy.custom.CustomWorkView;
import com.brirarex.caloola.presentation.screens.diy.DIYWarehouseActivity;
import com.brirarex.caloola.util.ActivityUtils;
import com.brirarex.caloola.util.DiyFileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * The DIY editor as DIYWarehouseActivity starts it (request 12) and the result contract it reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyEditorTest {
    /**
     * Every test works on the application's files and preferences; the checks on diy_1.webp expect
     * no sticker saved earlier in the same test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs the main-thread tasks that are due now without moving the clock, so delayed tasks
        // such as the zoom pulse stay pending until idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap on a panel tool, half a second after the last one (the panels ignore double taps). */
    private static void tap(View view) {
        // Without this advance two taps share one clock time and the second counts as a double tap
        // and is ignored, as the iv_background click below shows.
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        // No idle here, unlike click; callers idle themselves when a tap posts work.
        view.performClick();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clicks the view {@code id} inside row {@code position} of the list {@code listId} under {@code root}. */
    private static void clickRow(View root, int listId, int position, int id) {
        RecyclerView list = root.findViewById(listId);
        // Lets the list lay out first: findViewHolderForAdapterPosition returns null for a row not
        // yet laid out, and the next line would then fail. An id of 0 clicks the whole row.
        idle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        idle();
    }

    private static Fragment panel(MainActivity editor) {
        // The open tab's panel is whichever fragment sits in fragmentContainer, so this changes
        // after each tab click.
        return editor.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static CategoryFragment category(MainActivity editor, int index) {
        // The category pages exist only once the pager is shown, which the handler click does; a
        // second call finds it visible and skips the click.
        if (editor.findViewById(R.id.vpCategories).getVisibility() != View.VISIBLE) {
            click(editor, R.id.ivHandler);
        }
        // Searches the panel's child fragments by image index, not by position, so the result
        // holds after recreation.
        for (Fragment f : panel(editor).getChildFragmentManager().getFragments()) {
            if (f instanceof CategoryFragment && ((CategoryFragment) f).getImageIndex() == index) {
                return (CategoryFragment) f;
            }
        }
        // Reached when no attached page carries that index.
        throw new AssertionError("no page for category " + index);
    }

    private static MainActivity editor(Intent intent) {
        // setup() takes the activity through create, start, resume and visible before the first
        // idle.
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    @Test
    public void createStyleSaveThenEditFromWarehouse() throws Exception {
        // Starts from reset packs and accepted terms so the warehouse opens ready to create.
        DiyFileUtils.resetStickerPacks(context);
        ActivityUtils.saveTermsAccepted(context);
        DIYWarehouseActivity warehouse = Robolectric.buildActivity(DIYWarehouseActivity.class).setup().get();
        idle();
        click(warehouse, R.id.create_stickers_btn);
        // Robolectric records the start instead of launching it; the same intent builds the editor
        // and later serves as the request the result answers.
        Intent request = shadowOf(warehouse).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), request.getComponent().getClassName());
        MainActivity editor = editor(request);

        // an image from the first category, then a text in the second font, red, centred
        clickRow(category(editor, 0).requireView(), R.id.rvCategoryImages, 0, R.id.thumbnail);
        // a zoom press that a parent takes over (cancelled) stops pulsing
        CustomWorkView work = editor.findViewById(R.id.workView);
        // A press then a cancel 50 ms later; the snapshot after the cancel must not change over
        // the next 200 ms, which a still running pulse would alter.
        View zoomIn = editor.findViewById(R.id.zoomIn);
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        String zoomed = work.serialize(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(zoomed, work.serialize(null));
        // The text steps pick font row 1, swatch row 2 and centre alignment; the saved state below
        // confirms the font and colour.
        click(editor, R.id.tabText);
        View text = panel(editor).requireView();
        tap(text.findViewById(R.id.add_btn));
        clickRow(text, R.id.rvData, 1, 0);
        tap(text.findViewById(R.id.iv_color));
        clickRow(text, R.id.rvData, 2, R.id.colorSwatch);
        tap(text.findViewById(R.id.iv_gravity));
        tap(text.findViewById(R.id.alignCenter));
        // a background image and colour, then a frame (its first use asks to acknowledge a hint)
        click(editor, R.id.tabBackground);
        View background = panel(editor).requireView();
        // Background image row 0, which the state below records as bg_01.png.
        clickRow(background, R.id.rvBackGroundImageData, 0, R.id.imageView);
        tap(background.findViewById(R.id.iv_color));
        // Same clock time as the tap above, so it is ignored: the tab stays inactive and the
        // colour list stays shown for row 2.
        background.findViewById(R.id.iv_background).performClick(); // a double tap: ignored
        assertFalse(background.findViewById(R.id.iv_background).isActivated());
        clickRow(background, R.id.rvBackGroundImageData, 2, R.id.colorSwatch);
        // The first frame use puts up a dialog tagged CROP in the panel's child manager; its
        // positive button must be pressed before the frame list takes a click.
        tap(background.findViewById(R.id.iv_frame));
        idle();
        DialogFragment hint = (DialogFragment) panel(editor).getChildFragmentManager().findFragmentByTag("CROP");
        ((AlertDialog) hint.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Frame row 0, saved below as border_01.png and shown in frameOverlay.
        clickRow(background, R.id.rvBackGroundImageData, 0, R.id.imageView);
        assertNotNull(((ImageView) editor.findViewById(R.id.frameOverlay)).getDrawable());

        // A non-empty canvas saves, sets the result and finishes.
        click(editor, R.id.btnSave);
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The first new sticker takes number 1.
        assertEquals("diy_1.webp", result.getStringExtra("sticker_name"));
        assertEquals("[\"Double tap to edit\"]", result.getStringExtra("sticker_texts"));
        // A new sticker carries no isEditedSticker extra at all.
        assertFalse(result.hasExtra("isEditedSticker"));
        // Element order follows what was added: the image at 0, the text at 1. The text colour is
        // the full-alpha ARGB form of the same red as mBgColor.
        JSONObject state = new JSONObject(result.getStringExtra("persisted_state"));
        assertEquals("diy_1.webp", state.getString("fileName"));
        assertEquals("bg_01.png", state.getString("mBgName"));
        assertEquals("#F44336", state.getString("mBgColor"));
        assertEquals("border_01.png", state.getString("frameName"));
        JSONArray elements = state.getJSONArray("elements");
        assertEquals("flower2023_01.png", elements.getJSONObject(0).getString("mImageName"));
        assertEquals("DejaVuSerif.ttf", elements.getJSONObject(1).getString("mFontName"));
        assertEquals(0xFFF44336, elements.getJSONObject(1).getInt("color"));
        File webp = new File(context.getFilesDir(), "CaloolaDIY/diy_1.webp");
        // The file must be non-empty and below the 100 KB limit that
        // saverRejectsStickersOf100KbAndReusesTheirNumber checks.
        assertTrue(webp.length() > 0 && webp.length() < 100 * 1024);

        // the warehouse takes the result: the sticker joins its list and diy.json
        shadowOf(warehouse).receiveResult(request, Activity.RESULT_OK, result);
        // Idling lets the warehouse act on the delivered result before its list and diy.json are
        // checked.
        idle();
        RecyclerView list = warehouse.findViewById(R.id.rv);
        assertEquals(1, list.getAdapter().getItemCount());
        // diy.json keys each sticker's file name to its array of texts.
        assertEquals("Double tap to edit", DiyFileUtils.readDiyFile(context).getJSONArray("diy_1.webp").getString(0));

        // editing it reopens the stored state; a new text gets an id above the loaded ones and the
        // save overwrites the same file
        Intent edit = new Intent(request).putExtra("persisted_state", ActivityUtils.getPersistedState(context, "diy_1.webp"));
        // Bytes from the first save, kept to prove the edit rewrites the same file.
        byte[] first = Files.readAllBytes(webp.toPath());
        MainActivity again = editor(edit);
        // the background shows the image over the colour again
        assertTrue(again.findViewById(R.id.workView).getBackground() instanceof LayerDrawable);
        // The reopened state restores the frame as well as the background.
        assertNotNull(((ImageView) again.findViewById(R.id.frameOverlay)).getDrawable());
        click(again, R.id.tabText);
        // A second text on the reopened sticker; it is the third element.
        tap(panel(again).requireView().findViewById(R.id.add_btn));
        idle();
        click(again, R.id.btnSave);
        Intent edited = shadowOf(again).getResultIntent();
        assertEquals("diy_1.webp", edited.getStringExtra("sticker_name"));
        // Opening with persisted_state makes the save an edit that keeps the file name and flags
        // it.
        assertTrue(edited.getBooleanExtra("isEditedSticker", false));
        // Texts are listed in element order, old one first.
        assertEquals("[\"Double tap to edit\",\"Double tap to edit\"]", edited.getStringExtra("sticker_texts"));
        JSONObject reopened = new JSONObject(edited.getStringExtra("persisted_state"));
        assertEquals("bg_01.png", reopened.getString("mBgName"));
        assertEquals("#F44336", reopened.getString("mBgColor"));
        assertEquals("border_01.png", reopened.getString("frameName"));
        JSONArray items = reopened.getJSONArray("elements");
        assertEquals(3, items.length());
        assertEquals("flower2023_01.png", items.getJSONObject(0).getString("mImageName"));
        assertEquals("DejaVuSerif.ttf", items.getJSONObject(1).getString("mFontName"));
        // The new id is above both the text's mID and the image's mImageID, so ids of the two
        // kinds never collide.
        assertTrue(items.getJSONObject(2).getInt("mID") > items.getJSONObject(1).getInt("mID"));
        assertTrue(items.getJSONObject(2).getInt("mID") > items.getJSONObject(0).getInt("mImageID"));
        // Changed bytes in diy_1.webp and no diy_2.webp show the edit overwrote the file instead
        // of numbering a new one.
        assertFalse(Arrays.equals(first, Files.readAllBytes(webp.toPath())));
        assertFalse(new File(context.getFilesDir(), "CaloolaDIY/diy_2.webp").exists());

        // clearing the frame drops it from the state
        MainActivity third = editor(new Intent(request).putExtra("persisted_state", edited.getStringExtra("persisted_state")));
        // A third editor opened from the edited state, to clear parts of it.
        click(third, R.id.tabBackground);
        // clearing on the image tab drops the background image and keeps its colour
        tap(panel(third).requireView().findViewById(R.id.iv_clear));
        // Switching to the frame tool before clearing makes the clear act on the frame, not the
        // background.
        tap(panel(third).requireView().findViewById(R.id.iv_frame));
        tap(panel(third).requireView().findViewById(R.id.iv_clear));
        click(third, R.id.btnSave);
        JSONObject cleared = new JSONObject(shadowOf(third).getResultIntent().getStringExtra("persisted_state"));
        // Cleared parts are dropped as keys, not stored empty, while the colour survives.
        assertFalse(cleared.has("frameName"));
        assertFalse(cleared.has("mBgName"));
        assertEquals("#F44336", cleared.getString("mBgColor"));
    }

    @Test
    public void freeUserLockedCategoryAndUpgradeReturnUpgradeRequest() {
        // IS_FREE_USER turns on the category locks and LOCK_TEXT is the message shown on them.
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("IS_FREE_USER", true).putExtra("LOCK_TEXT", "Unlock all for 9.99");
        // rebuilt by the system (a rotation) while the frame hint, then the category pages, stand
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        click(controller.get(), R.id.tabBackground);
        // The frame hint is left open while the activity is recreated, which must not crash.
        tap(panel(controller.get()).requireView().findViewById(R.id.iv_frame));
        controller.recreate();
        idle();
        // Creates the category pages, then recreates with them standing.
        category(controller.get(), 1);
        controller.recreate();
        idle();
        // controller.get() returns the rebuilt instance; earlier references point at destroyed
        // activities.
        MainActivity editor = controller.get();
        // categories 1, 2, 3 and 7 are locked for free users; 0 is open
        assertEquals(View.GONE, category(editor, 0).requireView().findViewById(R.id.locked_container).getVisibility());
        View locked = category(editor, 1).requireView();
        assertEquals(View.VISIBLE, locked.findViewById(R.id.locked_container).getVisibility());
        // The lock message is the LOCK_TEXT extra shown unchanged.
        assertEquals("Unlock all for 9.99", ((TextView) locked.findViewById(R.id.message)).getText().toString());
        // The lock button ends the editor with RESULT_OK and user_pressed_upgrade instead of a
        // sticker.
        locked.findViewById(R.id.lockButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(shadowOf(editor).getResultIntent().getBooleanExtra("user_pressed_upgrade", false));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void stickerWhosePhotoIsGoneStillOpensAndSaves() {
        // The only element is an image whose CUSTOM_ file does not exist, and there is no
        // fileName, so the save is a new sticker.
        String state = "{\"elements\":[{\"mImageID\":1,\"mImageName\":\"CUSTOM_gone.png\","
                + "\"state\":{\"x\":0,\"y\":0,\"zoom\":1,\"rotation\":0}}],\"mBgColor\":\"#F44336\"}";
        MainActivity editor = editor(new Intent(context, MainActivity.class).putExtra("persisted_state", state));
        // The save still returns RESULT_OK with the image missing.
        click(editor, R.id.btnSave);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // a cancelled permission request (no answers) is no crash
        editor.onRequestPermissionsResult(12, new String[0], new int[0]);
    }

    @Test
    public void emptyCanvasIsNotSaved() {
        // No persisted state and nothing added leaves the canvas empty.
        MainActivity editor = editor(new Intent(context, MainActivity.class).putExtra("LOCK_TEXT", "x"));
        click(editor, R.id.btnSave);
        // An empty canvas keeps the editor open, shows the diy_empty_canvas toast and writes no
        // file.
        assertFalse(editor.isFinishing());
        assertEquals(context.getString(R.string.diy_empty_canvas), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(context.getFilesDir(), "CaloolaDIY/diy_1.webp").exists());
    }

    @Test
    public void saverRejectsStickersOf100KbAndReusesTheirNumber() {
        // A single colour compresses to a small WebP, well under the limit.
        Bitmap plain = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        plain.eraseColor(0xFF2196F3);
        // random pixels barely compress: far above 100 KB as WebP
        int[] pixels = new Random(1).ints(512 * 512).map(c -> c | 0xFF000000).toArray();
        // Opaque random pixels, seeded with 1, so every run builds the same noise.
        Bitmap noise = Bitmap.createBitmap(pixels, 512, 512, Bitmap.Config.ARGB_8888);
        // saveWebp returns the file name written, or EXCEED_100KB; a null name asks for a new
        // number.
        ImageSaver saver = new ImageSaver();
        assertEquals("diy_1.webp", saver.saveWebp(context, plain, null));
        // The rejected save writes no file, so the next new save gets number 2.
        assertEquals("EXCEED_100KB", saver.saveWebp(context, noise, null));
        assertFalse(new File(context.getFilesDir(), "CaloolaDIY/diy_2.webp").exists());
        // diy_2.webp now exists, written by this accepted save.
        assertEquals("diy_2.webp", saver.saveWebp(context, plain, null));
        assertTrue(new File(context.getFilesDir(), "CaloolaDIY/diy_2.webp").exists());
        // an edited sticker (its own name) that grows too big gives back no number
        assertEquals("EXCEED_100KB", saver.saveWebp(context, noise, "diy_1.webp"));
        // With diy_1 and diy_2 on disk and the rejected edit taking no number, the next new
        // sticker is diy_3.
        assertEquals("diy_3.webp", saver.saveWebp(context, plain, null));
    }
}
