/*
 * Holds a single tag name and can be parcelled, which lets UGCImage carry its tags through a
 * Parcel as a typed list.
 */
package au.com.garvilor.weatherzonewebservice.model.ugc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is a model class that represents a Tag
 */
public class UGCTag implements Parcelable {

    String tagName;

    public UGCTag() {
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field. The Parcel constructor reads it back with readString, so a null
        // name stays null.
        dest.writeString(this.tagName);
    }

    protected UGCTag(Parcel in) {
        this.tagName = in.readString();
    }

    public static final Parcelable.Creator<UGCTag> CREATOR = new Parcelable.Creator<UGCTag>() {
        @Override
        public UGCTag createFromParcel(Parcel source) {
            return new UGCTag(source);
        }

        @Override
        public UGCTag[] newArray(int size) {
            return new UGCTag[size];
        }
    };
}
