/*
 * Prepares the sticker files, reads the packs straight from the in-process StickerContentProvider
 * and forwards them to the list screen, then finishes so back does not return here. The reset step
 * runs only when the contents file is missing from the DIY directory, while the sync step runs on
 * every launch, and both come before the packs are read.
 */
package com.brirarex.caloola.presentation.screens.entry;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.brirarex.caloola.activities.BaseActivity;
import com.brirarex.caloola.activities.StickerPackListActivity;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.providers.StickerContentProvider;
import com.brirarex.caloola.util.ContentsUtils;
import com.brirarex.caloola.util.DiyFileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Launcher: seeds the contents file of the chosen language from the bundled default when it is
 * missing, syncs it with the bundled packs and the DIY stickers, loads the packs and hands them to
 * StickerPackListActivity.
 */
public class EntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!new File(DiyFileUtils.getDiyDirectory(this), ContentsUtils.getContentsFileName(this)).exists()) {
            DiyFileUtils.resetStickerPacks(this);
        }
        DiyFileUtils.syncStickerPacks(this);

        ArrayList<StickerPack> stickerPacks = new ArrayList<>();
        // This authority must equal the provider's AUTHORITY constant, or no client is found and
        // the list screen starts with no packs.
        Uri uri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.example.caloola.stickercontentprovider")
                .build();
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(uri);
        if (client != null) {
            // getLocalContentProvider returns the provider object only when it runs in this
            // process; otherwise it is null and no packs are added.
            if (client.getLocalContentProvider() instanceof StickerContentProvider) {
                stickerPacks.addAll(((StickerContentProvider) client.getLocalContentProvider()).getStickerPacks());
            }
            // Released once the packs are copied into the list.
            client.release();
        }

        Intent intent = new Intent(this, StickerPackListActivity.class);
        intent.putParcelableArrayListExtra("sticker_pack_list", stickerPacks);
        startActivity(intent);
        finish();
    }
}
