/*
 * Groups a list of tide events with the location they belong to, and carries both through an
 * Android Parcel with the location first and the list second. Gson fills the list from the JSON
 * key "list".
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Tides implements RelatedLocation, Parcelable {

    Location relatedLocation;
    @SerializedName("list")
    List<Tide> tidesList = new ArrayList<>();

    /**
     * A null list, which setTidesList can store, is counted as empty; a list of four tides gives
     * 4.
     */
    public int getCount() {
        if (tidesList != null) {
            return tidesList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public List<Tide> getTidesList() {
        return tidesList;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    public void setTidesList(List<Tide> tidesList) {
        this.tidesList = tidesList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeList(this.tidesList);
    }

    public Tides() {
    }

    protected Tides(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        // readList adds into a given list, so a new one is made first. A list written as null
        // reads back as an empty list, not null.
        this.tidesList = new ArrayList<>();
        in.readList(this.tidesList, Tide.class.getClassLoader());
    }

    public static final Creator<Tides> CREATOR = new Creator<Tides>() {
        @Override
        public Tides createFromParcel(Parcel source) {
            return new Tides(source);
        }

        @Override
        public Tides[] newArray(int size) {
            return new Tides[size];
        }
    };
}
