/*
 * Holds the maximum, minimum and default zoom for a map control as boxed integers, and any of them
 * is null when missing from the JSON.
 */
package au.com.garvilor.android.weatherzonefreeapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ZoomLevels implements Parcelable {

    @Expose
    @SerializedName("max")
    private Integer max;
    @Expose
    @SerializedName("min")
    private Integer min;
    /**
     * Mapped from the JSON key "default", which is a Java keyword and cannot serve as the field
     * name; getDefault exposes it.
     */
    @Expose
    @SerializedName("default")
    private Integer defaultLevel;

    public Integer getDefault() {
        return defaultLevel;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order max, min, default must match the three readValue calls in the parcel
        // constructor. All three are Integers, so a swap would not fail; it would silently
        // exchange the values.
        dest.writeValue(this.max);
        dest.writeValue(this.min);
        dest.writeValue(this.defaultLevel);
    }

    public ZoomLevels() {
    }

    protected ZoomLevels(Parcel in) {
        this.max = (Integer) in.readValue(Integer.class.getClassLoader());
        this.min = (Integer) in.readValue(Integer.class.getClassLoader());
        this.defaultLevel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<ZoomLevels> CREATOR = new Creator<ZoomLevels>() {
        @Override
        public ZoomLevels createFromParcel(Parcel source) {
            return new ZoomLevels(source);
        }

        @Override
        public ZoomLevels[] newArray(int size) {
            return new ZoomLevels[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
