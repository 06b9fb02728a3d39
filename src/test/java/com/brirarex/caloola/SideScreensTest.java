/*
 * Tests the screens that sit around the sticker lists, each started directly through a Robolectric
 * activity controller. start() builds an activity to resumed and then drains the main looper, so
 * work posted during creation has run before the asserts. The Firestore and billing state are
 * reset before each test. The link tests fill a Firestore collection through addLink before
 * LinksActivity starts, so the screen reads those documents. installBrowser makes https view
 * intents resolvable, and rows() forces a layout so the RecyclerView's items exist as child views.
 * Toasts, results and started intents are read from Robolectric shadows rather than from a real
 * device.
 */
package com.brirarex.caloola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.brirarex.caloola.activities.SuggestionsActivity;
import com.brirarex.caloola.activities.WebViewActivity;
import com.brirarex.caloola.presentation.screens.about.AboutActivity;
import com.brirarex.caloola.presentation.screens.diywelcome.WelcomeActivity;
import com.brirarex.caloola.presentation.screens.help.HelpActivity;
import com.brirarex.caloola.presentation.screens.links.LinksActivity;
import com.brirarex.caloola.presentation.screens.purchase.PurchaseActivity;
import com.brirarex.caloola.util.ActivityUtils;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brirarex.fox.caloola.R;

