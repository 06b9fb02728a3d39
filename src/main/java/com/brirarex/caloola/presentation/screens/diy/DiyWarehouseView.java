/*
 * Contract between the DIY warehouse screen's view and the code that drives it. The view offers
 * visibility toggles, bounce animations and direct access to its widgets (buttons, search field,
 * list, ad banner). User actions flow back the other way through the nested listener interface to
 * every registered listener.
 */
package com.brirarex.caloola.presentation.screens.diy;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.screen.base.ListenableView;
import com.google.android.gms.ads.AdView;

public interface DiyWarehouseView extends ListenableView<DiyWarehouseView.DiyWarehouseListener> {
    void setAddToWhatsAppVisible(boolean isVisible);

    void bounceCart();

    void setEmptyVisible(boolean isVisible);

    View getCreateButton();

    void setCartVisible(boolean isVisible);

    View getShareButton();

    View getEditButton();

    EditText getSearchEditText();

    void bouncePrint();

    RecyclerView getRecyclerView();

    void setEmptyText(String text);

    View getTrashButton();

    View getCartButton();

    View getSearchIcon();

    void bounceHelp();

    AdView getAdView();

    void setPrintVisible(boolean isVisible);

    void setDividerVisible(boolean isVisible);

    void setVideoLibraryVisible(boolean isVisible);

    /**
     * Each callback matches one control. onSearchTextChanged receives the field's whole current
     * text after each edit, not just the changed part.
     */
    interface DiyWarehouseListener {
        void onAddToWhatsAppClicked();

        void onCreateClicked();

        void onCartClicked();

        void onShareClicked();

        void onEditClicked();

        void onHelpClicked();

        void onSearchTextChanged(String text);

        void onVideoLibraryClicked();

        void onTrashClicked();

        void onWarehouseClicked();

        void onPrintClicked();

        void onSearchClicked();
    }
}
