/*
 * Keeps the list of daily observations for a location, and parcels the location first and then the
 * list, reading them back in that order. The location is not copied onto the day entries here;
 * each DailyObservation has its own field for it.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DailyObservations implements RelatedLocation, Parcelable {

    // region Members

    List<DailyObservation> days = new ArrayList<>();

    Location relatedLocation;

    // endregion Members

    public int getCount() {
        // Null-safe count: zero when setDays has left the list null.
        return days != null ? days.size() : 0;
    }

    // region Getters and Setters

    public List<DailyObservation> getDays() {
        return days;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public void setDays(List<DailyObservation> days) {
        this.days = days;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    // endregion Getters and Setters

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeList(this.days);
    }

    public DailyObservations() {
    }

    protected DailyObservations(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.days = new ArrayList<>();
        // Each element is rebuilt through DailyObservation's CREATOR, found through its class
        // loader. The list is always a fresh ArrayList.
        in.readList(this.days, DailyObservation.class.getClassLoader());
    }

    public static final Parcelable.Creator<DailyObservations> CREATOR = new Parcelable.Creator<DailyObservations>() {
        public DailyObservations createFromParcel(Parcel source) {
            return new DailyObservations(source);
        }
        public DailyObservations[] newArray(int size) {
            return new DailyObservations[size];
        }
    };

    // endregion Parcelable
}
