/*
 * Defines a single district forecast entry for one period (a number, a period name, a precis, an
 * icon phrase and an icon file name) tied to a Location, and moves it between Android components
 * through a Parcel. writeToParcel and the private Parcel constructor must handle the same fields
 * in the same order, and CREATOR is what rebuilds instances from a Parcel.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class is the data structure for a District Forecast,
 * its respective getters and setters, related location and Parcelable implementation
 */
public class DistrictForecast implements Parcelable, RelatedLocation
{
    /**
     * Location this forecast belongs to; it is written and read as a nested Parcelable, so
     * Location must itself be Parcelable.
     */
    Location relatedLocation;
    //details
    Integer period;
    String periodName;
    String precis;
    String iconPhrase;
    String iconFilename;

    public String getIconFilename()
    {
        return iconFilename;
    }

    public String getIconPhrase()
    {
        return iconPhrase;
    }

    public Integer getPeriod()
    {
        return period;
    }

    public String getPeriodName()
    {
        return periodName;
    }

    public String getPrecis()
    {
        return precis;
    }

    public Location getRelatedLocation()
    {
        return relatedLocation;
    }

    public void setIconFilename(String iconFilename)
    {
        this.iconFilename = iconFilename;
    }

    public void setIconPhrase(String iconPhrase)
    {
        this.iconPhrase = iconPhrase;
    }

    public void setPeriod(Integer period)
    {
        this.period = period;
    }

    public void setPeriodName(String periodName)
    {
        this.periodName = periodName;
    }

    public void setPrecis(String precis)
    {
        this.precis = precis;
    }

    public void setRelatedLocation(Location relatedLocation)
    {
        this.relatedLocation = relatedLocation;
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcelled form carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // writeValue is used rather than writeInt because period may be null; the read side uses
        // readValue to match.
        dest.writeValue(period);
        dest.writeString(periodName);
        dest.writeString(precis);
        dest.writeString(iconPhrase);
        dest.writeString(iconFilename);
        // Written last, so the constructor must read it last; the caller's flags are passed
        // through to the nested Location.
        dest.writeParcelable(this.relatedLocation, flags);
    }

    public DistrictForecast()
    {
    }

    private DistrictForecast(Parcel in)
    {
        // Reads fields in exactly the write order; any change to one side must be mirrored here or
        // every later field is misread.
        this.period = (Integer) in.readValue(Integer.class.getClassLoader());
        this.periodName = in.readString();
        this.precis = in.readString();
        this.iconPhrase = in.readString();
        this.iconFilename = in.readString();
        // Location's class loader is supplied so the nested Parcelable's class can be resolved
        // when unparcelling.
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to recreate DistrictForecast objects from a
     * Parcel.
     */
    public static final Parcelable.Creator<DistrictForecast> CREATOR = new Parcelable.Creator<DistrictForecast>()
    {
        public DistrictForecast createFromParcel(Parcel source)
        {
            return new DistrictForecast(source);
        }

        public DistrictForecast[] newArray(int size)
        {
            return new DistrictForecast[size];
        }
    };
}
