/*
 * Sends select_content analytics events in which a small integer code picks a fixed item id and
 * item name, and the caller supplies the content type. Codes 0 to 23 each map to their own id and
 * name through two parallel switches. Any other code maps both the id and the name to "unknown".
 */
package com.brirarex.caloola.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    /**
     * Package-private; set once in the constructor and used by logSelectContent.
     */
    FirebaseAnalytics analytics;

    public AnalyticsTracker(Context mCtx) {
        // getInstance returns the app-wide analytics instance for the Context's application.
        analytics = FirebaseAnalytics.getInstance(mCtx);

    }

    /**
     * Returns "id" followed by the code for 0 to 23, so 7 gives "id7"; negative codes and codes
     * from 24 up give "unknown".
     */
    private String getItemId(int analyticEvent) {
        switch (analyticEvent) {
            case 0:
                return "id0";

            case 1:
                return "id1";

            case 2:
                return "id2";

            case 3:
                return "id3";

            case 4:
                return "id4";

            case 5:
                return "id5";

            case 6:
                return "id6";

            case 7:
                return "id7";

            case 8:
                return "id8";

            case 9:
                return "id9";

            case 10:
                return "id10";

            case 11:
                return "id11";

            case 12:
                return "id12";

            case 13:
                return "id13";

            case 14:
                return "id14";

            case 15:
                return "id15";

            case 16:
                return "id16";

            case 17:
                return "id17";

            case 18:
                return "id18";

            case 19:
                return "id19";

            case 20:
                return "id20";

            case 21:
                return "id21";

            case 22:
                return "id22";

            case 23:
                return "id23";

            default:
                return "unknown";
        }
    }

    /**
     * Must stay index-aligned with getItemId, so the same code picks the matching name: 7 gives
     * "CLICK_WORKSHOP" alongside "id7".
     */
    private String getItemName(int analyticEvent) {

        switch (analyticEvent) {
            case 0:
                return "APP_OPEN";

            case 1:
                return "SIDE_MENU_OPENED";

            case 2:
                return "ADD_STICKER";

            case 3:
                return "CLICK_WHO_ARE_WE";

            case 4:
                return "CLICK_RATE_US";

            case 5:
                return "CLICK_SUGGESTION_BOX";

            case 6:
                return "CLICK_BUSINESS_STICKERS";

            case 7:
                return "CLICK_WORKSHOP";

            case 8:
                return "CLICK_SHARE";

            case 9:
                return "CLICK_HELP";

            case 10:
                return "CLICK_PHONE";

            case 11:
                return "CLICK_EMAIL";

            case 12:
                return "CLICK_STICKER_ROW";

            case 13:
                return "NOTI_REMOVE";

            case 14:
                return "CLICK_BOTTOM_NAV_SUGGESTION";

            case 15:
                return "CLICK_BOTTOM_NAV_GIFTS";

            case 16:
                return "CLICK_BOTTOM_NAV_RATE_US";

            case 17:
                return "CLICK_RATE_DIALOG_SHARE";

            case 18:
                return "CLICK_RATE_DIALOG_RATE";

            case 19:
                return "CLICK_PLUS_DIY";

            case 20:
                return "ABORT_SUBSCRIPTION";

            case 21:
                return "USER_PRESSED_BUY_NOW_FROM_EDIT_DIALOG";

            case 22:
                return "USER_PRESSED_LATER_FROM_EDIT_DIALOG";

            case 23:
                return "USER_PRESSED_BUY_PRINT_PAGES";

            default:
                return "unknown";
        }
    }

    /**
     * Builds a fresh Bundle on each call; for example, event 9 with contentName "menu" sends
     * item_id "id9", item_name "CLICK_HELP" and content_type "menu".
     */
    public void logSelectContent(int event, String contentName) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", getItemId(event));
        bundle.putString("item_name", getItemName(event));
        // contentName is stored as given, including null.
        bundle.putString("content_type", contentName);

        // The event name and the three keys are the library's standard select_content names,
        // written here as literals.
        analytics.logEvent("select_content", bundle);
    }
}
