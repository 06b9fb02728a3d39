/*
 * Lets the user pick which stickers, out of every warehouse pack, make up their own packs, and
 * writes that choice back through the sticker content provider. setupScreen builds the merged
 * sticker list, marks stickers already present in whitelisted packs, and binds it to a grid whose
 * span count follows the view width. Each tap goes through handleStickerSelection, which either
 * adjusts selectedCount or sends the sticker to toggleSticker, where a limit toast or an add-pack
 * prompt follows. The selection is saved in onPause, and only when hasChanges is set.
 */
package com.brirarex.caloola.activities;

import brirarex.fox.caloola.R;

import android.content.ContentProviderClient;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.a.StickerImageAdapter;
import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.ads.manager.AdBannerController;
import com.brirarex.caloola.ads.manager.AdBannerFactory;
import com.brirarex.caloola.util.ActivityUtils;
import com.brirarex.caloola.util.AppUtils;
import com.brirarex.caloola.util.ContentsUtils;
import com.brirarex.caloola.util.DiyFileUtils;
import com.brirarex.caloola.util.StickerFiles;
import com.brirarex.caloola.util.StickerWhitelistChecker;
import com.brirarex.caloola.util.TutorialOverlay;
import com.brirarex.caloola.providers.StickerContentProvider;
import com.brirarex.caloola.views.AmaticBoldButtton;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarehouseActivity extends AddStickerPackActivity implements View.OnClickListener, StickerImageAdapter.StickerClickListener {
    /**
     * Stickers tapped while an add-pack prompt is open; onStickerPackAddResult applies the outcome
     * to each of them and then empties the list.
     */
    private ArrayList<Sticker> pendingStickers = new ArrayList<>();

    protected RecyclerView recyclerView;
    private AmaticBoldButtton warehouseButton;
    protected View helpButton;
    protected View divider;
    protected EditText searchField;
    protected StickerImageAdapter adapter;
    protected GridLayoutManager layoutManager;
    private int spanCount;
    private AdView adView;
    protected TextView counterView;
    /**
     * Number of whitelisted packs, set by readPackLimits; multiplied by 30 it gives the capacity
     * tested in handleStickerSelection.
     */
    private int unlockedPacks;
    protected int selectedCount;
    protected int maxStickers;
    protected int minStickers;

    protected StickerPack warehousePack;

    protected List<Sticker> allStickers;

    private AdBannerController bannerController;
    protected TutorialOverlay tutorial;
    /**
     * Gates saveChanges; toggleSticker clears it while a pack prompt is open, and it is set again
     * once a tap is counted or a pack result arrives.
     */
    protected boolean hasChanges;

    /**
     * Marks stickers that already belong to whitelisted warehouse packs by matching each stored
     * image_file name against allStickers, and counts them in selectedCount. A JSONException stops
     * the scan, keeping the marks made so far, and the counter is not refreshed.
     */
    private void loadStickerPacks() {
        try {
            JSONArray stickerPackList = DiyFileUtils.loadDiyPacks(this).getJSONArray("sticker_packs");
            int packCount = stickerPackList.length();

            for (int i = 0; i < packCount; i++) {
                JSONObject packJson = stickerPackList.getJSONObject(i);
                String packId = packJson.getString("identifier");

                if (isValidPackId(packId) && StickerWhitelistChecker.isWhitelisted(this, packId)) {
                    JSONArray stickers = packJson.getJSONArray("stickers");
                    int stickerCount = stickers.length();

                    for (int j = 0; j < stickerCount; j++) {
                        JSONObject sticker = stickers.getJSONObject(j);
                        selectStickerByImage(sticker.getString("image_file"));
                    }
                }
            }

            // When no stored sticker matched, the first two stickers of the sorted list are
            // selected so the count starts at 2.
            if (selectedCount == 0 && allStickers.size() > 0) {
                allStickers.get(0).setSelected(true);
                allStickers.get(1).setSelected(true);
                selectedCount += 2;
            }

            updateCounter();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs are tried in a fixed order: 5, 4, 3, 2, 1, 8, 9, 10, 11, 12. The first one not yet
     * whitelisted is added, and the title resource follows its place in that order. If every pack
     * is whitelisted, the maximum message is shown and the pending taps are undone as not added.
     */
    private void promptAddNextPack() {
        String currentPack = "5";
        int titleResId;

        if (!StickerWhitelistChecker.isWhitelisted(this, currentPack)) {
            titleResId = R.string.first_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "4")) {
            titleResId = R.string.second_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "3")) {
            titleResId = R.string.third_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "2")) {
            titleResId = R.string.fourth_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "1")) {
            titleResId = R.string.fifth_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "8")) {
            titleResId = R.string.sixth_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "9")) {
            titleResId = R.string.seventh_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "10")) {
            titleResId = R.string.eighth_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "11")) {
            titleResId = R.string.ninth_pack;
        } else if (!StickerWhitelistChecker.isWhitelisted(this, currentPack = "12")) {
            titleResId = R.string.tenth_pack;
        } else {
            Toast.makeText(this, this.getString(R.string.max_stickers), Toast.LENGTH_LONG).show();
            onStickerPackAddResult(false);
            return;

        }


        addStickerPack(currentPack, getString(titleResId));
    }

    /**
     * Rebuilds the grid from the stickers that match the query; an empty or null query shows the
     * full list again.
     */
    private void filterStickers(String query) {
        if (warehousePack == null) return;

        if (!TextUtils.isEmpty(query)) {
            List<Sticker> filtered = new ArrayList<>(3);

            for (Sticker sticker : allStickers) {
                List<String> keywords = sticker.getSearchTerms();

                if (keywords != null && !keywords.isEmpty()) {
                    int keywordCount = keywords.size();

                    for (int i = 0; i < keywordCount; i++) {
                        // Only the query is lowercased, so "Cat" becomes "cat" and matches a
                        // stored keyword "wildcat" but not "Wildcat"; one matching keyword is
                        // enough to add the sticker once.
                        if (keywords.get(i).contains(query.toLowerCase())) {
                            filtered.add(sticker);
                            break;
                        }
                    }
                }
            }

            warehousePack.setStickers(filtered);
        } else warehousePack.setStickers(allStickers);

        // A new adapter is made on every call, so the grid shows the newly set list and loses any
        // scroll position.
        adapter = new StickerImageAdapter(getLayoutInflater(), R.drawable.sticker_error, getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size), getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding), warehousePack, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Shows the divider only once the list has been scrolled away from its top, that is when the
     * vertical offset is above 0.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private void updateDividerVisibility(RecyclerView recyclerView) {
            boolean show = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) divider.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    };

    /**
     * Runs on every layout pass and fits as many image-sized columns as the width holds, rounded
     * down; with a width of 1080 px and an image size of 200 px this gives 5 spans.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int width = recyclerView.getWidth();

            int imageSize = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            int spanCount = width / imageSize;
            updateSpanCount(spanCount);
        }
    };

    /**
     * Applies the new span count only when it differs from the stored one, so repeated layout
     * passes with the same width do not redraw the grid.
     */
    private void updateSpanCount(int spanCount) {
        if (this.spanCount != spanCount) {
            layoutManager.setSpanCount(spanCount);
            this.spanCount = spanCount;
            if (adapter != null) adapter.notifyDataSetChanged();
        }
    }

    /**
     * Selects the first sticker whose image file name equals the argument; each call that finds a
     * match adds one to selectedCount.
     */
    private void selectStickerByImage(String imageFile) {
        if (allStickers == null) return;
        int size = allStickers.size();
        for (int i = 0; i < size; i++) {
            Sticker s = allStickers.get(i);
            if (s.getImageFile().equals(imageFile)) {
                s.setSelected(true);
                selectedCount++;
                return;
            }
        }
    }

    private void setWarehouseButtonIcon() {
        Drawable icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.back_arrow2);
        warehouseButton.setCompoundDrawablesWithIntrinsicBounds( null, null, icon, null);
    }

    /**
     * Shows the welcome snackbar after 1250 ms, unless the activity is finishing by then.
     */
    private void showWelcomeMessage() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    // The indefinite duration keeps the snackbar up until the user dismisses it.
                    Snackbar snackbar = Snackbar.make(findViewById(R.id.root), R.string.warehouse_welcome_message, Snackbar.LENGTH_INDEFINITE);

                    // The listener does nothing, but setting an action adds the OK button, and
                    // tapping an action dismisses the snackbar.
                    snackbar.setAction(getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });


                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(getResources().getColor(R.color.white));

                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);


                    if (textView != null) {
                        textView.setMaxLines(7);
                        textView.setTextSize(25);
                        textView.setTextColor(getResources().getColor(R.color.soft_black));
                    }

                    snackbar.show();

                    // The flag is set only after the snackbar is shown, so a visit that finishes
                    // before the delay ends shows the welcome again next time.
                    ActivityUtils.markWelcomeShown(WarehouseActivity.this);
                }
            }
        }, 1250);
    }


    /**
     * Adds the stickers listed in the search-values asset to allStickers; each key is a sticker id
     * and its array holds tag strings, which are paired with the default reactions. A missing
     * asset adds nothing.
     */
    protected void loadStickerCatalog() {
        JSONObject stickerCatalog = DiyFileUtils.readAssetJson(this, ContentsUtils.getSearchValuesFileName(this));

        if (stickerCatalog == null)
            return;

        Iterator<String> stickerIdIterator = stickerCatalog.keys();
        ArrayList<String> defaultEmojis = AppUtils.getDefaultReactions();

        while (stickerIdIterator.hasNext()) {
            String stickerId = stickerIdIterator.next();

            try {
                JSONArray tags = stickerCatalog.getJSONArray(stickerId);
                ArrayList<String> emojis = new ArrayList<>(tags.length());

                for (int i = 0; i < tags.length(); i++) emojis.add(tags.getString(i));

                Sticker sticker = new Sticker(stickerId, defaultEmojis, emojis);

                // Entries already taken from the packs are not added a second time; a malformed
                // entry is logged and the loop goes on to the next key.
                if (!allStickers.contains(sticker)) allStickers.add(sticker);

            } catch (JSONException ex) {
                Log.e("WareHouseActivity", ex.toString());
            }
        }
    }

    /**
     * Writes the selection only when hasChanges is set: the selected stickers are handed to
     * ContentsUtils.distributeStickers, and the local provider is then told to prepare its
     * changes.
     */
    protected void saveChanges() {
        if (hasChanges) {
            ArrayList<Sticker> selectedStickers = new ArrayList<>(maxStickers);

            // Iterates over a copy of allStickers rather than the list itself.
            for (Sticker s : new ArrayList<>(allStickers))
                if (s.isSelected()) selectedStickers.add(s);

            ContentsUtils.distributeStickers(this, selectedStickers, 10);

            // The provider step is skipped when no local StickerContentProvider answers, but the
            // saved message is still shown.
            ContentProviderClient provider = acquireStickerProvider();

            if (provider != null) {
                ((StickerContentProvider)provider.getLocalContentProvider()).setContext(this);
                ((StickerContentProvider)provider.getLocalContentProvider()).prepareChanges();
            }

            releaseProviderClient(provider);

            Toast.makeText(this, this.getString(R.string.changes_saved), Toast.LENGTH_LONG).show();

        }
    }

    protected void showWelcomeIfNeeded() {
        if (!ActivityUtils.isWelcomeShown(this)) showWelcomeMessage();
    }

    /**
     * With 2 unlocked packs the minimum is 6 and the capacity is 60. A sticker that is now
     * selected is counted (10 becomes 11) unless the count is at 60 or more or below 6, and then
     * toggleSticker decides. A sticker that is now unselected is counted down unless the count is
     * 6 or less, and then toggleSticker decides.
     */
    protected void handleStickerSelection(Sticker sticker) {
        // Changes that keep the count inside the allowed range are applied directly
        if ((!sticker.isSelected() || selectedCount >= unlockedPacks * 30 || selectedCount < minStickers) && (sticker.isSelected() || selectedCount <= minStickers)) {
            toggleSticker(sticker);
        } else {
            hasChanges = true;
            // The sticker's current selected state decides the direction: selected adds one and
            // unselected takes one away.
            selectedCount = sticker.isSelected() ? selectedCount + 1 : selectedCount - 1;
            updateCounter();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        // The warehouse button closes the screen through the back path, which runs onPause and so
        // saves the changes.
        if (id == R.id.warehouse_btn) onBackPressed();


        else if (id == R.id.help_iv) {
            // Opening help marks the welcome as shown, so the delayed snackbar does not appear on
            // later visits.
            ActivityUtils.markWelcomeShown(WarehouseActivity.this);
            showTutorial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupScreen();
    }

    @Override
    protected void onPause() {
        // Saving before super.onPause, whenever the screen is left, is what stores the selection.
        saveChanges();

        if (tutorial != null) tutorial.dismiss();

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        showWelcomeIfNeeded();
        // Limits are read again on every resume, so packs whitelisted while the screen was away
        // change the minimum.
        readPackLimits();
    }

    protected List<StickerPack> loadWarehousePacks() {
        return StickerFiles.getStickerPacks(this);
    }

    /**
     * Uses close() from API 24 on, printing anything it throws, and release() on older versions; a
     * null client is ignored.
     */
    protected void releaseProviderClient(ContentProviderClient provider) {
        if (provider != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    provider.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                provider.release();
            }
        }
    }

    protected void bindViews() {
        recyclerView = findViewById(R.id.rv);
        helpButton = findViewById(R.id.help_iv);
        divider = findViewById(R.id.divider);
        searchField = findViewById(R.id.search_et);
        adView = findViewById(R.id.adView);
        counterView = findViewById(R.id.counter);
        warehouseButton = findViewById(R.id.warehouse_btn);
    }

    /**
     * Returns a client only when the authority resolves to a StickerContentProvider in this
     * process, since saveChanges casts the local provider to that class; otherwise it returns
     * null.
     */
    protected ContentProviderClient acquireStickerProvider() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content").authority("com.example.caloola.stickercontentprovider");
        ContentProviderClient provider = getContentResolver().acquireContentProviderClient(builder.build());

        if (provider != null && provider.getLocalContentProvider() instanceof StickerContentProvider) {
            return provider;
        }

        return null;
    }

    /**
     * Each pending sticker is set to the outcome, and selectedCount rises once for each sticker
     * when the pack was added.
     */
    @Override
    protected void onStickerPackAddResult(boolean added) {
        for (Sticker s : pendingStickers) {
            s.setSelected(added);

            if (added) {
                selectedCount++;
                updateCounter();
            }
        }

        pendingStickers.clear();
        adapter.notifyDataSetChanged();


        // Set in both outcomes, so the next onPause saves.
        hasChanges = true;
    }

    protected void loadBannerAd() {
        bannerController.loadBanner();
    }

    protected boolean isValidPackId(String packId) {
        return StickerFiles.isWarehousePack(packId);
    }

    protected void showTutorial() {
        if (tutorial != null) tutorial.dismiss();

        // Any open tutorial is dismissed first, so only one overlay is shown at a time.
        tutorial = new TutorialOverlay(this);
        List<View> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        // The position-3 child is wanted, with position 0 as a fallback.
        View firstView = layoutManager.findViewByPosition(3);
        if (firstView == null) firstView = layoutManager.findViewByPosition(0);

        // When neither grid cell is laid out, the tutorial has only the counter step.
        if (firstView != null) {
            views.add(firstView);
            titles.add(getString(R.string.press_to_add_or_remove_stickers));
            descriptions.add(getString(R.string.sticker_tutorial_description));
        }

        views.add(counterView);
        titles.add(getString(R.string.counter_tutorial_title));
        descriptions.add(getString(R.string.counter_tutorial_description));

        tutorial.show(views, titles, descriptions);
    }

    /**
     * The order matters: views are bound before listeners and the counter are used, allStickers
     * must exist before loadStickerPacks marks entries, the grid is built after the selection, and
     * the banner controller is created before loadBannerAd uses it.
     */
    protected void setupScreen() {
        setContentView(R.layout.warehouse_activity);
        bindViews();
        setClickListeners();
        initState();
        loadStickerData();
        loadStickerPacks();
        setupRecyclerView();
        createBannerAd();
        ActivityUtils.onWarehouseOpened(this);
        loadBannerAd();
    }

    protected void createBannerAd() {
        bannerController = AdBannerFactory.createAdProvider(this, adView, findViewById(R.id.bannerContainer));
    }

    @Override
    public void onStickerClick(Sticker sticker) {
        handleStickerSelection(sticker);
    }

    /**
     * The maximum is fixed at 300, while the minimum is 3 per whitelisted pack, and 3 when none is
     * whitelisted; 4 packs give 12.
     */
    protected void readPackLimits() {
        unlockedPacks = StickerWhitelistChecker.countWhitelistedIdentifiers(this);
        maxStickers = 300;
        minStickers = unlockedPacks != 0 ? unlockedPacks * 3 : 3;
    }

    protected void initState() {
        addSearchWatcher();
        readPackLimits();
        updateCounter();
        setWarehouseButtonIcon();
    }

    protected void setupRecyclerView() {
        // Starts with 1 span; layoutListener replaces it with the width-based count after the
        // first layout.
        layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        recyclerView.addOnScrollListener(scrollListener);

        if (adapter == null) {
            filterStickers("");
        }
    }

    /**
     * Merges the stickers of every warehouse pack into one list, keeping only the first copy of
     * each, then adds catalog-only stickers and sorts. When no packs are returned, allStickers is
     * not created.
     */
    protected void loadStickerData() {
        warehousePack = new StickerPack("1");
        List<StickerPack> packs = loadWarehousePacks();

        if (packs != null) {
            allStickers = new ArrayList<>();
            for (StickerPack pack : packs) {
                for (Sticker sticker : pack.getStickers()) {
                    if (!allStickers.contains(sticker)) allStickers.add(sticker);
                }
            }

            loadStickerCatalog();
            allStickers = AppUtils.sortStickers(allStickers);
            warehousePack.setStickers(allStickers);
        }
    }

    protected void setClickListeners() {
        helpButton.setOnClickListener(this);
        warehouseButton.setOnClickListener(this);
    }

    /**
     * At exactly the minimum or the maximum, the sticker's selected state is flipped back and a
     * limit toast is shown. Any other count queues the sticker and opens the add-pack prompt.
     */
    protected void toggleSticker(Sticker sticker) {
        if (selectedCount == minStickers) {
            sticker.setSelected(!sticker.isSelected());
            adapter.notifyDataSetChanged();
            showLimitToast(true);
        } else if (selectedCount == maxStickers) {
            sticker.setSelected(!sticker.isSelected());
            adapter.notifyDataSetChanged();
            showLimitToast(false);
        } else {
            // Cleared so that a save during the prompt does not write a half-applied selection.
            hasChanges = false;
            pendingStickers.add(sticker);

            showYesNoDialog2(
                    getString(R.string.add_warehouse_pack_title),
                    getString(R.string.add_warehouse_pack_text),
                    getString(R.string.approve),
                    null,
                    true,
                    new BaseActivity.YesNoCallback() {
                        @Override
                        public void onResult(Boolean clicked) {
                            // The answer is not checked: promptAddNextPack runs whenever the
                            // callback fires.
                            promptAddNextPack();
                        }
                    }
            );
        }
    }

    /**
     * Shows the count as selected over maximum, such as "12/300".
     */
    protected void updateCounter() {
        String text = selectedCount + "/" + maxStickers;
        counterView.setText(text);
    }
    protected void addSearchWatcher() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The list is filtered again after every edit of the search text.
                filterStickers(s.toString());
            }
        });
    }

    /**
     * true picks the minimum message and false the maximum one.
     */
    protected void showLimitToast(boolean isMinimum) {
        Toast.makeText(getApplicationContext(), this.getString(isMinimum?R.string.min_stickers:R.string.max_stickers), Toast.LENGTH_LONG).show();
    }
}
