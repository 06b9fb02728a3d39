/*
 * Shows the sticker packs as a vertical list on a drawer-based screen, with side-menu and bottom
 * links, a language picker, promo messages and ads. On each resume, loadProviderPacks reads the
 * packs from the in-process provider or from the intent. rebuildPackList then filters and orders
 * them and puts a DIY pack at index 1, or appends it when one pack or fewer remains.
 * setupRecyclerView binds a fresh adapter, and PackLoadTask refreshes whitelist flags off the main
 * thread and tells that adapter to redraw. stickerPacks and adapter are shared by these steps, so
 * the adapter must exist before the task finishes. Picking another language merges the DIY packs
 * into that language's contents file, switches the locale and restarts the process.
 */
package com.brirarex.caloola.activities;

import brirarex.fox.caloola.R;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.a.StickerPackListAdapter;
import com.brirarex.caloola.holders.StickerPackViewHolder;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.ads.manager.AdBannerController;
import com.brirarex.caloola.ads.manager.SupportHelper;
import com.brirarex.caloola.remote.FeedbackService;
import com.brirarex.caloola.remote.BillingClient;
import com.brirarex.caloola.presentation.screens.about.AboutActivity;
import com.brirarex.caloola.presentation.screens.entry.EntryActivity;
import com.brirarex.caloola.presentation.screens.help.HelpActivity;
import com.brirarex.caloola.presentation.screens.links.LinksActivity;
import com.brirarex.caloola.providers.StickerContentProvider;
import com.brirarex.caloola.screen.dialog.InfoDialog;
import com.brirarex.caloola.util.ActivityUtils;
import com.brirarex.caloola.util.AdController;
import com.brirarex.caloola.util.AppUtils;
import com.brirarex.caloola.util.ContentsUtils;
import com.brirarex.caloola.util.DIYUtils;
import com.brirarex.caloola.util.DiyFileUtils;
import com.brirarex.caloola.util.PromoDialog;
import com.brirarex.caloola.util.StickerWhitelistChecker;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * The sticker pack list, which is the main drawer-based screen of the application.
 */
public class StickerPackListActivity extends AddStickerPackActivity implements View.OnClickListener {

    /**
     * Sticker packs data supplied by the content provider or the launching intent.
     */
    private List<StickerPack> stickerPacks;
    /**
     * View that holds the entire list of sticker packs.
     */
    private RecyclerView stickerPackList;
    /**
     * Lays out the sticker packs as rows of pack items.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Backing adapter for {@link #stickerPackList}.
     */
    private StickerPackListAdapter adapter;
    /**
     * Coordinator that hosts the drawer menu.
     */
    private DrawerLayout drawerLayout;
    //menu buttons
    private AppCompatImageView sideMenuButton;
    private TextView aboutUsView;
    private TextView likeItTextView;
    private TextView suggestionBoxTextView;
    private TextView shareTextView;
    private TextView helpTextView;
    private TextView supportUsTextView;
    private TextView rateTextView;
    private TextView giftsTextView;
    private TextView followTextView;
    private View messageIcon;
    private View messageDot;
    private View toMyPhoneView;
    private View crosserView;
    /**
     * Positions 0 to 3 map to contents.json, contents_en.json, contents_nl.json and
     * contents_ar.json, in that order, in both setupLanguageSpinner switches.
     */
    private Spinner languageSpinner;
    private TextView privacyPolicyTextView;
    // async task for refreshing the packs' whitelist state
    private PackLoadTask packLoadTask;
    // ads
    private AdBannerController bannerController;
    private AdController adController;
    /**
     * Set on every pause and never cleared. The delayed ad check therefore does nothing on the
     * first resume after creation and runs on each resume that follows any pause.
     */
    private boolean wasPaused;

    /**
     * Forwards a tap on a pack's add control to the inherited addStickerPack, passing the pack's
     * identifier and the name the adapter supplies.
     */
    private final StickerPackListAdapter.PackAddedListener packClickListener = new StickerPackListAdapter.PackAddedListener() {
        @Override
        public void onPackAdded(StickerPack stickerPack, String stickerPackName) {
            addStickerPack(stickerPack.getIdentifier(), stickerPackName);
        }
    };

    @Override
    protected void onStickerPackAddResult(boolean added) {
    }

