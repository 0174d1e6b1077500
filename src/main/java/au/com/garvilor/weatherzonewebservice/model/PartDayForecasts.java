/*
 * Groups the part-day point forecasts for one location with that Location, a type string and a
 * detail-level string. All four values are written to a Parcel in the order location, type,
 * detailLevel, forecasts, and the private parcel constructor, reachable only through CREATOR,
 * reads them back in exactly that order. Adding a field means changing both sides together.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class representing partial day forecasts relating to a single location
 */
public class PartDayForecasts implements RelatedLocation, Parcelable {

    Location relatedLocation;
    String type, detailLevel;
    List<PointForecast> forecasts = new ArrayList<PointForecast>();

    /**
     * Default no-arg constructor
     */
    public PartDayForecasts() { }

    /**
     * setForecasts can store null, so this returns 0 in that case instead of throwing.
     */
    public int getCount() { if (forecasts != null) { return forecasts.size(); } return 0; }
    public String getDetailLevel() {
        return detailLevel;
    }

    /**
     * @return the list of point forecasts for this object
     */
    public List<PointForecast> getForecasts() {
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

    /**
     * Replaces the list reference rather than copying it, so later changes to the caller's list
     * show through getForecasts.
     */
    public void setForecasts(List<PointForecast> forecasts) {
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
        dest.writeList(this.forecasts);
    }

    private PartDayForecasts(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.type = in.readString();
        this.detailLevel = in.readString();
        // readList appends into the given list, so a new empty one receives the forecasts, each
        // rebuilt with PointForecast's class loader.
        this.forecasts = new ArrayList<PointForecast>();
        in.readList(this.forecasts, PointForecast.class.getClassLoader());
    }

    public static final Creator<PartDayForecasts> CREATOR = new Creator<PartDayForecasts>() {
        @Override
        public PartDayForecasts createFromParcel(Parcel source) {
            return new PartDayForecasts(source);
        }

        @Override
        public PartDayForecasts[] newArray(int size) {
            return new PartDayForecasts[size];
        }
    };

}
