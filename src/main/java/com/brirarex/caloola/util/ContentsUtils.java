/*
 * Picks locale-specific JSON file names and edits the "sticker_packs" array of the DIY contents
 * JSON. Each writer loads the contents through DiyFileUtils.loadDiyPacks, changes the pack objects
 * in memory, then writes the whole object back under the file name from getContentsFileName.
 * StickerWhitelistChecker decides which packs are counted or filled, so the resolved locale and
 * the whitelist state together fix what gets read and written. Every write stamps a new
 * image_data_version from the current time and sets avoid_cache to false.
 */
package com.brirarex.caloola.util;

import android.content.Context;
import android.util.Log;

import com.brirarex.caloola.model.Sticker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentsUtils {

    /**
     * Counts the packs whose identifier starts with "DIY" and are also whitelisted; packs that are
     * not whitelisted are skipped.
     */
    public static int countDiyPacks(Context context) {
        JSONObject contents = DiyFileUtils.loadDiyPacks(context);
        int count = 0;
        try {
            JSONArray jsonArray = contents.getJSONArray("sticker_packs");
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                String id = jsonArray.getJSONObject(i).getString("identifier");
                if (id.startsWith("DIY") && StickerWhitelistChecker.isWhitelisted(context, id))
                    count++;
            }
        } catch (JSONException e) {
            // A malformed entry stops the scan, and the count gathered up to that point is still
            // returned.
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Chooses the contents file by the language code of the resolved locale, so reads and writes
     * follow the current app language.
     */
    public static String getContentsFileName(Context context) {
        // Hebrew ("iw" or "he") maps to the unsuffixed file. Unknown languages fall back to English.
        switch (LocaleHelper.getLanguageCode(LocaleHelper.resolveLocale(context))) {
            case "ar":
                return "contents_ar.json";
            case "iw":
                return "contents.json";
            case "nl":
                return "contents_nl.json";
            case "en":
            default:
                return "contents_en.json";
        }
    }

    /**
     * Picks the per-language default file; each of the four known codes has its own name.
     */
    public static String getDefaultFileName(Context context) {
        switch (LocaleHelper.getLanguageCode(LocaleHelper.resolveLocale(context))) {
            case "nl":
                return "nl_default.json";
            case "ar":
                return "ar_default.json";
            case "iw":
                return "iw_default.json";
            case "en":
                return "en_default.json";
            // An unknown language gets the English contents file name rather than a defaults file.
            default:
                return "contents_en.json";
        }
    }


    /**
     * Same language switch as getDefaultFileName; an unknown language again gets the English
     * contents file name.
     */
    public static String getSearchValuesFileName(Context context) {
        switch (LocaleHelper.getLanguageCode(LocaleHelper.resolveLocale(context))) {
            case "nl":
                return "nl_search_values.json";
            case "iw":
                return "iw_search_values.json";
            case "ar":
                return "ar_search_values.json";
            case "en":
                return "en_search_values.json";
            default:
                return "contents_en.json";
        }
    }

    /**
     * Probes DIY_1, DIY_2 and so on, and stops at the first one that is not whitelisted. For
     * example, if DIY_1 and DIY_2 are whitelisted and DIY_3 is not, the result is 2; a gap hides
     * any later whitelisted ids.
     */
    private static int countSavedDiyPacks(Context context) {
        int index = 0;
        boolean done = false;
        while (!done) {
            if (StickerWhitelistChecker.isWhitelisted(context, "DIY_" + (index + 1)))
                index++;
            else
                done = true;
        }
        return index;
    }

    /**
     * Compares exact strings only, so "06" or " 6" are not reserved.
     */
    public static boolean isReservedPackId(String packId) {
        return packId.equals("6") || packId.equals("7") || packId.equals("20") || packId.equals("21") || packId.equals("22");
    }

    /**
     * Matches on image file name only, with a linear scan per call.
     */
    private static boolean hasStickerFile(ArrayList<Sticker> stickers, String imagesName) {
        for (Sticker s : stickers) {
            if (s.getImageFile().equals(imagesName))
                return true;
        }
        return false;
    }

    /**
     * Only the first pack whose identifier starts with "DIY" is edited; other DIY packs keep those
     * stickers.
     */
    public static void removeStickersFromDiy(Context context, ArrayList<Sticker> stickers) {
        try {
            JSONObject contents = DiyFileUtils.loadDiyPacks(context);
            JSONArray jsonArray = contents.getJSONArray("sticker_packs");
            int length = jsonArray.length();
            int index = -1;
            for (int i = 0; i < length; i++) {
                if (jsonArray.getJSONObject(i).getString("identifier").startsWith("DIY")) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                JSONObject pack = jsonArray.getJSONObject(index);
                JSONArray stickersPackArray = pack.getJSONArray("stickers");
                JSONArray newPackArray = new JSONArray();
                for (int j = 0; j < stickersPackArray.length(); j++) {
                    JSONObject stickerJson = stickersPackArray.getJSONObject(j);
                    String stickerName = stickerJson.getString("image_file");
                    // Keeps a sticker only if none of the given stickers has the same image file.
                    if (!hasStickerFile(stickers, stickerName))
                        newPackArray.put(stickerJson);
                }
                pack.put("stickers", newPackArray);
                pack.put("image_data_version", ((System.currentTimeMillis()) + ""));
                pack.put("avoid_cache", false);
                // A pack emptied by the removal is dropped from the array rather than saved with
                // no stickers.
                if (newPackArray.length() == 0)
                    jsonArray.remove(index);
                DiyFileUtils.writeJsonFile(context, contents, getContentsFileName(context));
            }
        } catch (Exception e) {
            // Any failure, including a missing "sticker_packs" key, skips the write, so the file
            // stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Spreads stickers over the whitelisted slots among the first whitelistedPacks slots. Example:
     * 3 slots with 50 stickers, where slots 0 and 2 (ids "5" and "3") are whitelisted: wlCount is
     * 2, div is 25, id "5" gets stickers 0 to 24 and id "3" gets 25 to 49.
     */
    public static void distributeStickers(Context context, List<Sticker> stickerList, int whitelistedPacks) {
        if (whitelistedPacks < 1)
            return;
        // Each slot holds at most 30 stickers, so anything past whitelistedPacks * 30 is dropped
        // before sorting.
        int limit = whitelistedPacks * 30;
        List<Sticker> stickers = AppUtils.sortStickers((stickerList.size() > limit ? stickerList.subList(0, limit) : stickerList));
        boolean[] isPackWhitelisted = new boolean[whitelistedPacks];
        for (int a = 0; a < isPackWhitelisted.length; a++) {
            String packId = getDiyPackId(a);
            isPackWhitelisted[a] = StickerWhitelistChecker.isWhitelisted(context, packId);
        }
        int wlCount = 0;
        for (boolean b : isPackWhitelisted) {
            if (b)
                wlCount++;
        }
        if (wlCount == 0)
            return;
        // The whitelisted packs share the stickers evenly: each takes div or div + 1 of them.
        int div = stickers.size() / wlCount;
        // Rejects the whole save, with nothing written, when the average share is out of 3..30.
        // For example, 70 stickers over 2 whitelisted slots gives 35.
        if (div > 30 || div < 3) {
            Log.e("ContentsUtils", "Stickers amount cannot exceed 30 or be below 3, cannot store stickers");
            return;
        }
        JSONObject contents = DiyFileUtils.loadDiyPacks(context);
        try {
            JSONArray jsonArray = contents.getJSONArray("sticker_packs");
            int aIndex = 0;
            for (int a = 0; a < whitelistedPacks; a++) {
                if (isPackWhitelisted[a]) {
                    String curId = getDiyPackId(a);
                    JSONObject curPack = null;
                    for (int b = 0; b < jsonArray.length(); b++) {
                        JSONObject pack = jsonArray.getJSONObject(b);
                        if (pack.getString("identifier").equals(curId)) {
                            curPack = pack;
                            break;
                        }
                    }
                    // Returning here skips the final write, so packs already filled in this call
                    // are lost along with this one.
                    if (curPack == null) {
                        Log.e("ContentsUtils", "Couldn't find pack with the following identifier:" + curId);
                        return;
                    }
                    JSONArray packStickers = new JSONArray();
                    // Slices are indexed by aIndex, the count of whitelisted slots filled so far,
                    // not by a. Skipped slots therefore leave no gap, and the last whitelisted
                    // slot ends at the end of the list, so every sticker is stored.
                    List<Sticker> curStickers = stickers.subList(aIndex * stickers.size() / wlCount, (aIndex + 1) * stickers.size() / wlCount);
                    // A share can reach 31 only when there are more stickers than the packs hold.
                    if (curStickers.size() > 30)
                        curStickers = curStickers.subList(0,30);
                    for (Sticker s : curStickers) {
                        packStickers.put(s.toJson());
                    }
                    curPack.put("stickers", packStickers);
                    curPack.put("image_data_version", (((System.currentTimeMillis()) + "")));
                    curPack.put("avoid_cache", false);
                    aIndex++;
                }
            }
        } catch (JSONException e) {
            Log.e("ContentsUtils", e.toString());
        }
        // Runs even after a JSONException, so packs updated before the error are saved.
        DiyFileUtils.writeJsonFile(context, contents, getContentsFileName(context));
    }

    /**
     * Rebuilds DIY_1 to DIY_packCount from the selected stickers and drops higher-numbered DIY
     * packs. When the share is out of range, an account request recomputes the pack count instead
     * of giving up.
     */
    public static void saveDiyPacks(Context context, List<Sticker> stickers, boolean isAccountRequest) {
        List<Sticker> finalList = new ArrayList<>();
        for (Sticker s : stickers) {
            if (s.isSelected())
                finalList.add(s);
        }
        // Starts from the run of consecutively whitelisted DIY ids, and uses at least one pack.
        int packCount = countSavedDiyPacks(context);
        if (packCount == 0)
            packCount = 1;
        // Tests the size of the full list passed in, including unselected stickers: 60 stickers
        // adds one pack whatever was selected.
        if (stickers.size() % 30 == 0)
            packCount++;
        int limit = packCount * 30;
        int size = finalList.size();
        List<Sticker> selected = finalList;
        if (size > limit)
            finalList = finalList.subList(0, limit);
        // size / packCount is integer division, so 45 selected over 2 packs gives div 22.
        int div = (int) Math.ceil(size / packCount);
        if (div > 30 || div < 3) {
            Log.e("ContentsUtils", "Stickers amount cannot exceed 30 or be below 3, cannot store stickers");
            // For account requests the pack count comes from the selection alone: 45 stickers
            // gives 45 / 30 + 1 = 2 packs and div 22, and 2 stickers gives 1 pack with div 2,
            // below the usual minimum of 3.
            if (isAccountRequest) {
                packCount = (size / 30) + 1;
                limit = packCount * 30;
                finalList = selected;
                size = finalList.size();
                if (size > limit)
                    finalList = finalList.subList(0, limit);
                div = (int) Math.ceil(size / packCount);
            } else {
                return;
            }
        }
        JSONObject contents = DiyFileUtils.loadDiyPacks(context);
        try {
            JSONArray jsonArray = contents.getJSONArray("sticker_packs");
            for (int a = 0; a < packCount; a++) {
                String curId = "DIY_" + (a + 1);
                JSONObject diyPack = DiyFileUtils.createDiyPack(curId);
                JSONArray packStickers = new JSONArray();
                // The last pack takes everything from a * div to the end. With 45 stickers and div
                // 22, DIY_1 gets 22 and DIY_2 gets 23. Any share is then capped at 30.
                List<Sticker> curList = finalList.subList(a * div, (a + 1 == packCount ? finalList.size() : (a + 1) * div));
                if (curList.size() > 30)
                    curList = curList.subList(0, 30);
                for (Sticker s : curList)
                    packStickers.put(s.toJson());
                diyPack.put("stickers", packStickers);
                diyPack.put("image_data_version", (((System.currentTimeMillis()) + "")));
                diyPack.put("avoid_cache", false);
                // An existing pack with the same identifier is replaced in place, keeping its
                // position; a new pack is appended.
                boolean toReplace = false;
                for (int b = 0; b < jsonArray.length(); b++) {
                    JSONObject curObj = jsonArray.getJSONObject(b);
                    String packId = curObj.getString("identifier");
                    if (packId.equals(curId)) {
                        jsonArray.put(b, diyPack);
                        toReplace = true;
                    }
                }
                if (!toReplace)
                    jsonArray.put(diyPack);
            }
            //Remove surplus DIY packs from contents json
            int diyPacksCount = 0;
            // Counts every DIY-prefixed pack after the update, to see whether older saves left
            // more packs than this one wrote.
            for (int q = 0; q < jsonArray.length(); q++) {
                JSONObject jsonObj = jsonArray.getJSONObject(q);
                String packId = jsonObj.getString("identifier");
                if (packId.startsWith("DIY"))
                    diyPacksCount++;
            }
            if (diyPacksCount > packCount) {
                jsonArray = contents.getJSONArray("sticker_packs");
                JSONArray newArray = new JSONArray();
                for (int a = 0; a < jsonArray.length(); a++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(a);
                    String packId = jsonObj.getString("identifier");
                    if (packId.startsWith("DIY")) {
                        String[] packStructure = packId.split("_");
                        // Takes the number after the first underscore, so every DIY identifier
                        // here must have the form DIY_<number>.
                        int packIndex = Integer.parseInt(packStructure[1]);
                        // Keeps only DIY_1 to DIY_packCount, dropping packs left over from an
                        // earlier save with more packs.
                        if (packIndex <= packCount) {
                            newArray.put(jsonObj);
                        }
                    } else {
                        newArray.put(jsonObj);
                    }
                }
                contents.put("sticker_packs", newArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("TEST_DIY", contents.toString());
        // On a JSONException the partly updated contents are still written.
        DiyFileUtils.writeJsonFile(context, contents, getContentsFileName(context));
    }

    // Maps a pack slot index to its pack identifier
    private static String getDiyPackId(int index) {
        // Slot 0 and any slot outside 1..9 give "5"; for example, slot 1 gives "4" and slot 5
        // gives "8".
        switch (index) {
            case 1:
                return "4";
            case 2:
                return "3";
            case 3:
                return "2";
            case 4:
                return "1";
            case 5:
                return "8";
            case 6:
                return "9";
            case 7:
                return "10";
            case 8:
                return "11";
            case 9:
                return "12";
            default:
                return "5";
        }
    }

}
