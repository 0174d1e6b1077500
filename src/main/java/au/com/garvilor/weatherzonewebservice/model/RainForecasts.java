/*
 * Groups the RainForecast entries for one Location and exposes that location through the
 * RelatedLocation interface. It parcels the list first and the location second, and the Parcel
 * constructor rebuilds them in that same order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RainForecasts implements Parcelable, RelatedLocation {

    public static final Parcelable.Creator<RainForecasts> CREATOR = new Parcelable.Creator<RainForecasts>() {
        public RainForecasts createFromParcel(Parcel source) {
            return new RainForecasts(source);
        }

        public RainForecasts[] newArray(int size) {
            return new RainForecasts[size];
        }
    };

    /**
     * The list of rain forecasts.
     */
    List<RainForecast> forecasts = new ArrayList<RainForecast>();

    /**
     * The location this rain forecast is for.
     */
    Location relatedLocation;

    public RainForecasts() {

    }

    /**
     * Checks for null because setForecasts accepts null, so this returns 0 in that case instead of
     * throwing.
     */
    public int getCount() {
        return forecasts != null ? forecasts.size() : 0;
    }

    public List<RainForecast> getForecasts() {
        return forecasts;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public void setForecasts(List<RainForecast> forecasts) {
        this.forecasts = forecasts;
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
        // writeList stores each element with writeValue, so each RainForecast is written as a
        // Parcelable; a null list is written as a count of -1 and comes back as an empty list.
        dest.writeList(this.forecasts);
        dest.writeParcelable(this.relatedLocation, 0);
    }

    protected RainForecasts(Parcel in) {
        // readList appends into the list it is given, so a fresh list is created first; the
        // RainForecast class loader lets it find that class's CREATOR.
        this.forecasts = new ArrayList<RainForecast>();
        in.readList(this.forecasts, RainForecast.class.getClassLoader());
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
    }
}
