/*
 * Air quality reading for a location: a rating label, a numeric index, a pollutant name and the
 * related location. The object is built from a Parcel or filled through setters, and writeToParcel
 * and the Parcel constructor exchange the four fields in one fixed order: location, rating, index,
 * pollutant. The AQI constants are rating strings that callers can compare against
 * getAirQualityRating.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

/** Air Quality information. */
public class AirQuality implements RelatedLocation, Parcelable {

    private String airQualityRating;
    /**
     * Boxed so that a missing index can be held as null instead of zero.
     */
    private Integer airQualityIndex;
    private String pollutant;
    /**
     * Package-private, so other classes in this package can set it directly.
     */
    Location relatedLocation;

    /**
     * Rating labels; comparisons against them are exact string matches unless callers choose
     * otherwise.
     */
    public static final String AQI_GOOD = "Good";
    public static final String AQI_VERY_GOOD = "Very good";
    public static final String AQI_FAIR = "Fair";
    public static final String AQI_FAIR_POOR = "Fair-Poor";
    public static final String AQI_POOR = "Poor";
    public static final String AQI_VERY_POOR = "Very poor";
    public static final String AQI_VERY_POOR_HAZARDOUS = "Very poor-Hazardous";
    public static final String AQI_VERY_POOR_EXTREME = "Very poor-Extreme";
    public static final String AQI_VERY_POOR_SEVERE = "Very poor-Severe";
    public static final String AQI_EXTREME = "Extreme";
    public static final String AQI_HAARDOUS = "Hazardous";
    public static final String AQI_SEVERE = "Severe";
    public static final String AQI_MODERATE = "Moderate";


    /**
     * The read order must mirror writeToParcel exactly; the index uses readValue so a null written
     * by writeValue comes back as null.
     */
    protected AirQuality(Parcel in) {
        relatedLocation = in.readParcelable(Location.class.getClassLoader());
        airQualityRating = in.readString();
        airQualityIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        pollutant = in.readString();
    }

    public static final Creator<AirQuality> CREATOR = new Creator<AirQuality>() {
        @Override
        public AirQuality createFromParcel(Parcel in) {
            return new AirQuality(in);
        }

        @Override
        public AirQuality[] newArray(int size) {
            return new AirQuality[size];
        }
    };

    public Integer getAirQualityIndex() {
        return airQualityIndex;
    }

    public String getAirQualityRating() {
        return airQualityRating;
    }

    public String getPollutant() {
        return pollutant;
    }

    /** {@inheritDoc} */
    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public void setAirQualityIndex(final Integer airQualityIndex) {
        this.airQualityIndex = airQualityIndex;
    }

    public void setAirQualityRating(final String airQualityRating) {
        this.airQualityRating = airQualityRating;
    }

    public void setPollutant(final String pollutant) {
        this.pollutant = pollutant;
    }

    public void setRelatedLocation(final Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(relatedLocation, flags);
        dest.writeString(airQualityRating);
        // writeValue records a type tag along with the value, which lets a null Integer be written
        // and read back; writeInt could not do that.
        dest.writeValue(airQualityIndex);
        dest.writeString(pollutant);
    }
}
