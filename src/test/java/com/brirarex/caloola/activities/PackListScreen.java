package com.brirarex.caloola.activities;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.holders.StickerPackViewHolder;
import com.brirarex.caloola.presentation.screens.entry.EntryActivity;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import brirarex.fox.caloola.R;

/** Test steps shared by the pack-list tests: start the app as the launcher does, let the main thread run. */
final class PackListScreen {
    private PackListScreen() {
    }

    /** Starts the manifest's launcher activity and then the pack list it opens. */
    static ActivityController<StickerPackListActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest. The entry screen's next started intent is
        // then what opens the list, extras included.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, launcher).setup().get();
        ActivityController<StickerPackListActivity> list = Robolectric.buildActivity(StickerPackListActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup();
        settle();
        return list;
    }

    /** Runs posted work, layout frames included. */
    static void settle() {
        // idleFor moves the main looper's clock ahead one second, so work posted with a delay
        // inside that window runs too; idle() alone would run only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Returns null for a position that isn't laid out, which is why PackListTest asks for a tall
     * screen.
     */
    static StickerPackViewHolder row(StickerPackListActivity list, int position) {
        RecyclerView packs = list.findViewById(R.id.sticker_pack_list);
        return (StickerPackViewHolder) packs.findViewHolderForAdapterPosition(position);
    }
}
