/*
 * Holds the content URIs and default column list for location rows; the query and insert builders
 * in this package fall back to CONTENT_URI when no other URI is set.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location;

import android.net.Uri;
import android.provider.BaseColumns;

public class LocationContract implements BaseColumns
{
    public static final Uri CONTENT_URI = Uri
            .parse("content://za.co.weathersa.locationsprovider/location");
    public static final Uri NOTIFICATIONS_CONTENT_URI = Uri
            .parse("content://za.co.weathersa.locationsprovider/notifications_location");

    /**
     * _ID comes from BaseColumns, giving the key column "_id", which LocationCursor.getId reads.
     */
    public static final String[] PROJECTION = { _ID,
            "type", "code",
            "name", "state",
            "postcode", "time_zone",
            "latitude", "longitude",
            "elevation", "priority"
    };
}
