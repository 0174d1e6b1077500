/*
 * Pairs the tide observations for one location with that Location, exposed through
 * RelatedLocation, and carries both across Parcels. Unlike ObsCurrent, the location is written
 * before the list, so the parcel constructor reads it first as well.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class representing tide observations for a single location
 */
public class ObsTides implements RelatedLocation, Parcelable {

    List<Tide> tides = new ArrayList<>();
    Location relatedLocation;

    /**
     * Default no-arg constructor
     */
    public ObsTides() { }

    /**
     * Returns 0 if tides has been set to null, so callers need not check for null.
     */
    public int getCount() { if (tides != null) { return tides.size(); } return 0; }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    /**
     * @return The list of tide observations
     */
    public List<Tide> getTideObservations() {
        return tides;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null location is allowed here: writeParcelable records a null marker and
        // readParcelable then returns null.
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeList(this.tides);
    }

    protected ObsTides(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        // An empty list is made to receive the elements that readList appends.
        this.tides = new ArrayList<Tide>();
        in.readList(this.tides, Tide.class.getClassLoader());
    }

    public static final Creator<ObsTides> CREATOR = new Creator<ObsTides>() {
        @Override
        public ObsTides createFromParcel(Parcel source) {
            return new ObsTides(source);
        }

        @Override
        public ObsTides[] newArray(int size) {
            return new ObsTides[size];
        }
    };
}
