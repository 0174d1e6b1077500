/*
 * Runs read-only searches over the bundled "locations.db" asset database, which SQLiteAssetHelper
 * copies onto the device. One static projection map is shared by every instance. It exposes the
 * table's own columns and also the SearchManager suggestion columns, which are built as SQL
 * aliases and expressions. queryFavourites is the only public query. It goes through runQuery,
 * which returns a cursor that is already on its first row, or null.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.provider.BaseColumns;

import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.util.HashMap;

public class LocationSearch {
    private final AssetDatabaseHelper helper;
    /**
     * Built once when the class loads and used by every query. Only column names that are keys in
     * this map resolve to SQL.
     */
    private static final HashMap<String, String> projectionMap = buildProjectionMap();

    public LocationSearch(Context context) {
        helper = new AssetDatabaseHelper(context);
    }

    private static HashMap<String, String> buildProjectionMap() {
        HashMap<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put("type", "type");
        projectionMap.put("code", "code");
        projectionMap.put("name", "name");
        projectionMap.put("postcode", "postcode");
        projectionMap.put("state", "state");
        projectionMap.put("country_code", "country_code");
        projectionMap.put("country_name", "country_name");
        projectionMap.put("lat", "lat");
        projectionMap.put("lon", "lon");
        projectionMap.put("elevation", "elevation");
        projectionMap.put("district", "district");
        projectionMap.put("favourite_priority", "favourite_priority");

        projectionMap.put(BaseColumns._ID, BaseColumns._ID);

        // The suggestion id and shortcut id columns are both aliases of the row's _id, and the
        // suggestion's first text line is the name.
        projectionMap.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                "_id" + " as " + SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_SHORTCUT_ID,
                "_id" + " as " + SearchManager.SUGGEST_COLUMN_SHORTCUT_ID);
        projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_1,
                "name" + " as " + SearchManager.SUGGEST_COLUMN_TEXT_1);
        // Each piece becomes '' when its column is NULL, because appending to NULL gives NULL and
        // COALESCE then turns it into ''. For example, state NSW, postcode 2000 and country
        // Australia give "NSW 2000, Australia". A NULL state gives "2000, Australia".
        projectionMap.put(SearchManager.SUGGEST_COLUMN_TEXT_2,
                "COALESCE(NULLIF(" + "state" + " || ' ', null), '') || " +
                        "COALESCE(NULLIF(" + "postcode" + " || ', ', null), '') || " +
                        "COALESCE(" + "country_name" + ", '') as " + SearchManager.SUGGEST_COLUMN_TEXT_2
        );

        return projectionMap;
    }

    private Cursor runQuery(String constraint, String[] selectionArgs, String[] projection, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables("locations");
        queryBuilder.setProjectionMap(projectionMap);
        Cursor cursor = null;
        try {
            cursor = queryBuilder.query(helper.getReadableDatabase(),
                    projection,
                    constraint,
                    selectionArgs,
                    null,
                    null,
                    sortOrder);

            // An empty result is closed and turned into null, so callers never get a cursor with
            // zero rows.
            if (cursor == null) {
                return null;
            } else if (!cursor.moveToFirst()) {
                cursor.close();
                return null;
            }
        } catch (Exception exception) {
            // The exception is printed and then swallowed. If the query call itself threw, cursor
            // is still null and null is returned.
            exception.printStackTrace();
        }
        return cursor;

    }

    public Cursor queryFavourites(String[] projection, String sortOrder) {
        // A favourite_priority of -1 marks a row that is not a favourite. When no sort order is
        // given, results come back in ascending priority.
        String constraint = "favourite_priority" + " > -1";
        String orderBy = sortOrder == null ? "favourite_priority" + " ASC" : sortOrder;
        return runQuery(constraint, null, projection, orderBy);
    }

    private static class AssetDatabaseHelper extends SQLiteAssetHelper {
        AssetDatabaseHelper(Context context) {
            // Opens asset database version 9. setForcedUpgrade(9) makes SQLiteAssetHelper replace
            // an older local copy with the asset instead of running upgrade scripts.
            super(context, "locations.db", null, 9);
            setForcedUpgrade(9);
        }
    }
}
