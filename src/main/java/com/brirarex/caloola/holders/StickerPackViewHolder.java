/*
 * Caches the child views of one sticker pack list row so binding code reads them through getters
 * instead of searching the row each time. The lookups happen once, in the constructor, and each
 * field keeps whatever findViewById returned, which is null when the row layout lacks that id.
 */
package com.brirarex.caloola.holders;

import brirarex.fox.caloola.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private fields; code outside the package goes through the getters.
     */
    View root;
    TextView title;
    TextView publisher;
    TextView fileSize;
    ImageView addButton;
    LinearLayout imageList;
    TextView dot;
    Button warehouseButton;
    View arrow;

    public StickerPackViewHolder(View itemView) {
        super(itemView);
        // root is the row view itself, kept so callers can act on the whole row.
        root = itemView;
        title = itemView.findViewById(R.id.sticker_pack_title);
        publisher = itemView.findViewById(R.id.sticker_pack_publisher);
        fileSize = itemView.findViewById(R.id.sticker_pack_filesize);
        addButton = itemView.findViewById(R.id.add_button_on_list);
        imageList = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        dot = itemView.findViewById(R.id.sticker_pack_list_item_dot);
        warehouseButton = itemView.findViewById(R.id.warehouse_btn);
        arrow = itemView.findViewById(R.id.arrow);
    }

    public Button getWarehouseButton() {
        return warehouseButton;
    }

    public ImageView getAddButton() {
        return addButton;
    }

    public View getArrow() {
        return arrow;
    }

    public View getRoot() {
        return root;
    }

    public TextView getDot() {
        return dot;
    }

    public TextView getFileSize() {
        return fileSize;
    }

    public LinearLayout getImageList() {
        return imageList;
    }

    public TextView getPublisher() {
        return publisher;
    }

    public TextView getTitle() {
        return title;
    }
}
