/*
 * A read-only content provider that answers four URI shapes: all pack metadata, one pack's
 * metadata, one pack's sticker list and one sticker image. Packs come from
 * StickerFiles.readStickerPacks and are cached in stickerPacks, shared by every query, until
 * prepareChanges drops and reloads them and then notifies observers of the metadata URI. Queries
 * build MatrixCursors from the cached packs, while openAssetFile serves image bytes. Every write
 * is rejected.
 */
package com.brirarex.caloola.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.brirarex.caloola.model.Sticker;
import com.brirarex.caloola.model.StickerPack;
import com.brirarex.caloola.util.AppUtils;
import com.brirarex.caloola.util.DiyFileUtils;
import com.brirarex.caloola.util.StickerFiles;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves the packs of the current contents file to WhatsApp: pack metadata, the stickers of a pack
 * and the image files. An image is found by its file name, whatever pack id the URI carries: first
 * in CaloolaDIY (the DIY stickers), then in the assets folder stickers/.
 */
public class StickerContentProvider extends ContentProvider {

    /**
     * The same string EntryActivity uses to reach this provider, and the base of the metadata URI
     * notified in prepareChanges.
     */
    private static final String AUTHORITY = "com.example.caloola.stickercontentprovider";

    /**
     * When set, packs are shown under the names of the contents file instead of the localized
     * ones (StickerPack.getLocalizedName).
     */
    public static boolean contentsNeedDownload;

    /**
     * These are the codes MATCHER returns; any URI outside the four patterns gets NO_MATCH and is
     * rejected.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKER_FILE_CODE = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA_CODE);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS_CODE);
        // The two * segments are the pack id and the file name; only the file name is used when
        // opening.
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_FILE_CODE);
    }

    /**
     * Null until setContext is called; getStickerPacks then falls back to the provider's own
     * context.
     */
    private Context context;
    /**
     * Cached packs, null until the first read or after prepareChanges clears them; guarded by this
     * object's lock.
     */
    private List<StickerPack> stickerPacks;

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * The screen that changed the contents file; its locale picks the contents file to read.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Loads on the first call; later calls return the same list object until prepareChanges clears
     * it.
     */
    public synchronized List<StickerPack> getStickerPacks() {
        if (stickerPacks == null)
            stickerPacks = StickerFiles.readStickerPacks(context != null ? context : getContext());
        return stickerPacks;
    }

    /**
     * Reads the contents file again after it was rewritten and tells WhatsApp that the packs
     * changed.
     */
    public void prepareChanges() {
        // Clearing under the same lock as getStickerPacks makes the next call reread the file.
        synchronized (this) {
            stickerPacks = null;
        }
        getStickerPacks();
        // Notified after the reload, so observers that requery get the new packs.
        getContext().getContentResolver().notifyChange(Uri.parse("content://" + AUTHORITY + "/metadata"), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return getPackInfo(uri, getStickerPacks());
            case METADATA_CODE_FOR_SINGLE_PACK:
                // An unknown id yields an empty cursor rather than an error.
                StickerPack pack = findPack(uri.getLastPathSegment());
                List<StickerPack> packs = new ArrayList<>(1);
                if (pack != null) packs.add(pack);
                return getPackInfo(uri, packs);
            case STICKERS_CODE:
                return getStickersForPack(uri);
            default:
                // Sticker file URIs are not queryable; openAssetFile serves them.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private StickerPack findPack(String identifier) {
        // A linear scan: the first pack with an equal identifier wins, and null means none
        // matched.
        for (StickerPack pack : getStickerPacks()) {
            if (pack.getIdentifier().equals(identifier))
                return pack;
        }
        return null;
    }

    private Cursor getPackInfo(Uri uri, List<StickerPack> packs) {
        // Each row added below must follow this column order.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier",
                "sticker_pack_name",
                "sticker_pack_publisher",
                "sticker_pack_icon",
                "android_play_store_link",
                "ios_app_download_link",
                "sticker_pack_publisher_email",
                "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website",
                "sticker_pack_license_agreement_website",
                "image_data_version",
                "whatsapp_will_not_cache_stickers",
                "animated_sticker_pack"});
        for (StickerPack pack : packs) {
            // The contents file has no store links and writes avoid_cache false for every pack; its
            // stickers are all still images.
            cursor.addRow(new Object[]{
                    pack.getIdentifier(),
                    pack.getName(),
                    pack.getPublisher(),
                    pack.getTrayImageFile(),
                    "",
                    "",
                    pack.getPublisherEmail(),
                    pack.getPublisherWebsite(),
                    pack.getPrivacyPolicyWebsite(),
                    pack.getLicenseAgreementWebsite(),
                    pack.getImageDataVersion(),
                    0,
                    0});
        }
        // Ties the cursor to the queried URI, so a notifyChange on it tells the cursor's observers
        // to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    private Cursor getStickersForPack(Uri uri) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        // An unknown pack gives a cursor with the columns but no rows.
        StickerPack pack = findPack(uri.getLastPathSegment());
        if (pack != null) {
            for (Sticker sticker : pack.getStickers()) {
                // DIY stickers are saved without emojis, and WhatsApp wants at least one.
                List<String> emojis = sticker.getEmojis().isEmpty() ? AppUtils.getDefaultReactions() : sticker.getEmojis();
                // The emojis are joined with commas, so a list of x and y becomes "x,y".
                cursor.addRow(new Object[]{sticker.getImageFile(), TextUtils.join(",", emojis)});
            }
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_FILE_CODE:
                // Chosen by extension only and case-sensitively: a.png is image/png, while a.PNG
                // or a.webp is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // getLastPathSegment decodes, so stickers_asset/p/a%2Fb yields a/b, which the check below
        // rejects.
        String fileName = uri.getLastPathSegment();
        // Only a plain file name is looked up, never a path out of the two folders.
        if (MATCHER.match(uri) != STICKER_FILE_CODE || fileName.contains("/"))
            throw new FileNotFoundException("Unknown URI: " + uri);

        // The mode argument is not read; a DIY file is opened read-only whatever mode is asked
        // for.
        File diyFile = new File(DiyFileUtils.getDiyDirectory(getContext()), fileName);
        if (diyFile.isFile()) {
            // Start 0 with UNKNOWN_LENGTH serves the whole file.
            return new AssetFileDescriptor(ParcelFileDescriptor.open(diyFile, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        try {
            // openFd needs the asset stored uncompressed; a missing or compressed asset raises an
            // IOException, which is turned into a FileNotFoundException below.
            return getContext().getAssets().openFd("stickers/" + fileName);
        } catch (IOException e) {
            throw new FileNotFoundException("No sticker file " + fileName + ": " + e.getMessage());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider is read-only; every write call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
