/*
 * Shows the user's own DIY stickers in a searchable, selectable grid and handles the create, edit,
 * share, delete and add-pack actions. The create and edit actions are gated behind the
 * diy_yearly_24 SKU, a trial promo period, rewarded ads or a paywall dialog. onCreate reads the
 * DIY file into one shared stickers list and marks as selected the stickers named in saved DIY
 * packs. It then builds the grid adapter over a StickerPack wrapper. Later actions change that
 * same list and write it back through saveStickers, which also asks the local sticker content
 * provider to prepare changes. The editor runs as MainActivity for result code 12, and
 * onActivityResult stores the sticker it returns and refreshes the grid.
 */
package com.brirarex.caloola.presentation.screens.diy;

import brirarex.fox.caloola.R;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.activities.AddStickerPackActivity;
import com.brirarex.caloola.activities.BaseActivity;
import com.brirarex.caloola.a.StickerImageAdapter;
import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.ads.TrialManager;
import com.brirarex.caloola.ads.manager.AdBannerController;
import com.brirarex.caloola.ads.manager.AdBannerFactory;
import com.brirarex.caloola.ads.manager.SupportHelper;
import com.brirarex.caloola.billing.BillingManager;
import com.brirarex.caloola.screen.factory.ScreenFactory;
import com.brirarex.caloola.screen.dialog.InfoDialog;
import com.brirarex.caloola.util.ActivityUtils;
import com.brirarex.caloola.util.AnalyticsTracker;
import com.brirarex.caloola.util.ContentsUtils;
import com.brirarex.caloola.util.DIYUtils;
import com.brirarex.caloola.util.DiyFileUtils;
import com.brirarex.caloola.util.StickerWhitelistChecker;
import com.brirarex.caloola.util.TutorialOverlay;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeActivity;
import com.brirarex.caloola.presentation.screens.links.LinksActivity;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseActivity;
import com.brirarex.caloola.providers.StickerContentProvider;
import com.alvario.calooladiy.appview.MainActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the billing, upgrade-prompt, grid-tap and screen-button listeners. onStart registers
 * the billing and screen listeners and onStop drops them, so their callbacks reach this activity
 * only while it is started.
 */
