/*
 * Pairs a map SDK identifier with its zoom limits, read from JSON and passed through parcels. The
 * nested ZoomLevels is written as a Parcelable after the SDK string and read back with its own
 * class loader.
 */
package au.com.garvilor.android.weatherzonefreeapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MapControl implements Parcelable {

    @Expose
    @SerializedName("sdk")
    private String sdk;
    @Expose
    @SerializedName("zoom_levels")
    private ZoomLevels zoomLevels;

    public String getSdk() {
        return sdk;
    }

    public ZoomLevels getZoomLevels() {
        return zoomLevels;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sdk);
        // writeParcelable records the class name before the data, which is why the constructor
        // passes ZoomLevels' class loader; a null zoomLevels is written and read back as null.
        dest.writeParcelable(this.zoomLevels, flags);
    }

    public MapControl() {
    }

    protected MapControl(Parcel in) {
        this.sdk = in.readString();
        this.zoomLevels = in.readParcelable(ZoomLevels.class.getClassLoader());
    }

    public static final Creator<MapControl> CREATOR = new Creator<MapControl>() {
        @Override
        public MapControl createFromParcel(Parcel source) {
            return new MapControl(source);
        }

        @Override
        public MapControl[] newArray(int size) {
            return new MapControl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
