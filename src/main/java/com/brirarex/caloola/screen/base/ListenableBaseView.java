/*
 * Keeps a view's listeners in a HashSet, so adding one twice stores it once and removing an absent
 * one does nothing.
 */
package com.brirarex.caloola.screen.base;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class ListenableBaseView<ListenerType> extends BaseView implements ListenableView<ListenerType> {

    private Set<ListenerType> listeners = new HashSet<>();

    /**
     * Returns a read-only view of the live set, so later adds and removes show through it.
     */
    protected final Set<ListenerType> getListeners() {
        return Collections.unmodifiableSet(listeners);
    }

    @Override
    public final void addListener(ListenerType listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeListener(ListenerType listener) {
        listeners.remove(listener);
    }
}
