/*
 * Adds listener registration to a screen that exposes its root view.
 */
package com.brirarex.caloola.screen.base;

public interface ListenableView<ListenerType> extends HasRootView {

    void addListener(ListenerType listener);

    void removeListener(ListenerType listener);
}
