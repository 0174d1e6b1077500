/*
 * Pairs a related location with its list of wave forecasts, parsed from JSON and Serializable.
 * Because it implements RelatedLocation, it can be handled alongside the other location-bound
 * results.
 */
package au.com.garvilor.weatherzonewebservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WaveForecasts implements RelatedLocation, Serializable
{
    @SerializedName("related_location")
    Location relatedLocation;

    /**
     * The field is named waves, but Gson fills it from the JSON key forecasts. It starts as an
     * empty list unless the key replaces it.
     */
    @SerializedName("forecasts")
    List<WaveForecast> waves = new ArrayList<>();

    /* getters */
    public Location getRelatedLocation() { return relatedLocation; }
    public List<WaveForecast> getWaves() { return waves; }

    /* setters */

    public void setRelatedLocation(Location relatedLocation) { this.relatedLocation = relatedLocation; }
    public void setWaves(List<WaveForecast> waves) { this.waves = waves; }
}
