package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e.SelectionBuilder;

/**
 * Selection for the {@code location} table.
 */
public class LocationQuery extends SelectionBuilder<LocationQuery>
{

    /** The code field of the location. */
    public LocationQuery whereCode(String... value)
    {
        addCondition("code", value);
        return this;
    }

    /** Primary key. */
    public LocationQuery whereLocationId(long... value)
    {
        // The key column is qualified as location._id. The long values are boxed for addCondition.
        addCondition("location._id", toLongArgs(value));
        return this;
    }

    public LocationQuery sortByPriorityAscending()
    {
        addOrderBy("priority", false);
        return this;
    }

    /** Sort the location by ascending order or descending order. */
    public LocationQuery sortByPriority(boolean ascendingOrder)
    {
        addOrderBy("priority", ascendingOrder);
        return this;
    }

    /**
     * Keeps rows whose priority is greater than or equal to the given value. Nothing here caps the
     * number of rows returned.
     */
    public LocationQuery limit(int maxPriority)
    {
        addGreaterOrEqual("priority", maxPriority);
        return this;
    }

    /**
     * Query the given {@link ContentResolver} and wrap the result in a
     * {@link LocationCursor}.
     *
     * @param contentResolver to perform the query
     * @param projection      to restrict results by
     * @return the cursor, or {@code null} if the query returned none
     */
    public LocationCursor query(ContentResolver contentResolver,
            String[] projection)
    {
        // Selection, arguments and sort order come from the conditions already added, so call this
        // after all where and sort methods.
        Cursor cursor = contentResolver.query(getUri(),
                projection,
                getSelection(),
                getSelectionArgs(),
                getOrderBy());
        // ContentResolver.query can return null, for example when the provider cannot be reached.
        // Callers must handle a null result.
        if (cursor == null)
        {
            return null;
        }

        return new LocationCursor(cursor);
    }

    private Uri uri;

    public void setUri(Uri uri)
    {
        this.uri = uri;
    }

    /**
     * The base URI defaults to the location table. setUri points the same selection at another
     * URI.
     */
    @Override
    protected Uri getBaseUri()
    {
        if (uri != null)
        {
            return uri;
        }

        return LocationContract.CONTENT_URI;
    }

    /**
     * The type of the location.
     */
    public LocationQuery whereType(String... value)
    {
        addCondition("type", value);
        return this;
    }

}
