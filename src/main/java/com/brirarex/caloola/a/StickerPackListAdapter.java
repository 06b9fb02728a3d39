/*
 * Lists sticker packs as rows, each with a title, a sticker count, a strip of preview images and,
 * for packs not yet added, an add button. While showWarehouse is true, two rows are handled
 * specially: a featured pack at position 0 becomes the warehouse entry, and the pack with
 * identifier "DIY" becomes the do-it-yourself entry. bindPackHeader and onPackClick test these
 * conditions the same way, so a row's text and its tap target match. The add button logs an
 * analytics event and hands the pack to PackAddedListener. Other taps open WarehouseActivity,
 * DIYWarehouseActivity or StickerPackDetailsActivity.
 */
package com.brirarex.caloola.a;

import brirarex.fox.caloola.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.brirarex.caloola.activities.StickerPackDetailsActivity;
import com.brirarex.caloola.activities.WarehouseActivity;
import com.brirarex.caloola.holders.StickerPackViewHolder;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.util.ActivityUtils;
import com.brirarex.caloola.util.AnalyticsTracker;
import com.brirarex.caloola.util.StickerFiles;
import com.brirarex.caloola.presentation.screens.diy.DIYWarehouseActivity;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

public class StickerPackListAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {
    /**
     * A fixed count, shown as the featured warehouse row's size in place of that pack's own
     * sticker count.
     */
    private int warehouseStickerCount = 300;
    private final PackAddedListener listener;
    private boolean showWarehouse;
    /**
     * Starts at 0, so no previews are drawn until setPreviewCount raises it.
     */
    private int previewCount;
    private List<StickerPack> packs;

    public interface PackAddedListener {
        void onPackAdded(StickerPack sp, String itemName);
    }

    public StickerPackListAdapter(Context context, List<StickerPack> packs, PackAddedListener listener) {
        this.packs = packs;

        this.listener = listener;
        showWarehouse = true;


    }

    private void onWarehouseClick(View v) {
        openWarehouse(v);
    }

    private void onDiyClick(View v) {
        openDiyWarehouse(v);
    }

    private boolean bindAddButton(ImageView addButton, final StickerPack stickerPack) {
        // Packs already added and the DIY entry get no add button; returning false tells
        // onBindViewHolder to keep its full preview count.
        if (stickerPack.isAdded() || stickerPack.getIdentifier().equals("DIY")) {
            addButton.setVisibility(View.INVISIBLE);
            return false;
        }

        addButton.setVisibility(View.VISIBLE);
        addButton.setImageResource(R.drawable.add);
        addButton.setColorFilter(androidx.core.content.ContextCompat.getColor(addButton.getContext(), R.color.colorAccent));

        addButton.setOnClickListener(v -> onAddClick(addButton, stickerPack, v));


        // Resolves the theme's selectableItemBackground so the button shows the standard touch
        // feedback.
        TypedValue outValue = new TypedValue();
        addButton.getContext().getTheme()
                .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        addButton.setBackgroundResource(outValue.resourceId);

        return true;
    }

    private void bindPackHeader(Context context, final StickerPack stickerPack, final int position, StickerPackViewHolder holder) {

        // The default text counts the pack's own stickers, e.g. 12 stickers gives the number 12
        // followed by the stickers string.
        String stickers = String.format("%s %s", stickerPack.getStickers().size(), context.getString(R.string.stickers));
        // Only the DIY row hides the count, so a holder recycled from it shows the count again
        holder.getFileSize().setVisibility(View.VISIBLE);
        if (showWarehouse) {
            // The featured first row returns early with the warehouse title, so it never reaches
            // the localized pack name at the end.
            if (position == 0 && stickerPack.isFeatured()) {
                holder.getArrow().setVisibility(View.GONE);

                stickers = String.format("%s %s", warehouseStickerCount, context.getString(R.string.stickers));
                holder.getFileSize().setText(stickers);

                holder.getWarehouseButton().setVisibility(View.VISIBLE);
                holder.getWarehouseButton().setText(context.getString(R.string.callolas_warehouse));
                holder.getWarehouseButton().setOnClickListener(v -> onWarehouseClick(v));
                holder.getArrow().setVisibility(View.GONE);
                holder.getTitle().setText(context.getString(R.string.alphabetic_packs));
                return;
            }
            else if (stickerPack.getIdentifier().equals("DIY")) {
                if (!ActivityUtils.isSubscribed(context)) {
                    View v = holder.getArrow();
                    v.setVisibility(View.VISIBLE);
                    // repeat(-1) bounces the banner endlessly while the user is not subscribed; a
                    // rebind stops the bounce it started before.
                    if (v.getTag() instanceof YoYo.YoYoString) ((YoYo.YoYoString) v.getTag()).stop();
                    v.setTag(YoYo.with(Techniques.BounceInLeft).repeat(-1).playOn(v));
                }
                holder.getDot().setVisibility(View.INVISIBLE);
                holder.getFileSize().setVisibility(View.INVISIBLE);
                holder.getTitle().setText(context.getString(R.string.new_do_it_yourself));

                holder.getWarehouseButton().setVisibility(View.VISIBLE);
                holder.getWarehouseButton().setText(context.getString(R.string.do_it_yourself));
                holder.getWarehouseButton().setOnClickListener(v -> onDiyClick(v));
                return;
            }
            else {
                // Regular rows hide the arrow and the warehouse button, so a holder recycled from
                // a special row loses them.
                holder.getArrow().setVisibility(View.GONE);

                holder.getWarehouseButton().setVisibility(View.GONE);
                holder.getFileSize().setText(stickers);
                holder.getDot().setVisibility(View.INVISIBLE);

                holder.getPublisher().setText("");
            }
        }
        else {
            // Without warehouse mode, every pack is bound as a regular row, with no featured or
            // DIY handling.
            holder.getArrow().setVisibility(View.GONE);
            holder.getWarehouseButton().setVisibility(View.GONE);
            holder.getFileSize().setText(stickers);
            holder.getPublisher().setText("");
            holder.getDot().setVisibility(View.INVISIBLE);
        }
        holder.getTitle().setText(stickerPack.getLocalizedName(context));
    }

