/*
 * Keeps the app's sticker-pack JSON in a CaloolaDIY folder under internal storage, and keeps it in
 * step with a default file bundled in the assets. It handles two stores. One is diy.json, an
 * object that maps each DIY pack identifier to an array of its stickers. The other is a contents
 * file, named by ContentsUtils, that holds a sticker_packs array. Updates to diy.json read the
 * file, change it in memory, then rewrite it whole. syncStickerPacks refreshes bundled packs from
 * the asset, adds packs the installed file lacks, and passes diy.json entries back to
 * ContentsUtils when the contents file has no DIY pack.
 */
package com.brirarex.caloola.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.brirarex.caloola.model.Sticker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiyFileUtils {

    /**
     * Stores content, which must parse as a JSON array, under identifier in diy.json, replacing
     * any array already there, then rewrites the whole file. For example, with {"DIY1":[a]} and
     * identifier DIY2 the file becomes {"DIY1":[a],"DIY2":[...]}, and with identifier DIY1 the old
     * array is replaced. It returns false when readDiyFile gives null or on any exception.
     */
    public static boolean saveStickerArray(Context context, String identifier, String content) {
        FileOutputStream writer = null;
        try {

            // diyFile also creates the CaloolaDIY folder when it is missing, so the write below
            // has a parent directory.
            File file = diyFile(context);
            // The file is read, and the new array parsed, before the stream is opened, because
            // opening it with append set to false empties it at once.
            JSONObject json = readDiyFile(context);

            if (json != null) {
                json.put(identifier, new JSONArray(content));
                writer = new FileOutputStream(file, false);
                byte[] buffer = json.toString().getBytes();
                writer.write(buffer);

            } else {
                Log.e("FilesUtils", "loadDIYJSONObject returned null");
                return false;
            }

            writer.flush();
            return true;
        } catch (Exception e) {
            Log.e("FilesUtils", e.toString());
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true as soon as any pack's identifier starts with DIY. A pack with no string
     * identifier throws JSONException, which ends the scan with false even if a later pack would
     * have matched.
     */
    private static boolean hasDiyPack(JSONArray packArray) {
        try {
            for (int i = 0 ; i < packArray.length(); i++) {
                JSONObject o = packArray.getJSONObject(i);
                String id = o.getString("identifier");
                if (id.startsWith("DIY"))
                    return true;
            }
        } catch (JSONException e) {
            return false;
        }

        return false;
    }

    /**
     * Overwrites the contents file with the bundled default asset, so every installed entry in it
     * is dropped, DIY ones included. diy.json is not touched.
     */
    public static void resetStickerPacks(Context context) {
        JSONObject asset  = readAssetJson(context, ContentsUtils.getDefaultFileName(context));
        writeJsonFile(context, asset, ContentsUtils.getContentsFileName(context));
    }

    /**
     * Builds the metadata object for a new DIY pack with the given identifier, fixed name,
     * publisher and link fields, image_data_version "1", avoid_cache false, and an empty stickers
     * array for callers to fill. Nothing is written to disk here.
     */
    public static JSONObject createDiyPack(String identifier) {
        JSONObject object = new JSONObject();
        try {
            object.put("identifier",identifier);
            object.put("name", "Stickerworks DIY");
            object.put("publisher", "Stickerworks Studio");
            object.put("tray_image_file", "diy.png");
            object.put("publisher_email", "contact@stickerworks.example");
            object.put("image_data_version", "1");
            object.put("avoid_cache", false);
            object.put("publisher_website", "https://stickerworks.example");
            object.put("privacy_policy_website", "https://stickerworks.example");
            object.put("license_agreement_website", "https://stickerworks.example/מדיניות-פרטיות/");
            object.put("stickers", new JSONArray());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Reads through readJsonFile, so fileName is resolved inside the CaloolaDIY folder rather than
     * the app assets.
     */
    public static JSONObject loadJsonFile(Context context ,String fileName) {

        return readJsonFile(context, fileName);
    }

    /**
     * Returns an empty JSONObject both when the file does not exist and on any read or parse
     * failure, so callers cannot tell either case from a file that holds {}. Unlike diyFile, it
     * does not create the folder.
     */
    private static JSONObject readJsonFile(Context context, String fileName) {
        try {
            String diyPath = context.getFilesDir().getAbsolutePath() + "/" + "CaloolaDIY";
            File file = new File(diyPath, fileName);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder sb = new StringBuilder(5000);
                String line = null;
                // readLine drops line breaks as the lines are joined. JSON needs none between
                // tokens and cannot hold raw ones inside strings, so the parse gives the same
                // result.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                return new JSONObject(sb.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return new JSONObject();

    }

    public static JSONObject loadDiyPacks(Context context) {
       return readJsonFile(context, ContentsUtils.getContentsFileName(context));
    }

    /**
     * Returns the diy.json path, making the folder first if needed. The file itself is not
     * created; readDiyFile treats its absence as empty.
     */
    private static File diyFile(Context context) {
        String diyPath = context.getFilesDir().getAbsolutePath() + "/" + "CaloolaDIY";
        File diyFile = new File(diyPath);
        if (!diyFile.exists()) {
            diyFile.mkdir();
        }
        return new File(diyPath, "diy.json");
    }

    /**
     * Returns the position of the first object whose identifier equals the given one, or -1 when
     * none matches. An entry with no string identifier throws, which is logged and also gives -1,
     * even if a later entry would have matched.
     */
    private static int indexOfIdentifier(JSONArray array, String identifier) {
        try {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject stickerObject = array.getJSONObject(i);
                String id = stickerObject.getString("identifier");
                if (id.equals(identifier)) {
                    return i;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;

    }

    /**
     * The trailing slash lets callers append a file name directly. This is the same folder that
     * diyFile and writeJsonFile use.
     */
    public static String getDiyDirectory(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/" + "CaloolaDIY/";
    }

    /**
     * Compares a diy.json key against each sticker's image file name, not against any identifier
     * field. An empty list gives false.
     */
    private static boolean containsPack(String id, ArrayList<Sticker> list) {
        for (Sticker sticker : list) {
            if (sticker.getImageFile().equals(id))
                return true;
        }
        return false;

    }

    /**
     * Has three outcomes that callers rely on. A missing or blank file gives an empty object, and
     * a readable file gives its parsed object. Any I/O or parse failure gives null, which
     * saveStickerArray and removeStickerPacks treat as "do not write".
     */
    public static JSONObject readDiyFile(Context context) {
        BufferedReader reader = null;
        try {

            File file = diyFile(context);
            if (!file.exists()) {
                return new JSONObject();
            }
            FileInputStream fis = new FileInputStream(file);
            reader = new BufferedReader(new InputStreamReader(fis));
            StringBuilder sb = new StringBuilder(5000);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // TextUtils.isEmpty catches a file that exists but holds nothing, which new JSONObject
            // would otherwise reject.
            return TextUtils.isEmpty(sb.toString())? new JSONObject() : new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Reads from the packaged assets, not internal storage, and returns null on any failure.
     * syncStickerPacks checks for that null.
     */
    public static JSONObject readAssetJson(Context context, String fileName) {

        try {
            InputStream inputStream = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder sb = new StringBuilder(5000);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            return new JSONObject(sb.toString());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Rewrites diy.json keeping only the keys that match no sticker in remove, and returns true
     * once written. It returns false when the read fails or on any exception.
     */
    public static boolean removeStickerPacks(Context context, ArrayList<Sticker> remove) {

        FileOutputStream writer = null;
        try {

            File file = diyFile(context);
            JSONObject json = readDiyFile(context);
            // The read has to succeed before this stream is opened, since opening empties the file.
            if (json != null) {
                writer = new FileOutputStream(file, false);
                JSONObject newJson = new JSONObject();

                // The keys are copied into a fresh object one by one, so only the surviving
                // entries reach the file.
                JSONArray names = json.names();
                for (int i = 0; i < names.length(); i++) {
                    String identifier = names.getString(i);
                    // For example, with keys DIY1 and DIY2 and a remove list holding one sticker
                    // whose image file is DIY2, only DIY1 is written back.
                    if(!containsPack(identifier, remove)) {
                        JSONArray array = json.getJSONArray(identifier);
                        newJson.put(identifier, array);
                    }
                }
                byte[] buffer = newJson.toString().getBytes();
                writer.write(buffer);
                writer.flush();
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;


    }

    /**
     * Writes object to fileName inside CaloolaDIY, creating the folder if needed and replacing any
     * earlier content. It returns true on success and false on an IOException.
     */
    public static boolean writeJsonFile(Context context, JSONObject object, String fileName) {
        FileOutputStream fos = null;
        try {
            String diyPath = context.getFilesDir().getAbsolutePath() + "/" + "CaloolaDIY";
            File diyFile = new File(diyPath);
            if (!diyFile.exists()) {
                diyFile.mkdir();
            }
            File file = new File(diyPath, fileName);
            fos = new FileOutputStream(file, false);
            // getBytes uses the platform default charset, which is UTF-8 on Android, so this
            // matches how the readers decode the file.
            byte[] buffer = object.toString().getBytes();
            fos.write(buffer);
            fos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;

    }

    /**
     * Compares installed packs with the bundled asset. The installed file must hold packs 6 and 7
     * and the asset must hold 6 and 7, or the method returns early. Every failure lands in the
     * final catch, so callers get no result.
     */
    public static void syncStickerPacks(Context context) {

        try {
            // If the contents file is missing, this is an empty object. The getJSONArray call
            // below then throws, and the catch ends the sync without writing.
            JSONObject contents = loadDiyPacks(context);
            JSONObject asset  = readAssetJson(context, ContentsUtils.getDefaultFileName(context));
            if (asset == null)
                return;


            // packArray and allPacks are the same array object held by contents, fetched twice.
            JSONArray packArray = contents.getJSONArray("sticker_packs");
            JSONArray assetArray = asset.getJSONArray("sticker_packs");

            JSONArray diyPackArray = new JSONArray();
            JSONArray allPacks = contents.getJSONArray("sticker_packs");
            // DIY packs are set aside here so they can be put back after the bundled packs when
            // the list is rebuilt.
            for (int i = 0, size = allPacks.length(); i < size; i++) {
                JSONObject stickerObject = allPacks.getJSONObject(i);
                String id = stickerObject.getString("identifier");
                if (id.startsWith("DIY"))
                    diyPackArray.put(stickerObject);
            }

            int index6 = indexOfIdentifier(packArray, "6");
            int index6Asset = indexOfIdentifier(assetArray, "6");

            if (index6 == -1 || index6Asset == -1)
                return;

            JSONObject packObject6 = packArray.getJSONObject(index6);
            JSONObject assetObject6 = assetArray.getJSONObject(index6Asset);


            int index7 = indexOfIdentifier(packArray, "7");
            int index7Asset = indexOfIdentifier(assetArray, "7");

            if (index7 == -1 || index7Asset == -1)
                return;

            // The asset is expected to hold packs 20, 21 and 22, while the installed copies may be
            // absent. Absent installed packs become null objects and arrays below.
            int index20Asset = indexOfIdentifier(assetArray, "20");
            int index20 = indexOfIdentifier(packArray, "20");
            int index21Asset = indexOfIdentifier(assetArray, "21");
            int index21 = indexOfIdentifier(packArray, "21");
            int index22Asset = indexOfIdentifier(assetArray, "22");
            int index22 = indexOfIdentifier(packArray, "22");

            JSONObject assetObject20 = assetArray.getJSONObject(index20Asset);
            JSONObject packObject20 = index20 != -1? packArray.getJSONObject(index20) : null;

            JSONObject assetObject21 = assetArray.getJSONObject(index21Asset);
            JSONObject packObject21 = index21 != -1? packArray.getJSONObject(index21) : null;

            JSONObject assetObject22 = assetArray.getJSONObject(index22Asset);
            JSONObject packObject22 = index22 != -1? packArray.getJSONObject(index22) : null;

            JSONObject packObject7 = packArray.getJSONObject(index7);
            JSONObject assetObject7 = assetArray.getJSONObject(index7Asset);


            JSONArray stickers6 = packObject6.getJSONArray("stickers");
            JSONArray assetStickers6 = assetObject6.getJSONArray("stickers");

            JSONArray stickers20 = packObject20 != null? packObject20.getJSONArray("stickers") : null;
            JSONArray assetStickers20 = assetObject20.getJSONArray("stickers");

            JSONArray stickers21 = packObject21 != null? packObject21.getJSONArray("stickers") : null;
            JSONArray assetStickers21 = assetObject21.getJSONArray("stickers");

            JSONArray stickers22 = packObject22 != null? packObject22.getJSONArray("stickers") : null;
            JSONArray assetStickers22 = assetObject22.getJSONArray("stickers");

            JSONArray stickers7 = packObject7.getJSONArray("stickers");
            JSONArray assetStickers7 = assetObject7.getJSONArray("stickers");

            // Only the first sticker's image_file of each pack is compared, as a cheap sign that
            // the bundled pack changed.
            String sticker6 = stickers6.getJSONObject(0).getString("image_file");
            String asset6 = assetStickers6.getJSONObject(0).getString("image_file");

            String sticker7 = stickers7.getJSONObject(0).getString("image_file");
            String asset7 = assetStickers7.getJSONObject(0).getString("image_file");

            // An absent installed pack contributes an empty name. That differs from any non-empty
            // asset name, so the bundled packs are replaced.
            String sticker20 = packObject20 != null? stickers20.getJSONObject(0).getString("image_file") : "";
            String asset20 = assetStickers20.getJSONObject(0).getString("image_file");

            String sticker21 = packObject21 != null? stickers21.getJSONObject(0).getString("image_file") : "" ;
            String asset21 = assetStickers21.getJSONObject(0).getString("image_file");

            String sticker22 = packObject22 != null? stickers22.getJSONObject(0).getString("image_file") : "" ;
            String asset22 = assetStickers22.getJSONObject(0).getString("image_file");

            boolean eq6 = sticker6.equals(asset6);
            boolean eq7 = sticker7.equals(asset7);
            boolean eq20 = sticker20.equals(asset20);
            boolean eq21 = sticker21.equals(asset21);
            boolean eq22 = sticker22.equals(asset22);


            // Replace the bundled packs when their first sticker differs from the asset version
            if (!eq6 || !eq7 || !eq20 ||  !eq21 || !eq22) {

                // Keeps every installed pack that is neither reserved nor DIY. It then appends the
                // asset versions and finally the DIY packs, so the DIY packs stay at the end.
                JSONArray updateArray = new JSONArray();
                for (int i = 0; i < allPacks.length(); i++) {
                    JSONObject pack = allPacks.getJSONObject(i);

                    //remove all old packs
                    String idpack = pack.getString("identifier");
                    // isReservedPackId decides which identifiers count as bundled. For example,
                    // with packs [A, B, DIY1] where B is reserved and A is not, the new list is
                    // [A, asset 6, 22, 7, 20, 21, DIY1].
                    boolean reserved = ContentsUtils.isReservedPackId(idpack);
                    boolean diy = idpack.startsWith("DIY");
                    if (!reserved  &&  !diy ) {
                        updateArray.put(pack);
                    }
                }

                //put new ones from asset
                updateArray.put(assetArray.getJSONObject(index6Asset));
                // Together with the pack 6 line above, the asset packs are appended in the order
                // 6, 22, 7, 20, 21.
                updateArray.put(assetArray.getJSONObject(index22Asset));
                updateArray.put(assetArray.getJSONObject(index7Asset));
                updateArray.put(assetArray.getJSONObject(index20Asset));
                updateArray.put(assetArray.getJSONObject(index21Asset));

                for (int i = 0; i < diyPackArray.length(); i++) {
                    updateArray.put(diyPackArray.get(i));
                }

                // contents now holds updateArray, while allPacks still refers to the list as it
                // was read.
                contents.put("sticker_packs", updateArray);
                writeJsonFile(context, contents, ContentsUtils.getContentsFileName(context));
            }


            /***
             * IF there are new packs added to the asset file(
             * get all the identifiers, compare with contentsjson
             * if missing place it there, then refresh.
             */
            List<String> contentIdentifiers = new ArrayList<>();
            // Identifiers come from allPacks, the list as first read. A pack dropped by the
            // replacement above is therefore still counted here.
            for (int i = 0; i < allPacks.length(); i++) {
                JSONObject pack = allPacks.getJSONObject(i);
                contentIdentifiers.add(pack.getString("identifier"));
            }

            // Maps each asset pack by identifier. If an identifier appears twice, the later pack
            // wins.
            Map<String, JSONObject> assetMap = new HashMap<>();
            for (int i = 0; i < assetArray.length(); i++) {
                JSONObject pack = assetArray.getJSONObject(i);
                assetMap.put(pack.getString("identifier"), pack);
            }

            boolean refreshNeeded = false;
            // This is the array now stored in contents, which is the rebuilt list when the
            // replacement above ran. Packs appended to it therefore go after the DIY packs.
            JSONArray stickerPacks = contents.getJSONArray("sticker_packs");
            // Packs 8 to 12 are each taken from the asset only when the installed list lacks them.
            if (!contentIdentifiers.contains("8")) {
                stickerPacks.put(assetMap.get("8"));
                refreshNeeded = true;
            }

            if (!contentIdentifiers.contains("9")) {
                stickerPacks.put(assetMap.get("9"));
                refreshNeeded = true;
            }

                if (!contentIdentifiers.contains("10")) {
                    stickerPacks.put(assetMap.get("10"));
                    refreshNeeded = true;
                }

                if (!contentIdentifiers.contains("11")) {
                    stickerPacks.put(assetMap.get("11"));
                    refreshNeeded = true;
                }

                if (!contentIdentifiers.contains("12")) {
                    stickerPacks.put(assetMap.get("12"));
                    refreshNeeded = true;
                }

                // The file is written a second time only when at least one of packs 8 to 12 was
                // added, so an unchanged list costs no write.
                if (refreshNeeded) {
                    contents.put("sticker_packs", stickerPacks);
                    writeJsonFile(context, contents, ContentsUtils.getContentsFileName(context));
                }


            // When diy.json has entries but the installed list had no DIY pack, as it was first
            // read, the DIY packs are rebuilt from diy.json.
            JSONObject diyObject = readDiyFile(context);
            if(diyObject != null && diyObject.length() > 0 && !hasDiyPack(allPacks)) {

                JSONArray names = diyObject.names();
                ArrayList<Sticker> diyPacks = new ArrayList<>();

                for (int i = 0; i < names.length(); i++) {
                    // Each diy.json key becomes a Sticker built with two empty lists and marked as
                    // selected.
                    Sticker pack = new Sticker(names.getString(i), new ArrayList<>(1), new ArrayList<>(1));
                    pack.setSelected(true);
                    diyPacks.add(pack);
                }
                // ContentsUtils.saveDiyPacks takes the whole list in one call, with the flag set
                // to true.
                ContentsUtils.saveDiyPacks(context,diyPacks,true);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
