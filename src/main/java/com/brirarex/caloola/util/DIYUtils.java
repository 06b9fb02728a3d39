/*
 * Manages DIY sticker images stored under the app's files directory in CaloolaDIY: it deletes
 * them, shares them, and parses JSON lists into Sticker objects. Sharing builds content URIs
 * through getFileUri, and the webp or jpg variant of each image is chosen by swapping the
 * extension. mergeDiyPacks carries DIY packs from one contents JSON into another.
 */
package com.brirarex.caloola.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.brirarex.caloola.model.Sticker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DIYUtils {

    /**
     * Deletes both the stored .webp image and its .jpg copy for each sticker. Missing files are
     * skipped, and delete results are not checked.
     */
    public static void deleteStickerFiles(Context context, ArrayList<Sticker> selectedStickers) {
        String filesPath = context.getFilesDir().getAbsolutePath() + "/CaloolaDIY/";
        for (Sticker s : selectedStickers) {
            File imageFile = new File(filesPath + s.getImageFile());
            if (imageFile.exists())
                imageFile.delete();
            File jpgImage = new File(filesPath + s.getImageFile().replace(".webp", ".jpg"));
            if (jpgImage.exists())
                jpgImage.delete();
        }
    }

    /**
     * Returns the strings parsed before any JSON error, or an empty list if the input is not a
     * JSON array.
     */
    public static ArrayList<String> parseStringList(String data) {
        ArrayList<String> stringList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int a = 0; a < jsonArray.length(); a++) {
                stringList.add(jsonArray.getString(a));
            }
        } catch (JSONException e) {
            Log.e("DIYUtils", e.toString());
        }
        return stringList;
    }

    /**
     * Each key becomes one Sticker whose image list holds that key's array of names, with an empty
     * list as the second argument. A key whose value is not an array of strings is skipped and
     * logged.
     */
    public static ArrayList<Sticker> parseStickerPacks(JSONObject packsJson) {
        ArrayList<Sticker> stickers = new ArrayList<>();
        if (packsJson != null) {
            if (packsJson.length() > 0) {
                Iterator<String> iter = packsJson.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        JSONArray arrayImages = packsJson.getJSONArray(key);
                        ArrayList<String> images = new ArrayList<>();
                        for (int a = 0; a < arrayImages.length(); a++) {
                            String imgName = arrayImages.getString(a);
                            images.add(imgName);
                        }
                        stickers.add(new Sticker(key, new ArrayList<>(), images));
                    } catch (JSONException e) {
                        Log.e("DIYUtils", e.toString());
                    }
                }
                // Reverses the order in which the keys were iterated; JSONObject key order follows
                // its backing map, so the starting order depends on that map.
                Collections.reverse(stickers);
            }
        }
        return stickers;
    }

    private static Uri getFileUri(Context context, File stickerFile) {
        if (stickerFile == null)
            return null;
        Uri uri = null;
        // From Android N on, the file is shared as a content URI through the FileProvider; the
        // authority must match the provider declared for the app, and a failure leaves the URI
        // null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = "com.brirarex.caloola.fileProvider";
            try {
                uri = FileProvider.getUriForFile(context, authority, stickerFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            uri = Uri.fromFile(stickerFile);
        }

        return uri;
    }

    public static void shareStickers(Context context, ArrayList<Sticker> selectedStickers, boolean shareAsImage) {
        String filesPath = context.getFilesDir().getAbsolutePath() + "/CaloolaDIY/";
        Intent i = new Intent(Intent.ACTION_SEND);
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (shareAsImage) {
            i.setType("image/*");
        } else {
            i.setType("image/webp");
        }
        // One sticker is sent as a single stream; several switch the intent to
        // ACTION_SEND_MULTIPLE with a list of URIs.
        if (selectedStickers.size() == 1) {
            Sticker s = selectedStickers.get(0);
            // shareAsImage selects the .jpg copy, otherwise the .webp file itself is shared.
            File imageFile = new File(filesPath + s.getImageFile().replace(".webp", !shareAsImage ? ".webp" : ".jpg"));
            Uri uri = getFileUri(context, imageFile);
            i.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            i.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (Sticker s : selectedStickers) {
                File imageFile = new File(filesPath + s.getImageFile().replace(".webp", shareAsImage ? ".jpg" : ".webp"));
                Uri uri = getFileUri(context, imageFile);
                uris.add(uri);
            }
            i.putExtra(Intent.EXTRA_STREAM, uris);
        }
        context.startActivity(Intent.createChooser(i, "Share Image"));
    }

    /**
     * Rewrites oldContentsJson so that its non-DIY packs come first, in their old order, followed
     * by the DIY packs of contentsJson; contentsJson is left unchanged.
     */
    public static void mergeDiyPacks(JSONObject contentsJson, JSONObject oldContentsJson) {
        try {
            JSONArray diyPacks = new JSONArray();
            JSONArray packsBase = contentsJson.getJSONArray("sticker_packs");
            JSONArray oldPacks = oldContentsJson.getJSONArray("sticker_packs");
            for (int a = 0; a < packsBase.length(); a++) {
                JSONObject pack = packsBase.getJSONObject(a);
                String identifier = pack.getString("identifier");
                if (identifier.startsWith("DIY"))
                    diyPacks.put(pack);
            }
            JSONArray oldTempArray = new JSONArray();
            for (int a = 0; a < oldPacks.length(); a++) {
                JSONObject jsonObj = oldPacks.getJSONObject(a);
                String packId = jsonObj.getString("identifier");
                if (!packId.startsWith("DIY")) {
                    oldTempArray.put(jsonObj);
                }
            }
            for (int a = 0; a < diyPacks.length(); a++)
                oldTempArray.put(diyPacks.get(a));
            // Replaced only after both arrays are read, so a JSONException earlier leaves
            // oldContentsJson unchanged.
            oldContentsJson.put("sticker_packs", oldTempArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
