/*
 * Groups point forecasts under one related location and parcels them. writeToParcel writes the
 * location and then the list, and the Parcel constructor reads them in the same order. Both catch
 * any exception, print it and continue, so an object or parcel can end up only partly filled.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Waves implements RelatedLocation, Parcelable
{
    Location relatedLocation;
    List<PointForecast> forecasts = new ArrayList<>();

    public Waves() { }

    /**
     * Returns zero when forecasts has been set to null.
     */
    public int getCount()
    {
        if (forecasts != null) return forecasts.size();
        else return 0;
    }
    public  List<PointForecast> getForecasts() { return forecasts; }
    public  Location            getRelatedLocation() { return relatedLocation; }

    public  void setForecasts(List<PointForecast> forecasts) { this.forecasts = forecasts; }
    public  void setRelatedLocation(Location relatedLocation) { this.relatedLocation = relatedLocation; }

    // parcelable methods

    public  int describeContents() { return 0; }

    public  void writeToParcel(Parcel out, int flags)
    {
        // If a write fails, the parcel keeps only what was written before the failure.
        try
        {
            // Passes 0 as the flags here, whatever flags the caller supplied.
            out.writeParcelable(relatedLocation, 0);
            out.writeList(forecasts);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    protected Waves(Parcel in)
    {
        try
        {
            relatedLocation = in.readParcelable(Location.class.getClassLoader());
            // readList fills an existing list. If reading throws, the object keeps whatever fields
            // were read before the failure.
            forecasts = new ArrayList<PointForecast>();
            in.readList(forecasts, PointForecast.class.getClassLoader());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator<Waves> CREATOR = new Parcelable.Creator<Waves>()
    {
        @Override
        public Waves createFromParcel(Parcel in)
        {
            return new Waves(in);
        }

        @Override
        public Waves[] newArray(int size)
        {
            return new Waves[size];
        }
    };
}
