// Stand-in for the WhatsApp app (a host program, not rebuilt): takes a sticker pack the way WhatsApp
// does from an ENABLE_STICKER_PACK intent, reading it through the sender's provider, and whitelists it.
package whatsapp.standin;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class WhatsApp {
    public static final String PACKAGE = "com.whatsapp";
    public static final String ACTION_ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    // WhatsApp package -> "<provider authority>/<pack identifier>" of every pack it accepted.
    private static final Map<String, Set<String>> whitelisted = new HashMap<>();

    private WhatsApp() {
    }

    /** What WhatsApp answered: the activity result it would send back to the sender. */
    public static final class Result {
        public final boolean accepted;
        /** Why the pack was refused; null when accepted. */
        public final String reason;

        Result(boolean accepted, String reason) {
            this.accepted = accepted;
            this.reason = reason;
        }

        public int getResultCode() {
            return accepted ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        }

        /** Null when accepted; on refusal carries the reason as "validation_error". */
        public Intent getResultData() {
            return accepted ? null : new Intent().putExtra("validation_error", reason);
        }
    }

    /**
     * Handles an ENABLE_STICKER_PACK intent (or a chooser wrapping one) as the WhatsApp app it is
     * pinned to (com.whatsapp when it names none): reads the pack through the sender's content
     * provider, checks it holds 3 to 30 stickers and that the tray and every sticker file open,
     * then records it as whitelisted.
     */
    public static Result addStickerPack(Context context, Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        if (!ACTION_ENABLE_STICKER_PACK.equals(intent.getAction())) {
            return refuse("not an ENABLE_STICKER_PACK intent: " + intent.getAction());
        }
        String whatsAppPackage = intent.getPackage() != null ? intent.getPackage() : PACKAGE;
        String identifier = intent.getStringExtra("sticker_pack_id");
        String authority = intent.getStringExtra("sticker_pack_authority");
        String name = intent.getStringExtra("sticker_pack_name");
        if (identifier == null || authority == null || name == null) {
            return refuse("sticker_pack_id, sticker_pack_authority and sticker_pack_name are required");
        }
        ContentResolver resolver = context.getContentResolver();
        Uri base = new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).build();

        String trayFile;
        try (Cursor c = resolver.query(base.buildUpon().appendPath("metadata").appendPath(identifier).build(), null, null, null, null)) {
            if (c == null || !c.moveToFirst()) {
                return refuse("pack " + identifier + " not found at " + authority);
            }
            if (!identifier.equals(c.getString(c.getColumnIndexOrThrow("sticker_pack_identifier")))) {
                return refuse("provider answered another pack for " + identifier);
            }
            trayFile = c.getString(c.getColumnIndexOrThrow("sticker_pack_icon"));
        } catch (RuntimeException e) {
            return refuse("could not read the pack metadata: " + e);
        }

        List<String> files = new ArrayList<>();
        try (Cursor c = resolver.query(base.buildUpon().appendPath("stickers").appendPath(identifier).build(), null, null, null, null)) {
            if (c != null) {
                int column = c.getColumnIndexOrThrow("sticker_file_name");
                while (c.moveToNext()) {
                    files.add(c.getString(column));
                }
            }
        } catch (RuntimeException e) {
            return refuse("could not read the sticker list: " + e);
        }
        if (files.size() < 3 || files.size() > 30) {
            return refuse("a sticker pack needs 3 to 30 stickers, pack " + identifier + " has " + files.size());
        }

        List<String> toOpen = new ArrayList<>(files);
        toOpen.add(0, trayFile);
        // Each file here only has to open and be non-empty. WhatsApp also rejects stickers that
        // are not 512x512 WebP images within its size limits.
        for (String file : toOpen) {
            if (file == null || file.isEmpty()) {
                return refuse("pack " + identifier + " names an empty file");
            }
            Uri uri = base.buildUpon().appendPath("stickers_asset").appendPath(identifier).appendPath(file).build();
            long size = 0;
            try (InputStream in = resolver.openInputStream(uri)) {
                if (in == null) {
                    return refuse("cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    size += n;
                }
            } catch (Exception e) {
                return refuse("cannot open " + uri + ": " + e);
            }
            if (size == 0) {
                return refuse(uri + " is empty");
            }
        }

        synchronized (whitelisted) {
            Set<String> packs = whitelisted.get(whatsAppPackage);
            if (packs == null) {
                packs = new HashSet<>();
                whitelisted.put(whatsAppPackage, packs);
            }
            packs.add(authority + "/" + identifier);
        }
        return new Result(true, null);
    }

    /** Whether the given WhatsApp app accepted the pack of that provider authority and identifier. */
    public static boolean isWhitelisted(String whatsAppPackage, String authority, String identifier) {
        synchronized (whitelisted) {
            Set<String> packs = whitelisted.get(whatsAppPackage);
            return packs != null && packs.contains(authority + "/" + identifier);
        }
    }

    /** Test-only: forgets every accepted pack. */
    public static void reset() {
        synchronized (whitelisted) {
            whitelisted.clear();
        }
    }

    private static Result refuse(String reason) {
        return new Result(false, reason);
    }
}
