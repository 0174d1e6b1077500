/*
 * Pairs the wave observations for one location with that Location, exposed through
 * RelatedLocation. writeToParcel sends the location and then the wave list, and the parcel
 * constructor reads them back in that order, rebuilding each element with Wave's class loader.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class representing wave observations for a single location
 */
public class ObsWaves implements RelatedLocation, Parcelable {

    List<Wave> waves = new ArrayList<>();
    Location relatedLocation;

    /**
     * Default no-arg constructor
     */
    public ObsWaves() { }

    /**
     * Null-safe count that returns 0 when waves is null instead of throwing.
     */
    public int getCount() { if (waves != null) { return waves.size(); } return 0; }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    /**
     * @return the list of wave observations
     */
    public List<Wave> getWaveObservations() {
        // Returns the live list, not a copy, so changes made through it alter this object.
        return waves;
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
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeList(this.waves);
    }

    protected ObsWaves(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        // Built empty first, since readList appends into the supplied list.
        this.waves = new ArrayList<Wave>();
        in.readList(this.waves, Wave.class.getClassLoader());
    }

    public static final Creator<ObsWaves> CREATOR = new Creator<ObsWaves>() {
        @Override
        public ObsWaves createFromParcel(Parcel source) {
            return new ObsWaves(source);
        }

        @Override
        public ObsWaves[] newArray(int size) {
            return new ObsWaves[size];
        }
    };

}
