/*
 * Hosts the help screen and handles its clicks, which the view delivers only between onStart and
 * onStop. Card clicks flip an expanded state stored in each arrow icon's tag, and the support link
 * opens a fixed URL or a prefilled email chooser depending on BillingManager.isSkuAvailable.
 */
package com.brirarex.caloola.presentation.screens.help;

import brirarex.fox.caloola.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.brirarex.caloola.activities.BaseActivity;
import com.brirarex.caloola.billing.BillingManager;
import com.brirarex.caloola.screen.factory.ScreenFactory;
import com.brirarex.caloola.util.AppUtils;

import javax.inject.Inject;

public class HelpActivity extends BaseActivity
        implements HelpContract.HelpListener {

    @Inject
    ScreenFactory viewFactory;
    @Inject
    BillingManager featureFlags;
    HelpContract helpView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createActivityComponent().injectHelp(this);

        helpView = viewFactory.createHelp(null);
        setContentView(helpView.getRootView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        helpView.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        helpView.removeListener(this);
    }

    @Override
    public void toggleExpand(AppCompatImageView expandIcon, View lineContent, View card) {
        // The tag holds 0 for collapsed and 1 for expanded and must already be an Integer;
        // HelpView sets each one to 0 before it enables clicks.
        boolean isCollapsed = (int) expandIcon.getTag() == 0;
        if (isCollapsed) {
            expandIcon.setTag(1);
            expandIcon.setImageResource(R.drawable.arrow_up);
            lineContent.setVisibility(View.VISIBLE);
            // Passing the card as both child and focused view lets a scrolling parent bring the
            // just-opened card into view.
            ViewParent parent = card.getParent();
            parent.requestChildFocus(card, card);
        } else {
            expandIcon.setTag(0);
            expandIcon.setImageResource(R.drawable.arrow_down);
            lineContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void goBack() {
        // Goes through the activity's back handling rather than calling finish, so any overridden
        // back behaviour still applies.
        this.onBackPressed();
    }

    @Override
    public void openWhatsApp() {
        AppUtils.openMarketPage(this, "com.whatsapp");
    }

    @Override
    public void contactSupport() {
        // This SKU check alone picks the channel: when it is true a fixed URL is opened, otherwise
        // an email intent is built.
        if (featureFlags.isSkuAvailable("diy_yearly_24")) {
            AppUtils.openUrl(this, "https://wa.me/15555550100");
        } else {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:")); // only email apps should handle this
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.callola_support));
            // Appending deviceInfo gives support the manufacturer, model, device and SDK level
            // without the user typing them.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.caloola_body) + deviceInfo());
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app-support.example"});
            try {
                // If starting the chooser throws, the user gets a short toast rather than a crash.
                startActivity(Intent.createChooser(intent, "Send feedback"));
            } catch (Exception ex) {
                Toast.makeText(this, "Sorry, No Email Client was found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Produces the labels on one line, separated by spaces; the trailing VERSION value is a fixed
     * literal, not read from Build.
     */
    private String deviceInfo() {
        return "MANUFACTURER: " + Build.MANUFACTURER +
                " MODEL: " + Build.MODEL +
                " DEVICE: " + Build.DEVICE +
                " SDK_INT: " + Build.VERSION.SDK_INT +
                " VERSION: 182";
    }
}
