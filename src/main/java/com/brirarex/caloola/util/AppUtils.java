/*
 * Static helpers shared across the app. They cover today's date as an int, default reactions,
 * ordering sticker lists, email validation, connectivity and update-alarm checks, and opening
 * store, social or web pages. scheduleUpdateAlarm and isUpdatePending must build the same
 * broadcast intent with the same request code, because isUpdatePending detects the alarm by
 * looking up that exact PendingIntent. sortStickers chains a name sort with reorderStickers, which
 * only changes order when the locale manager reports right-to-left.
 */
package com.brirarex.caloola.util;

import brirarex.fox.caloola.R;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import com.brirarex.caloola.StickerApplication;
import com.brirarex.caloola.model.Sticker;
import com.brirarex.receivers.UpdateReceiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class AppUtils {

    /**
     * Formats the current local date with the pattern yyyyMMdd and parses the digits as an int.
     * Larger values are therefore later calendar days, and the result can be compared or stored as
     * a plain number.
     */
    public static int todayDateInt() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd")
                .format(mCalendar.getTime()));
    }

    /**
     * Builds a new mutable list of two emoji strings on each call, so a caller can change its copy
     * without affecting others.
     */
    public static ArrayList<String> getDefaultReactions() {
        ArrayList<String> reactions = new ArrayList<>(2);
        reactions.add("❤");
        reactions.add("\uD83D\uDE03");
        return reactions;
    }

    // Moves the leading run of stickers whose first tag is Latin-only to the end of the list
    public static List<Sticker> reorderStickers(List<Sticker> stickers) {
        // When the stored language is not right-to-left the input list is returned unchanged, not copied.
        if (!StickerApplication.localeManager.isRtl())
            return stickers;
        // position holds the index of the last sticker in the leading Latin run; -1 means that run
        // is empty. Stickers whose search terms are null are skipped without ending the run.
        // Example with first tags cat, null, dog, 9x, emu: position ends at 2, because 9x fails
        // the check and stops the loop.
        List<Sticker> newList = new ArrayList<>();
        int position = -1;

        for (int i = 0; i < stickers.size(); i++) {
            Sticker sticker = stickers.get(i);
            if (sticker.getSearchTerms() != null) {
                if (!isAlphabetic(sticker.getSearchTerms().get(0)))
                    break;
                else
                    position = i;
            }
        }
        // With no leading Latin sticker the input list is returned as is. If every sticker is
        // Latin-only, position is the last index, the second sublist is empty, and the result is a
        // new list in the original order.
        if (position > -1) {
            // The sublists are views of the input, but their elements are copied into newList. For
            // the example above the result is 9x, emu, cat, the null-terms sticker, dog.
            List<Sticker> subList1 = stickers.subList(0, position + 1);
            List<Sticker> subList2 = stickers.subList(position + 1, stickers.size());
            newList.addAll(subList2);
            newList.addAll(subList1);
        } else return stickers;
        return newList;
    }

    /**
     * Null or empty input gives false before the pattern is tried. Otherwise the whole string must
     * match Android's EMAIL_ADDRESS pattern.
     */
    public static boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Spaces are removed first, so "New York" passes. Any non-ASCII letter, digit or punctuation
     * fails, so "café" and "9x" give false, and an all-space string ends up empty and also gives
     * false.
     */
    private static boolean isAlphabetic(String name) {
        if (TextUtils.isEmpty(name))
            return false;
        String s = name.replaceAll(" ", "");
        return s.matches("[a-zA-Z]+");
    }

    /**
     * Returns false only when the service exists and reports no active network or one that is not
     * connected or connecting. A missing service or any exception gives true.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * FLAG_NO_CREATE makes getBroadcast return the existing PendingIntent or null without creating
     * one. Request code 7374 and the UpdateReceiver intent must match scheduleUpdateAlarm for the
     * lookup to succeed. Any exception gives false.
     */
    public static boolean isUpdatePending(Context context) {
        try {
            Intent alarmIntent = new Intent(context, UpdateReceiver.class);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                    PendingIntent.getBroadcast(context.getApplicationContext(), 7374, alarmIntent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null :
                    PendingIntent.getBroadcast(context.getApplicationContext(), 7374, alarmIntent,
                            PendingIntent.FLAG_NO_CREATE) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Tries the store app's market scheme first. If no activity handles it, the same package id
     * goes to openUrl as a web page.
     */
    public static void openMarketPage(Context context, String mPackageName) {
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + mPackageName));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        } catch (ActivityNotFoundException exception) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + mPackageName);
        }
    }

    /**
     * Uses the Facebook app's scheme only when the app is installed and enabled. A missing app
     * keeps the web URI. If starting the chosen intent fails, it retries once with the plain web
     * URL.
     */
    public static void openFacebookPage(Context context) {
        String facebookUrl = "https://www.facebook.com/" + "stickerapp-000000000000/?ti=as";
        Uri uri = Uri.parse(facebookUrl);
        try {
            ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager().getApplicationInfo
                    ("com.facebook.katana", 0);
            if (applicationInfo.enabled)
                uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }

    /**
     * The first intent is limited to the Instagram package. If that app is absent, the web profile
     * is opened with no package restriction.
     */
    public static void openInstagramPage(Context context) {
        Uri uri = Uri.parse("http://instagram.com/_u/stickerapp.shop");
        Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
        likeIng.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        likeIng.setPackage("com.instagram.android");
        try {
            context.startActivity(likeIng);
        } catch (ActivityNotFoundException ext) {
            Intent likeIngWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/stickerapp.shop"));
            likeIngWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(likeIngWeb);
        }
    }

    /**
     * Starts the intent only when resolveActivity finds a handler; otherwise the call does nothing
     * and shows no message. The toast covers a handler that disappears between resolving and
     * starting.
     */
    public static void openUrl(Context context, String url) {
        try {
            Uri page = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, page);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.no_activity_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Uses elapsed realtime with wakeup. The first firing comes one interval after the call, and
     * being inexact lets the system batch it with other alarms. The interval 259200000 ms is 3 ×
     * 24 × 3600000.
     */
    public static void scheduleUpdateAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getApplicationContext().getSystemService
                    (Context.ALARM_SERVICE);
            if (alarmManager != null) {

                Intent alarmIntent = new Intent(context, UpdateReceiver.class);
                PendingIntent pending = null;
                // Request code 7374 and this intent must stay in step with isUpdatePending. An
                // equal PendingIntent also makes AlarmManager replace an earlier alarm instead of
                // adding a second one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    pending = PendingIntent.getBroadcast(context, 7374, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
                else
                    pending = PendingIntent.getBroadcast(context, 7374, alarmIntent, 0);
                // repeats every three days
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() + 259200000L,
                        259200000L, pending);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a text made of a string resource, a newline and the store link, always through a
     * chooser. On Jelly Bean and later the flag clears the shared activity when the task is reset.
     */
    public static void shareApp(Context context) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String appUrl = "https://play.google.com/store/apps/details?id=com.example.stickerapp";
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_txt) + "\n" + appUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "Share via"));
    }

    /**
     * Sorts the caller's list in place with ItemNameComparator before reordering. The caller's
     * list is therefore changed, and the result may be that same list or a new one.
     */
    public static List<Sticker> sortStickers(List<Sticker> list) {
        Collections.sort(list, new ItemNameComparator());
        return reorderStickers(list);
    }
}
