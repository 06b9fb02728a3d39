/*
 * Loads one kind of link list and shows it: onCreate injects the billing client and screen
 * factory, builds the view, and asks the billing client for the list that matches the key and the
 * current language. The result returns through onItemsLoaded, which drops the coupon flag entry
 * and passes the rest to the view; taps come back through onLinkClicked and open the url.
 */
package com.brirarex.caloola.presentation.screens.links;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.activities.BaseActivity;
import com.brirarex.caloola.model.Link;
import com.brirarex.caloola.remote.BillingClient;
import com.brirarex.caloola.screen.factory.ScreenFactory;
import com.brirarex.caloola.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the links of one kind (KEY_LINKS, PRINT_VIDEOS or INSTRUCTION_VIDEOS) in the chosen
 * language; a tap opens the link.
 */
public class LinksActivity extends BaseActivity
        implements LinksContract.LinksListener, BillingClient.ListCallback {

    private static final String EXTRA_KEY = "links_key";

    @Inject
    BillingClient billingClient;
    @Inject
    ScreenFactory viewFactory;
    private LinksContract linksView;

    public static void openLinks(Context ctx, String key) {
        ctx.startActivity(new Intent(ctx, LinksActivity.class).putExtra(EXTRA_KEY, key));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, since viewFactory and billingClient stay null until then.
        createActivityComponent().injectLinks(this);

        linksView = viewFactory.createLinks(null);
        setContentView(linksView.getRootView());

        String key = getIntent().getStringExtra(EXTRA_KEY);
        String language = StickerApplication.localeManager.getLanguage();
        // Any other key, a null one included, falls through to the general link list.
        if ("PRINT_VIDEOS".equals(key)) {
            billingClient.fetchPrintVideos(this, language);
        } else if ("INSTRUCTION_VIDEOS".equals(key)) {
            billingClient.fetchYoutubeVideos(this, language);
        } else {
            billingClient.fetchLinks(this, language);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The listener is attached only between onStart and onStop, so a tap reaches this activity
        // only while it is visible.
        linksView.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        linksView.removeListener(this);
    }

    @Override
    public void onItemsLoaded(List<Link> data) {
        // The list arrives later; a closed screen ignores it.
        if (isFinishing()) {
            return;
        }
        // The "is_coupon" entry holds a flag in its url, not a link.
        List<Link> links = new ArrayList<>();
        for (Link link : data) {
            if (!"is_coupon".equals(link.getTitle())) {
                links.add(link);
            }
        }
        linksView.showLinks(links);
    }

    @Override
    public void onLinkClicked(String url) {
        AppUtils.openUrl(this, url);
    }
}
