/*
 * Holds a list of rainfall forecasts together with the location they belong to, and moves both
 * through an Android Parcel and back. writeToParcel writes the list and then the location, and the
 * Parcel constructor reads them in that same order. CREATOR is the static entry point Android uses
 * to rebuild an instance from a Parcel.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RainfallForecasts implements Parcelable, RelatedLocation {
    List<RainfallForecast> forecasts = new ArrayList<>();
    Location relatedLocation;

    /**
     * A null list counts as empty and gives 0 rather than throwing; a list of three forecasts
     * gives 3.
     */
    public int getCount() {
        if (forecasts != null) {
            return forecasts.size();
        } else {
            return 0;
        }
    }

    public List<RainfallForecast> getForecasts() {
        return forecasts;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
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
        dest.writeList(this.forecasts);
        dest.writeParcelable(this.relatedLocation, 0);
    }

    public RainfallForecasts() {
    }

    protected RainfallForecasts(Parcel in) {
        this.forecasts = new ArrayList<>();
        // readList adds into the list it is given, so a fresh list is created just before it. The
        // RainfallForecast class loader lets the elements be rebuilt, and a list written as null
        // comes back empty.
        in.readList(this.forecasts, RainfallForecast.class.getClassLoader());
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<RainfallForecasts> CREATOR = new Parcelable.Creator<RainfallForecasts>() {
        @Override
        public RainfallForecasts createFromParcel(Parcel source) {
            return new RainfallForecasts(source);
        }

        @Override
        public RainfallForecasts[] newArray(int size) {
            return new RainfallForecasts[size];
        }
    };
}
