/*
 * Maps one JSON wave forecast entry to local and UTC times and a sea temperature. Gson uses the
 * snake_case keys in the annotations, and the class is Serializable so it can be passed in Java
 * serialized form.
 */
package au.com.garvilor.weatherzonewebservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

public class WaveForecast implements Serializable
{
    @SerializedName("local_time")
    DateTime localTime;

    /**
     * The JSON key here is sea_temperature, while WavesObservation reads sea_temp.
     */
    @SerializedName("sea_temperature")
    Double seaTemperature;

    @SerializedName("utc_time")
    DateTime utcTime;

    public DateTime getLocalTime() { return localTime; }
    public Double getSeaTemperature() { return seaTemperature; }
    public DateTime getUtcTime() { return utcTime; }

    /* setters */

    public void setLocalTime(DateTime localTime) { this.localTime = localTime; }
    public void setSeaTemperature(Double seaTemperature) { this.seaTemperature = seaTemperature; }
    public void setUtcTime(DateTime utcTime) { this.utcTime = utcTime; }
}
