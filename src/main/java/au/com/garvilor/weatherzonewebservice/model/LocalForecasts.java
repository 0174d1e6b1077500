/*
 * Groups a list of Forecast objects with the Location they belong to, plus type and detail-level
 * strings, and exposes that location through RelatedLocation. It moves the whole group across
 * Android Parcels. The writer and the private Parcel constructor share one field order: location,
 * type, detail level, then the list.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LocalForecasts implements RelatedLocation, Parcelable {
    Location relatedLocation;
    String type;
    String detailLevel;
    /**
     * Starts as an empty list, so getForecasts returns non-null until setForecasts is handed null.
     */
    List<Forecast> forecasts = new ArrayList<>();

    public String getDetailLevel() {
        return detailLevel;
    }

    public List<Forecast> getForecasts() {
        return forecasts;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public String getType() {
        return type;
    }

    public void setDetailLevel(String detailLevel) {
        this.detailLevel = detailLevel;
    }

    public void setForecasts(List<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeString(this.type);
        dest.writeString(this.detailLevel);
        // writeList sends each element through Parcel.writeValue, so each Forecast must be a type
        // a Parcel can write.
        dest.writeList(this.forecasts);
    }

    public LocalForecasts() {
    }

    private LocalForecasts(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.type = in.readString();
        this.detailLevel = in.readString();
        // readList appends into the list it is given, so a fresh list is created first.
        this.forecasts = new ArrayList<Forecast>();
        in.readList(this.forecasts, Forecast.class.getClassLoader());
    }

    public static final Parcelable.Creator<LocalForecasts> CREATOR = new Parcelable.Creator<LocalForecasts>() {
        @Override
        public LocalForecasts createFromParcel(Parcel source) {
            return new LocalForecasts(source);
        }

        @Override
        public LocalForecasts[] newArray(int size) {
            return new LocalForecasts[size];
        }
    };
}
