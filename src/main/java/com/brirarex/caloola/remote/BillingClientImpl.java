/*
 * Reads content from Cloud Firestore. fetchConfig turns documents of one collection into a
 * MessageEventPayload. The three list fetches share fetchList, which filters a collection by
 * language and sorts it by order. Each query ends in a completion listener that calls the callback
 * at most once, with fallbacks when the read fails: built-in defaults for the config and the local
 * LinkCatalog for lists. Fields missing from a document take fixed defaults, and embedded JSON
 * strings that fail to parse become null.
 */
package com.brirarex.caloola.remote;

import android.text.TextUtils;
import android.util.Log;

import com.brirarex.caloola.model.CommercialDialog;
import com.brirarex.caloola.model.Link;
import com.brirarex.caloola.model.Sticker2;
import com.brirarex.caloola.model.StickerPackStore;
import com.brirarex.caloola.util.LinkCatalog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingClientImpl extends BillingClient {
    @Override
    public void fetchConfig(final ConfigCallback callback) {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("prod_version").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                long latestConfigVersion;
                long thresholdAds;
                String notifyArrayString;
                String[] notifyLanguages;
                long premiumAdSupplier;
                CommercialDialog commercialDialog;
                boolean showTomyphoneDialog;
                StickerPackStore stickerPackStore;
                boolean notifyCacheIssue;
                if (task.isSuccessful()) {
                    // A successful task with a null result ends here with no callback at all,
                    // unlike a failed task.
                    if (task.getResult() == null) {
                        return;
                    } else {
                        // The first document with a positive version is used and the rest are
                        // ignored; a missing current_version reads as 182, so such a document is
                        // used at once.
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Map<String, Object> data = document.getData();
                            // Firestore returns whole numbers as Long, which these casts expect.
                            latestConfigVersion = data.get("current_version") != null ? (long) data.get("current_version") : 182;
                            notifyArrayString = data.get("notify_language") != null ? (String) data.get("notify_language") : null;
                            thresholdAds = data.get("ads_threshold") != null ? (long) data.get("ads_threshold") : 2;
                            premiumAdSupplier = data.get("ads_supplier") != null ? (long) data.get("ads_supplier") : 1;
                            showTomyphoneDialog = data.get("show_tomyphone_dialog") != null ? (boolean) data.get("show_tomyphone_dialog") : false;
                            notifyCacheIssue = data.get("notify_cache_issue") != null ? (boolean) data.get("notify_cache_issue") : true;
                            notifyLanguages = null;
                            // notify_language holds a JSON array encoded as a string; if it does
                            // not parse, the error is printed and the languages stay null.
                            if (!TextUtils.isEmpty(notifyArrayString)) {
                                try {
                                    JSONArray jsonArray = new JSONArray(notifyArrayString);
                                    int size = jsonArray.length();
                                    notifyLanguages = new String[size];
                                    for (int i = 0; i < size; ++i) {
                                        notifyLanguages[i] = jsonArray.getString(i);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The dialog JSON needs id, title, body, action and frequency_in_days;
                            // any missing or mistyped key makes the whole dialog null.
                            String commercialDialogString = data.get("commercial_dialog_hebrew") != null ? (String) data.get("commercial_dialog_hebrew") : null;
                            if (commercialDialogString != null) {
                                try {
                                    JSONObject jCommercialDialog = new JSONObject(commercialDialogString);
                                    commercialDialog = new CommercialDialog(jCommercialDialog.getInt("id"),
                                            jCommercialDialog.getString("title"),
                                            jCommercialDialog.getString("body"),
                                            jCommercialDialog.getString("action"),
                                            jCommercialDialog.getInt("frequency_in_days"));
                                } catch (JSONException e) {
                                    commercialDialog = null;
                                    e.printStackTrace();
                                }
                            } else {
                                commercialDialog = null;
                            }
                            // migration holds a JSON string with isActive, days and percentage,
                            // and each day has active, a link string and an hours array; a
                            // non-string value or any parse failure leaves stickerPackStore null,
                            // since Exception is caught.
                            Object migrationJson = data.get("migration");
                            if (migrationJson != null) {
                                try {
                                    JSONObject jsonObject = new JSONObject((String) migrationJson);
                                    boolean migrationIsActive = jsonObject.getBoolean("isActive");
                                    JSONArray migrationOnDays = jsonObject.getJSONArray("days");
                                    int migrationPercentage = jsonObject.getInt("percentage");
                                    int daysSize = migrationOnDays.length();

                                    Sticker2[] migrationDays = new Sticker2[daysSize];
                                    for (int i = 0; i < migrationDays.length; ++i) {
                                        JSONObject day = migrationOnDays.getJSONObject(i);
                                        boolean active = day.getBoolean("active");
                                        String whatsappLink = day.getString("whatsapp_link");
                                        JSONArray hours = day.getJSONArray("hours");
                                        String[] hoursStr = new String[hours.length()];
                                        for (int hx = 0; hx < hoursStr.length; ++hx) {
                                            hoursStr[hx] = hours.getString(hx);
                                        }
                                        migrationDays[i] = new Sticker2(active, whatsappLink, hoursStr);
                                    }
                                    stickerPackStore = new StickerPackStore(migrationIsActive, migrationDays, migrationPercentage);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    stickerPackStore = null;
                                }
                            } else {
                                stickerPackStore = null;
                            }
                            // A stored version of zero or below skips this document and the loop
                            // moves on to the next.
                            if (latestConfigVersion > 0) {
                                // The long values are narrowed to int for the payload.
                                callback.onConfigLoaded(new MessageEventPayload((int) latestConfigVersion, notifyLanguages, (int) thresholdAds, (int) premiumAdSupplier, stickerPackStore, notifyCacheIssue, showTomyphoneDialog, commercialDialog));
                                return;
                            }
                        }
                    }
                }
                // defaults when no usable config document was loaded
                callback.onConfigLoaded(new MessageEventPayload(182, new String[1], 2, 1, null, true, false, null));
            }
        });
    }

    @Override
    public void fetchLinks(final ListCallback callback, String language) {
        fetchList("links", callback, language);
    }

    @Override
    public void fetchPrintVideos(final ListCallback callback, String language) {
        fetchList("print_videos", callback, language);
    }

    @Override
    public void fetchYoutubeVideos(final ListCallback callback, String language) {
        fetchList("youtube", callback, language);
    }

    /**
     * A document missing name, url or language, or in another language, is left out; a missing
     * order counts as 1.
     */
    private void fetchList(final String typeName, final ListCallback callback, String language) {
        final List<Link> resultList = new ArrayList<>(20);
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection(typeName).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(Task<QuerySnapshot> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    try {
                        for (QueryDocumentSnapshot document : task.getResult()) {
                            Map<String, Object> data = document.getData();
                            String name = data.get("name") != null ? (String) data.get("name") : "";
                            long order = data.get("order") != null ? (long) data.get("order") : 1;
                            String url = data.get("url") != null ? (String) data.get("url") : "";
                            String currentLanguage = data.get("language") != null ? (String) data.get("language") : "";
                            // equals is called on the stored value, so a null language argument
                            // matches nothing and yields an empty list.
                            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(currentLanguage) && currentLanguage.equals(language)) {
                                resultList.add(new Link(currentLanguage, (int) order, url, name));
                            }
                        }
                        // Ascending by order; documents with equal order keep their query order,
                        // since Collections.sort is stable.
                        Collections.sort(resultList, new Comparator<Link>() {
                            @Override
                            public int compare(Link l1, Link l2) {
                                return l1.getOrder() - l2.getOrder();
                            }
                        });
                        if (callback != null) {
                            // An empty list after filtering is still delivered here; the local
                            // catalog is used only on failure.
                            callback.onItemsLoaded(resultList);
                        }
                        return;
                    } catch (Exception e) {
                        // Any exception, such as a field of an unexpected type, discards the
                        // partial list and falls through to the catalog.
                        Log.e("FireBaseReader", e.toString());
                    }
                }
                // fall back to the local catalog
                if (callback != null) {
                    // LinkCatalog receives the same collection name.
                    callback.onItemsLoaded(new LinkCatalog().loadItems(typeName));
                }
            }

        });
    }
}
