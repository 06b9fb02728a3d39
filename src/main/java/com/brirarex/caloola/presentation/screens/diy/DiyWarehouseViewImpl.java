/*
 * Inflates the DIY warehouse layout, looks up its widgets once, and turns user input into listener
 * callbacks. Each click handler and the search-field watcher loop over getListeners() and call the
 * matching DiyWarehouseListener method, so every registered listener hears every event. In the
 * other direction, callers show or hide controls, start bounce animations, or take the raw widgets
 * to set them up further. All widget fields are set in the constructor, so every method assumes
 * the layout contains each looked-up id.
 */
package com.brirarex.caloola.presentation.screens.diy;

import brirarex.fox.caloola.R;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.screen.base.ListenableBaseView;
import com.brirarex.caloola.views.AmaticBoldButtton;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DiyWarehouseViewImpl extends ListenableBaseView<DiyWarehouseView.DiyWarehouseListener> implements DiyWarehouseView {
    private TextView emptyTextView;
    private FloatingActionButton createButton;
    private FrameLayout addToWhatsAppButton;
    private AppCompatImageView trashIcon;
    private AppCompatImageView shareIcon;
    private AppCompatImageView searchIcon;
    private AppCompatImageView printIcon;
    private AppCompatImageView cartIcon;
    private AppCompatImageView editIcon;
    private RecyclerView recyclerView;
    private View helpIcon;
    private EditText searchEditText;
    private AdView adView;
    private AmaticBoldButtton warehouseButton;

    private View divider;
    private AppCompatImageView videoLibraryIcon;

    /**
     * Inflation must come first, because every findView lookup below searches the root view set
     * here. Listeners are wired only after all fields are assigned, so no handler can run against
     * an unset field.
     */
    public DiyWarehouseViewImpl(LayoutInflater inflater, ViewGroup mContainer) {
        setRootView(inflater.inflate(R.layout.diy_warehouse_activity, mContainer, false));

        emptyTextView = findView(R.id.no_stickers_tv);
        createButton = findView(R.id.create_stickers_btn);
        addToWhatsAppButton = findView(R.id.add_to_whatsapp_button);
        trashIcon = findView(R.id.trash_iv);
        shareIcon = findView(R.id.share_iv);
        searchIcon = findView(R.id.search_iv);
        printIcon = findView(R.id.print_iv);
        cartIcon = findView(R.id.cart_iv);
        editIcon = findView(R.id.edit_iv);
        videoLibraryIcon = findView(R.id.video_library);

        recyclerView = findView(R.id.rv);
        helpIcon = findView(R.id.help_iv);

        divider = findView(R.id.divider);

        searchEditText = findView(R.id.search_et);
        adView = findView(R.id.adView);
        warehouseButton = findView(R.id.warehouse_btn);

        // Method references to the private handlers keep one handler per control. Each handler
        // ignores the clicked view and only fans the event out.
        createButton.setOnClickListener(this::handleCreateClick);

        addToWhatsAppButton.setOnClickListener(this::handleAddToWhatsAppClick);

        trashIcon.setOnClickListener(this::handleTrashClick);

        shareIcon.setOnClickListener(this::handleShareClick);

        searchIcon.setOnClickListener(this::handleSearchClick);

        printIcon.setOnClickListener(this::handlePrintClick);

        cartIcon.setOnClickListener(this::handleCartClick);

        editIcon.setOnClickListener(this::handleEditClick);

        videoLibraryIcon.setOnClickListener(this::handleVideoLibraryClick);

        helpIcon.setOnClickListener(this::handleHelpClick);

        warehouseButton.setOnClickListener(this::handleWarehouseClick);

        // Only afterTextChanged is used. It runs after each change to the field, whether typed or
        // set in code, and sends the full resulting text; the other two callbacks are left empty.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                for (DiyWarehouseListener listener : getListeners()) {
                    listener.onSearchTextChanged(editable.toString());
                }
            }
        });
    }

    /**
     * Every handler loops over getListeners(), so with no registered listeners a click does
     * nothing, and with two listeners both are called in the order the collection returns them.
     */
    private void handleCreateClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onCreateClicked();
        }
    }

    private void handleAddToWhatsAppClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onAddToWhatsAppClicked();
        }
    }

    private void handleWarehouseClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onWarehouseClicked();
        }
    }

    private void handleTrashClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onTrashClicked();
        }
    }

    private void handleShareClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onShareClicked();
        }
    }

    private void handleSearchClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onSearchClicked();
        }
    }

    private void handlePrintClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onPrintClicked();
        }
    }

    private void handleCartClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onCartClicked();
        }
    }

    private void handleEditClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onEditClicked();
        }
    }

    private void handleVideoLibraryClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onVideoLibraryClicked();
        }
    }

    private void handleHelpClick(View v) {
        for (final DiyWarehouseListener listener : getListeners()) {
            listener.onHelpClicked();
        }
    }

    /**
     * The getters hand out the live widgets rather than copies, so callers can attach extra
     * behaviour or change them directly.
     */
    @Override
    public View getCartButton() {
        return cartIcon;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public AdView getAdView() {
        return adView;
    }

    @Override
    public EditText getSearchEditText() {
        return searchEditText;
    }

    @Override
    public void setEmptyText(String text) {
        emptyTextView.setText(text);
    }

    @Override
    public View getEditButton() {
        return editIcon;
    }

    @Override
    public View getSearchIcon() {
        return searchIcon;
    }

    @Override
    public void setAddToWhatsAppVisible(boolean isVisible) {
        // GONE rather than INVISIBLE takes the view out of layout, so neighbouring views move into
        // its space. The same pattern is used by every setXxxVisible method here.
        addToWhatsAppButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bounceCart() {
        // Starts the bounce with no delay and repeat(3). The print and help bounces below instead
        // wait 200 ms and use repeat(5).
        YoYo.with(Techniques.Bounce)
                .repeat(3)
                .playOn(cartIcon);
    }

    @Override
    public void setEmptyVisible(boolean isVisible) {
        emptyTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPrintVisible(boolean isVisible) {
        printIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDividerVisible(boolean isVisible) {
        divider.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void bouncePrint() {
        // Delayed by 200 ms before the first bounce, with a higher repeat count than the cart
        // bounce.
        YoYo.with(Techniques.Bounce)
                .delay(200)
                .repeat(5)
                .playOn(printIcon);
    }

    @Override
    public View getCreateButton() {
        return createButton;
    }

    @Override
    public void setCartVisible(boolean isVisible) {
        cartIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getShareButton() {
        return shareIcon;
    }

    @Override
    public View getTrashButton() {
        return trashIcon;
    }

    @Override
    public void bounceHelp() {
        // Same timing as bouncePrint, but it plays on the help icon.
        YoYo.with(Techniques.Bounce)
                .delay(200)
                .repeat(5)
                .playOn(helpIcon);
    }

    @Override
    public void setVideoLibraryVisible(boolean isVisible) {
        videoLibraryIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