    /**
     * Asynchronous task that refreshes the whitelist state of the sticker packs.
     */
    static class PackLoadTask extends AsyncTask<StickerPack, Void, List<StickerPack>> {
        // activity reference
        private final WeakReference<StickerPackListActivity> activityRef;

        // constructor
        PackLoadTask(final StickerPackListActivity activity) {
            // Holds the activity weakly, so a task still running after the screen is gone does not
            // keep the activity in memory.
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected final List<StickerPack> doInBackground(final StickerPack... params) {

            // If the activity has already been collected, the packs are returned as given and none
            // of their flags are touched.
            final StickerPackListActivity activity = activityRef.get();

            if (activity == null) {
                return Arrays.asList(params);
            }

            // Flags are written onto the same StickerPack objects the adapter lists, because
            // onResume passes the elements of stickerPacks after the adapter was built from that
            // list, so a redraw is all that is needed afterwards. Packs that are not reserved keep
            // whatever flag they had.
            for (final StickerPack pack : params) {
                final String packId = pack.getIdentifier();
                if (ContentsUtils.isReservedPackId(packId)) {
                    pack.setWhitelisted(StickerWhitelistChecker.isWhitelisted(activity, packId));
                }
            }
            // results
            return Arrays.asList(params);
        }

        @Override
        protected void onPostExecute(final List<StickerPack> result) {
            // Runs on the main thread. For a task cancelled in onPause it is skipped, because
            // AsyncTask calls onCancelled instead of onPostExecute.
            activityRef.get().adapter.notifyDataSetChanged();
        }
    }

    /**
     * Setup the activity, retrieving the widgets and setting the drawer.
     *
     * @param savedInstanceState Map containing saved information.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // standard activity setup
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_pack_list);

        // bind the views and setup the drawer
        bindViews();
        setupDrawer();

        // click listeners
        setClickListeners();

        // The update alarm is scheduled only when none is pending, so recreating the screen does
        // not schedule another one while one is still waiting.
        if (!AppUtils.isUpdatePending(getApplicationContext())) {
            AppUtils.scheduleUpdateAlarm(getApplicationContext());
        }

        // analytics
        reportStatus(0, "app_open");

        setupLanguageSpinner();

        setupGiftsButton();

        underlinePrivacyLink();

        // prepare for ads
        adController = new AdController(this);

        // Hands showPromo to the remote config fetch. The payload arrives later and can reveal the
        // phone link and open a promo dialog.
        observeMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Records that a pause happened, so the next resume is allowed to try an interstitial.
        wasPaused = true;

        // cancel pack loading
        if (packLoadTask != null && !packLoadTask.isCancelled()) {
            packLoadTask.cancel(true);
        }

        // pause the ad controller
        if (adController != null) {
            adController.pause();
        }

        // pause the ad banner
        if (bannerController != null) {
            bannerController.pause();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        // initialize entry list
        loadProviderPacks();

        // start loading the packs, in the background
        if (stickerPacks != null) {
            // A new task is made on each resume because an AsyncTask instance can run only once.
            // It starts after loadProviderPacks has rebuilt the list and bound a new adapter, so
            // onPostExecute notifies the adapter that shows these same pack objects.
            packLoadTask = new PackLoadTask(this);
            packLoadTask.execute(stickerPacks.toArray(new StickerPack[stickerPacks.size()]));
        }

        // resume the pre-loaded ad if needed
        if (adController != null) {
            adController.loadBanner();
        }

        // show ad only after a split second delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the resume and tries an ad only when the screen had been
                // paused earlier.
                maybeShowAdOnResume();
            }
        }, 500);
    }

    private void showUpgradeDialog() {
        // Only a yes opens the store page and hides the message dot. Any other answer shows the
        // dot again, as handled in onUpgradeDialogResult.
        showYesNoDialog2(getString(R.string.upgrade_title),
                getString(R.string.upgrade_info),
                getString(R.string.yes),
                getString(R.string.later),
                true, this::onUpgradeDialogResult);
    }

    /**
     * Carries the user's DIY packs into the contents file of the language being switched to. The
     * target file is loaded, the DIY packs are merged into it, and the result is written back
     * under the same name. If the target file loads with no entries, nothing is merged or written.
     */
    private void mergeLocalContents(final String newContentsJson) {
        final JSONObject diyPacks = DiyFileUtils.loadDiyPacks(this);
        final JSONObject newLocalContents = DiyFileUtils.loadJsonFile(this, newContentsJson);
        if (newLocalContents.length() > 0) {
            // merge the diys
            DIYUtils.mergeDiyPacks(diyPacks, newLocalContents);
            // save the new file
            DiyFileUtils.writeJsonFile(this, newLocalContents, newContentsJson);
        }
    }

