/*
 * Holds one alert about an event near a location: its type, source feature, distance and bearing,
 * amplitude, coordinates and UTC time. Each of these is a nullable boxed field filled through
 * setters. The object crosses Android component or process boundaries as a Parcel. writeToParcel
 * flattens the fields in a fixed order, and the protected Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two lists must always be changed together.
 * Two public threshold constants are also exposed for other code.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.joda.time.DateTime;

/**
 * A proximity alert object.
 */
public class ProximityAlert implements Parcelable {

    /**
     * Android looks up this static field by the name CREATOR when unparcelling; createFromParcel
     * hands the parcel to the protected constructor, and newArray lets typed arrays of alerts be
     * rebuilt.
     */
    public static final Parcelable.Creator<ProximityAlert> CREATOR = new Parcelable.Creator<ProximityAlert>() {
        public ProximityAlert createFromParcel(Parcel source) {
            return new ProximityAlert(source);
        }

        public ProximityAlert[] newArray(int size) {
            return new ProximityAlert[size];
        }
    };
    public static final long LIGHTNING_RED_THRESHOLD = 15000;
    public static final long LIGHTNING_YELLOW_THRESHOLD = 30000;
    /**
     * The id of this proximity alert.
     */
    Long id;
    /**
     * The type of event.
     */
    String type;
    /**
     * The feature source.
     */
    String featureSource;
    /**
     * The ID of the feature near this location.
     */
    String featureId;
    /**
     * The name of the feature where the alert originates.
     */
    String featureName;
    /**
     * The event type for this proximity alert.
     */
    String eventType;
    /**
     * The context for this proximity alert.
     */
    String context;
    /**
     * The value representing the distance away from location.
     */
    Long distance;
    /**
     * The distance units from the location.
     */
    String distanceUnits;
    /**
     * The bearing direction in degrees that this event is sourced from.
     */
    Integer bearing;
    /**
     * The amplitude for this proximity event.
     */
    Double amplitude;
    /**
     * The units of the amplitude for this proximity event.
     */
    String amplitudeUnits;
    /**
     * The latitude for this proximity event.
     */
    Double latitude;
    /**
     * The longitude for this proximity event.
     */
    Double longitude;
    /**
     * The UTC time when this event occurred.
     */
    DateTime utcTime;

    /**
     * Leaves every field null; neither this constructor nor the setters validate anything, so any
     * field may still be null when read.
     */
    public ProximityAlert() {
    }

    public Double getAmplitude() {
        return amplitude;
    }

    public String getAmplitudeUnits() {
        return amplitudeUnits;
    }

    public Integer getBearing() {
        return bearing;
    }

    public String getContext() {
        return context;
    }

    /**
     * Boxed Long, so this returns null when no distance was set or when a null was parcelled;
     * unboxing the result to a primitive would then throw NullPointerException, and the same holds
     * for every other boxed getter here.
     */
    public Long getDistance() {
        return distance;
    }

    public String getDistanceUnits() {
        return distanceUnits;
    }

    public String getEventType() {
        return eventType;
    }

    public String getFeatureId() {
        return featureId;
    }

    public String getFeatureName() {
        return featureName;
    }

    public String getFeatureSource() {
        return featureSource;
    }

    public Long getId() {
        return id;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getType() {
        return type;
    }

    public DateTime getUtcTime() {
        return utcTime;
    }

    public void setAmplitude(Double amplitude) {
        this.amplitude = amplitude;
    }

    public void setAmplitudeUnits(String amplitudeUnits) {
        this.amplitudeUnits = amplitudeUnits;
    }

    public void setBearing(Integer bearing) {
        this.bearing = bearing;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public void setDistance(Long distance) {
        this.distance = distance;
    }

    public void setDistanceUnits(String distanceUnits) {
        this.distanceUnits = distanceUnits;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setFeatureId(String featureId) {
        this.featureId = featureId;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setFeatureSource(String featureSource) {
        this.featureSource = featureSource;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUtcTime(DateTime utcTime) {
        this.utcTime = utcTime;
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Boxed numbers go through writeValue, which writes a type tag before the value, so a null id,
     * distance, bearing, amplitude or coordinate is kept as null rather than failing on unboxing;
     * writeString also carries null strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.type);
        dest.writeString(this.featureSource);
        dest.writeString(this.featureId);
        dest.writeString(this.featureName);
        dest.writeString(this.eventType);
        dest.writeString(this.context);
        dest.writeValue(this.distance);
        dest.writeString(this.distanceUnits);
        dest.writeValue(this.bearing);
        dest.writeValue(this.amplitude);
        dest.writeString(this.amplitudeUnits);
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        // The DateTime goes through Java serialization, which costs more bytes than the other
        // fields, and the reader must call readSerializable at this same last position.
        dest.writeSerializable(this.utcTime);
    }

    /**
     * A Parcel holds no field names, so each read must come in exactly the order writeToParcel
     * wrote it; moving one read shifts every later value into the wrong field. For example,
     * swapping the bearing and amplitude reads would cast a Double to Integer and throw
     * ClassCastException.
     */
    protected ProximityAlert(Parcel in) {
        // readValue returns the type recorded by its tag, so the cast to Long succeeds for the
        // Long or null that writeToParcel stored first.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.type = in.readString();
        this.featureSource = in.readString();
        this.featureId = in.readString();
        this.featureName = in.readString();
        this.eventType = in.readString();
        this.context = in.readString();
        this.distance = (Long) in.readValue(Long.class.getClassLoader());
        this.distanceUnits = in.readString();
        this.bearing = (Integer) in.readValue(Integer.class.getClassLoader());
        this.amplitude = (Double) in.readValue(Double.class.getClassLoader());
        this.amplitudeUnits = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.utcTime = (DateTime) in.readSerializable();
    }
}
