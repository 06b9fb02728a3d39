/*
 * Describes a sticker pack: identity, publisher and policy links, tray image, its stickers and
 * their total size, download and icon URLs, and premium, trial, featured and alphabetical flags.
 * setStickers keeps totalSize equal to the sum of sticker sizes, and the Parcel form carries
 * stickers as a typed list of Sticker. getLocalizedName picks a string resource for the built-in
 * packs unless StickerContentProvider reports that contents need downloading.
 */
package com.brirarex.caloola.model;

import brirarex.fox.caloola.R;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brirarex.caloola.providers.StickerContentProvider;

import java.util.List;

public class StickerPack implements Parcelable {
    String identifier;
    String name;
    String publisher;
    String publisherEmail;
    String publisherWebsite;
    String licenseAgreementWebsite;
    String trayImageFile;
    String privacyPolicyWebsite;
    String imageDataVersion;
    /**
     * Not parcelled, so it reads false after the pack crosses a Parcel, which changes the name
     * getLocalizedName gives pack 1.
     */
    private boolean alphabetical;
    private List<Sticker> stickers;
    /**
     * Derived by setStickers; the Parcel restores it as written instead of recomputing it.
     */
    private long totalSize;
    String downloadUrl;
    private boolean featured;
    String iconUrl;
    boolean premium;
    boolean trialAvailable;
    // Whether WhatsApp already has the pack; refreshed on screen, not parcelled.
    private boolean whitelisted;

    /**
     * Field order here must match writeToParcel exactly, including publisherWebsite before
     * publisherEmail, which differs from the declaration order.
     */
    protected StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        publisherWebsite = in.readString();
        publisherEmail = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        trayImageFile = in.readString();
        imageDataVersion = in.readString();
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize = in.readLong();
        downloadUrl = in.readString();
        featured = in.readByte() != 0;
        iconUrl = in.readString();
        // Booleans are single bytes, non-zero meaning true, matching writeByte in writeToParcel.
        premium = in.readByte() != 0;
        trialAvailable = in.readByte() != 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    /**
     * Sets only the identifier; the sticker list and every other field stay null or false until
     * set.
     */
    public StickerPack(String identifier) {
        this.identifier = identifier;
    }
    /**
     * Stickers and download URL are not taken here; totalSize stays 0 until setStickers.
     */
    public StickerPack(String identifier, String name, String publisher, String publisherWebsite, String publisherEmail, String privacyPolicyWebsite, String licenseAgreementWebsite, String trayImageFile, String iconUrl, boolean premium, boolean trialAvailable) {
this.identifier = identifier;
this.name = name;
this.publisher = publisher;
this.publisherWebsite = publisherWebsite;
this.publisherEmail = publisherEmail;
this.privacyPolicyWebsite = privacyPolicyWebsite;
this.licenseAgreementWebsite = licenseAgreementWebsite;
this.trayImageFile = trayImageFile;
this.iconUrl = iconUrl;
this.premium = premium;
this.trialAvailable = trialAvailable;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getLocalizedName(Context context) {
        // A set flag skips the resource lookup entirely and returns the stored name.
        if (StickerContentProvider.contentsNeedDownload) {
            return getName();
        } else {
            // Switching on a String needs a non-null identifier; for example identifier "3"
            // returns third_pack and "6" falls through to the stored name.
            switch (this.getIdentifier()) {
                case "1":
                    // Pack 1 has two titles: alphabetic_packs when setAlphabetical(true) was
                    // called, first_pack otherwise.
                    return isAlphabetical() ? context.getString(R.string.alphabetic_packs) : context.getString(R.string.first_pack);
                case "2":
                    return  context.getString(R.string.second_pack);
                case "3":
                    return context.getString(R.string.third_pack);
                case "4":
                    return  context.getString(R.string.fourth_pack);
                case "5":
                    return  context.getString(R.string.fifth_pack);
            }
            return getName();
        }
    }
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageDataVersion() {
        return imageDataVersion;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getTrayImageFile() {
        return trayImageFile;
    }

    public String getName() {
        return name;
    }

    public String getLicenseAgreementWebsite() {
        return licenseAgreementWebsite;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getPublisherEmail() {

        return publisherEmail;
    }

    public String getPrivacyPolicyWebsite() {
        return privacyPolicyWebsite;
    }

    /**
     * Returns the live list; changing it in place does not update totalSize.
     */
    public List<Sticker> getStickers() { return stickers; }

    public long getTotalSize() {
        return totalSize;
    }

    public String getPublisherWebsite() {
        return publisherWebsite;
    }

    public boolean isTrialAvailable() {
        return trialAvailable;
    }

    public boolean isPremium() {
        return premium;
    }

    public boolean isAlphabetical() {
        return alphabetical;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setAlphabetical(boolean alphabetical) {
        this.alphabetical = alphabetical;
    }

    public void setImageDataVersion(String imageDataVersion) {
        this.imageDataVersion = imageDataVersion;
    }

public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    /**
     * Reports the whitelisted flag under another name.
     */
    public boolean isAdded() {
        return whitelisted;
    }

    public void setWhitelisted(boolean whitelisted) {
        this.whitelisted = whitelisted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(publisherWebsite);
        dest.writeString(publisherEmail);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(trayImageFile);
        dest.writeString(imageDataVersion);
        // writeTypedList lets the reader rebuild each entry with Sticker.CREATOR.
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize);
        dest.writeString(downloadUrl);
        dest.writeByte((byte) (featured ? 1 : 0));
        dest.writeString(iconUrl);
        dest.writeByte((byte) (premium ? 1 : 0));
        dest.writeByte((byte) (trialAvailable ? 1 : 0));
    }

    /**
     * Replaces the list and recomputes totalSize from scratch, e.g. sizes 100 and 250 give 350; a
     * null list throws at the loop.
     */
    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
        totalSize = 0;
        for (Sticker sticker : stickers) {
            totalSize += sticker.getSize();
        }
    }

}
