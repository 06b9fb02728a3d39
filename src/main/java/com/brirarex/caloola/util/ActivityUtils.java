package com.brirarex.caloola.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags the screens remember between runs, kept in the ACTIVITY_PREFS preferences. Each read and
 * its write use one key.
 */
public class ActivityUtils {

    /**
     * Every flag lives in this single file, private to the app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ACTIVITY_PREFS", Context.MODE_PRIVATE);
    }

    /**
     * A flag that was never set reads false.
     */
    private static boolean get(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void set(Context context, String key, boolean value) {
        // apply writes to disk in the background, but a read right after it in the same process
        // already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * True while the free trial has not been used.
     */
    public static boolean isAdsEnabled(Context context) {
        // Unlike the other flags this one defaults to true, so a fresh install starts with ads
        // enabled.
        return prefs(context).getBoolean("ads_enabled", true);
    }

    public static void setAdsEnabled(Context context, boolean enabled) {
        set(context, "ads_enabled", enabled);
    }

    /**
     * Which ad the DIY paywall offers next: the interstitial when true, the rewarded ad when false.
     */
    public static boolean isAdsFree(Context context) {
        return get(context, "ads_free");
    }

    public static void setAdsFree(Context context, boolean adsFree) {
        set(context, "ads_free", adsFree);
    }

    /**
     * Reads the purchase token that BillingManager keeps for the yearly subscription, the same
     * record BillingManager.isSkuAvailable reads.
     */
    public static boolean isSubscribed(Context context) {
        // Only the presence of a stored token counts; its value is not read.
        return context.getSharedPreferences("BILLING_PREFS", Context.MODE_PRIVATE).getString("diy_yearly_24", null) != null;
    }

    /**
     * The signature of the pack previews in the image cache. It changes after a sticker is edited,
     * because the edited image keeps its file name.
     */
    public static long getCacheVersion(Context context) {
        return prefs(context).getLong("cache_version", 0);
    }

    /**
     * Called once an edited sticker is saved: its old image must not come from the cache again.
     */
    public static void clearEditedState(Context context) {
        // The current time becomes the new version, so each save gives a value different from the
        // last, unless two saves land in the same millisecond.
        prefs(context).edit().putLong("cache_version", System.currentTimeMillis()).apply();
    }

    public static boolean shouldShowGiftsButton(Context context) {
        // True until markGiftsShown runs; no method here sets the flag back.
        return !get(context, "gifts_shown");
    }

    public static void markGiftsShown(Context context) {
        set(context, "gifts_shown", true);
    }

    public static void setLanguageChosen(Context context, boolean chosen) {
        set(context, "language_chosen", chosen);
    }

    public static boolean isWelcomeShown(Context context) {
        return get(context, "warehouse_welcome_shown");
    }

    public static void markWelcomeShown(Context context) {
        set(context, "warehouse_welcome_shown", true);
    }

    /**
     * Counts the visits to the warehouse.
     */
    public static void onWarehouseOpened(Context context) {
        // A missing count reads 0, so the first visit stores 1.
        prefs(context).edit().putInt("warehouse_opened", prefs(context).getInt("warehouse_opened", 0) + 1).apply();
    }

    public static boolean isPrintPromptShown(Context context) {
        return get(context, "print_prompt_shown");
    }

    public static void setPrintPromptShown(Context context, boolean shown) {
        set(context, "print_prompt_shown", shown);
    }

    public static boolean isCreateHintShown(Context context) {
        return get(context, "create_hint_shown");
    }

    public static void setCreateHintShown(Context context, boolean shown) {
        set(context, "create_hint_shown", shown);
    }

    public static boolean isEditHintShown(Context context) {
        return get(context, "edit_hint_shown");
    }

    public static void setEditHintShown(Context context, boolean shown) {
        set(context, "edit_hint_shown", shown);
    }

    public static boolean isSupportPromptShown(Context context) {
        return get(context, "support_prompt_shown");
    }

    public static void setSupportPromptShown(Context context, boolean shown) {
        set(context, "support_prompt_shown", shown);
    }

    public static boolean isAgreementAccepted(Context context) {
        return get(context, "terms_accepted");
    }

    public static void saveTermsAccepted(Context context) {
        set(context, "terms_accepted", true);
    }

    public static boolean hasConfirmedNewPack(Context context) {
        return get(context, "new_pack_confirmed");
    }

    public static void setNewPackConfirmed(Context context, boolean confirmed) {
        set(context, "new_pack_confirmed", confirmed);
    }

    public static boolean isFirstPackPromptShown(Context context) {
        return get(context, "first_pack_prompt_shown");
    }

    public static void markHelpShown(Context context) {
        set(context, "help_shown", true);
    }

    public static void setDiyEntered(Context context, boolean entered) {
        set(context, "diy_entered", entered);
    }

    /**
     * The editor's saved state for a DIY sticker, keyed by its image file name; null when none
     * was saved.
     */
    public static String getPersistedState(Context context, String key) {
        // The state_ prefix keeps these keys apart from the flags in the same file.
        return prefs(context).getString("state_" + key, null);
    }

    public static void savePersistedState(Context context, String key, String state) {
        prefs(context).edit().putString("state_" + key, state).apply();
    }
}