public class DIYWarehouseActivity extends AddStickerPackActivity implements
        BillingManager.SubscriptionListener,
        SupportHelper.UpgradePromptListener,
        StickerImageAdapter.StickerClickListener,
        DiyWarehouseView.DiyWarehouseListener {
    /**
     * Filled by injectDiyWarehouse in onCreate, so neither injected field may be used before that
     * call.
     */
    @Inject
    BillingManager billing;
    @Inject
    ScreenFactory viewFactory;

    /**
     * Created by viewFactory in onCreate; all view access in this class goes through it, so it
     * must exist before loadStickers runs.
     */
    private DiyWarehouseView screen;

    /**
     * Null until the first filterStickers call, and rebuilt on every later one; setupRecycler
     * relies on the null check to build it only once.
     */
    private StickerImageAdapter adapter;
    private AdBannerController adManager;
    protected TutorialOverlay tutorial;
    /**
     * The full list read from the DIY file. Search shows only a subset through stickerSource, but
     * selection counts, deletes and saves all work on this list.
     */
    private List<Sticker> stickers;

    /**
     * computeLimits sets this to a fixed 9000000, so the maximum branches in handleStickerClick
     * and toggleSticker need that many selected stickers before they trigger.
     */
    private int maxStickers;
    /**
     * Incremented by loadDiyPacks for each pack whose identifier starts with DIY; it is read only
     * there, to decide whether every sticker gets selected.
     */
    private int diyPackCount;
    /**
     * Three per DIY pack with a floor of 3; recomputed on every resume and when request code 200
     * returns OK.
     */
    private int minStickers;
    /**
     * Set by sticker taps and deletes; saveIfChanged writes the stickers and clears it, and
     * onPause calls saveIfChanged.
     */
    private boolean hasChanges;
    /**
     * A wrapper pack named DIY that the adapter reads; its sticker list is switched between the
     * full list and search results.
     */
    private StickerPack stickerSource;

    private GridLayoutManager layoutManager;
    /**
     * Starts at 0 while the layout manager starts at 1 column, so the first global layout always
     * applies the computed column count.
     */
    private int spanCount;

    /**
     * Needs adManager, which setupAds creates, so this must run after setupAds.
     */
    private void loadBanner() {
        adManager.loadBanner();
    }

    /**
     * The grid starts with one column, and the global layout listener replaces it with a
     * width-based count once the view is measured. When no adapter exists yet, filterStickers with
     * an empty query builds one over the full list.
     */
    private void setupRecycler() {
        layoutManager = new GridLayoutManager(this, 1);
        screen.getRecyclerView().setLayoutManager(layoutManager);
        screen.getRecyclerView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        screen.getRecyclerView().addOnScrollListener(scrollListener);

        if (adapter == null) {
            filterStickers("");
        }
    }

    /**
     * With 1 or 2 stickers the empty view shows the add-at-least-three text; with none it shows
     * with its existing text. loadDiyPacks runs after the list is parsed because it sets selection
     * flags on the stickers in that list.
     */
    private void loadStickers() {
        stickerSource = new StickerPack("DIY");
        JSONObject contents = DiyFileUtils.readDiyFile(this);

        stickers = DIYUtils.parseStickerPacks(contents);

        if (stickers.isEmpty()) {
            screen.setEmptyVisible(true);
        } else if (stickers.size() < 3) {
            screen.setEmptyVisible(true);
            screen.setEmptyText(getString(R.string.add_at_least_three_stickers));
        }

        loadDiyPacks();
        // The wrapper gets the full list only after the selection flags are set.
        stickerSource.setStickers(stickers);
    }

    private void selectAllStickers() {
        for (Sticker sticker : stickers) {
            sticker.setSelected(true);
        }
    }

    /**
     * Stores the current contents file name in DIY_PREFS under LAST_UPDATED_DIY_CONTENTS_FILE;
     * saveStickers calls this first on every save.
     */
    private void saveLastUpdated() {
        getSharedPreferences("DIY_PREFS", MODE_PRIVATE)
                .edit()
                .putString("LAST_UPDATED_DIY_CONTENTS_FILE",
                        ContentsUtils.getContentsFileName(this))
                .apply();
    }

    /**
     * Dereferences adapter, so it must run after setupRecycler has built it.
     */
    private void refreshAdapter() {
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing when the count is unchanged. Global layout fires often, and each real change
     * rebinds the whole grid, so this check keeps rebinds to actual changes.
     */
    private void updateSpanCount(int newSpanCount) {
        if (spanCount != newSpanCount) {
            layoutManager.setSpanCount(newSpanCount);
            spanCount = newSpanCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Integer division of the recycler width by the sticker image size. For example, 1080
            // px wide with 240 px cells gives 4 columns, and the leftover 120 px is unused.
            int columns = screen.getRecyclerView().getWidth() /
                    screen.getRecyclerView().getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            updateSpanCount(columns);
        }
    };

    /**
     * The divider shows only when the list is scrolled away from the top, meaning the offset is
     * above 0. The check runs on each scroll-state change and on each scroll step.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        private void updateDividerVisibility(RecyclerView rv) {
            int offset = rv.computeVerticalScrollOffset();
            screen.setDividerVisible(offset > 0);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    };

    /**
     * Acts only with 3 or more stickers. Until DIY_1 is whitelisted, the add-pack button is shown;
     * after that, both the button and the empty view are hidden. With fewer than 3 stickers,
     * neither view is touched.
     */
    private void refreshLockState() {
        if (stickers.size() >= 3) {
            if (!StickerWhitelistChecker.isWhitelisted(this, "DIY_1")) {
                screen.setAddToWhatsAppVisible(true);
            } else {
                screen.setAddToWhatsAppVisible(false);
                screen.setEmptyVisible(false);
            }
        }
    }

    private void showPrintPrompt() {
        // Shown at most once, since the flag is stored before the dialog opens, and only with more
        // than 3 stickers. The first action opens the print videos and the second bounces the
        // print button.
        if (!ActivityUtils.isPrintPromptShown(this) && stickers.size() > 3) {
            ActivityUtils.setPrintPromptShown(this, true);
            new InfoDialog(getString(R.string.print_title),
                    getString(R.string.print_message),
                    getString(R.string.print_show_me_how),
                    getString(R.string.print_maybe_later),
                    true,
                    () -> LinksActivity.openLinks(this, "PRINT_VIDEOS"),
                    () -> screen.bouncePrint())
                    .showInfoDialog(getSupportFragmentManager());
        }
    }

    /**
     * Builds three parallel lists with one entry per tutorial step, which must stay the same
     * length and in the same order. Any overlay still open is dismissed before the new one is
     * created.
     */
    private void showTutorial() {
        List<View> targets = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        List<String> bodies = new ArrayList<>();

        if (tutorial != null) {
            tutorial.dismiss();
        }
        tutorial = new TutorialOverlay(this);

        // Prefers the fourth cell, at position 3, as the sticker target and falls back to the
        // first cell. If neither is laid out, the sticker step is left out.
        View firstSticker = layoutManager.findViewByPosition(3);
        if (firstSticker == null) {
            firstSticker = layoutManager.findViewByPosition(0);
        }
        if (firstSticker != null) {
            targets.add(firstSticker);
            titles.add(getString(R.string.diy_sticker_tutorial_title));
            bodies.add(getString(R.string.diy_sticker_tutorial));
        }

        targets.add(screen.getSearchIcon());
        titles.add(getString(R.string.search_diy_tutorial_title));
        bodies.add(getString(R.string.search_tutorial));

        targets.add(screen.getTrashButton());
        titles.add(getString(R.string.trash_diy_tutorial_title));
        bodies.add(getString(R.string.trash_tutorial));

        targets.add(screen.getShareButton());
        titles.add(getString(R.string.share_diy_tutorial_title));
        bodies.add(getString(R.string.share_tutorial));

        targets.add(screen.getEditButton());
        titles.add(getString(R.string.edit_sticker_title));
        bodies.add(getString(R.string.edit_sticker_body));

        // The cart step appears only while the SKU is not available, matching updateBannerState,
        // which hides the cart for owners.
        if (!billing.isSkuAvailable("diy_yearly_24")) {
            targets.add(screen.getCartButton());
            titles.add(getString(R.string.cart_diy_tutorial_title));
            bodies.add(getString(R.string.cart_tutorial));
        }

        targets.add(screen.getCreateButton());
        titles.add(getString(R.string.plus_diy_tutorial_title));
        bodies.add(getString(R.string.plus_tutorial));

        tutorial.show(targets, titles, bodies);
    }

    /**
     * Always starts a fresh editor session with no persisted state.
     */
    private void checkTrialThenLaunch(boolean tryTrial) {
        launchEditor(tryTrial, null);
    }

    /**
     * With tryTrial set during the promo period, either a trial dialog opens or tryTrial is
     * cleared, depending on shouldShowAds. From the dialog's button, ads are disabled and the
     * editor starts with IS_FREE_USER false. Outside the promo period, tryTrial passes through
     * unchanged as IS_FREE_USER.
     */
    private void launchEditor(boolean tryTrial, String persistedState) {
        TrialManager trialManager = new TrialManager();
        if (tryTrial && trialManager.isPromoPeriod()) {
            if (trialManager.shouldShowAds(this)) {
                new InfoDialog(getString(R.string.trial_title),
                        getString(R.string.trial_body),
                        getString(R.string.unlock),
                        true,
                        () -> {
                            trialManager.disableAds(this);
                            startMainActivity(false, persistedState);
                        }).showInfoDialog(getSupportFragmentManager());
                // The editor starts from the dialog's button callback, not from this method.
                return;
            }
            tryTrial = false;
        }
        startMainActivity(tryTrial, persistedState);
    }

    /**
     * The pack is written only when there are 3 or more stickers, but the provider refresh below
     * runs either way.
     */
    private void saveStickers() {
        saveLastUpdated();
        // don't pass DIY stickers if not enough
        if (stickers.size() >= 3) {
            ContentsUtils.saveDiyPacks(this, stickers, false);
        }
        //now make sure we refresh the pack
        ContentProviderClient client = acquireStickerProvider();
        if (client != null) {
            ContentProvider provider = client.getLocalContentProvider();
            if (provider != null) {
                // acquireStickerProvider returns a client only when its local provider is a
                // StickerContentProvider, so this cast holds.
                StickerContentProvider localProvider = (StickerContentProvider) provider;
                localProvider.setContext(this);
                localProvider.prepareChanges();
            }
            // Every client this method acquires is released here, whether or not the local
            // provider was found.
            releaseProviderClient(client);
        }
    }

    /**
     * The positive action depends on the ads-free flag as read when the dialog is built. An
     * ads-free user gets an interstitial and loses the flag once it shows; any other user has the
     * flag set and gets a rewarded ad. The negative action opens the editor on the trial path,
     * while this helper's ad callbacks open it without a trial.
     */
    private void showPaywall() {
        SupportHelper supportHelper = new SupportHelper(this);

        final boolean isAdsFreeUser = ActivityUtils.isAdsFree(this);
        supportHelper.setListener(new SupportHelper.UpgradePromptListener() {
            @Override
            public void onRewardEarned() {
                checkTrialThenLaunch(false);
            }

            @Override
            public void onAdUnavailable() {
                // isAdsFreeUser is the value captured when the paywall was built, not the flag as
                // the button later changed it.
                if (!isAdsFreeUser) {
                    // Closes a still-visible InfoDialog, found by its tag, before opening the
                    // editor. dismissAllowingStateLoss avoids the exception a plain dismiss throws
                    // after state is saved.
                    Fragment infoDialogFragment = getSupportFragmentManager().findFragmentByTag("InfoDialog");
                    if (infoDialogFragment != null && infoDialogFragment instanceof DialogFragment) {
                        if (infoDialogFragment.isVisible()) {
                            ((DialogFragment) infoDialogFragment).dismissAllowingStateLoss();
                        }
                    }

                    checkTrialThenLaunch(false);
                }
            }
        });

        new InfoDialog(getString(R.string.ads_free_user_title),
                getString(R.string.ads_free_body),
                getString(R.string.watch_ad),
                getString(R.string.no_thanks),
                true,
                () -> {
                    if (isAdsFreeUser) {
                        // When no rewarded ad can be shown, the editor opens right away. When an
                        // ad is shown, the editor opens only from onAdFailed.
                        if (!adManager.showInterstitial(this, new AdBannerController.RewardedAdCallback() {
                            @Override
                            public void onAdFailed() {
                                checkTrialThenLaunch(false);
                            }
                        })) {
                            checkTrialThenLaunch(false);
                        } else {
                            ActivityUtils.setAdsFree(this, false);
                        }
                    } else {
                        ActivityUtils.setAdsFree(this, true);
                        supportHelper.showRewardedAd(this);
                    }
                },
                () -> {
                    checkTrialThenLaunch(true);
                }
        ).showInfoDialog(getSupportFragmentManager());
    }

    /**
     * On yes, saves the current stickers before asking for a new DIY pack to be added; on no, does
     * nothing.
     */
    private void onSecondPackConfirmed(Boolean yes) {
        if (yes) {
            saveStickers();
            addStickerPackToApp();
        }
    }

    /**
     * Behaves the same as onSecondPackConfirmed.
     */
    private void onFirstPackConfirmed(Boolean yes) {
        if (yes) {
            saveStickers();
            addStickerPackToApp();
        }
    }

    /**
     * A one-time bounce of the help button; the flag is stored after the bounce.
     */
    private void showCreateHint() {
        if (!ActivityUtils.isCreateHintShown(this)) {
            screen.bounceHelp();
            ActivityUtils.setCreateHintShown(this, true);
        }
    }

    /**
     * Uses its own flag, separate from the create hint's, and requires more than 3 stickers. On a
     * first visit both hints may bounce the help button.
     */
    private void showEditHint() {
        if (!ActivityUtils.isEditHintShown(this) && stickers.size() > 3) {
            screen.bounceHelp();
            ActivityUtils.setEditHintShown(this, true);
        }
    }

    /**
     * For each saved pack whose identifier starts with DIY, counts the pack and selects the
     * sticker whose image_file matches. A malformed entry ends the scan there and prints the
     * error, but selections made before it stay.
     */
    private void loadDiyPacks() {
        JSONObject json = DiyFileUtils.loadDiyPacks(this);
        try {
            JSONArray jsonArray = json.getJSONArray("sticker_packs");
            int packLength = jsonArray.length();
            for (int i = 0; i < packLength; i++) {
                JSONObject stickerPack = jsonArray.getJSONObject(i);
                String identifier = stickerPack.getString("identifier");
                if (identifier.startsWith("DIY")) {
                    diyPackCount++;

                    JSONArray images = stickerPack.getJSONArray("stickers");
                    int stickerLength = images.length();
                    for (int s = 0; s < stickerLength; s++) {
                        JSONObject sticker = images.getJSONObject(s);
                        String image = sticker.getString("image_file");

                        selectStickerByFile(image);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // For example, with no DIY packs or with 3 stickers, every sticker is selected whatever
        // the packs list. With 2 packs and 10 stickers, only the listed files are selected.
        if (diyPackCount == 0 || stickers.size() <= 3) {
            selectAllStickers();
        }
    }

    /**
     * Selects only the first sticker with a matching image file. equals is called on getImageFile,
     * so that value must be non-null.
     */
    private void selectStickerByFile(String imageFile) {
        for (int i = 0, stickersSize = stickers.size(); i < stickersSize; i++) {
            Sticker sticker = stickers.get(i);
            if (sticker.getImageFile().equals(imageFile)) {
                sticker.setSelected(true);
                break;
            }
        }

    }

    /**
     * The toast appears only when a save actually ran.
     */
    private void saveIfChanged() {
        if (hasChanges) {
            saveStickers();
            hasChanges = false;
            Toast.makeText(this, getString(R.string.changes_saved), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The new identifier is one past the current DIY pack count; for example, with 2 packs it asks
     * to add DIY_3.
     */
    private void addStickerPackToApp() {
        int packsCount = ContentsUtils.countDiyPacks(this);
        String identifier = "DIY_" + (packsCount + 1);
        String name = "Caloola DIY";
        addStickerPack(identifier, name);
    }

    /**
     * An empty query restores the full list. Otherwise a sticker matches when any of its keywords
     * contains the query as a substring, both lowercased. Stickers with null or no keywords never
     * match a search.
     */
    private void filterStickers(String query) {
        // Before loadStickers sets stickerSource, this does nothing and adapter stays null.
        if (stickerSource != null) {
            if (!TextUtils.isEmpty(query)) {
                query = query.toLowerCase();
                // The capacity of 3 is only a starting size; the list grows as matches are added.
                List<Sticker> filteredStickers = new ArrayList<>(3);

                for (Sticker sticker : stickers) {
                    List<String> keywords = sticker.getSearchTerms();
                    if (keywords != null && !keywords.isEmpty()) {
                        for (int i = 0, keywordsSize = keywords.size(); i < keywordsSize; i++) {
                            String keyword = keywords.get(i);
                            if (keyword.toLowerCase().contains(query)) {
                                filteredStickers.add(sticker);
                                break;
                            }
                        }
                    }
                }
                stickerSource.setStickers(filteredStickers);
            } else {
                stickerSource.setStickers(stickers);
            }
            // Every call, including each typed character, builds a new adapter and puts it on the
            // recycler. Selection mode is set here as well, so search results stay selectable.
            adapter = new StickerImageAdapter(getLayoutInflater(),
                    R.drawable.sticker_error,
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickerSource,
                    this);
            adapter.setSelectionMode(true);
            screen.getRecyclerView().setAdapter(adapter);
        }
    }

    /**
     * Returns null when no provider answers the authority, or when the answering provider is not a
     * local StickerContentProvider.
     */
    private ContentProviderClient acquireStickerProvider() {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content");
        builder.authority("com.example.caloola.stickercontentprovider");
        ContentProviderClient client = getContentResolver().acquireContentProviderClient(builder.build());
        if (client != null && client.getLocalContentProvider() instanceof StickerContentProvider) {
            return client;
        }
        return null;
    }

    /**
     * Editor results that lack texts or a name, or that fail to save, end here and nothing more is
     * done.
     */
    private void handleUnknownResult(Intent data) {
    }

    /**
     * For example, with 0 or 1 packs minStickers is 3, and with 4 packs it is 12.
     */
    private void computeLimits() {
        // 3 stickers per DIY pack, counting at least one pack
        int packCount = ContentsUtils.countDiyPacks(this);
        if (packCount == 0) {
            packCount++;
        }
        minStickers = 3 * packCount;
        maxStickers = 9000000;
    }

    /**
     * Both links are shown only when the contents file name is exactly contents.json; otherwise
     * their visibility is left unchanged.
     */
    private void showFileReadyHint() {
        String contentFileName = ContentsUtils.getContentsFileName(this);
        if (contentFileName.equals("contents.json")) {
            screen.setVideoLibraryVisible(true);
            screen.setPrintVisible(true);
        }
    }

    private boolean isFirstPackUnlocked() {
        return StickerWhitelistChecker.isWhitelisted(this, "DIY_1");
    }

    /**
     * Sends IS_FREE_USER, an optional persisted_state and a LOCK_TEXT that includes the SKU price.
     * The result returns to onActivityResult under request code 12.
     */
    private void startMainActivity(boolean forceFree, String persistedState) {
        Intent intent = new Intent(DIYWarehouseActivity.this, MainActivity.class);
        intent.putExtra("IS_FREE_USER", forceFree);
        if (persistedState != null) {
            intent.putExtra("persisted_state", persistedState);
        }

        intent.putExtra("LOCK_TEXT", getString(R.string.lock_diy_text, billing.getPriceText("diy_yearly_24", true)));
        DIYWarehouseActivity.this.startActivityForResult(intent, 12);
    }

    @Override
    public void onWarehouseClicked() {
        onBackPressed();
    }

    /**
     * Toggles the search field. Showing it focuses the field and forces the keyboard open; hiding
     * it closes the keyboard for that field's window.
     */
    @Override
    public void onSearchClicked() {
        boolean visible = screen.getSearchEditText().getVisibility() == View.VISIBLE;
        screen.getSearchEditText().setVisibility(visible ? View.GONE : View.VISIBLE);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (!visible) {
                screen.getSearchEditText().requestFocus();
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.hideSoftInputFromWindow(screen.getSearchEditText().getWindowToken(), 0);
            }
        }
    }

    public void onTryForFreeClicked() {
        checkTrialThenLaunch(true);
    }

    /**
     * The gates run in order. First comes the agreement: WelcomeActivity opens, and result 13
     * later opens the editor. Next is the new-pack prompt, once existing packs hold 30 stickers
     * each. Last come the subscription, trial or paywall checks.
     */
    @Override
    public void onCreateClicked() {
        new AnalyticsTracker(this).logSelectContent(19, "user_pressed_create_sticker");
        if (!ActivityUtils.isAgreementAccepted(this)) {
            startActivityForResult(new Intent(this, WelcomeActivity.class), 13);
            return;
        }

        int totalPacks = ContentsUtils.countDiyPacks(this);
        int totalStickers = stickers.size();
        // For example, 1 pack with 30 stickers meets the threshold. With 0 packs the 30 * 0 part
        // is always met, so any 3 or more stickers qualify.
        if (totalStickers >= 3 && totalStickers >= 30 * totalPacks) {
            if (!ActivityUtils.hasConfirmedNewPack(this)) {
                showYesNoDialog(getString(R.string.add_a_new_diy_pack_title),
                        getString(R.string.add_a_new_diy_pack, String.valueOf(stickers.size())),
                        getString(R.string.press_to_continue),
                        getString(R.string.cancel),
                        true,
                        this::onFirstPackConfirmed,
                        true);
                return;
            }

            // Once the first confirmation has been given, the flag is cleared here. The second
            // dialog follows only when at least one pack already exists; otherwise control falls
            // through to the billing checks.
            ActivityUtils.setNewPackConfirmed(this, false);

            if (totalPacks > 0 && totalStickers >= 30 * totalPacks) {
                showYesNoDialog(getString(R.string.add_a_new_diy_pack_title),
                        getString(R.string.add_a_new_diy_pack, String.valueOf(stickers.size())),
                        getString(R.string.press_to_continue),
                        getString(R.string.cancel),
                        true,
                        this::onSecondPackConfirmed,
                        true);
                return;
            }
        }
        // Subscribers, and users with fewer than 3 stickers, go straight to the editor without the
        // trial path.
        if (billing.isSkuAvailable("diy_yearly_24") || stickers.size() < 3) {
            checkTrialThenLaunch(false);
        } else {
            // With exactly 3 stickers and the first-pack prompt not yet shown, the promo period
            // leads to the trial path. Outside the promo period, the purchase screen opens under
            // result 14.
            if (stickers.size() == 3 && !ActivityUtils.isFirstPackPromptShown(this)) {
                TrialManager trialManager = new TrialManager();
                if (trialManager.isPromoPeriod()) {
                    checkTrialThenLaunch(true);
                } else {
                    PurchaseActivity.startPurchase(this, 14);
                }
            } else {
                showPaywall();
            }
        }
    }

    /**
     * Both dialog actions share the current selection; true picks JPG and false picks WebP,
     * matching the two button labels.
     */
    @Override
    public void onShareClicked() {
        if (adapter.getSelectedStickers().size() > 0) {
            new InfoDialog(getString(R.string.share_title),
                    getString(R.string.share_body),
                    getString(R.string.jpg),
                    getString(R.string.webp),
                    true,
                    () -> DIYUtils.shareStickers(this, adapter.getSelectedStickers(), true)
                    , () -> DIYUtils.shareStickers(this, adapter.getSelectedStickers(), false))
                    .showInfoDialog(getSupportFragmentManager());
        } else {
            Toast.makeText(this, getString(R.string.please_select_images_to_share), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Editing needs the SKU and exactly one selected sticker. Its saved editor state, looked up by
     * image file name, must also exist, or a toast explains which condition failed.
     */
    @Override
    public void onEditClicked() {
        if (billing.isSkuAvailable("diy_yearly_24")) {
            ArrayList<Sticker> selected = adapter.getSelectedStickers();
            if (selected.size() == 1) {
                String key = selected.get(0).getImageFile();
                String persistedState = ActivityUtils.getPersistedState(this, key);
                if (persistedState != null) {
                    // Within this subscriber branch the argument is false while the SKU stays
                    // available, so the trial path is skipped.
                    launchEditor(!billing.isSkuAvailable("diy_yearly_24"), persistedState);
                    return;
                }
                Toast.makeText(this, getString(R.string.no_persisted_state_found), Toast.LENGTH_LONG).show();
            } else if (selected.size() > 1) {
                Toast.makeText(this, getString(R.string.please_pick_just_one_sticker), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, getString(R.string.please_pick_a_sticker_to_edit), Toast.LENGTH_LONG).show();
            }
        } else {
            // Non-subscribers get a buy prompt showing the price; each answer is logged, and yes
            // starts the purchase.
            showYesNoDialog(getString(R.string.editing_is_for_vip_headline),
                    getString(R.string.editing_is_for_vip_body, billing.getPriceText("diy_yearly_24", true)),
                    getString(R.string.buy_now),
                    getString(R.string.later),
                    true,
                    new BaseActivity.YesNoCallback() {
                        @Override
                        public void onResult(Boolean yes) {
                            if (yes) {
                                new AnalyticsTracker(DIYWarehouseActivity.this).logSelectContent(21, "Pressed buy now");
                                billing.startPurchase(DIYWarehouseActivity.this, "diy_yearly_24");
                            } else {
                                new AnalyticsTracker(DIYWarehouseActivity.this).logSelectContent(22, "Pressed later");
                            }
                        }
                    },
                    true);
        }
    }

    @Override
    public void onTrashClicked() {
        ArrayList<Sticker> selected = adapter.getSelectedStickers();
        if (selected.isEmpty()) {
            Toast.makeText(this, getString(R.string.please_select_at_least_one_sticker), Toast.LENGTH_LONG).show();
            return;
        }
        // selectedInPack counts the chosen stickers that are also in the pack. If removing them
        // would leave fewer than minStickers selected, the delete is blocked, but only once DIY_1
        // is whitelisted.
        int selectedInPack = 0;
        for (Sticker stickerSelected : selected) {
            if (stickerSelected.isSelected()) {
                selectedInPack++;
            }
        }

        // For example, with minStickers 3, 5 selected in total and 3 of them chosen for deletion,
        // 5 - 3 = 2 is below 3. With DIY_1 whitelisted the toast shows; without it, the delete
        // dialog still opens.
        boolean okToDelete = countSelectedStickers() - selectedInPack >= minStickers;
        if (!okToDelete && isFirstPackUnlocked()) {
            Toast.makeText(this, getString(R.string.deletion_exceeds_allowed_min_stickers, String.valueOf(minStickers)), Toast.LENGTH_LONG).show();
        } else {
            showYesNoDialog2(getString(R.string.delete_dialog_title),
                    getString(R.string.delete_dialog_body),
                    getString(R.string.yes), getString(R.string.cancel),
                    true, new BaseActivity.YesNoCallback() {
                        @Override
                        public void onResult(Boolean yes) {
                            if (yes) {
                                // Removes the chosen stickers from the adapter, the full list,
                                // their image files and the saved pack records, in that order.
                                adapter.removeStickers(new ArrayList<>(selected));
                                stickers.removeAll(selected);
                                DIYUtils.deleteStickerFiles(DIYWarehouseActivity.this, new ArrayList<>(selected));

                                boolean firstPackUnlocked = isFirstPackUnlocked();

                                // Before DIY_1 is whitelisted, the stickers are also taken out of
                                // the DIY contents. After that, saveIfChanged rewrites the pack
                                // right away instead of waiting for onPause.
                                if (!firstPackUnlocked) {
                                    ContentsUtils.removeStickersFromDiy(DIYWarehouseActivity.this, selected);
                                }

                                DiyFileUtils.removeStickerPacks(DIYWarehouseActivity.this, new ArrayList<>(selected));

                                hasChanges = true;
                                if (firstPackUnlocked) {
                                    saveIfChanged();
                                }

                                // Below 3 selected stickers there is nothing valid to add as a
                                // pack, so the add-pack button is hidden.
                                if (countSelectedStickers() < 3) {
                                    screen.setAddToWhatsAppVisible(false);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * With fewer than 3 selected, the minimum message is forced and uses its 3-sticker form;
     * otherwise the minimum message cites minStickers. The maximum text appears only when minLimit
     * is false and at least 3 are selected.
     */
    protected void showStickerLimitToast(boolean minLimit) {
        if (countSelectedStickers() < 3) {
            minLimit = true;
        }
        String maxString = getString(R.string.max_stickers);
        String minString = countSelectedStickers() >= 3 ? getString(R.string.deletion_exceeds_allowed_min_stickers, String.valueOf(minStickers)) : getString(R.string.diy_3_min);
        Toast.makeText(getApplicationContext(),
                minLimit ? minString : maxString, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onVideoLibraryClicked() {
        LinksActivity.openLinks(this, "INSTRUCTION_VIDEOS");
    }

    @Override
    public void onSearchTextChanged(String query) {
        filterStickers(query);
    }

    /**
     * Uses close on API 24 and later and release on earlier versions. Errors from close are
     * printed and not rethrown.
     */
    protected void releaseProviderClient(ContentProviderClient mContentProviderClient) {
        if (mContentProviderClient != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    mContentProviderClient.close();
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            } else {
                mContentProviderClient.release();
            }
        }
    }

    /**
     * Counts across the full list rather than the filtered view, scanning it on each call.
     * toggleSticker may call this up to three times per tap.
     */
    public int countSelectedStickers() {
        int selectedCount = 0;
        for (Sticker sticker : stickers) {
            if (sticker.isSelected()) {
                selectedCount++;
            }
        }
        return selectedCount;
    }

    @Override
    public void onStickerClick(Sticker sticker) {
        handleStickerClick(sticker);
    }

    /**
     * Flips the flag only when the selected count is at or below minStickers, then shows the
     * minimum toast, or exactly equals maxStickers, then shows the maximum toast. Between those
     * bounds it changes nothing and shows nothing.
     */
    protected void toggleSticker(Sticker sticker) {
        if (countSelectedStickers() <= minStickers) {
            sticker.setSelected(!sticker.isSelected());
            adapter.notifyDataSetChanged();
            showStickerLimitToast(true);
        } else if (countSelectedStickers() == maxStickers) {
            sticker.setSelected(!sticker.isSelected());
            adapter.notifyDataSetChanged();
            showStickerLimitToast(false);
        }
    }

    /**
     * A selected sticker at or above maxStickers, or an unselected one while fewer than
     * minStickers are selected, goes through toggleSticker. For example, with minStickers 3 and 2
     * selected, tapping an unselected sticker selects it and shows the minimum toast. Any other
     * tap changes no flag here and only sets hasChanges.
     */
    protected void handleStickerClick(Sticker sticker) {
        if (sticker.isSelected() && countSelectedStickers() >= maxStickers) {
            toggleSticker(sticker);
        } else if (!sticker.isSelected() && countSelectedStickers() < minStickers) {
            toggleSticker(sticker);
        } else {
            hasChanges = true;
        }
    }

    /**
     * Reads the screen's ad view, so it must follow screen creation and come before loadBanner.
     */
    protected void setupAds() {
        // Init banner manager
        adManager = AdBannerFactory.createAdProvider(this, screen.getAdView(), findViewById(R.id.bannerContainer));
    }

    @Override
    public void onCartClicked() {
        billing.startPurchase(this, "diy_yearly_24");
    }

    @Override
    public void onHelpClicked() {
        ActivityUtils.markHelpShown(this);
        showTutorial();
    }

    /**
     * The activity's own upgrade callbacks open the editor on the trial path, unlike the listener
     * in showPaywall, which opens it without one.
     */
    @Override
    public void onRewardEarned() {
        checkTrialThenLaunch(true);
    }

    @Override
    public void onAdUnavailable() {
        checkTrialThenLaunch(true);
    }

    @Override
    public void onPrintClicked() {
        LinksActivity.openLinks(this, "PRINT_VIDEOS");
    }

    @Override
    public void onAddToWhatsAppClicked() {
        addStickerPackToApp();
    }

    @Override
    public void onPurchaseCompleted() {
        Toast.makeText(this, getString(R.string.upgrade_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubscriptionUnavailable() {
        Toast.makeText(this, getString(R.string.subscriptions_unavailable), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBillingError(int responseCode) {
        // The billing response code is shown to the user inside the error text.
        Toast.makeText(this, getString(R.string.error_subscribing, String.valueOf(responseCode)), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onStickerPackAddResult(boolean error) {
    }

    /**
     * Runs on every resume, refreshing the add-pack button and showing the cart only while the SKU
     * is not owned.
     */
    protected void updateBannerState() {
        refreshLockState();
        boolean owned = billing.isSkuAvailable("diy_yearly_24");
        screen.setCartVisible(!owned);
    }

    /**
     * Shows the cart again and bounces it after an aborted purchase; the abort is logged under 20.
     */
    @Override
    public void onPurchaseCancelled() {
        screen.setCartVisible(true);
        screen.bounceCart();

        new AnalyticsTracker(DIYWarehouseActivity.this).logSelectContent(20, "user aborted subscription");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Only RESULT_OK is handled. Code 12 is the editor, 13 is WelcomeActivity and 14 is
     * PurchaseActivity. For code 200, the stickers are saved and the limits recomputed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                final boolean isEditedSticker = data.hasExtra("isEditedSticker");
                // When user_pressed_upgrade is present, nothing from the editor is stored and the
                // purchase starts instead.
                if (!data.hasExtra("user_pressed_upgrade")) {
                    String stickerTexts = data.getStringExtra("sticker_texts");

                    if (TextUtils.isEmpty(stickerTexts)) {
                        handleUnknownResult(data);
                        return;
                    }
                    String stickerName = data.getStringExtra("sticker_name");
                    if (TextUtils.isEmpty(stickerName)) {
                        handleUnknownResult(data);
                        return;
                    }

                    String persistedState = data.getStringExtra("persisted_state");
                    // The editor state is stored under the sticker name before the sticker file is
                    // written, so it stays stored even if that write fails.
                    ActivityUtils.savePersistedState(this, stickerName, persistedState);

                    if (DiyFileUtils.saveStickerArray(this, stickerName, stickerTexts)) {
                        // An edited sticker keeps its place in the list. Detaching and reattaching
                        // the adapter and layout manager makes every cell rebind with the new
                        // texts.
                        if (isEditedSticker) {
                            saveStickers();
                            ActivityUtils.clearEditedState(this);
                            //reload texts
                            screen.getRecyclerView().setAdapter(null);
                            screen.getRecyclerView().setLayoutManager(null);
                            screen.getRecyclerView().setAdapter(adapter);
                            screen.getRecyclerView().setLayoutManager(layoutManager);
                            adapter.notifyDataSetChanged();
                        } else {
                            // A new sticker goes to the front of the full list, already selected,
                            // and is saved at once.
                            Sticker sticker = new Sticker(stickerName, new ArrayList<String>(), DIYUtils.parseStringList(stickerTexts));
                            sticker.setSelected(true);
                            stickers.add(0, sticker);
                            saveStickers();

                            adapter.notifyDataSetChanged();
                            if (stickers.size() >= 3) {
                                refreshLockState();
                            } else {
                                screen.setEmptyVisible(true);
                                screen.setEmptyText(getString(R.string.add_at_least_three_stickers));
                            }
                        }
                        // Shown once, after a successful save that leaves more than 3 stickers;
                        // the flag is stored before the dialog opens, and only the positive button
                        // does anything.
                        if (!ActivityUtils.isSupportPromptShown(this) && stickers.size() > 3) {
                            final SupportHelper supportHelper = new SupportHelper(this);
                            ActivityUtils.setSupportPromptShown(this, true);

                            new InfoDialog(getString(R.string.support_us_title),
                                    getString(R.string.support_us_body),
                                    getString(R.string.support_us_ok),
                                    getString(R.string.support_us_not_now),
                                    true,
                                    () -> {
                                        supportHelper.showRewardedAd(this);
                                    },
                                    null).showInfoDialog(getSupportFragmentManager());
                        }
                    } else {
                        handleUnknownResult(data);
                    }
                } else {
                    billing.startPurchase(this, "diy_yearly_24");
                }
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            saveStickers();
            computeLimits();
        } else if (requestCode == 13 && resultCode == RESULT_OK) {
            // After the agreement is accepted the editor opens, using the trial path only for
            // non-subscribers.
            final boolean isAdsFreeUser = billing.isSkuAvailable("diy_yearly_24");
            checkTrialThenLaunch(!isAdsFreeUser);
        } else if (requestCode == 14 && resultCode == RESULT_OK) {
            // The purchase screen's result either starts the subscription purchase or opens the
            // paywall, depending on which extra it carries.
            if (data.hasExtra("BUY_SUBSCRIPTION_CLICKED")) {
                billing.startPurchase(this, "diy_yearly_24");
            } else if (data.hasExtra("FREE_BUTTON_CLICKED")) {
                showPaywall();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, since viewFactory and billing are injected and everything
        // after depends on them.
        createActivityComponent().injectDiyWarehouse(this);
        screen = viewFactory.createDiy(null);
        setContentView(screen.getRootView());

        // The order matters: limits come first, then the stickers, since the recycler setup builds
        // the adapter from them and refreshAdapter needs that adapter. setupAds must also run
        // before loadBanner.
        computeLimits();
        loadStickers();
        setupRecycler();
        refreshAdapter();
        setupAds();
        refreshLockState();
        loadBanner();
        showCreateHint();

        // The hints and prompts run last because they read the loaded stickers and the laid-out
        // screen.
        ActivityUtils.setDiyEntered(this, true);
        showPrintPrompt();
        showEditHint();
        showFileReadyHint();
    }

    @Override
    protected void onPause() {
        // Flushes pending selection changes and removes any tutorial overlay before the activity
        // leaves the foreground.
        saveIfChanged();
        if (tutorial != null) {
            tutorial.dismiss();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        updateBannerState();
        // Runs on every resume, so minStickers follows the current DIY pack count.
        computeLimits();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so billing and screen callbacks arrive only while the activity is
        // started.
        billing.setListener(this);
        screen.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        billing.setListener(null);
        screen.removeListener(this);
    }
}
