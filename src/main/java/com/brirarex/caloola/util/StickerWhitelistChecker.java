/*
 * Checks whether sticker pack identifiers are whitelisted by asking WhatsApp and WhatsApp Business
 * through each app's whitelist content provider. A package must be installed and enabled before
 * its provider is resolved and queried. The query passes this app's provider authority and the
 * identifier, and reads a result column where only 1 means whitelisted. isWhitelisted combines
 * both apps and turns any failure into false, and countWhitelistedIdentifiers applies it to a
 * fixed range of pack ids.
 */
package com.brirarex.caloola.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

public class StickerWhitelistChecker {
    /**
     * Checks the ids "1" to "13", skipping those ContentsUtils reports as reserved, so the count
     * is at most 13. Each checked id can cost up to two provider queries.
     */
    public static int countWhitelistedIdentifiers(Context context) {
        int result = 0;
        for (int id = 1; id <= 13; id++) {
            String identifier = String.valueOf(id);
            if (!(ContentsUtils.isReservedPackId(identifier)) && isWhitelisted(context, identifier)) {
                result++;
            }
        }
        return result;
    }

    /**
     * Not installed and installed-but-disabled both give false.
     */
    public static boolean isPackageEnabled(String packageName, PackageManager packageManager) {
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            if (appInfo != null)
                return appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return false;
    }

    public static boolean isWhatsAppWhitelisted(Context context, String identifier) {
        return queryWhitelist(context, identifier, whatsAppPackage);
    }

    public static boolean isBusinessWhitelisted(Context context, String identifier) {
        return queryWhitelist(context, identifier, whatsAppBusinessPackage);
    }

    public static boolean isWhatsAppInstalled(PackageManager packageManager) {
        return isPackageEnabled(whatsAppPackage, packageManager);
    }

    public static boolean isBusinessInstalled(PackageManager packageManager) {
        return isPackageEnabled(whatsAppBusinessPackage, packageManager);
    }

    /**
     * Returns false early when neither app is installed. Otherwise it queries both apps, even if
     * the first says yes, and returns true if either does. Any exception from the queries, such as
     * a missing result column, gives false.
     */
    public static boolean isWhitelisted(Context context, String identifier) {
        try {
            if (!(isWhatsAppInstalled(context.getPackageManager())) && !(isBusinessInstalled(context.getPackageManager())))
                return false;
            boolean whatsAppWhitelisted = isWhatsAppWhitelisted(context, identifier);
            boolean businessWhitelisted = isBusinessWhitelisted(context, identifier);
            return whatsAppWhitelisted || businessWhitelisted;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Example: for "com.whatsapp" the provider authority becomes
     * "com.whatsapp.provider.sticker_whitelist_check". A null cursor, no rows, or any result other
     * than 1 gives false. try-with-resources closes the cursor. Exceptions from the query are not
     * caught here and go up to the caller.
     */
    private static boolean queryWhitelist(Context context, String identifier, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        boolean isWhitelisted = false;
        if (!isPackageEnabled(packageName, packageManager))
            return false;
        String stickerPackWhiteListProviderName = packageName + whitelistProviderSuffix;
        ProviderInfo providerInfo = packageManager.resolveContentProvider(stickerPackWhiteListProviderName, PackageManager.GET_META_DATA);
        if (providerInfo == null)
            return false;
        Uri uri = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(stickerPackWhiteListProviderName)
                .appendPath(whitelistPathSegment).appendQueryParameter("authority", stickerAuthority).appendQueryParameter("identifier", identifier).build();
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int whitelistResult = c.getInt(c.getColumnIndexOrThrow(resultColumn));
                if (whitelistResult == 1)
                    isWhitelisted = true;
            }
        }
        return isWhitelisted;
    }

    /**
     * Package names used both for the install checks and as the prefix of each app's whitelist
     * provider authority.
     */
    public static String whatsAppPackage = "com.whatsapp";
    public static String whatsAppBusinessPackage = "com.whatsapp.w4b";
    /**
     * Sent as the authority query parameter together with the identifier being checked.
     */
    private static String stickerAuthority = "com.example.caloola.stickercontentprovider";
    private static String whitelistProviderSuffix = ".provider.sticker_whitelist_check";
    private static String whitelistPathSegment = "is_whitelisted";
    private static String resultColumn = "result";
}
