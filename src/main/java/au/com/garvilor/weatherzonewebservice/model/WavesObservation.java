/*
 * Maps one JSON sea observation to local and UTC times and a sea temperature. It uses Gson key
 * annotations and Java serialization and mirrors WaveForecast's fields, except for the temperature
 * key.
 */
package au.com.garvilor.weatherzonewebservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.joda.time.DateTime;

public class WavesObservation implements Serializable
{
    @SerializedName("local_time")
    DateTime localTime;

    /**
     * Gson fills this from the JSON key sea_temp, not sea_temperature as in WaveForecast.
     */
    @SerializedName("sea_temp")
    Double seaTemperature;

    @SerializedName("utc_time")
    DateTime utcTime;


    /* getters */
    public DateTime getLocalTime() { return localTime; }
    public Double getSeaTemperature() { return seaTemperature; }
    public DateTime getUtcTime() { return utcTime; }

    /* setters */

    public void setLocalTime(DateTime localTime) { this.localTime = localTime; }
    public void setSeaTemperature(Double seaTemperature) { this.seaTemperature = seaTemperature; }
    public void setUtcTime(DateTime utcTime) { this.utcTime = utcTime; }
}
