/*
 * Keeps the favourite-locations list in the locations content provider, where each location is
 * keyed by its type and code and ordered by an integer priority. addFavourite first calls
 * isFavourite so that a location is not stored twice. It then calls getTopPriority to read the
 * priority of the first row in priority order. It inserts the location with that value plus one.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider;

import android.content.Context;
import android.database.CursorWrapper;
import android.net.Uri;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationCursor;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationQuery;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationValuesBuilder;
import au.com.garvilor.weatherzonewebservice.model.Location;

public class FavouriteLocations {

    /**
     * Returns -1 when there is no cursor or no rows, so that the caller can add one to the result
     * and still get a usable priority. A null uri keeps the query's default uri.
     */
    public static int getTopPriority(Context context, Uri uri) {
        LocationQuery locationQuery = new LocationQuery();
        if (uri != null) {
            locationQuery.setUri(uri);
        }
        locationQuery.limit(0);
        locationQuery.sortByPriority(true);
        // Only the first row in sortByPriority(true) order is needed, so the query asks the
        // provider for a single row.
        locationQuery.setLimit(1);
        String[] projection = {"priority"};
        LocationCursor result = locationQuery.query(context.getContentResolver(), projection);
        if (result == null) return -1;
        if (result.getCount() == 0) {
            result.close();
            return -1;
        }
        result.moveToFirst();
        int top = result.getPriority();
        result.close();
        return top;
    }

    /**
     * Matches on both type and code, and any matching row counts as a favourite. A null cursor is
     * reported as not a favourite.
     */
    public static boolean isFavourite(Context context, Location l) {
        LocationQuery locationQuery = new LocationQuery();
        locationQuery.whereType(l.getType());
        locationQuery.and();
        locationQuery.whereCode(l.getCode());
        String[] projection = {"code", "priority"};
        CursorWrapper cursorWrapper = locationQuery.query(context.getContentResolver(), projection);
        if (cursorWrapper == null) {
            return false;
        } else {
            int count = cursorWrapper.getCount();
            cursorWrapper.close();
            return count > 0;
        }
    }

    public static void addFavourite(Context context, Location l) {
        if (!isFavourite(context, l)) {
            // If getTopPriority returns 3, the new row gets priority 4. With no rows it returns
            // -1, so the first favourite gets priority 0.
            int newPriority = getTopPriority(context, null) + 1;
            LocationValuesBuilder valuesBuilder = new LocationValuesBuilder();
            valuesBuilder.withLocation(l);
            valuesBuilder.withPriority(newPriority);
            valuesBuilder.insertInto(context.getContentResolver());
        }
    }
}
