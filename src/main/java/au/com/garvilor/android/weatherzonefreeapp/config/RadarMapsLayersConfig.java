/*
 * Root of the radar map layer configuration. It wraps the JSON "map" array as a list of
 * MapsContainer objects and parcels it as a single typed list, and from it containers, then
 * contexts, controls and layers are reached.
 */
package au.com.garvilor.android.weatherzonefreeapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RadarMapsLayersConfig implements Parcelable {

    @Expose
    @SerializedName("map")
    private List<MapsContainer> maps = null;

    public List<MapsContainer> getMaps() {
        return maps;
    }

    @Override
    public String toString() {
        return "RadarMapsLayersConfig{" +
                "mapsContainers=" + maps +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.maps);
    }

    public RadarMapsLayersConfig() {
    }

    protected RadarMapsLayersConfig(Parcel in) {
        this.maps = in.createTypedArrayList(MapsContainer.CREATOR);
    }

    public static final Creator<RadarMapsLayersConfig> CREATOR = new Creator<RadarMapsLayersConfig>() {
        @Override
        public RadarMapsLayersConfig createFromParcel(Parcel source) {
            return new RadarMapsLayersConfig(source);
        }

        @Override
        public RadarMapsLayersConfig[] newArray(int size) {
            return new RadarMapsLayersConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
