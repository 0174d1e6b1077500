/*
 * Serves the location data through SimpleContentProvider, which does the real query, insert,
 * update and delete work. That work is driven by the database helper and the QueryParams returned
 * here. The UriMatcher maps each of the three supported paths to a code. getType turns that code
 * into a MIME type, and buildQueryParams turns it into a table, an id column, a default order and
 * a selection. Any other uri makes buildQueryParams throw.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e.SimpleContentProvider;

public class LocationsProvider extends SimpleContentProvider {
    /**
     * Match codes: 0 is the whole location collection, 1 is a single location by numeric id, and 2
     * is notifications_location.
     */
    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("za.co.weathersa.locationsprovider", "location", 0);
        uriMatcher.addURI("za.co.weathersa.locationsprovider", "location/#", 1);
        uriMatcher.addURI("za.co.weathersa.locationsprovider", "notifications_location", 2);
    }

    @Override
    public String getType(Uri uri) {
        // Codes 0 and 2 are collections, so they get dir MIME types. Code 1 is one row, so it gets
        // an item MIME type. Unmatched URIs give null.
        switch (uriMatcher.match(uri)) {
            case 0:
                return "vnd.android.cursor.dir/location";
            case 1:
                return "vnd.android.cursor.item/location";
            case 2:
                return "vnd.android.cursor.dir/notifications_location";
            default:
                return null;
        }
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper() {
        // Every request shares the single LocationsDatabaseHelper.
        return LocationsDatabaseHelper.getInstance(getContext());
    }

    @Override
    protected boolean isReadOnly() {
        // Tells SimpleContentProvider that the provider accepts writes.
        return false;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        return super.bulkInsert(uri, valuesArray);
    }

    @Override
    protected QueryParams buildQueryParams(Uri uri, String selection, String[] selectionArgs) {
        QueryParams queryParams = new QueryParams();

        int queryType = uriMatcher.match(uri);

        String id = null;
        switch (queryType) {
            case 0:
                queryParams.table = "location";
                queryParams.idColumn = "_id";
                queryParams.tablesWithJoins = "location";
                queryParams.orderBy = "location" + "." + "_id";
                break;
            case 1:
                queryParams.table = "location";
                queryParams.idColumn = "_id";
                queryParams.tablesWithJoins = "location";
                queryParams.orderBy = "location" + "." + "_id";
                // The # pattern matches only digits, so the id is a number when it is put straight
                // into the selection text.
                id = uri.getLastPathSegment();
                break;
            case 2:
                // notifications_location URIs are served from the location table
                queryParams.table = "location";
                queryParams.idColumn = "_id";
                queryParams.tablesWithJoins = "location";
                queryParams.orderBy = "location" + "." + "_id";
                break;
            default:
                // Any uri that the matcher did not recognise is rejected here, before any table is
                // touched.
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }

        if (id != null) {
            if (selection != null) {
                // For example, location/7 with the selection "code=?" becomes "location._id=7 and
                // (code=?)". The caller's selection is wrapped in brackets so that its own OR
                // terms cannot escape the id check.
                queryParams.selection = queryParams.table + "." + queryParams.idColumn + "=" + id
                        + " and (" + selection + ")";
            } else {
                queryParams.selection = queryParams.table + "." + queryParams.idColumn + "=" + id;
            }
        } else {
            queryParams.selection = selection;
        }
        return queryParams;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // This and the other overrides below pass straight through to SimpleContentProvider.
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return super.insert(uri, values);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return super.update(uri, values, selection, selectionArgs);
    }
}
