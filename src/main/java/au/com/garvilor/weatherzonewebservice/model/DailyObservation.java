/*
 * Records one day's observed weather: the day name and date, minimum and maximum temperatures with
 * their anomalies, rainfall with its period text, and the location it belongs to. The fields are
 * set and read through plain accessors. The Parcelable section writes them in a fixed order, and
 * the Parcel constructor reads them back in that same order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.LocalDate;

public class DailyObservation implements Parcelable {

    // region Members

    String dayName;
    LocalDate date;
    /**
     * Boxed Doubles let a missing value stay null instead of becoming zero.
     */
    Double min;
    /**
     * minAnomaly and maxAnomaly are stored as given; nothing here computes them from min or max.
     */
    Double minAnomaly;
    Double max;
    Double maxAnomaly;
    Double rainfall;
    String rainfallPeriod;

    Location relatedLocation;

    // endregion Members

    // region Getters and Setters

    public LocalDate getDate() {
        return date;
    }

    public String getDayName() {
        return dayName;
    }

    public Double getMax() {
        return max;
    }

    public Double getMaxAnomaly() {
        return maxAnomaly;
    }

    public Double getMin() {
        return min;
    }

    public Double getMinAnomaly() {
        return minAnomaly;
    }

    public Double getRainfall() {
        return rainfall;
    }

    public String getRainfallPeriod() {
        return rainfallPeriod;
    }

    /**
     * This class does not implement RelatedLocation, so this getter is reachable only through a
     * DailyObservation reference.
     */
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }

    public void setMax(Double max) {
        this.max = max;
    }

    public void setMaxAnomaly(Double maxAnomaly) {
        this.maxAnomaly = maxAnomaly;
    }

    public void setMin(Double min) {
        this.min = min;
    }

    public void setMinAnomaly(Double minAnomaly) {
        this.minAnomaly = minAnomaly;
    }

    public void setRainfall(Double rainfall) {
        this.rainfall = rainfall;
    }

    public void setRainfallPeriod(String rainfallPeriod) {
        this.rainfallPeriod = rainfallPeriod;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    // endregion Getters and Setters

    // region Parcelable

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dayName);
        // LocalDate goes through Java serialization, which Joda supports. A null date is written
        // and read back as null.
        dest.writeSerializable(this.date);
        // writeValue tags each Double with its type and keeps nulls, matching the readValue casts
        // in the constructor.
        dest.writeValue(this.min);
        dest.writeValue(this.minAnomaly);
        dest.writeValue(this.max);
        dest.writeValue(this.maxAnomaly);
        dest.writeValue(this.rainfall);
        dest.writeString(this.rainfallPeriod);
        // The location is written last and read last. Inserting a field anywhere here requires the
        // same insertion in the constructor.
        dest.writeParcelable(this.relatedLocation, 0);
    }

    public DailyObservation() {
    }

    protected DailyObservation(Parcel in) {
        this.dayName = in.readString();
        this.date = (LocalDate) in.readSerializable();
        this.min = (Double) in.readValue(Double.class.getClassLoader());
        this.minAnomaly = (Double) in.readValue(Double.class.getClassLoader());
        this.max = (Double) in.readValue(Double.class.getClassLoader());
        this.maxAnomaly = (Double) in.readValue(Double.class.getClassLoader());
        this.rainfall = (Double) in.readValue(Double.class.getClassLoader());
        this.rainfallPeriod = in.readString();
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public static final Parcelable.Creator<DailyObservation> CREATOR = new Parcelable.Creator<DailyObservation>() {
        public DailyObservation createFromParcel(Parcel source) {
            return new DailyObservation(source);
        }
        public DailyObservation[] newArray(int size) {
            return new DailyObservation[size];
        }
    };

    // endregion Parcelable
}
