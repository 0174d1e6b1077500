/*
 * Groups the map contexts published for one client and config version, and finds a context by its
 * context string; getLayersContext is the lookup for "LAYERS". The contexts are parceled as a
 * typed list of MapContext after the client, version and publish date, and read back in that
 * order.
 */
package au.com.garvilor.android.weatherzonefreeapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapsContainer implements Parcelable {

    @Expose
    @SerializedName("client")
    private String client;
    @Expose
    @SerializedName("version")
    private Integer version;
    @Expose
    @SerializedName("cate_published")
    private String datePublished;
    /**
     * Starts as an empty list, so findMapContext can iterate on a freshly constructed object; a
     * JSON key that is present replaces it with the parsed list.
     */
    @Expose
    @SerializedName("map_context")
    private List<MapContext> mapContexts = new ArrayList<>();

    private MapContext findMapContext(String name) {
        // Scans in order and returns the first context whose context string equals name exactly,
        // so later duplicates are never returned and no match gives null. name must be non-null
        // because equals is called on it.
        for (MapContext mapContext : mapContexts) {
            if (name.equals(mapContext.getContext())) return mapContext;
        }
        return null;
    }

    public MapContext getLayersContext() {
        return findMapContext("LAYERS");
    }

    @Override
    public String toString() {
        return "MapsContainer{" +
                "client='" + client + '\'' +
                ", version=" + version +
                ", datePublished='" + datePublished + '\'' +
                ", mapContexts=" + mapContexts +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.client);
        dest.writeValue(this.version);
        dest.writeString(this.datePublished);
        dest.writeTypedList(this.mapContexts);
    }

    public MapsContainer() {
    }

    protected MapsContainer(Parcel in) {
        this.client = in.readString();
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.datePublished = in.readString();
        this.mapContexts = in.createTypedArrayList(MapContext.CREATOR);
    }

    public static final Creator<MapsContainer> CREATOR = new Creator<MapsContainer>() {
        @Override
        public MapsContainer createFromParcel(Parcel source) {
            return new MapsContainer(source);
        }

        @Override
        public MapsContainer[] newArray(int size) {
            return new MapsContainer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
