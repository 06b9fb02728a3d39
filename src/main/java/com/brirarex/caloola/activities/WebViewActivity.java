/*
 * Shows a web page whose address comes from the URL intent extra, with a banner ad below it. The
 * page and the extras are loaded again in onResume, not in onCreate, so each return to the screen
 * reloads the page. The progress bar is hidden when a page finishes loading or when no network is
 * found, the back key moves through page history only if ALLOW_NAVIGATE_BACK was passed, and SSL
 * errors cancel the load.
 */
package com.brirarex.caloola.activities;

import brirarex.fox.caloola.R;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.brirarex.caloola.ads.manager.AdBannerController;
import com.brirarex.caloola.ads.manager.AdBannerFactory;
import com.brirarex.caloola.util.AppUtils;
import com.google.android.gms.ads.AdView;

public class WebViewActivity extends BaseActivity {

    private String url;
    private boolean allowBackNavigation;
    private WebView webView;
    private AdView adView;
    private ProgressBar progressBar;
    private AdBannerController bannerController;

    /**
     * Only when no network is available does it show the dialog and hide the progress bar;
     * otherwise the bar stays until a page finishes.
     */
    private void showConnectionError() {
        if (! AppUtils.isNetworkAvailable(this)) {
            showYesNoDialog2("", getString(R.string.could_not_send), getString(R.string.ok), "", true, null);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * An extra that is absent leaves the field as it was, so allowBackNavigation stays false
     * unless it was passed.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent.hasExtra("URL")) url = intent.getStringExtra("URL");
        if (intent.hasExtra("ALLOW_NAVIGATE_BACK"))
            allowBackNavigation = intent.getBooleanExtra("ALLOW_NAVIGATE_BACK", false);
    }

    private void bindViews() {
        webView = findViewById(R.id.webView);
        adView = findViewById(R.id.adView);
        progressBar = findViewById(R.id.pb);
    }

    private void setupBannerAd(int appVariant) {
        bannerController = AdBannerFactory.createAdProvider(this, adView, findViewById(R.id.bannerContainer));
    }


    /**
     * Enables JavaScript and DOM storage before loading; the tag becomes 1 after the load starts
     * and -1 in onDestroy.
     */
    private void loadWebPage() {
        webView.setWebViewClient(new SslAwareWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.canGoBackOrForward(100);
        webView.measure(100, 100);
        webView.loadUrl(url);
        webView.setTag(Integer.valueOf(1));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        bindViews();
        readIntentExtras();
        setupBannerAd(getAppVariant());
        showConnectionError();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView.setTag(Integer.valueOf(-1));
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only when back navigation is allowed and the page has history;
        // otherwise default handling applies.
        if (webView != null) if (allowBackNavigation)
            if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerController != null)bannerController.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        readIntentExtras();
        loadWebPage();
        if (bannerController != null) bannerController.loadBanner();
    }

    private class SslAwareWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load of any page whose certificate fails, and no page is shown
            // instead.
            handler.cancel();
        }
    }
}
