/*
 * Follows the launch path under Robolectric. The manifest's launcher activity seeds the contents
 * file and starts the pack list, and the tests then read and click that list's rows. Each activity
 * is built with a Robolectric controller from the intent that its predecessor's shadow recorded.
 * PackListScreen.settle runs the main looper so rows are bound before they are looked up. The tall
 * screen qualifier matters because findViewHolderForAdapterPosition returns only holders that are
 * laid out, so a row below the screen would come back null.
 */
package com.brirarex.caloola.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.a.StickerPackListAdapter;
import com.brirarex.caloola.holders.StickerPackViewHolder;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.presentation.screens.diy.DIYWarehouseActivity;
import com.brirarex.caloola.presentation.screens.entry.EntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import brirarex.fox.caloola.R;

/** The launcher, the pack list it opens and what each pack row leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp") // tall enough that every pack row is laid out
public class PackListTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherSeedsContentsAndOpensPackList() {
        // Asks the package manager instead of naming the class, so the test follows whatever the
        // manifest marks as launcher; the next line pins that to EntryActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(EntryActivity.class.getName(), launcher.getComponent().getClassName());
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        // Checked straight after setup(), before any settle call, so the English contents file
        // must already be written by the entry screen's lifecycle calls.
        assertTrue(new File(app.getFilesDir(), "CaloolaDIY/contents_en.json").exists());
        assertTrue(entry.isFinishing());
        // getNextStartedActivity pops the intent the entry screen started; it is passed on
        // unchanged so the list receives the same extras.
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(StickerPackListActivity.class.getName(), next.getComponent().getClassName());

        StickerPackListActivity list = Robolectric.buildActivity(StickerPackListActivity.class, next).setup().get();
        // Without running the posted layout work, row() would find no bound holders and return
        // null.
        PackListScreen.settle();
        RecyclerView packs = list.findViewById(R.id.sticker_pack_list);
        List<String> titles = new ArrayList<>();
        // Loops to the adapter's item count rather than the child count, so every position must be
        // laid out, which the tall qualifier ensures.
        for (int i = 0; i < packs.getAdapter().getItemCount(); i++) {
            titles.add(PackListScreen.row(list, i).getTitle().getText().toString());
        }
        // Two fixed rows come first (alphabetic packs, then DIY), followed by the seeded packs in
        // the adapter's order, which is not numeric: 6, 22, 7, 20, 21.
        assertEquals(Arrays.asList(list.getString(R.string.alphabetic_packs), list.getString(R.string.new_do_it_yourself),
                "Pack 6", "Pack 22", "Pack 7", "Pack 20", "Pack 21"), titles);
        // Row 0, the alphabetic-packs entry, labels its button with the warehouse string.
        assertEquals(list.getString(R.string.callolas_warehouse), PackListScreen.row(list, 0).getWarehouseButton().getText().toString());
        // the DIY row's holder, recycled for an ordinary pack, shows that pack's count
        StickerPackViewHolder diyRow = PackListScreen.row(list, 1);
        ((StickerPackListAdapter) packs.getAdapter()).onBindViewHolder(diyRow, 2);
        // Binding position 2 into the holder that showed the DIY row must leave the size view
        // VISIBLE, so the ordinary binding has to set visibility itself rather than inherit it
        // from the holder.
        assertEquals(View.VISIBLE, diyRow.getFileSize().getVisibility());
    }

    @Test
    public void packRowsOpenWarehouseDiyAndDetails() {
        // launch() also settles, so rows 0 to 2 are bound before they are clicked.
        StickerPackListActivity list = PackListScreen.launch().get();
        PackListScreen.row(list, 0).getRoot().performClick();
        // Each click adds one intent to the shadow's queue, and each getNextStartedActivity call
        // takes the next one in click order.
        assertEquals(WarehouseActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        PackListScreen.row(list, 1).getRoot().performClick();
        assertEquals(DIYWarehouseActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        PackListScreen.row(list, 2).getRoot().performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Row 2 is "Pack 6" in the order asserted above, and its pack travels as a Parcelable
        // under "sticker_pack".
        assertEquals("6", ((StickerPack) open.getParcelableExtra("sticker_pack")).getIdentifier());
        // The details screen is built from the very intent the row click produced, so it sees the
        // parcelled pack.
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, open).setup().get();
        PackListScreen.settle();
        assertEquals("Pack 6", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals("Caloola", ((TextView) details.findViewById(R.id.author)).getText().toString());
        // The settle above binds the sticker list; pack 6 holds three stickers.
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        View up = details.findViewById(R.id.up_button);
        assertEquals(View.VISIBLE, up.getVisibility());
        up.performClick();
        // The up button finishes the details screen instead of starting another activity.
        assertTrue(details.isFinishing());
    }

    @Test
    public void packListKeepsOneDividerAcrossResumes() {
        ActivityController<StickerPackListActivity> controller = PackListScreen.launch();
        for (int i = 0; i < 3; i++) {
            // Each cycle runs onResume again; a divider added there on every call would push the
            // count above one.
            controller.pause().resume();
        }
        PackListScreen.settle();
        assertEquals(1, ((RecyclerView) controller.get().findViewById(R.id.sticker_pack_list)).getItemDecorationCount());
    }
}
