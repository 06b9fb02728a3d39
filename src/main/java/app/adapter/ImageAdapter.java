/*
 * Shows image assets as small thumbnails. Each bind has Glide load the row's file from the image
 * asset folder at a size of 40 dp, with disk caching set to DiskCacheStrategy.ALL. Tapping a
 * thumbnail first passes the file name to ImagePresenter.showImage, then records it through
 * ImageCatalog.addRecentImage using the tapped view's context. getPresenter exposes the same
 * presenter the click handler calls.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui.common.ItemListAdapter;
import app.presenter.image.ImagePresenter;
import app.imagelist.ImageCatalog;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 图片适配器
 */
public final class ImageAdapter extends ItemListAdapter<RecyclerView.ViewHolder,String>
{
    private final ImagePresenter presenter;
    private final Context context;

    public final ImagePresenter getPresenter()
    {
        return this.presenter;
    }

    public ImageAdapter(Context context, ImagePresenter imageDataPresenterImp)
    {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(imageDataPresenterImp, "imageDataPresenterImp");

        this.context = context;
        this.presenter = imageDataPresenterImp;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.layoutImage;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");

        final String fileName = this.getItem(pos);
        Resources res = this.context.getResources();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(res, "context.resources");

        // This converts 40 dp to pixels and truncates the result. For example, a density of 2.0
        // gives 80 px and a density of 2.625 gives 105 px.
        int sizeInPx = (int)(40 * res.getDisplayMetrics().density);
        // override asks Glide for a square image of that pixel size for the thumbnail.
        // DiskCacheStrategy.ALL lets Glide cache both the source data and the resized result on
        // disk.
        com.bumptech.glide.request.RequestOptions options = (new com.bumptech.glide.request.RequestOptions())
            .override(sizeInPx, sizeInPx)
            .diskCacheStrategy(DiskCacheStrategy.ALL);

        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(options, "RequestOptions().overrid\u2026gy(DiskCacheStrategy.ALL)");

        com.bumptech.glide.RequestBuilder<Drawable> glide = com.bumptech.glide.Glide
            .with(context)
            .load(Uri.parse("file:///android_asset/caloola_images/" + fileName));

        glide.apply
        (
            options
        );

        // The target is the row's thumbnail view, the same view that receives the click listener
        // below.
        glide.into
        (
            (AppCompatImageView)holder.itemView
                .findViewById(ViewIds.thumbnail)
        );

        AppCompatImageView thumbnail = holder.itemView
            .findViewById(ViewIds.thumbnail);

        thumbnail.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    // The image is shown before it is recorded as recent.
                    ImageAdapter.this.getPresenter().showImage(fileName);
                    // A new ImageCatalog is created on each click. The recent entry is written
                    // through the clicked view's own context rather than the adapter's.
                    ImageCatalog imageCatalog = new ImageCatalog();
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(it, "it");
                    Context ctx = it.getContext();
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(ctx, "it.context");
                    imageCatalog.addRecentImage(ctx, fileName);
                }
            }
        );
    }
}
