/*
 * Turns the sticker_packs array of the JSON returned by DiyFileUtils.loadDiyPacks into StickerPack
 * objects with their Sticker lists, keeping the file's order. getStickerPacks narrows that full
 * list to the identifiers in WAREHOUSE_PACKS, and getStickerUri builds the content URI from a pack
 * identifier and an image file name. Nothing is cached: each call goes back to loadDiyPacks.
 */
package com.brirarex.caloola.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.model.StickerPack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the sticker packs of the current contents file and names their images for the sticker
 * content provider.
 */
public class StickerFiles {

    /**
     * Content URIs built here reach only a provider registered under exactly this authority.
     */
    private static final String AUTHORITY = "com.example.caloola.stickercontentprovider";

    /**
     * Matched by exact string equality, so packs with identifier "7" or " 1" are left out of
     * getStickerPacks.
     */
    private static final List<String> WAREHOUSE_PACKS = Arrays.asList("1", "2", "3", "4", "5", "8", "9", "10", "11", "12");

    /**
     * Only the warehouse packs, each with its stickers.
     */
    public static List<StickerPack> getStickerPacks(Context context) {
        List<StickerPack> packs = new ArrayList<>();
        for (StickerPack pack : readStickerPacks(context)) {
            if (isWarehousePack(pack.getIdentifier()))
                packs.add(pack);
        }
        return packs;
    }

    public static boolean isWarehousePack(String packId) {
        // List.contains compares with equals; a null id gives false because the list holds no
        // null.
        return WAREHOUSE_PACKS.contains(packId);
    }

    public static Uri getStickerUri(String identifier, String fileName) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(AUTHORITY)
                .appendPath("stickers_asset").appendPath(identifier).appendPath(fileName).build();
    }

    /**
     * Every pack of the contents file in the order written there. A missing or malformed file
     * gives the packs parsed before the error, so the result is never null.
     */
    public static List<StickerPack> readStickerPacks(Context context) {
        List<StickerPack> packs = new ArrayList<>();
        try {
            JSONArray packArray = DiyFileUtils.loadDiyPacks(context).getJSONArray("sticker_packs");
            for (int i = 0; i < packArray.length(); i++) {
                JSONObject packJson = packArray.getJSONObject(i);
                // Only identifier is required: without it the loop ends and no later pack is read.
                // The other fields fall back to empty strings.
                StickerPack pack = new StickerPack(packJson.getString("identifier"), packJson.optString("name"),
                        packJson.optString("publisher"), packJson.optString("publisher_website"),
                        packJson.optString("publisher_email"), packJson.optString("privacy_policy_website"),
                        packJson.optString("license_agreement_website"), packJson.optString("tray_image_file"),
                        null, false, false);
                pack.setImageDataVersion(packJson.optString("image_data_version", "1"));

                JSONArray stickerArray = packJson.getJSONArray("stickers");
                List<Sticker> stickers = new ArrayList<>(stickerArray.length());
                for (int j = 0; j < stickerArray.length(); j++) {
                    JSONObject stickerJson = stickerArray.getJSONObject(j);
                    // image_file is required; missing emojis or search become the text "[]", so
                    // parseStringList always receives array text.
                    stickers.add(new Sticker(stickerJson.getString("image_file"),
                            DIYUtils.parseStringList(stickerJson.optString("emojis", "[]")),
                            DIYUtils.parseStringList(stickerJson.optString("search", "[]"))));
                }
                // The pack is added only after all its stickers parse, so one bad sticker drops
                // its own pack and every pack after it.
                pack.setStickers(stickers);
                packs.add(pack);
            }
        } catch (JSONException e) {
            // Only JSONException is caught; other runtime errors reach the caller.
            e.printStackTrace();
        }
        return packs;
    }
}
