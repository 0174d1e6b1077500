/*
 * Describes one toggleable map layer: whether it is enabled, its access level, code, display and
 * z-index order, default status, maximum zoom and per-language names. getEnglishName searches the
 * names for the "en" entry. Boxed numbers and flags go through writeValue and readValue so that
 * nulls survive parceling, and the constructor reads fields in the order writeToParcel writes
 * them.
 */
package au.com.garvilor.android.weatherzonefreeapp.config;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MapLayer implements Parcelable {

    @Expose
    @SerializedName("enabled")
    private Boolean enabled;
    @Expose
    @SerializedName("access_level")
    private Integer accessLevel;
    @Expose
    @SerializedName("code")
    private String code;
    /**
     * Starts as an empty list, so getEnglishName can loop over an object built by the no-arg
     * constructor. When the key is present in the JSON, the parsed list replaces it.
     */
    @Expose
    @SerializedName("display_name")
    private List<DisplayName> displayNames = new ArrayList<>();
    @Expose
    @SerializedName("display_order")
    private Integer displayOrder;
    @Expose
    @SerializedName("z_index_order")
    private Integer zIndexOrder;
    @Expose
    @SerializedName("default_status")
    private String defaultStatus;

    @Expose
    @SerializedName("max_zoom_level")
    private Integer maxZoomLevel;

    public Integer getAccessLevel() {
        return accessLevel;
    }

    public String getCode() {
        return code;
    }

    public String getDefaultStatus() {
        return defaultStatus;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getEnglishName() {
        // Matches the language code case-insensitively and returns the first hit, so names
        // [("EN","Radar"),("en","Rain")] give "Radar". A null language code does not match, and
        // with no English entry the result is the empty string, not null.
        for (DisplayName displayName : displayNames) {
            if ("en".equalsIgnoreCase(displayName.getLanguageCode())) {
                return displayName.getValue();
            }
        }
        return "";
    }

    public Integer getMaxZoomLevel() {
        return maxZoomLevel;
    }

    public Integer getZIndexOrder() {
        return zIndexOrder;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor mirrors this sequence: enabled, accessLevel, code, names,
        // displayOrder, zIndexOrder, defaultStatus, maxZoomLevel. Adding a field here without the
        // same change there misaligns every later read.
        dest.writeValue(this.enabled);
        dest.writeValue(this.accessLevel);
        dest.writeString(this.code);
        dest.writeTypedList(this.displayNames);
        dest.writeValue(this.displayOrder);
        dest.writeValue(this.zIndexOrder);
        dest.writeString(this.defaultStatus);
        dest.writeValue(this.maxZoomLevel);
    }

    public MapLayer() {
    }

    protected MapLayer(Parcel in) {
        this.enabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.accessLevel = (Integer) in.readValue(Integer.class.getClassLoader());
        this.code = in.readString();
        this.displayNames = in.createTypedArrayList(DisplayName.CREATOR);
        this.displayOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.zIndexOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        this.defaultStatus = in.readString();
        this.maxZoomLevel = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<MapLayer> CREATOR = new Creator<MapLayer>() {
        @Override
        public MapLayer createFromParcel(Parcel source) {
            return new MapLayer(source);
        }

        @Override
        public MapLayer[] newArray(int size) {
            return new MapLayer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
