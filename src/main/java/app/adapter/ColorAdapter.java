/*
 * Paints each color string of the list as the background of a swatch, and reports the string to
 * ColorListener.onColorSelected when that swatch is tapped. The context is checked for null but is
 * not stored.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui.common.ItemListAdapter;
import app.presenter.ColorListener;

/**
 * 颜色适配器
 */
public final class ColorAdapter extends ItemListAdapter<RecyclerView.ViewHolder, String>
{
    /**
     * Receives the original color string of the tapped swatch, not the parsed int.
     */
    private final ColorListener colorPickerPresenter;

    public ColorAdapter(Context context, ColorListener colorPickerPresenter)
    {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(colorPickerPresenter, "colorPickerPresenter");
        this.colorPickerPresenter = colorPickerPresenter;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.layoutColor;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");

        // Declared final so the click listener can capture it.
        final String color = this.getItem(position);
        AppCompatTextView swatch = holder.itemView
            .findViewById(ViewIds.colorSwatch);

        // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
        // opaque red. An unparseable string throws IllegalArgumentException and the bind fails.
        swatch.setBackgroundColor(Color.parseColor(color));

        // The listener is replaced on every bind, so a recycled swatch reports its current color.
        swatch.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public final void onClick(View view)
                {
                    colorPickerPresenter.onColorSelected(color);
                }

            }
        );
    }

}
