package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location;

import android.net.Uri;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e.InsertRequest;
import au.com.garvilor.weatherzonewebservice.model.Location;

/**
 * Content values builder for inserting data into the {@code location} table.
 */
public class LocationValuesBuilder
        extends InsertRequest
{

    /**
     * The code field of the location.
     */
    public LocationValuesBuilder withCode(String code)
    {
        // Code and type are rejected when null because LocationCursor requires both to be non-null
        // when it reads a row back.
        if (code == null)
        {
            throw new IllegalArgumentException("code must not be null");
        }
        values.put("code", code);
        return this;
    }

    /** The elevation of the location. */
    public LocationValuesBuilder withElevation(Integer value)
    {
        // A null elevation is stored as SQL null. Priority is handled differently: withLocation
        // skips it when null.
        values.put("elevation", value);
        return this;
    }

    /** The latitude of the location. */
    public LocationValuesBuilder withLatitude(Double value)
    {
        values.put("latitude", value);
        return this;
    }

    /** Copies the fields of a Location model object. */
    public LocationValuesBuilder withLocation(Location location)
    {
        // Type is put before code is checked. If withCode throws IllegalArgumentException, the
        // builder is left holding a partly filled set of values.
        withType(location.getType());

        withCode(location.getCode());

        withName(location.getName());

        withState(location.getState());

        withPostcode(location.getPostcode());

        withTimeZone(location.getTimeZone());

        withLatitude(location.getLatitude());

        withLongitude(location.getLongitude());

        withElevation(location.getElevation());

        // Priority is put only when the model has one, so a null priority leaves the column out of
        // the insert instead of writing null. LocationCursor.getPriority rejects null on read.
        if (location.getFavouritesPriority() != null)
        {
            withPriority(location.getFavouritesPriority());
        }

        return this;
    }

    /** The longitude of the location. */
    public LocationValuesBuilder withLongitude(Double value)
    {
        values.put("longitude", value);
        return this;
    }

    /** The name of the location. */
    public LocationValuesBuilder withName(String value)
    {
        values.put("name", value);
        return this;
    }

    /** The postcode of the location. */
    public LocationValuesBuilder withPostcode(String value)
    {
        values.put("postcode", value);
        return this;
    }

    /** The priority of the location. */
    public LocationValuesBuilder withPriority(int value)
    {
        // Takes int, not Integer, so this setter never puts a null priority.
        values.put("priority", value);
        return this;
    }

    /** The state of the location. */
    public LocationValuesBuilder withState(String value)
    {
        values.put("state", value);
        return this;
    }

    /** The time zone of the location. */
    public LocationValuesBuilder withTimeZone(String value)
    {
        values.put("time_zone", value);
        return this;
    }

    /**
     * The type of the location.
     */
    public LocationValuesBuilder withType(String type)
    {
        if (type == null)
        {
            throw new IllegalArgumentException("type must not be null");
        }
        values.put("type", type);
        return this;
    }

    private Uri uri;

    @Override
    public Uri getUri()
    {
        // Falls back to the location table URI whenever uri is unset.
        if (uri != null)
        {
            return uri;
        }

        return LocationContract.CONTENT_URI;
    }

}
