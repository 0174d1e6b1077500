/*
 * Describes a weather location either by a type/code pair or by coordinates, with optional name,
 * state, time zone, elevation, postcode, country details and favourites ordering. It can be
 * parceled or cloned. Identity rests only on type and code: equals compares them ignoring case and
 * hashCode folds case the same way, so both methods need those two fields set. Coordinate-only
 * objects carry no type or code. A reserved follow-me value marks the entry that follows the
 * device position, and writeToParcel and the protected Parcel constructor share one fixed field
 * order.
 */
package au.com.garvilor.weatherzonewebservice.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class Location implements Parcelable, Cloneable {
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel source) {
            return new Location(source);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };
    /**
     * setFollowMe uses this as both type and code, while isFollowMe checks only the code, and
     * case-sensitively.
     */
    public static final String FOLLOW_MY_LOCATION = "follow_me";

    String type;
    String code;
    String weatherDataType;

    String name;
    String state;
    String timeZone;
    Double latitude;
    Double longitude;
    Integer elevation;
    String postcode;
    Integer favouritesPriority;
    String source;

    String countryCode;
    String countryName;
    String countryRegion;

    public Location(String type, String code) {
        this.type = type;
        this.code = code;
    }

    public Location(String type, String code, String weatherDataType) {
        this.type = type;
        this.code = code;
        this.weatherDataType = weatherDataType;
    }

    /**
     * Leaves type and code null, so calling equals on this object throws until they are set.
     */
    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location(double latitude, double longitude, @Nullable String weatherDataType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.weatherDataType = weatherDataType;
    }

    /**
     * Copies only latitude and longitude from the platform Location; its other readings are not
     * kept.
     */
    public Location(android.location.Location location) {
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public Location() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone gives a field-by-field copy, and every field is a String or an immutable
        // boxed number, so the copy shares nothing that can change.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An object whose exact class is LocalWeather also passes, and the cast below needs it to
        // be a Location. Any other mismatched class, including other subclasses, returns false.
        if (o == null || (getClass() != o.getClass() && LocalWeather.class != o.getClass())) return false;

        Location location = (Location) o;

        // Only type and code decide equality, ignoring case. Name, coordinates and source play no
        // part, so ("town", "ABC") equals ("TOWN", "abc").
        return (code.equalsIgnoreCase(location.code) && type.equalsIgnoreCase(location.type));
    }

    public String getCode() {
        return code;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryRegion() {
        return countryRegion;
    }

    public Integer getElevation() {
        return elevation;
    }

    public Integer getFavouritesPriority() {
        return favouritesPriority;
    }

    /**
     * Gets the latitude of the location in degrees.
     *
     * @return The latitude, or null if not set.
     */
    public Double getLatitude() {
        return latitude;
    }

    /**
     * Getter for longitude
     *
     * @return The longitude, or null if not set.
     */
    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getSource() {
        return source;
    }

    public String getState() {
        return state;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public String getType() {
        return type;
    }

    public String getWeatherDataType() {
        return weatherDataType;
    }

    /**
     * True if both latitude and longitude are set and non-zero.
     */
    public boolean hasLatLon() {
        // Example: latitude -33.9 with longitude 0.0 gives false, as does a null for either
        // coordinate.
        return latitude != null && longitude != null && latitude.doubleValue() != 0.0 && longitude.doubleValue() != 0.0;
    }

    public boolean hasStateAndName() {
        return !TextUtils.isEmpty(state) && !TextUtils.isEmpty(name);
    }

    public boolean hasTypeAndCode() {
        return !TextUtils.isEmpty(type) && !TextUtils.isEmpty(code);
    }

    @Override
    public int hashCode() {
        // Computed as 31 * type hash + code hash, both ignoring case to match equals(). Throws if
        // type or code is null.
        int result = caseInsensitiveHash(type);
        result = 31 * result + caseInsensitiveHash(code);
        return result;
    }

    /**
     * Folding each char through upper then lower case makes chars that equalsIgnoreCase treats as
     * equal hash alike. Example: "Ab" and "aB" both become 'a','b', giving 31*97+98 = 3105.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    /**
     * True if either getType() or getCode() returns an empty String.
     *
     * @return True if getType() or getCode() is blank.
     */
    public boolean isEmpty() {
        // TextUtils.isEmpty counts null as empty as well as "".
        return TextUtils.isEmpty(type) ||
                TextUtils.isEmpty(code);
    }

    public boolean isFollowMe() {
        return FOLLOW_MY_LOCATION.equals(code);
    }

    /**
     * Needs an exact, case-sensitive match on countryName; countryCode is not consulted, and a
     * null name gives false.
     */
    public boolean locationIsWithinAustralia() {
        String comparisonString = "Australia";
        return (countryName != null && countryName.equals(comparisonString));
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public void setCountryRegion(String countryRegion) {
        this.countryRegion = countryRegion;
    }

    public void setElevation(Integer elevation) {
        this.elevation = elevation;
    }

    public void setFavouritesPriority(Integer favouritesPriority) {
        this.favouritesPriority = favouritesPriority;
    }

    /**
     * Setting both fields makes hasTypeAndCode true and lets equals match any other follow-me
     * location.
     */
    public void setFollowMe() {
        setCode(FOLLOW_MY_LOCATION);
        setType(FOLLOW_MY_LOCATION);
    }

    /**
     * Setter for latitude
     *
     * @param latitude The latitude
     */
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    /**
     * Setter for longitude
     *
     * @param longitude The longitude
     */
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeatherDataType(String weatherDataType) {
        this.weatherDataType = weatherDataType;
    }

    @Override
    public String toString() {
        // Example: name "Sydney", type "town", code "123" gives "Sydney (town, 123)". With no name
        // it gives "town, 123", and a null type or code prints as "null".
        if (!TextUtils.isEmpty(this.name)) {
            return this.name + " (" + type + ", " + code + ")";
        } else {
            return type + ", " + code;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The protected Parcel constructor reads fields by position, so this order must match it
        // exactly; a new field has to be appended in both places.
        dest.writeString(this.type);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.state);
        dest.writeString(this.timeZone);
        // writeValue tags each value with its type, so a null latitude, longitude or elevation
        // comes back as null.
        dest.writeValue(this.latitude);
        dest.writeValue(this.longitude);
        dest.writeValue(this.elevation);
        dest.writeString(this.postcode);
        dest.writeString(this.countryCode);
        dest.writeString(this.countryName);
        dest.writeString(this.countryRegion);
        dest.writeString(this.weatherDataType);
        dest.writeValue(this.favouritesPriority);
        dest.writeString(this.source);
    }

    protected Location(Parcel in) {
        this.type = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.state = in.readString();
        this.timeZone = in.readString();
        this.latitude = (Double) in.readValue(Double.class.getClassLoader());
        this.longitude = (Double) in.readValue(Double.class.getClassLoader());
        this.elevation = (Integer) in.readValue(Integer.class.getClassLoader());
        this.postcode = in.readString();
        this.countryCode = in.readString();
        this.countryName = in.readString();
        this.countryRegion = in.readString();
        this.weatherDataType = in.readString();
        this.favouritesPriority = (Integer) in.readValue(Integer.class.getClassLoader());
        this.source = in.readString();
    }
}