    private void loadProviderPacks() {
        // read the packs directly from the local provider, or fall back to the intent extra
        Uri contentProviderUri = new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority("com.example.caloola.stickercontentprovider")
                .build();

        @SuppressLint("Recycle") ContentProviderClient contentProviderClient = getContentResolver().acquireContentProviderClient(contentProviderUri);
        // The provider object can be read directly only when it runs in this process and is the
        // app's StickerContentProvider. Otherwise the list comes from the launching intent's
        // sticker_pack_list extra.
        if (contentProviderClient != null &&
                contentProviderClient.getLocalContentProvider() instanceof StickerContentProvider) {
            final StickerContentProvider stickerContentProvider = (StickerContentProvider) contentProviderClient.getLocalContentProvider();
            stickerPacks = stickerContentProvider.getStickerPacks();
        } else {
            stickerPacks = getIntent().getParcelableArrayListExtra("sticker_pack_list");
        }

        try {
            if (contentProviderClient != null) {
                // close() exists from API 24 (N) on, and older releases offer only release(). Any
                // failure while releasing is printed and ignored, so the list is still rebuilt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentProviderClient.close();
                } else {
                    contentProviderClient.release();
                }
            }
        } catch (final Throwable e) {
            //ignore
            e.printStackTrace();
        }

        rebuildPackList();
    }

