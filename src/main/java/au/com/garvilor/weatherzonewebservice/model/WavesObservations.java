/*
 * Pairs a related location with a list of sea observations parsed from JSON. It is Serializable
 * and implements RelatedLocation, so it shares that interface with the forecast groupings.
 */
package au.com.garvilor.weatherzonewebservice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WavesObservations implements RelatedLocation, Serializable
{
    @SerializedName("related_location")
    Location relatedLocation;

    /**
     * Filled from the JSON key waves. It stays an empty list when the key is absent, but explicit
     * JSON null replaces it with null.
     */
    @SerializedName("waves")
    List<WavesObservation> waves = new ArrayList<>();

    /* getters */

    public Location getRelatedLocation() { return relatedLocation; }
    public List<WavesObservation> getWaves() { return waves; }


    /* setters */

    public void setRelatedLocation(Location relatedLocation) { this.relatedLocation = relatedLocation; }
    public void setWaves(List<WavesObservation> waves) { this.waves = waves; }
}
