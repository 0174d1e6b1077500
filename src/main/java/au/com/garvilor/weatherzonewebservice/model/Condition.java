/*
 * Holds one current weather observation for a location: temperatures, humidity, wind, rainfall,
 * pressure and their trends, plus the reading's time as raw text and as parsed Joda values.
 * Annotations tell Gson which JSON keys fill the fields whose keys differ from the field names.
 * The trend getters read through the nested Trend object and return null whenever it or the
 * requested value is missing. The Parcelable section writes every field into a Parcel in a fixed
 * order and reads them back in the same order, so the object can pass between Android components.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class Condition implements RelatedLocation, Parcelable {

    // region Members

    Location relatedLocation;
    /**
     * The raw timestamp text is kept next to utcTime and localTime. Nothing in this class derives
     * one from the other, so whatever fills them must keep them consistent.
     */
    String timestamp;
    DateTime utcTime;
    DateTime localTime;
    /**
     * tz is the zone as text and timeZone is its Joda form. They are set separately, and each is
     * parcelled on its own.
     */
    String tz;
    DateTimeZone timeZone;
    Double temperature;
    Double feelsLike;
    Double dewPoint;
    Integer relativeHumidity;
    Integer windDirection;
    String windDirectionCompass;
    Integer windSpeed;
    Integer windGust;
    /**
     * The annotation names the JSON key that fills this field, so renaming the field does not
     * change what gets parsed.
     */
    @SerializedName("rainfall_since_9am") Double rainfallSince9am;
    Double rainfallLastHour;
    Integer pressure;
    /**
     * Nested trend values. This may be null, and each trend getter below checks for that before
     * reading from it.
     */
    Trend trend;
    /**
     * These two come from the ten-minute keys named in the annotations and are kept separate from
     * windSpeed and windGust.
     */
    @SerializedName("avg_wind_speed_last_10_minutes") Integer windSpeedLatest;
    @SerializedName("max_wind_gust_last_10_minutes") Integer windGustLatest;

    // endregion Members

    // region Getters and Setters

    public Double getDewPoint() {
        return this.dewPoint;
    }

    public Double getDewPointTrend() {
        return this.trend == null ? null : this.trend.getDewPoint();
    }

    public Double getFeelsLike() {
        return feelsLike;
    }

    public DateTime getLocalTime() {
        return localTime;
    }

    public Integer getPressure() {
        return pressure;
    }

    /**
     * Returns null when there is no trend or no pressure trend. Otherwise the value is widened
     * with doubleValue, so all four trend getters return Double.
     */
    public Double getPressureTrend() {
        if (this.trend == null || this.trend.getPressure() == null) {
            return null;
        }
        return this.trend.getPressure().doubleValue();
    }

    public Double getRainfallLastHour() {
        return rainfallLastHour;
    }

    public Double getRainfallSince9am() {
        return rainfallSince9am;
    }

    @Override
    public Location getRelatedLocation() {
        return relatedLocation;
    }

    public Integer getRelativeHumidity() {
        return relativeHumidity;
    }

    public Double getTempTrend() {
        return this.trend == null ? null : this.trend.getTemperature();
    }

    public Double getTemperature() {
        return temperature;
    }

    public DateTimeZone getTimeZone() {
        return timeZone;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public Trend getTrend() {
        return trend;
    }

    public String getTz() {
        return tz;
    }

    public DateTime getUtcTime() {
        return utcTime;
    }

    public Integer getWindDirection() {
        return windDirection;
    }

    public String getWindDirectionCompass() {
        return windDirectionCompass;
    }

    /**
     * Gives the compass direction but never null: a missing value becomes an empty string.
     */
    public String getWindDirectionCompassFormatted() {
        return windDirectionCompass == null ? "" : windDirectionCompass;
    }

    public Integer getWindGust() {
        return windGust;
    }

    public Integer getWindGustLatest() {
        return windGustLatest;
    }

    public Integer getWindSpeed() {
        return windSpeed;
    }

    public Integer getWindSpeedLatest() {
        return windSpeedLatest;
    }

    /**
     * Follows the same pattern as the pressure trend: null if either the trend or its wind speed
     * is absent, otherwise the number as a Double.
     */
    public Double getWindSpeedTrend() {
        if (this.trend == null || this.trend.getWindSpeed() == null) {
            return null;
        }
        return this.trend.getWindSpeed().doubleValue();
    }

    public void setDewPoint(Double dewPoint) {
        this.dewPoint = dewPoint;
    }

    public void setFeelsLike(Double feelsLike) {
        this.feelsLike = feelsLike;
    }

    public void setLocalTime(DateTime localTime) {
        this.localTime = localTime;
    }

    public void setPressure(Integer pressure) {
        this.pressure = pressure;
    }

    public void setRainfallLastHour(Double rainfallLastHour) {
        this.rainfallLastHour = rainfallLastHour;
    }

    public void setRainfallSince9am(Double rainfallSince9am) {
        this.rainfallSince9am = rainfallSince9am;
    }

    public void setRelatedLocation(Location relatedLocation) {
        this.relatedLocation = relatedLocation;
    }

    public void setRelativeHumidity(Integer relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public void setTemperature(Double temperature) {
        this.temperature = temperature;
    }

    public void setTimeZone(DateTimeZone timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrend(Trend trend) {
        this.trend = trend;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public void setUtcTime(DateTime utcTime) {
        this.utcTime = utcTime;
    }

    public void setWindDirection(Integer windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindDirectionCompass(String windDirectionCompass) {
        this.windDirectionCompass = windDirectionCompass;
    }

    public void setWindGust(Integer windGust) {
        this.windGust = windGust;
    }

    public void setWindGustLatest(Integer windGustLatest) {
        this.windGustLatest = windGustLatest;
    }

    public void setWindSpeed(Integer windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindSpeedLatest(Integer windSpeedLatest) {
        this.windSpeedLatest = windSpeedLatest;
    }

    // endregion Getters and Setters

    // region Parcelable

    @Override
    public int describeContents() {
        // Zero means the parcelled contents hold no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format. The Parcel constructor must read the same fields in
        // exactly this order with matching read calls, or every later field is read from the wrong
        // bytes. Add or move a field in both places together.
        dest.writeParcelable(this.relatedLocation, 0);
        dest.writeString(this.timestamp);
        // Joda DateTime and DateTimeZone are Serializable, so they go through Java serialization,
        // which restores the full object including its zone.
        dest.writeSerializable(this.utcTime);
        dest.writeSerializable(this.localTime);
        dest.writeString(this.tz);
        dest.writeSerializable(this.timeZone);
        // writeValue is used for the boxed numbers because it records a type tag and can store
        // null, so a missing reading comes back as null rather than zero.
        dest.writeValue(this.temperature);
        dest.writeValue(this.feelsLike);
        dest.writeValue(this.dewPoint);
        dest.writeValue(this.relativeHumidity);
        dest.writeValue(this.windDirection);
        dest.writeString(this.windDirectionCompass);
        dest.writeValue(this.windSpeed);
        dest.writeValue(this.windGust);
        dest.writeValue(this.rainfallSince9am);
        dest.writeValue(this.rainfallLastHour);
        dest.writeValue(this.pressure);
        // A nested Parcelable is written with its class name, so reading it needs a class loader
        // that can find Trend. A null trend is written as null and read back as null.
        dest.writeParcelable(this.trend, 0);
        dest.writeValue(this.windSpeedLatest);
        dest.writeValue(this.windGustLatest);
    }

    /**
     * A public no-arg constructor is needed because declaring the Parcel constructor removes
     * Java's implicit default one.
     */
    public Condition() {}

    private Condition(Parcel in) {
        this.relatedLocation = in.readParcelable(Location.class.getClassLoader());
        this.timestamp = in.readString();
        this.utcTime = (DateTime) in.readSerializable();
        this.localTime = (DateTime) in.readSerializable();
        this.tz = in.readString();
        this.timeZone = (DateTimeZone) in.readSerializable();
        this.temperature = (Double) in.readValue(Double.class.getClassLoader());
        this.feelsLike = (Double) in.readValue(Double.class.getClassLoader());
        this.dewPoint = (Double) in.readValue(Double.class.getClassLoader());
        this.relativeHumidity = (Integer) in.readValue(Integer.class.getClassLoader());
        this.windDirection = (Integer) in.readValue(Integer.class.getClassLoader());
        this.windDirectionCompass = in.readString();
        this.windSpeed = (Integer) in.readValue(Integer.class.getClassLoader());
        this.windGust = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rainfallSince9am = (Double) in.readValue(Double.class.getClassLoader());
        this.rainfallLastHour = (Double) in.readValue(Double.class.getClassLoader());
        this.pressure = (Integer) in.readValue(Double.class.getClassLoader());
        this.trend = in.readParcelable(Trend.class.getClassLoader());
        this.windSpeedLatest = (Integer) in.readValue(Integer.class.getClassLoader());
        this.windGustLatest = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild Condition objects, and
     * arrays of them, from a Parcel.
     */
    public static final Creator<Condition> CREATOR = new Creator<Condition>() {
        public Condition createFromParcel(Parcel source) {
            return new Condition(source);
        }
        public Condition[] newArray(int size) {
            return new Condition[size];
        }
    };

    // endregion Parcelable
}
