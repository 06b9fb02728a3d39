/*
 * Builds the pack details screen from the StickerPack parcelable in the intent: Glide loads the
 * tray image, a StickerImageAdapter fills the sticker grid, and the add button calls the inherited
 * addStickerPack. The button is hidden up front when StickerWhitelistChecker reports the pack as
 * already present, and again when the inherited add flow reports success through
 * onStickerPackAddResult.
 */
package com.brirarex.caloola.activities;

import brirarex.fox.caloola.R;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.a.StickerImageAdapter;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.util.StickerFiles;
import com.brirarex.caloola.util.StickerWhitelistChecker;
import com.bumptech.glide.Glide;

/**
 * One pack: its tray icon, name, publisher and stickers, with a button that adds it to WhatsApp
 * while WhatsApp lacks it.
 */
public class StickerPackDetailsActivity extends AddStickerPackActivity {

    /**
     * Kept as a field so the add result callback, which runs after onCreate, can hide it.
     */
    private View addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_details);

        // The intent must carry sticker_pack; without it the calls below fail on a null pack.
        final StickerPack stickerPack = getIntent().getParcelableExtra("sticker_pack");

        ImageView trayImage = findViewById(R.id.tray_image);
        Glide.with(trayImage).load(StickerFiles.getStickerUri(stickerPack.getIdentifier(), stickerPack.getTrayImageFile())).into(trayImage);
        ((TextView) findViewById(R.id.pack_name)).setText(stickerPack.getLocalizedName(this));
        ((TextView) findViewById(R.id.author)).setText(stickerPack.getPublisher());

        RecyclerView recyclerView = findViewById(R.id.sticker_list);
        recyclerView.setAdapter(new StickerImageAdapter(getLayoutInflater(), R.drawable.sticker_error,
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), stickerPack));

        View upButton = findViewById(R.id.up_button);
        // The up button appears only when the caller passes show_up_button as true; by default it
        // is hidden.
        upButton.setVisibility(getIntent().getBooleanExtra("show_up_button", false) ? View.VISIBLE : View.GONE);
        upButton.setOnClickListener(v -> onSupportNavigateUp());

        addButton = findViewById(R.id.add_to_whatsapp_button);
        addButton.setOnClickListener(v -> addStickerPack(stickerPack.getIdentifier(), stickerPack.getLocalizedName(this)));
        if (StickerWhitelistChecker.isWhitelisted(this, stickerPack.getIdentifier())) addButton.setVisibility(View.GONE);
    }

    @Override
    protected void onStickerPackAddResult(boolean success) {
        // A failed add leaves the button visible so the user can try again.
        if (success) addButton.setVisibility(View.GONE);
    }
}
