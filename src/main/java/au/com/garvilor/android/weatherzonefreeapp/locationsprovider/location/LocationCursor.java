package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location;

import android.database.Cursor;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e.TypedCursor;
import au.com.garvilor.weatherzonewebservice.model.Location;

import java.util.Objects;

/**
 * Cursor wrapper for the {@code location} table.
 */
public class LocationCursor
        extends TypedCursor
{
    /**
     * Wraps the given cursor. The getters read the current row by column name.
     */
    public LocationCursor(Cursor cursor)
    {
        super(cursor);
    }

    /**
     * The postcode of the location.
     */
    public String getPostcode()
    {
        return getStringOrNull("postcode");
    }

    /** The priority of the location. Cannot be {@code null}. */
    public int getPriority()
    {
        // Priority, type, code and _id are required. A null in the row throws NullPointerException
        // naming the column, instead of failing later when the value is unboxed.
        Integer value = getIntOrNull("priority");
        Objects.requireNonNull(value,
                "The value of 'priority' in the database was null, which is not allowed according to the model definition");
        return value;
    }

    /**
     * The state of the location.
     */
    public String getState()
    {
        return getStringOrNull("state");
    }

    /**
     * The time zone of the location.
     */
    public String getTimeZone()
    {
        return getStringOrNull("time_zone");
    }

    /**
     * The type of the location. Cannot be {@code null}.
     */
    public String getType()
    {
        String value = getStringOrNull("type");
        Objects.requireNonNull(value,
                "The value of 'type' in the database was null, which is not allowed according to the model definition");
        return value;
    }

    /**
     * The code field of the location. Cannot be {@code null}.
     */
    public String getCode()
    {
        String value = getStringOrNull("code");
        Objects.requireNonNull(value,
                "The value of 'code' in the database was null, which is not allowed according to the model definition");
        return value;
    }

    /**
     * The elevation of the location.
     */
    public Integer getElevation()
    {
        return getIntOrNull("elevation");
    }

    /**
     * Primary key.
     */
    public long getId()
    {
        // _id comes from BaseColumns. It is unboxed to long, so null must be caught before the
        // return.
        Long value = getLongOrNull("_id");
        Objects.requireNonNull(value,
                "The value of '_id' in the database was null, which is not allowed according to the model definition");
        return value;
    }

    /**
     * The latitude of the location.
     */
    public Double getLatitude()
    {
        return getDoubleOrNull("latitude");
    }

    /**
     * Builds a model from the current row only. Throws NullPointerException if code, type or
     * priority is null in that row; the other fields may be null.
     */
    public Location toLocation()
    {
        Location location = new Location();
        location.setCode(getCode());
        location.setType(getType());
        location.setName(getName());
        location.setState(getState());
        location.setPostcode(getPostcode());
        location.setTimeZone(getTimeZone());
        location.setLatitude(getLatitude());
        location.setLongitude(getLongitude());
        location.setElevation(getElevation());
        location.setFavouritesPriority(getPriority());

        return location;
    }

    /**
     * The longitude of the location.
     */
    public Double getLongitude()
    {
        return getDoubleOrNull("longitude");
    }

    /**
     * The name of the location.
     */
    public String getName()
    {
        return getStringOrNull("name");
    }
}
