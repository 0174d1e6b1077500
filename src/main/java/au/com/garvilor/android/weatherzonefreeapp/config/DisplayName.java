/*
 * Holds one localized label for a map layer as a language code and its text. Gson fills it from
 * JSON, and it moves between Android components as a Parcelable; the parcel constructor reads the
 * two strings in the order writeToParcel writes them.
 */
package au.com.garvilor.android.weatherzonefreeapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DisplayName implements Parcelable {

    @Expose
    @SerializedName("language_code")
    private String languageCode;
    @Expose
    @SerializedName("value")
    private String value;

    public String getLanguageCode() {
        return languageCode;
    }

    public String getValue() {
        return value;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the reads in the parcel constructor, since both values are
        // plain strings and a swap would silently exchange the code and the text.
        dest.writeString(this.languageCode);
        dest.writeString(this.value);
    }

    public DisplayName() {
    }

    protected DisplayName(Parcel in) {
        this.languageCode = in.readString();
        this.value = in.readString();
    }

    public static final Creator<DisplayName> CREATOR = new Creator<DisplayName>() {
        @Override
        public DisplayName createFromParcel(Parcel source) {
            return new DisplayName(source);
        }

        @Override
        public DisplayName[] newArray(int size) {
            return new DisplayName[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
