/*
 * Pairs the current observations for one location with that Location and exposes the location
 * through RelatedLocation. writeToParcel puts the observation list first and the location second,
 * and the parcel constructor must read them in that same order or each field would be decoded from
 * the other's bytes.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class representing the current observation for a single location
 */
public class ObsCurrent implements Parcelable, RelatedLocation {

    List<CurrentObservation> obs = new ArrayList<>();
    Location relatedLocation;

    /**
     * Default no-arg constructor
     */
    public ObsCurrent() { }

    /**
     * Guards against obs being null, returning 0 rather than throwing.
     */
    public int getCount() { if (obs != null) { return obs.size(); } return 0; }

    /**
     * @return The list of current observations for this location
     */
    public List<CurrentObservation> getObservations() {
        return obs;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    /**
     * The location is set separately from the observations, so it stays null until this is called.
     */
    public void setRelatedLocation(Location location) {
        this.relatedLocation = location;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.obs);
        dest.writeParcelable(this.relatedLocation, 0);
    }

    protected ObsCurrent(Parcel in) {
        // readList appends into the list it is given, so an empty one is built before reading.
        this.obs = new ArrayList<CurrentObservation>();
        in.readList(this.obs, CurrentObservation.class.getClassLoader());
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Creator<ObsCurrent> CREATOR = new Creator<ObsCurrent>() {
        @Override
        public ObsCurrent createFromParcel(Parcel source) {
            return new ObsCurrent(source);
        }

        @Override
        public ObsCurrent[] newArray(int size) {
            return new ObsCurrent[size];
        }
    };
}
