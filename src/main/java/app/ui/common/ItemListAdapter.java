package app.ui.common;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A [RecyclerView] Adapter with an internal list of items and the ID of a layout
 */
public abstract class ItemListAdapter<holder extends RecyclerView.d0, T> extends BaseLayoutAdapter<holder, T> {

    /**
     * The adapter owns this list. It grows only through addItems and empties only through
     * clearItems.
     */
    private final ArrayList<T> items = new ArrayList<>();

    public ItemListAdapter() {
        u(true);
    }

    @Override
    public int c() {
        return items.size();
    }

    // the item ID is the item's hash code
    @Override
    public long d(int index) {
        T item = getItem(index);
        if (item == null)
            g.k.b.d_2.f();
        // Equal items, or items whose hash codes collide, get the same ID even at different
        // positions.
        return item.hashCode();
    }


    public final void addItems(Collection<? extends T> collection) {
        // A null collection is ignored, and nothing after the addAll runs.
        if (collection != null) {
            items.addAll(collection);
            h();
        }
    }

    public final void clearItems() {
        items.clear();
        h();
    }

    public final T getItem(int index) {
        return items.get(index);
    }

}
