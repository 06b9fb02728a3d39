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
import c.b.a.n.o.i_2;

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
        g.k.b.d_2.c(context, "context");
        g.k.b.d_2.c(imageDataPresenterImp, "imageDataPresenterImp");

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
        g.k.b.d_2.c(holder, "holder");

        final String fileName = this.getItem(pos);
        Resources res = this.context.getResources();
        g.k.b.d_2.b(res, "context.resources");

        // 40 dp in pixels, e.g. density 2.0 gives 80 px; the cast truncates fractions.
        int sizeInDp = (int)(40 * res.getDisplayMetrics().density);
        // Fixed square size for both sides; the disk cache strategy chosen here keeps results for
        // reuse.
        c.b.a.r.e_2 options = (new c.b.a.r.e_2())
            .V(sizeInDp, sizeInDp)
            .g(i_2.a);

        g.k.b.d_2.b(options, "RequestOptions().overrid\u2026gy(DiskCacheStrategy.ALL)");

        c.b.a.i_2<Drawable> glide = c.b.a.c_2
            .t(context)
            .q(Uri.parse("file:///android_asset/caloola_images/" + fileName));

        // Options are applied before the target is set, so they affect this load.
        glide.a
        (
            options
        );

        glide.l
        (
            (AppCompatImageView)holder.itemView
                .findViewById(ViewIds.thumbnail)
        );

        AppCompatImageView thumbnail = (AppCompatImageView) holder.itemView
            .findViewById(ViewIds.thumbnail);

        thumbnail.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    // The presenter is told first; then the file is recorded as recent using the
                    // clicked view's context.
                    ImageAdapter.this.getPresenter().showImage(fileName);
                    ImageCatalog imageCatalog = new ImageCatalog();
                    g.k.b.d_2.b(it, "it");
                    Context ctx = it.getContext();
                    g.k.b.d_2.b(ctx, "it.context");
                    imageCatalog.addRecentImage(ctx, fileName);
                }
            }
        );
    }
}
