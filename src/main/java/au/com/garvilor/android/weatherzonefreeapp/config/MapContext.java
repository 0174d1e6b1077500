/*
 * Describes one named map context from the JSON config: its identity fields, the map controls it
 * offers per SDK, and the layers it shows. getGoogleMapControl picks the control tagged with the
 * "GOOGLE_MAP" SDK, and MapsContainer looks contexts up by the context field. Parceling writes the
 * scalars and then the two typed lists, and the parcel constructor reads them back in that exact
 * order.
 */
package au.com.garvilor.android.weatherzonefreeapp.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MapContext implements Parcelable {

    @Expose
    @SerializedName("context")
    private String context;
    @Expose
    @SerializedName("screen_name")
    private String screenName;

    @Expose
    @SerializedName("enabled")
    private Boolean enabled;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Null, not empty, when the JSON lacks the key, and getGoogleMapControl then returns null;
     * getMapLayers can likewise return null.
     */
    @Expose
    @SerializedName("map_controls")
    private List<MapControl> mapControls = null;
    @Expose
    @SerializedName("map_layers")
    private List<MapLayer> mapLayers = null;

    public String getContext() {
        return context;
    }

    public MapControl getGoogleMapControl() {
        if (mapControls == null) {
            return null;
        }
        // Returns the first control whose SDK equals "GOOGLE_MAP" exactly, case included. With
        // controls [other, GOOGLE_MAP, GOOGLE_MAP], the second element wins; a list with no match
        // yields null.
        for (MapControl control : mapControls) {
            if ("GOOGLE_MAP".equals(control.getSdk())) {
                Log.w("TAG", "Context " + context);
                return control;
            }
        }
        return null;
    }

    public List<MapLayer> getMapLayers() {
        return mapLayers;
    }

    @Override
    public String toString() {
        return "MapContext{" +
                "context='" + context + '\'' +
                ", screenName='" + screenName + '\'' +
                ", enabled=" + enabled +
                ", name='" + name + '\'' +
                ", mapControls=" + mapControls +
                ", mapLayers=" + mapLayers +
                '}';
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.context);
        dest.writeString(this.screenName);
        // writeValue is used for the boxed Boolean so that a null enabled survives the round trip;
        // readValue with the Boolean class loader restores it.
        dest.writeValue(this.enabled);
        dest.writeString(this.name);
        dest.writeTypedList(this.mapControls);
        dest.writeTypedList(this.mapLayers);
    }

    public MapContext() {
    }

    protected MapContext(Parcel in) {
        this.context = in.readString();
        this.screenName = in.readString();
        this.enabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name = in.readString();
        this.mapControls = in.createTypedArrayList(MapControl.CREATOR);
        this.mapLayers = in.createTypedArrayList(MapLayer.CREATOR);
    }

    public static final Creator<MapContext> CREATOR = new Creator<MapContext>() {
        @Override
        public MapContext createFromParcel(Parcel source) {
            return new MapContext(source);
        }

        @Override
        public MapContext[] newArray(int size) {
            return new MapContext[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
