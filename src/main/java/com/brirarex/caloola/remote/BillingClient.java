/*
 * Declares a remote content source whose three list fetches take a language and whose config fetch
 * takes none; each delivers its result later through a callback instead of returning it.
 */
package com.brirarex.caloola.remote;

import com.brirarex.caloola.model.CommercialDialog;
import com.brirarex.caloola.model.Link;
import com.brirarex.caloola.model.StickerPackStore;

import java.util.List;

public abstract class BillingClient {

    public abstract void fetchLinks(final ListCallback callback, String language);

    public abstract void fetchPrintVideos(final ListCallback callback, String language);

    public abstract void fetchYoutubeVideos(final ListCallback callback, String language);

    public abstract void fetchConfig(final ConfigCallback callback);

    /**
     * This is a non-static inner class, so an instance needs an enclosing BillingClient;
     * BillingClientImpl builds it inside its own methods.
     */
    public class MessageEventPayload {
        public int version;
        public String[] notifyLanguages;
        public boolean showTomyphoneDialog;
        public CommercialDialog commercialDialog;

        public MessageEventPayload(int version, String[] notifyLanguages, int premiumAdThreshold, int premiumAdSupplier, StickerPackStore stickerPackStore, boolean notifyCacheIssue, boolean showTomyphoneDialog, CommercialDialog commercialDialog) {
            this.version = version;
            this.notifyLanguages = notifyLanguages;
            this.showTomyphoneDialog = showTomyphoneDialog;
            this.commercialDialog = commercialDialog;
        }
    }


    /**
     * One callback type serves fetchLinks, fetchPrintVideos and fetchYoutubeVideos alike.
     */
    public interface ListCallback {
        void onItemsLoaded(List<Link> data);
    }

    public interface ConfigCallback {
        void onConfigLoaded(MessageEventPayload payload);
    }
}
