/*
 * Keeps a screen's root view and gives subclasses lookups that all go through it (child views,
 * Context, formatted strings), so setRootView must run before any lookup, since each one calls
 * into the root.
 */
package com.brirarex.caloola.screen.base;

import android.content.Context;
import android.view.View;

public abstract class BaseView implements HasRootView {

    private View rootView;

    protected <T extends View> T findView(int resId) {
        return getRootView().findViewById(resId);
    }

    protected Context getContext() {
        return getRootView().getContext();
    }

    protected String getString(int resId, String name) {
        return getContext().getString(resId, name);
    }

    protected void setRootView(View view) {
        rootView = view;
    }

    @Override
    public View getRootView() {
        return rootView;
    }
}
