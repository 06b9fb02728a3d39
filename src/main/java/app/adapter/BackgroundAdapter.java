/*
 * Shows background asset images in a list, one file name per row. On each bind, Glide loads that
 * file from the background asset folder into the row's image view, and a click listener passes the
 * same file name to BackgroundListener.onImageSelected. The row layout is the id returned by
 * getLayoutResId. The file names come from the inherited getItem.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui.common.ItemListAdapter;
import app.presenter.assets.BackgroundListener;
import com.bumptech.glide.RequestBuilder;

/**
 * 背景资源适配器
 */
public final class BackgroundAdapter extends ItemListAdapter<RecyclerView.ViewHolder, String>
{
    /**
     * Receives every selection made in this list; it is required non-null at construction.
     */
    private final BackgroundListener bgDataPresenter;
    private final Context context;

    public BackgroundAdapter(Context context, BackgroundListener bgDataPresenter)
    {
        super();
        // These Kotlin intrinsics throw as soon as an argument is null, before any field is
        // assigned.
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bgDataPresenter, "bgDataPresenter");
        this.context = context;
        this.bgDataPresenter = bgDataPresenter;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.layoutBackground;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");

        // Declared final so the click listener below can capture the name of this position.
        final String fileName = getItem(position);

        RequestBuilder<Drawable> glide = com.bumptech.glide.Glide
            .with(context)
            .load(Uri.parse("file:///android_asset/caloola_background/" + fileName));

        glide.into
        (
            (AppCompatImageView)holder.itemView
                .findViewById(ViewIds.imageView)
        );

        AppCompatImageView item = holder.itemView
            .findViewById(ViewIds.imageView);

        // A new listener is set on every bind, so a recycled row reports the file of its current
        // position rather than an earlier one.
        item.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    bgDataPresenter.onImageSelected(fileName);
                }
            }
        );
    }

}
