package app.ui.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

/**
 * A [RecyclerView] adapter with the ID of a single layout for its items.
 *
 * Creates an [ItemViewHolder] for each inflated item layout.
 */
public abstract class BaseLayoutAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {

    @Override
    public VH onCreateViewHolder( ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(), parent, false);
        // Every holder is an ItemViewHolder with the same view in both fields, so VH must be
        // ItemViewHolder or a supertype of it.
        return (VH) new ItemViewHolder(view, view);
    }

    protected abstract int getLayoutResId();
}
