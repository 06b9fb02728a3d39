/*
 * Lets dialogs and factories reach a screen's top-level view without knowing its concrete class.
 */
package com.brirarex.caloola.screen.base;

import android.view.View;

public interface HasRootView {

    View getRootView();
}
