// Stand-in for WhatsApp's sticker whitelist provider (a host program, not rebuilt): answers
// <package>.provider.sticker_whitelist_check/is_whitelisted?authority=&identifier= with column "result".
package whatsapp.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class StickerWhitelistProvider extends ContentProvider {
    public static final String AUTHORITY_SUFFIX = ".provider.sticker_whitelist_check";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The WhatsApp app answering is the one whose package the authority starts with. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String authority = uri.getAuthority();
        if (authority == null || !authority.endsWith(AUTHORITY_SUFFIX) || !"is_whitelisted".equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String whatsAppPackage = authority.substring(0, authority.length() - AUTHORITY_SUFFIX.length());
        String packAuthority = uri.getQueryParameter("authority");
        String identifier = uri.getQueryParameter("identifier");
        boolean result = packAuthority != null && identifier != null
                && WhatsApp.isWhitelisted(whatsAppPackage, packAuthority, identifier);
        MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
        cursor.addRow(new Object[]{result ? 1 : 0});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read-only");
    }
}
