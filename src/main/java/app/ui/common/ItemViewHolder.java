package app.ui.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder for [itemView] that also keeps the inflated [view]
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {

     final View view;

    ItemViewHolder(View view, View itemView)
    {
        super(itemView);
        // BaseLayoutAdapter passes the same view here and as itemView.
        this.view = view;
    }

}
