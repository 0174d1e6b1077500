/*
 * Holds a related location and a list of periods, mapped from JSON by Gson and passed between
 * Android components as a Parcelable. The Gson keys are "related_location" and "periods".
 * writeToParcel and the Parcel constructor exchange the location first and then the typed period
 * list, and both must keep that order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClimateData implements Parcelable{

    @Expose
    @SerializedName("related_location")
    private Location relatedLocation;
    @Expose
    @SerializedName("periods")
    private List<Period> periods = null;

    public ClimateData() {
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
        // A null list is written as a null marker, and createTypedArrayList turns that back into
        // null when read.
        dest.writeTypedList(this.periods);
    }

    public static final Parcelable.Creator<ClimateData> CREATOR = new Parcelable.Creator<ClimateData>() {
        @Override
        public ClimateData createFromParcel(Parcel source) {
            return new ClimateData(source);
        }

        @Override
        public ClimateData[] newArray(int size) {
            return new ClimateData[size];
        }
    };

    /**
     * The read order mirrors writeToParcel; a mismatch would shift every later read.
     */
    protected ClimateData(Parcel in) {
        this.relatedLocation = in.readParcelable(RelatedLocation.class.getClassLoader());
        this.periods = in.createTypedArrayList(Period.CREATOR);
    }
}
