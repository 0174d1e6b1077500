/*
 * Holds a related location and a list of periods, mapped from JSON by Gson and carried between
 * Android components as a Parcelable. Only fields marked with Expose and SerializedName take part
 * in Gson mapping. writeToParcel and the Parcel constructor must handle the two fields in the same
 * order, location first and then the period list.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AggregatedDailyObservations implements Parcelable{

    @Expose
    @SerializedName("related_location")
    private Location relatedLocation;
    @Expose
    @SerializedName("periods")
    private List<Period> periods = null;

    public AggregatedDailyObservations() {
    }

    public List<Period> getPeriods() {
        return periods;
    }

    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public void setPeriods(List<Period> periods) {
        this.periods = periods;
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
        dest.writeParcelable(this.relatedLocation, flags);
        // A null list is written as a null marker. On reading, createTypedArrayList then returns
        // null, so null survives the round trip.
        dest.writeTypedList(this.periods);
    }

    public static final Parcelable.Creator<AggregatedDailyObservations> CREATOR = new Parcelable.Creator<AggregatedDailyObservations>() {
        @Override
        public AggregatedDailyObservations createFromParcel(Parcel source) {
            return new AggregatedDailyObservations(source);
        }

        @Override
        public AggregatedDailyObservations[] newArray(int size) {
            return new AggregatedDailyObservations[size];
        }
    };

    /**
     * Reads the fields back in the order writeToParcel wrote them; changing one method without the
     * other corrupts every field read after the change.
     */
    protected AggregatedDailyObservations(Parcel in) {
        this.relatedLocation = in.readParcelable(RelatedLocation.class.getClassLoader());
        this.periods = in.createTypedArrayList(Period.CREATOR);
    }
}