    private void setupDrawer() {
        // track when the drawer opens
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                // state events, don't care
            }

            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                // sliding events, don't care
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // Each opening of the drawer is passed to reportStatus with code 1. Slides, state
                // changes and closings are not reported.
                reportStatus(1, "side_menu_open");
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // not needed
            }
        });
    }

    private void setupGiftsButton() {
        // The gifts button is offered only with the default contents.json. When it should show, it
        // starts invisible and bounces in 250 ms later through showGiftsButton, which records that
        // it was shown. With any other contents file it stays invisible.
        if (ContentsUtils.getContentsFileName(this).equals("contents.json")) {
            if (ActivityUtils.shouldShowGiftsButton(this)) {
                giftsTextView.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(() -> showGiftsButton(), 250);
            }
        } else {
            // ensure invisible
            giftsTextView.setVisibility(View.INVISIBLE);
        }
    }

    private void toggleMessageDot(final boolean show) {
        // Passing true makes both views visible, fades in the icon and flashes the dot. Passing
        // false fades both out and hides them only when the icon's fade-out ends, and that hiding
        // is skipped if the activity is finishing by then.
        if (show) {
            messageIcon.setVisibility(View.VISIBLE);
            messageDot.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.FadeIn).playOn(messageIcon);
            YoYo.with(Techniques.Flash).playOn(messageDot);
        } else {
            YoYo.with(Techniques.FadeOut).playOn(messageDot);
            YoYo.with(Techniques.FadeOut).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!isFinishing()) {
                        messageIcon.setVisibility(View.INVISIBLE);
                        messageDot.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            }).playOn(messageIcon);
        }
    }

    /**
     * Closes the sliding drawer if it is currently open.
     *
     * @return True if the drawer was closed.
     */
    private boolean closeDrawerIfOpen() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        }
        return false;
    }

    private void bindViews() {

        stickerPackList = findViewById(R.id.sticker_pack_list);

        // hamburgers
        drawerLayout = findViewById(R.id.drawer_layout);
        sideMenuButton = findViewById(R.id.side_menu);
        aboutUsView = findViewById(R.id.about_us_tv);

        likeItTextView = findViewById(R.id.i_like_it_tv);
        suggestionBoxTextView = findViewById(R.id.suggestion_box_tv);
        helpTextView = findViewById(R.id.help_tv);
        shareTextView = findViewById(R.id.share_tv);

        rateTextView = findViewById(R.id.rate_bottom_nav);
        giftsTextView = findViewById(R.id.gifts_bottom_nav);
        followTextView = findViewById(R.id.follow_bottom_nav);

        languageSpinner = findViewById(R.id.lang_spinner);
        messageIcon = findViewById(R.id.message_iv);
        messageDot = findViewById(R.id.message_dot);

        supportUsTextView = findViewById(R.id.support_us);

        toMyPhoneView = findViewById(R.id.to_my_phone);

        crosserView = findViewById(R.id.crosser);

        privacyPolicyTextView = findViewById(R.id.privacy_policy_link);

        TextView versionTextView = findViewById(R.id.version_tv);
        versionTextView.setText("23.10.1");
    }

    private void observeMessages() {
        FeedbackService.newContentSource().fetchConfig(this::showPromo);
    }

    private void setupLanguageSpinner() {
        // The current contents file decides the initial selection. The four names must stay in the
        // same order as the file-name cases below and the index cases in the listener.
        final String contentsFileName = ContentsUtils.getContentsFileName(getApplicationContext());

        final List<String> languageNames = new ArrayList<>();
        languageNames.add(getString(R.string.hebrew));
        languageNames.add(getString(R.string.english));
        languageNames.add(getString(R.string.dutch));
        languageNames.add(getString(R.string.arabic));

        final ArrayAdapter<String> spinAdapter = new ArrayAdapter<>(this,
                R.layout.lang_spinner_layout,
                R.id.spinner_tv,
                languageNames);
        languageSpinner.setAdapter(spinAdapter);
        languageSpinner.setSelected(false);
        // set the selection without triggering selected listener
        switch (contentsFileName) {
            case "contents.json":
                languageSpinner.setSelection(0, true);
                break;
            case "contents_en.json":
                languageSpinner.setSelection(1, true);
                break;
            case "contents_nl.json":
                languageSpinner.setSelection(2, true);
                break;
            case "contents_ar.json":
                languageSpinner.setSelection(3, true);
                break;
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The file name is read again on each selection, so picking the language already
                // in use changes nothing. This also covers any selection callback the spinner
                // delivers for its initial position.
                final String contentsFileName = ContentsUtils.getContentsFileName(getApplicationContext());
                switch (i) {
                    case 0: {
                        // The order matters. The DIY packs are merged into the target file and the
                        // choice is saved before the locale changes and restartApp ends the
                        // process. For example, picking index 2 while on contents.json merges into
                        // contents_nl.json, sets locale nl and restarts.
                        if (!"contents.json".equalsIgnoreCase(contentsFileName)) {
                            mergeLocalContents("contents.json");
                            ActivityUtils.setLanguageChosen(StickerPackListActivity.this, true);
                            StickerApplication.localeManager.changeLanguage(StickerPackListActivity.this, "iw");
                            restartApp();
                        }
                        break;
                    }
                    case 1: {
                        if (!"contents_en.json".equalsIgnoreCase(contentsFileName)) {
                            mergeLocalContents("contents_en.json");
                            ActivityUtils.setLanguageChosen(StickerPackListActivity.this, true);
                            StickerApplication.localeManager.changeLanguage(StickerPackListActivity.this, "en");
                            restartApp();
                        }
                        break;
                    }
                    case 2: {
                        if (!"contents_nl.json".equalsIgnoreCase(contentsFileName)) {
                            mergeLocalContents("contents_nl.json");
                            ActivityUtils.setLanguageChosen(StickerPackListActivity.this, true);
                            StickerApplication.localeManager.changeLanguage(StickerPackListActivity.this, "nl");
                            restartApp();
                        }
                        break;
                    }
                    case 3: {
                        if (!"contents_ar.json".equalsIgnoreCase(contentsFileName)) {
                            mergeLocalContents("contents_ar.json");
                            ActivityUtils.setLanguageChosen(StickerPackListActivity.this, true);
                            StickerApplication.localeManager.changeLanguage(StickerPackListActivity.this, "ar");
                            restartApp();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // not needed
            }
        });
    }

    private void showGiftsButton() {
        // Skipped if the activity finished during the 250 ms delay. The shown mark is recorded
        // only when the button actually appears.
        if (!isFinishing()) {
            giftsTextView.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.BounceInUp).playOn(giftsTextView);
            ActivityUtils.markGiftsShown(this);
        }
    }

    /**
     * Shows a promo message received from the message service.
     *
     * @param messageEventPayload the promo message to show.
     */
    private void showPromo(final BillingClient.MessageEventPayload messageEventPayload) {
        // The phone link in the menu is revealed only when the payload asks for it, and nothing
        // here hides it again.
        if (messageEventPayload.showTomyphoneDialog) {
            toMyPhoneView.setVisibility(View.VISIBLE);
        }
        new PromoDialog().show(this, getSupportFragmentManager(), messageEventPayload);
    }

    @Override
    public void onBackPressed() {
        // this will close the drawer if open
        if (!closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(final View view) {
        // Cases that open a screen assign intent and break to the single startActivity at the end.
        // Every other case returns early, including unknown views in default, so startActivity
        // never runs without an intent.
        final Intent intent;
        switch (view.getId()) {
            case R.id.about_us_tv: {
                intent = new Intent(this, AboutActivity.class);
                break;
            }
            case R.id.i_like_it_tv: {
                reportStatus(4, "rate_us_is_clicked");
                closeDrawerIfOpen();
                AppUtils.openMarketPage(this, getPackageName());
                return;
            }
            case R.id.suggestion_box_tv: {
                reportStatus(5, "suggestion_is_clicked");
                closeDrawerIfOpen();
                intent = new Intent(this, SuggestionsActivity.class);
                break;
            }
            case R.id.share_tv: {
                reportStatus(8, "share_is_clicked");
                closeDrawerIfOpen();
                AppUtils.shareApp(this);
                return;
            }
            case R.id.help_tv: {
                reportStatus(9, "help_stickers_is_clicked");
                closeDrawerIfOpen();
                intent = new Intent(this, HelpActivity.class);
                break;
            }
            case R.id.side_menu: {
                drawerLayout.openDrawer(GravityCompat.START);
                return;
            }
            case R.id.rate_bottom_nav: {
                // Yes opens the store page and no shares the app, as handled in
                // onRateDialogResult.
                showYesNoDialog2(getString(R.string.rate_dialog_title),
                        getString(R.string.rate_dialog_body),
                        getString(R.string.rate_dialog_yes),
                        getString(R.string.rate_dialog_no),
                        false, this::onRateDialogResult);
                return;
            }
            case R.id.gifts_bottom_nav: {
                // In the iw locale, gifts opens the local links screen. In any other locale it
                // opens a web view on the gifts site with back navigation allowed.
                if (StickerApplication.localeManager.getLanguage().equals("iw")) {
                    // display the links screen in the local language
                    LinksActivity.openLinks(this, "KEY_LINKS");
                    return;
                } else {
                    // display web view
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("URL", getString(R.string.gifts_web_site));
                    intent.putExtra("ALLOW_NAVIGATE_BACK", true);
                }
                break;
            }
            case R.id.follow_bottom_nav: {
                // The two buttons choose between two social pages: yes opens the first and no
                // opens the second.
                showYesNoDialog2(getString(R.string.follow_us),
                        getString(R.string.follow_us_text),
                        getString(R.string.integram),
                        getString(R.string.facebook),
                        false, new BaseActivity.YesNoCallback() {
                            @Override
                            public void onResult(Boolean yes) {
                                if (yes) {
                                    AppUtils.openInstagramPage(StickerPackListActivity.this);
                                } else {
                                    AppUtils.openFacebookPage(StickerPackListActivity.this);
                                }
                            }
                        });
                return;
            }
            case R.id.message_iv: {
                showUpgradeDialog();
                return;
            }
            case R.id.privacy_policy_link: {
                closeDrawerIfOpen();
                AppUtils.openUrl(this, "https://sticker-app.example/%D7%9E%D7%93%D7%99%D7%A0%D7%99%D7%95%D7%AA-%D7%A4%D7%A8%D7%98%D7%99%D7%95%D7%AA/");
                return;
            }
            case R.id.support_us: {
                closeDrawerIfOpen();
                // The rewarded ad runs only if the user confirms the info dialog. The helper is
                // created up front and captured by the Runnable, and the other button has no
                // action because null is passed.
                final SupportHelper supportHelper = new SupportHelper(this);
                new InfoDialog(getString(R.string.support_us_title),
                        getString(R.string.support_us_body),
                        getString(R.string.support_us_ok),
                        getString(R.string.support_us_not_now),
                        true,
                        new Runnable() {
                            @Override
                            public void run() {
                                supportHelper.showRewardedAd(StickerPackListActivity.this);
                            }
                        }, null).showInfoDialog(getSupportFragmentManager());
                return;
            }
            case R.id.to_my_phone: {
                closeDrawerIfOpen();
                AppUtils.openUrl(this, "https://play.google.com/store/apps/details?id=com.example.tomyphone&gl=IL");
                return;
            }
            case R.id.crosser: {
                closeDrawerIfOpen();
                AppUtils.openUrl(this, "https://play.google.com/store/apps/details?id=com.example.crosser");
                return;
            }
            default: {
                return;
            }
        }
        startActivity(intent);
    }

    /**
     * Yes reports code 18 and opens the store page. No reports code 17 and shares the app instead.
     */
    private void onRateDialogResult(Boolean yes) {
        if (yes) {
            reportStatus(18, "user picked rate from dialog");
            AppUtils.openMarketPage(StickerPackListActivity.this, getPackageName());
        } else {
            reportStatus(17, "user picked share from dialog");
            AppUtils.shareApp(StickerPackListActivity.this);
        }
    }

    private void onUpgradeDialogResult(Boolean yes) {
        // shouldToggleClose is passed straight through as the show flag. Accepting opens the store
        // and hides the dot, and declining keeps the dot visible.
        boolean shouldToggleClose = true;
        if (yes) {
            shouldToggleClose = false;
            AppUtils.openMarketPage(this, getPackageName());
        }
        toggleMessageDot(shouldToggleClose);
    }

    private void setClickListeners() {
        // Every view is routed to onClick, so each id registered here needs a case there. An id
        // without a case falls into default and does nothing.
        sideMenuButton.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        likeItTextView.setOnClickListener(this);
        suggestionBoxTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);
        helpTextView.setOnClickListener(this);
        rateTextView.setOnClickListener(this);
        giftsTextView.setOnClickListener(this);
        followTextView.setOnClickListener(this);
        messageIcon.setOnClickListener(this);
        privacyPolicyTextView.setOnClickListener(this);
        supportUsTextView.setOnClickListener(this);
        toMyPhoneView.setOnClickListener(this);
        crosserView.setOnClickListener(this);
    }

    private void underlinePrivacyLink() {
        // OR-ing keeps the text view's existing paint flags and adds only the underline.
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    // fill the adapter with sticker packs
    private void rebuildPackList() {

        // Only reserved packs and the pack with id 5 are kept as non-DIY. Packs whose id starts
        // with DIY are collected separately, and any other pack is dropped from the list.
        final List<StickerPack> nonDiyPacks = new ArrayList<>();
        final List<StickerPack> diyPacks = new ArrayList<>();

        for (StickerPack pack : stickerPacks) {
            final String packId = pack.getIdentifier();
            final boolean isReserved = ContentsUtils.isReservedPackId(packId);
            final boolean isDiy = packId.startsWith("DIY");
            // keep the reserved packs and pack "5"
            if (isReserved || packId.equals("5")) {
                nonDiyPacks.add(pack);
            }
            if (isDiy) {
                diyPacks.add(pack);
            }
        }
        // DIYs must be last
        stickerPacks = nonDiyPacks;
        // nonDiyPacks is a new ArrayList, so appending the DIY packs after it keeps them last. The
        // subList view taken from it below also accepts inserts.
        stickerPacks.addAll(diyPacks);

        List existingDiyStickers = null;
        int diyIndex = -1;
        // check if there's a diy in the packs
        for (int i = 0; i < stickerPacks.size(); i++) {
            if (stickerPacks.get(i).getIdentifier().startsWith("DIY")) {
                diyIndex = i;
                break;
            }
        }

        // save existing diy, will add again later
        if (diyIndex != -1) {
            existingDiyStickers = new ArrayList<>(stickerPacks.get(diyIndex).getStickers());
        }

        // drop the diy packs from the list
        if (diyIndex != -1) {
            // Everything from the first DIY pack on is cut off. The subList view writes through to
            // nonDiyPacks, so the inserts below change the list the adapter will show.
            stickerPacks = stickerPacks.subList(0, diyIndex);
        }

        // if there's only my pack, or the second pack is not diy, add a diy
        if (stickerPacks.size() <= 1) {
            // add a diy
            StickerPack diyPack = new StickerPack("DIY");

            // With no pack or one pack left, the DIY pack is appended, so it lands at index 0 or
            // 1. Its stickers come from the old DIY pack when one existed, otherwise from the
            // parsed DIY file.
            if (existingDiyStickers == null) {
                // read diy file
                diyPack.setStickers(DIYUtils.parseStickerPacks(DiyFileUtils.readDiyFile(this)));
            } else {
                diyPack.setStickers(existingDiyStickers);
            }

            // The DIY pack is marked whitelisted in all three branches.
            diyPack.setWhitelisted(true);
            stickerPacks.add(diyPack);
        } else if (!stickerPacks.get(1).getIdentifier().equals("DIY")) {
            // Example: ids [R, 5, DIY] with R reserved become [R, 5] after truncation. Index 1
            // holds 5, not DIY, so a new DIY pack is inserted there, giving [R, DIY, 5].
            StickerPack diyPack = new StickerPack("DIY");
            if (existingDiyStickers == null) {
                // read diy file
                diyPack.setStickers(DIYUtils.parseStickerPacks(DiyFileUtils.readDiyFile(this)));
            } else {
                diyPack.setStickers(existingDiyStickers);
            }
            diyPack.setWhitelisted(true);
            stickerPacks.add(1, diyPack);
        } else {
            // update the existing
            StickerPack diyPack = stickerPacks.get(1);
            // Index 1 already holds a pack with id DIY, so only its stickers and whitelist flag
            // are refreshed and the order stays as it is.
            if (existingDiyStickers == null) {
                // read diy file
                diyPack.setStickers(DIYUtils.parseStickerPacks(DiyFileUtils.readDiyFile(this)));
            } else {
                diyPack.setStickers(existingDiyStickers);
            }
            diyPack.setWhitelisted(true);
        }

        // my pack needs to be featured and whitelisted
        StickerPack myPack = stickerPacks.get(0);
        // Index 0 is made whitelisted and featured. When the list held no pack before, that is the
        // new DIY pack itself.
        myPack.setWhitelisted(true);
        myPack.setFeatured(true);
        setupRecyclerView(stickerPacks);
    }

    private void setupRecyclerView(final List<StickerPack> stickerPacks) {
        // init
        adapter = new StickerPackListAdapter(this, stickerPacks, packClickListener);
        stickerPackList.setAdapter(adapter);
        // the layout manager, divider and layout listener are set up once, not again on every resume
        if (layoutManager != null) return;
        // Running the rest again would add one more divider and one more layout listener on each
        // resume. The listener is never removed, so updateColumnCount runs on every layout pass of
        // the list.
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        final DividerItemDecoration divider = new DividerItemDecoration(stickerPackList.getContext(), layoutManager.getOrientation());
        stickerPackList.addItemDecoration(divider);
        stickerPackList.setLayoutManager(layoutManager);
        // event: we got laid out
        stickerPackList.getViewTreeObserver().addOnGlobalLayoutListener(this::updateColumnCount);
    }

    // updates previews count, depending on the space available
    private void updateColumnCount() {
        // get the width from the underlying item view
        int item_width = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        // find out how many column fit
        int first = layoutManager.findFirstVisibleItemPosition();
        // The first visible row is used as the sample for how wide a row's preview strip is.
        StickerPackViewHolder holder = (StickerPackViewHolder) stickerPackList.findViewHolderForAdapterPosition(first);
        // we might get null is first is out of view
        if (holder != null) {
            // Example: a strip measured at 450 px with 100 px previews gives 4 columns. A strip
            // under 100 px gives 1, and 800 px is capped at 6.
            int columns = Math.max(holder.getImageList().getMeasuredWidth() / item_width, 1);
            columns = Math.min(6, columns);
            adapter.setPreviewCount(columns);
        }
    }

    private boolean maybeShowAd() {
        if (adController != null) {
            // Returns whatever the controller reports, and false when no controller exists.
            return adController.tryShowInterstitial(this);
        }
        return false;
    }

    private void maybeShowAdOnResume() {
        if (wasPaused) {
            maybeShowAd();
        }
    }

    private void restartApp() {
        // Starts the entry screen in a new task that clears this one, then finishes and ends the
        // whole process. The app therefore comes back in a new process from the entry screen.
        Intent intent = new Intent(this, EntryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
        Runtime.getRuntime().exit(0);
    }
}
