/*
 * Groups a list of DistrictForecast entries under one related Location so they can be passed
 * together through a Parcel. The Location is written first and the list second, and the Parcel
 * constructor reads them back in that order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the data structure for a list of District Forecasts,
 * its respective getters and setters, related location and Parcelable implementation
 */
public class DistrictForecasts implements RelatedLocation, Parcelable
{
    Location relatedLocation;
    /**
     * Starts as an empty list, so getForecasts returns a list even before setForecasts is called.
     */
    List<DistrictForecast> forecasts = new ArrayList<>();

    public List<DistrictForecast> getForecasts()
    {
        return forecasts;
    }

    public Location getRelatedLocation()
    {
        return relatedLocation;
    }

    public void setForecasts(List<DistrictForecast> forecasts)
    {
        // Replaces the list reference itself; the caller's list is shared, not copied.
        this.forecasts = forecasts;
    }

    public void setRelatedLocation(Location relatedLocation)
    {
        this.relatedLocation = relatedLocation;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The nested Location is written with flags 0 rather than the caller's flags.
        dest.writeParcelable(relatedLocation, 0);
        // writeList stores each element along with its class, which is why reading back needs a
        // class loader.
        dest.writeList(forecasts);
    }

    public DistrictForecasts()
    {
    }

    private DistrictForecasts(Parcel in)
    {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        // A fresh list is created because readList appends into an existing list rather than
        // returning one.
        this.forecasts = new ArrayList<DistrictForecast>();
        // DistrictForecast's class loader lets the parcelled elements be resolved back into
        // DistrictForecast objects.
        in.readList(this.forecasts, DistrictForecast.class.getClassLoader());
    }

    public static final Parcelable.Creator<DistrictForecasts> CREATOR = new Parcelable.Creator<DistrictForecasts>()
    {
        public DistrictForecasts createFromParcel(Parcel source)
        {
            return new DistrictForecasts(source);
        }

        public DistrictForecasts[] newArray(int size)
        {
            return new DistrictForecasts[size];
        }
    };
}
