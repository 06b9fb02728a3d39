/*
 * Looks up the preview, selection background, checkbox and icon views of one sticker cell once, in
 * the constructor; the fields are public so adapters read them directly, and any of them is null
 * if the layout lacks its id.
 */
package com.brirarex.caloola.holders;

import brirarex.fox.caloola.R;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

public class StickerViewHolder extends RecyclerView.ViewHolder {

    public AppCompatImageView preview;
    public View pickedBackground;
    public AppCompatCheckBox selectedCheckBox;
    public View whatsappIcon;

    public StickerViewHolder(View itemView) {
        super(itemView);
        preview = itemView.findViewById(R.id.sticker_preview);
        pickedBackground = itemView.findViewById(R.id.picked_bg);
        selectedCheckBox = itemView.findViewById(R.id.selected_cb);
        whatsappIcon = itemView.findViewById(R.id.whatsaap_icon);
    }
}
