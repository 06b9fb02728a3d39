package app.ui.common;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A [RecyclerView] Adapter with an internal list of items and the ID of a layout
 */
public abstract class ItemListAdapter<VH extends RecyclerView.ViewHolder, T> extends BaseLayoutAdapter<VH, T> {

    /**
     * The adapter owns this list. It grows only through addItems and empties only through
     * clearItems.
     */
    private final ArrayList<T> items = new ArrayList<>();

    public ItemListAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // the item ID is the item's hash code
    @Override
    public long getItemId(int index) {
        T item = getItem(index);
        if (item == null)
            kotlin.jvm.internal.Intrinsics.throwNpe();
        // Equal items, or items whose hash codes collide, get the same ID even at different
        // positions.
        return item.hashCode();
    }


    public final void addItems(Collection<? extends T> collection) {
        // A null collection is ignored, and nothing after the addAll runs.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public final T getItem(int index) {
        return items.get(index);
    }

}