    private void openDiyWarehouse(View v){
        Intent intent = new Intent(v.getContext(), DIYWarehouseActivity.class);
        v.getContext().startActivity(intent);
    }

    private void openWarehouse(View v) {
        Intent intent = new Intent(v.getContext(), WarehouseActivity.class);
        v.getContext().startActivity(intent);
    }


    private void onPackClick(int position, StickerPack stickerPack, View v) {
        // Uses the same conditions as bindPackHeader, so a row's tap matches what it shows.
        if (showWarehouse && position == 0 && stickerPack.isFeatured()) {
            openWarehouse(v);
        }
        else if (stickerPack.getIdentifier().equals("DIY")) {
            openDiyWarehouse(v);
        }
        else {
            Intent intent = new Intent(v.getContext(), StickerPackDetailsActivity.class);
            intent.putExtra("show_up_button", true);
            // The pack goes in as an Intent extra, so StickerPack must be Parcelable or
            // Serializable for putExtra to accept it.
            intent.putExtra("sticker_pack", stickerPack);
            v.getContext().startActivity(intent);
        }
    }

    private void onAddClick(ImageView addButton, StickerPack stickerPack, View v) {
        new AnalyticsTracker(addButton.getContext()).logSelectContent(2, "Sticker pack is added, " + stickerPack.getName());

        // The listener is used without a null check, so the adapter must be built with a non-null
        // listener.
        listener.onPackAdded(stickerPack, stickerPack.getLocalizedName(v.getContext()));
    }


    @Override
    public void onBindViewHolder(StickerPackViewHolder viewHolder, final int position) {
        final StickerPack stickerPack = packs.get(position);
        Context context = viewHolder.getPublisher().getContext();

        bindPackHeader(context, stickerPack, position, viewHolder);

        // The lambda captures the position at bind time, and onPackClick uses it to detect the
        // featured first row.
        viewHolder.getRoot().setOnClickListener(v -> onPackClick(position, stickerPack, v));

        // Removing the old preview views first keeps a recycled holder from piling up images
        // across binds.
        viewHolder.getImageList().removeAllViews();

        // The cache version feeds Glide's signature below, so a changed version makes Glide treat
        // every preview as a new image instead of reusing a memory-cached one.
        long version = ActivityUtils.getCacheVersion(context);


        if (stickerPack.getStickers() != null) {
            boolean addButtonShown = bindAddButton(viewHolder.getAddButton(), stickerPack);
            // E.g. previewCount 5 with 12 stickers gives 5, or 3 once the add button takes room; a
            // negative result just runs the loop zero times.
            int previewStickerCount = Math.min(previewCount, stickerPack.getStickers().size());
            if (addButtonShown) {
                // fewer previews when the add button is shown
                previewStickerCount -= 2;
            }

            for (int i = 0; i < previewStickerCount; ++i) {
                AppCompatImageView image = (AppCompatImageView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, viewHolder.getImageList(), false);
                RequestBuilder<Drawable> glide = Glide
                        .with(image)
                        .load(StickerFiles.getStickerUri(stickerPack.getIdentifier(), stickerPack.getStickers().get(i).getImageFile()));

                    glide.apply(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).signature(new com.bumptech.glide.signature.ObjectKey(version)));

                glide.into(image);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                int margin = 40;

                // The gap count subtracts the inflated image's left and right margins; e.g.
                // previewCount 5 with zero margins gives 4 gaps.
                int gapCount = previewCount - 1 - layoutParams.leftMargin - layoutParams.rightMargin;

                if (gapCount > 0) {
                    // Spreads the width left over after previewCount fixed-size images evenly
                    // across the gaps. E.g. width 1000, image size 160, 5 previews and 4 gaps give
                    // a margin of 50. A list not yet measured reports width 0, which makes the
                    // result negative, so no margin is added.
                    margin = (viewHolder.getImageList().getMeasuredWidth()
                        - previewCount * viewHolder.getImageList().getContext()
                        .getResources()
                        .getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
                    ) / gapCount;
                }

                // The last preview gets no trailing margin, and a non-positive margin leaves the
                // layout params untouched.
                if (i != previewStickerCount - 1 && margin > 0) {
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + margin, layoutParams.bottomMargin);

                    layoutParams.setMarginStart(layoutParams.getMarginStart());
                    // The end margin rises along with the right margin, so the gap also holds when
                    // start and end margins are resolved.
                    layoutParams.setMarginEnd(layoutParams.getMarginEnd() + margin);

                    image.setLayoutParams(layoutParams);
                }
                viewHolder.getImageList().addView(image);
            }
        }
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());


        View view = inflater.inflate(R.layout.sticker_packs_list_item, viewGroup, false);

        return new StickerPackViewHolder(view);
    }

    public void setPreviewCount(int previewCount) {
        if (this.previewCount != previewCount) {
            this.previewCount = previewCount;
            // Only an actual change triggers a full rebind of every row.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
