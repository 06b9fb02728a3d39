/*
 * Models one sticker by image file, emojis, search terms, size and animated and hidden flags, and
 * moves it between components as a Parcel or out as JSON. Identity rests on the image file alone
 * through equals and hashCode. Parcel and JSON carry different subsets of the fields.
 */
package com.brirarex.caloola.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sticker implements Parcelable {
    String imageFile;
    List<String> emojis;
    List<String> searchTerms;
    long size;
    boolean animated;
    boolean hidden;
    // Tap selection and checkbox state: screen state only, neither parcelled nor written to JSON.
    transient boolean selected;
    transient boolean checked;

    /**
     * Reads in the exact order writeToParcel writes: file, emojis, search terms, size, animated.
     * hidden is not in the parcel, so a copy always has it false.
     */
    protected Sticker(Parcel in) {
        imageFile = in.readString();
        emojis = in.createStringArrayList();
        searchTerms = in.createStringArrayList();
        size = in.readLong();
        animated = in.readByte() != 0;
    }

    public static final Creator<Sticker> CREATOR = new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    /**
     * Leaves searchTerms null; toJson needs it set.
     */
    public Sticker(String imageTitle, List<String> emojis) {
        this.imageFile = imageTitle;
        this.emojis = emojis;
    }

    public Sticker(String imageTitle, List<String> emojis, List<String> searchTerms) {
        this(imageTitle, emojis);
        this.searchTerms = searchTerms;
    }

    public List<String> getEmojis() {
        return emojis;
    }

    public String getImageFile() {
        return imageFile;
    }

    public List<String> getSearchTerms() {
        return searchTerms;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getSize() {
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        // Two stickers with the same image file are equal whatever their emojis; a null imageFile
        // throws here and in hashCode.
        if (obj instanceof Sticker) {
            return imageFile.equals(((Sticker) obj).getImageFile());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return imageFile.hashCode();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isHidden() {
       return hidden;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Writes image_file, emojis and search; size, animated and hidden stay out. Both lists must be
     * non-null, since the loops iterate them.
     */
    public JSONObject toJson() {
        JSONObject rawSticker = new JSONObject();
        try {
            rawSticker.put("image_file", imageFile);
            JSONArray rawEmojis = new JSONArray();
            for(String emoji : emojis) {
                rawEmojis.put(emoji);
            }
            rawSticker.put("emojis", rawEmojis);
            JSONArray rawSearchTerms = new JSONArray();
            for(String searchTerm : searchTerms) {
                rawSearchTerms.put(searchTerm);
            }
            rawSticker.put("search", rawSearchTerms);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rawSticker;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageFile);
        dest.writeStringList(emojis);
        dest.writeStringList(searchTerms);
        dest.writeLong(size);
        // The boolean goes out as one byte, 1 for true; the reader treats any non-zero byte as
        // true.
        dest.writeByte((byte) (animated ? 1 : 0));
    }

}
