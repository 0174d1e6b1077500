/*
 * Groups LocalWeather entries under one country's code, name and region, and copies those three
 * values onto the entries when they are set or read, so each entry carries its country details.
 * Parcelling writes the three strings and then the list, and reading restores them in that order
 * into a fresh ArrayList.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class Country implements Parcelable {

    // region Members

    // Country Fields
    String code;
    String name;
    String region;

    List<LocalWeather> locations = new ArrayList<>();

    // endregion Members

    // region Getters and Setters

    public String getCode() {
        return code;
    }

    public LocalWeather getLocalWeather() {
        return getLocalWeather(0);
    }

    /**
     * Returns null for an index at or past the end, for example index 2 on a two-entry list.
     * Otherwise the entry is stamped with the country fields before it is returned.
     */
    public LocalWeather getLocalWeather(int index) {
        if (locations == null || locations.size() <= index) {
            return null;
        }

        LocalWeather location = locations.get(index);

        // Set the country details
        location.setCountryCode(code);
        location.setCountryName(name);
        location.setCountryRegion(region);

        return location;
    }

    /**
     * Stamps the country details onto every entry on each call, changing the shared entries, then
     * returns the live list rather than a copy.
     */
    public List<LocalWeather> getLocations() {

        if (locations != null) {
            for (LocalWeather location : locations) {
                location.setCountryCode(code);
                location.setCountryName(name);
                location.setCountryRegion(region);
            }
        }

        return locations;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLocations(List<LocalWeather> locations) {

        // Entries are stamped here only when code and name are both non-empty, so set those first.
        // Otherwise the stamping waits until getLocations or getLocalWeather runs.
        if (!TextUtils.isEmpty(this.code) && !TextUtils.isEmpty(this.name)) {
            for (LocalWeather location : locations) {
                location.setCountryCode(this.code);
                location.setCountryName(this.name);
                location.setCountryRegion(this.region);
            }
        }

        this.locations = locations;

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    // endregion Getters and Setters

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.region);
        dest.writeList(this.locations);
    }

    public Country() {}

    /**
     * Reads in the same order as writeToParcel. The list is always a new ArrayList filled from the
     * Parcel.
     */
    private Country(Parcel in) {
        this.code = in.readString();
        this.name = in.readString();
        this.region = in.readString();
        this.locations = new ArrayList<>();
        in.readList(this.locations, LocalWeather.class.getClassLoader());
    }

    public static final Parcelable.Creator<Country> CREATOR = new Parcelable.Creator<Country>() {
        public Country createFromParcel(Parcel source) {
            return new Country(source);
        }
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    // endregion Parcelable
}