/** The screens around the lists: terms, purchase offer, links, suggestions, web page, help, about. */
@RunWith(RobolectricTestRunner.class)
public class SideScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Called before every test so that documents written by one test, such as links or
        // suggestions, are not seen by the next.
        FirebaseFirestore.testReset();
        BillingClient.testReset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling after setup() lets callbacks that creation posted to the main thread run, for example
     * list updates after a fetch, before the caller inspects views.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** A browser on the device, so that links have somewhere to open. */
    private void installBrowser() {
        // The package and class names only need to be consistent with each other; the filter added
        // below is what makes the activity match.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        // With this filter, an ACTION_VIEW intent with an https URL resolves to the registered
        // activity, so code that checks for a handler before opening a link finds one.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
    }

    /**
     * Returns the titles of the laid-out rows in the links list, in screen order. Each child is
     * cast to TextView, so a row with another root type would throw ClassCastException.
     */
    private static List<String> rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.links_rv);
        // Under Robolectric the RecyclerView has no size until measured; an exact 1080 by 4000
        // pixel box creates child views for the rows that fit, and rows beyond that height are not
        // counted.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * order is typed Object so a test can store a value that is not a number; the fallback test
     * passes a string there.
     */
    private static void addLink(String collection, String name, Object order, String url, String language) {
        Map<String, Object> doc = new HashMap<>();
        doc.put("name", name);
        doc.put("order", order);
        doc.put("url", url);
        doc.put("language", language);
        FirebaseFirestore.getInstance().collection(collection).add(doc);
    }

    @Test
    public void termsNeedTheTickAndAreRemembered() {
        WelcomeActivity welcome = start(WelcomeActivity.class, new Intent(app, WelcomeActivity.class));
        welcome.findViewById(R.id.continue_btn).performClick();
        assertEquals(app.getString(R.string.please_confirm), ShadowToast.getTextOfLatestToast());
        assertFalse(welcome.isFinishing());
        assertFalse(ActivityUtils.isAgreementAccepted(app));

        welcome.findViewById(R.id.agree_cb).performClick();
        welcome.findViewById(R.id.continue_btn).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());
        assertTrue(ActivityUtils.isAgreementAccepted(app));
    }

    @Test
    public void purchaseScreenReturnsTheChoice() {
        Intent intent = new Intent(app, PurchaseActivity.class);
        PurchaseActivity buy = start(PurchaseActivity.class, intent);
        buy.findViewById(R.id.buy_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        assertTrue(shadowOf(buy).getResultIntent().hasExtra("BUY_SUBSCRIPTION_CLICKED"));

        // A second instance is built from the same intent so the free path starts from a fresh
        // screen, not one that has already set a result.
        PurchaseActivity free = start(PurchaseActivity.class, intent);
        free.findViewById(R.id.free_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(free).getResultCode());
        assertTrue(shadowOf(free).getResultIntent().hasExtra("FREE_BUTTON_CLICKED"));
        assertFalse(shadowOf(free).getResultIntent().hasExtra("BUY_SUBSCRIPTION_CLICKED"));
    }

    @Test
    public void linksFromFirestoreInOrderWithoutTheCouponFlag() {
        installBrowser();
        addLink("print_videos", "Second", 2, "https://video.example/2", "en");
        addLink("print_videos", "First", 1, "https://video.example/1", "en");
        addLink("print_videos", "is_coupon", 0, "false", "en");
        addLink("print_videos", "Dutch", 3, "https://video.example/nl", "nl");
        // A bare Activity acts as the caller so the intent built by openLinks can be captured from
        // its shadow and then used to start LinksActivity.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LinksActivity.openLinks(caller, "PRINT_VIDEOS");
        Intent open = shadowOf(caller).getNextStartedActivity();
        LinksActivity links = start(LinksActivity.class, open);
        assertEquals(List.of("First", "Second"), rows(links));

        RecyclerView rv = links.findViewById(R.id.links_rv);
        // Child 1 is the Second row after sorting, so the view intent must carry its URL, not the
        // URL of the order it was added in.
        rv.getChildAt(1).performClick();
        Intent view = shadowOf(links).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://video.example/2", view.getDataString());
    }

    @Test
    public void linksFallBackToTheBuiltInCatalogWhenTheFetchFails() {
        // The only document has a text order field; the test expects the catalog built into the
        // app, which has 4 rows and includes neither this entry nor is_coupon.
        addLink("print_videos", "Broken", "not a number", "https://video.example/x", "en");
        LinksActivity links = start(LinksActivity.class,
                new Intent(app, LinksActivity.class).putExtra("links_key", "PRINT_VIDEOS"));
        List<String> titles = rows(links);
        assertEquals(4, titles.size());
        assertFalse(titles.contains("is_coupon"));
        assertFalse(titles.contains("Broken"));
    }

    @Test
    public void suggestionNeedsValidEmailAndTextThenIsStored() throws Exception {
        SuggestionsActivity screen = start(SuggestionsActivity.class, new Intent(app, SuggestionsActivity.class));
        EditText email = screen.findViewById(R.id.email_et);
        EditText text = screen.findViewById(R.id.suggestion_et);
        View send = screen.findViewById(R.id.send_button);

        email.setText("not-an-email");
        text.setText("More cats");
        send.performClick();
        assertEquals(app.getString(R.string.email_is_not_valid), String.valueOf(email.getError()));
        email.setText("me@example.com");
        text.setText("");
        send.performClick();
        assertEquals(app.getString(R.string.please_type_your_suggestion_first), String.valueOf(text.getError()));
        assertTrue(stored().isEmpty());

        text.setText("More cats");
        send.performClick();
        // After the valid send, idling runs the write's completion callback, which shows the
        // thank-you toast and clears the text field.
        idle();
        List<QueryDocumentSnapshot> docs = stored();
        assertEquals(1, docs.size());
        assertEquals("me@example.com", docs.get(0).getData().get("email"));
        assertEquals("More cats", docs.get(0).getData().get("suggestion"));
        assertEquals(app.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertEquals("", text.getText().toString());
    }

    /**
     * Reads every document in the suggestions collection. getResult() is called on the task at
     * once, so this relies on get() having completed when it returns.
     */
    private static List<QueryDocumentSnapshot> stored() throws Exception {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (QueryDocumentSnapshot doc : FirebaseFirestore.getInstance().collection("suggestions").get().getResult()) {
            docs.add(doc);
        }
        return docs;
    }

    @Test
    public void webViewLoadsTheGivenUrl() {
        WebViewActivity screen = start(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("URL", "https://gifts.example/"));
        // The WebView shadow records the last URL passed to loadUrl, so the assert checks the URL
        // extra reached the WebView without any page loading.
        assertEquals("https://gifts.example/", shadowOf((android.webkit.WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void helpCardsExpandAndSupportIsMailForNonOwners() {
        HelpActivity help = start(HelpActivity.class, new Intent(app, HelpActivity.class));
        View content = help.findViewById(R.id.line_0_content);
        assertEquals(View.GONE, content.getVisibility());
        help.findViewById(R.id.card_0).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        help.findViewById(R.id.card_0).performClick();
        assertEquals(View.GONE, content.getVisibility());

        help.findViewById(R.id.support_link).performClick();
        // The support link opens a chooser; the mail intent is read from its EXTRA_INTENT and must
        // be a SENDTO with a mailto URI.
        Intent chooser = shadowOf(help).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    @Test
    public void aboutShowsTheAppText() {
        AboutActivity about = start(AboutActivity.class, new Intent(app, AboutActivity.class));
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches views whose text contains the string, ignoring case. Exactly
        // one match, and that it is shown, means the about text is present once and visible.
        about.getWindow().getDecorView().findViewsWithText(found, app.getString(R.string.about_body), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        assertTrue(found.get(0).isShown());
    }
}
