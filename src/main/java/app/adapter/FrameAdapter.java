/*
 * Shows frame asset images in a list. On each bind, Glide loads the row's file name from the frame
 * asset folder into the image view. A tap passes that name to BackgroundListener.onFrameSelected,
 * the same listener type that BackgroundAdapter uses for backgrounds.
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

public final class FrameAdapter extends ItemListAdapter<RecyclerView.ViewHolder, String>
{
    /**
     * Only onFrameSelected is called on this listener.
     */
    private final BackgroundListener presenter;
    private final Context context;

    public FrameAdapter(Context context, BackgroundListener bgDataPresenter)
    {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(bgDataPresenter, "bgDataPresenter");
        this.context = context;
        this.presenter = bgDataPresenter;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.layoutFrame;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");

        // Declared final so the click listener captures the name of this position.
        final String fileName = this.getItem(pos);

        RequestBuilder<Drawable> glide = com.bumptech.glide.Glide
            .with(context)
            .load(Uri.parse("file:///android_asset/caloola_frames/" + fileName));

        glide.into
        (
            (AppCompatImageView)holder.itemView
                .findViewById(ViewIds.imageView)
        );

        AppCompatImageView imageView = holder.itemView
            .findViewById(ViewIds.imageView);

        // The listener is reset on every bind, so a recycled row reports its current file.
        imageView.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    FrameAdapter.this.presenter.onFrameSelected(fileName);
                }
            }
        );
    }
}
