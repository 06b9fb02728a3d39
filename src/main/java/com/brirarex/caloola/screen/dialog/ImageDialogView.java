/*
 * Screen contract for a dialog that shows one image, chosen by drawable resource id.
 */
package com.brirarex.caloola.screen.dialog;

import com.brirarex.caloola.screen.base.HasRootView;

public interface ImageDialogView extends HasRootView {

    void setImageResId(int resId);
}
