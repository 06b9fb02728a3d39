/*
 * Lists font asset names and draws each row's text view in that font, loaded from the font asset
 * folder. Tapping a row stores its position as selected, passes the font name to
 * TextPresenter.showFont and rebinds every row. The rebind recolors the rows so that only the
 * stored position uses the selected color. The selection can also be read or set from outside
 * through the accessors.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ColorIds;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.ui.common.ItemListAdapter;
import app.presenter.text.TextPresenter;

/**
 * 字体适配器
 */
public final class FontAdapter extends ItemListAdapter<RecyclerView.ViewHolder,String>
{
    private Context context;
    /**
     * Defaults to 0, so the first row is highlighted until a tap or setSelectedPosition changes
     * it. The value is not checked against the item count.
     */
    private int selectedPosition;
    private final TextPresenter textPresenter;

    public final int getSelectedPosition()
    {
        return this.selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;
    }

    public FontAdapter(Context context, TextPresenter textDataPresenterImp)
    {
        super();
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(context, "context");
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(textDataPresenterImp, "textDataPresenterImp");

        this.context = context;
        this.textPresenter = textDataPresenterImp;
    }

    @Override
    protected int getLayoutResId()
    {
        return LayoutRes.layoutFont;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
    {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(holder, "holder");

        final String fontName = this.getItem(position);
        // A Typeface is created from assets on every bind. If the asset named
        // "caloola_fonts/<name>" cannot be read, createFromAsset throws and the bind fails.
        final Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "caloola_fonts/" + fontName);

        TextView fontView = holder.itemView.findViewById(ViewIds.fontName);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(fontView, "holder.itemView.tvFontName");

        fontView.setTypeface(typeface);

        holder.itemView.setOnClickListener
        (
            new View.OnClickListener()
            {
                @Override
                public final void onClick(View it)
                {
                    // The position is stored before notifyDataSetChanged. That way, the rebind
                    // triggered below reads the new selection when it colors each row.
                    FontAdapter.this.setSelectedPosition(position);
                    FontAdapter.this.textPresenter.showFont(fontName);
                    FontAdapter.this.notifyDataSetChanged();
                }
            }
        );

        int selected = this.selectedPosition;

        // This looks up the same view as fontView, the row's font-name text view.
        AppCompatTextView item = holder.itemView
            .findViewById(ViewIds.fontName);

        // Unselected rows are black.
        item.setTextColor
        (
            selected == position ?
                ContextCompat.getColor(context, ColorIds.colorSelected) : Color.BLACK
        );
    }

}
