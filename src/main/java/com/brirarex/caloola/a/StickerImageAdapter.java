/*
 * Binds the stickers of one StickerPack into a grid of square previews loaded from StickerFiles
 * URIs. It tracks two separate flags per sticker. The selected flag is toggled by tapping a
 * preview and shown by the icon and background overlays. The checked flag is set through a
 * checkbox that appears only in selection mode. removeStickers edits the pack's own sticker list
 * in place and notifies the RecyclerView. getSelectedStickers gathers checked stickers, while
 * countSelected counts selected ones.
 */
package com.brirarex.caloola.a;

import brirarex.fox.caloola.R;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.brirarex.caloola.holders.StickerViewHolder;
import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.util.StickerFiles;

import java.util.ArrayList;
import java.util.List;

public class StickerImageAdapter extends RecyclerView.Adapter<StickerViewHolder> {
    private final LayoutInflater inflater;
    private final int placeholderRes;
    private final int imageSize;
    private int padding;
    /**
     * Set to 0 in the constructor; when positive, getItemCount caps the row count at it, e.g. 30
     * stickers with maxCount 12 shows 12.
     */
    private int maxCount;
    private StickerPack stickerPack;
    private boolean selectionMode;
    /**
     * Stays null with the five-argument constructor, and then previews get no click handler.
     */
    private StickerClickListener listener;

    public interface StickerClickListener {
        void onStickerClick(Sticker sticker);
    }

    public StickerImageAdapter(LayoutInflater inflater, int placeholderRes, int imageSize, int padding, StickerPack stickerPack) {
        this.imageSize = imageSize;
        this.padding = padding;
        this.maxCount = 0;
        this.inflater = inflater;
        this.placeholderRes = placeholderRes;
        this.stickerPack = stickerPack;
    }

    public StickerImageAdapter(LayoutInflater inflater, int placeholderRes, int imageSize, int padding, StickerPack stickerPack, StickerClickListener listener){
       this(inflater, placeholderRes, imageSize, padding, stickerPack);
        this.listener = listener;

    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.sticker_image, parent, false);
        StickerViewHolder holder = new StickerViewHolder(view);
        // Width and height both get imageSize so each preview is square; the params are then
        // reassigned so the change takes effect.
        holder.preview.getLayoutParams().width = holder.preview.getLayoutParams().height = imageSize;
        holder.preview.setLayoutParams(holder.preview.getLayoutParams());
        holder.preview.setPadding(padding, padding, padding, padding);
        return holder;
    }

    public void removeStickers(ArrayList<Sticker> removed) {
        List<Sticker> current = stickerPack.getStickers();

        // Matches by image file name, so each removed sticker is found by value rather than by
        // object identity; if several match, the last match wins.
        for (Sticker s : removed) {
            int index = 0;
            for (int i = 0; i < current.size(); i++) {
                if (current.get(i).getImageFile().equals(s.getImageFile())) {
                    index = i;
                }
            }
            current.remove(index);
            notifyItemRemoved(index);
            // The range change after the removal makes rows below the removed one rebind with
            // their new positions.
            notifyItemRangeChanged(index, current.size());
        }
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getItemCount() {
        int count = stickerPack.getStickers().size();

        return maxCount > 0? Math.min(count, maxCount) : count;
    }

    public int countSelected(){
        int count = 0;
        for (Sticker sticker : stickerPack.getStickers()) {
            if (sticker.isSelected()) {
                ++count;
            }
        }
        return count;
    }

    public ArrayList<Sticker> getSelectedStickers() {
        ArrayList<Sticker> stickers = new ArrayList<>();

        for (Sticker sticker : stickerPack.getStickers()) {
            if (sticker.isChecked())
                stickers.add(sticker);
        }

        return stickers;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int position) {
        final Sticker sticker = stickerPack.getStickers().get(position);


        // The placeholder goes in first so a recycled holder does not briefly show its previous
        // sticker while the image loads.
        holder.preview.setImageResource(placeholderRes);

        RequestBuilder<Drawable> glide = Glide
                .with(holder.preview)
                .load(StickerFiles.getStickerUri(stickerPack.getIdentifier(), sticker.getImageFile()));

        // With the disk cache off, each bind reads the sticker file again rather than a cached
        // copy.
        glide.apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE));

        glide.into(holder.preview);


        try {
            holder.preview.setImageURI(StickerFiles.getStickerUri(stickerPack.getIdentifier(), sticker.getImageFile()));
            holder.whatsappIcon.setVisibility(sticker.isSelected() ? View.VISIBLE : View.INVISIBLE);
            holder.pickedBackground.setVisibility(sticker.isSelected() ? View.VISIBLE : View.INVISIBLE);
        } catch (Exception e) {
            // On failure the preview is cleared and both selection overlays are hidden, so the
            // cell shows as empty and unselected.
            e.printStackTrace();
            holder.preview.setImageBitmap(null);
            holder.whatsappIcon.setVisibility(View.INVISIBLE);
            holder.pickedBackground.setVisibility(View.INVISIBLE);
        }

        if (listener != null) {
            holder.preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sticker.setSelected(!sticker.isSelected());
                    listener.onStickerClick(sticker);
                    // A whole-list refresh redraws the overlays after the toggle; the listener has
                    // already seen the new selected state.
                    notifyDataSetChanged();
                }

            });
        }
        if (selectionMode) {
            holder.selectedCheckBox.setVisibility(View.VISIBLE);
            // The sticker travels on the checkbox tag, so the listener updates whichever sticker
            // the holder is bound to now.
            holder.selectedCheckBox.setTag(sticker);
            holder.selectedCheckBox.setChecked(sticker.isChecked());

            holder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    ((Sticker) compoundButton.getTag()).setChecked(isChecked);
                }
            });
        }
    }
}
