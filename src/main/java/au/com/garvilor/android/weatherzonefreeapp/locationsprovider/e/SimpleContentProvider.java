package au.com.garvilor.android.weatherzonefreeapp.locationsprovider.e;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * ContentProvider over one SQLite database. A subclass names its helper and maps each URI to a
 * table and selection in buildQueryParams; the URI's query parameters carry the options that
 * SelectionBuilder adds (distinct, limit, account name and type).
 */
public abstract class SimpleContentProvider extends ContentProvider {
    private static final String QUERY_DISTINCT = "distinct";
    private static final String QUERY_LIMIT = "limit";
    private static final String QUERY_ACCOUNT_NAME = "account_name";
    private static final String QUERY_ACCOUNT_TYPE = "account_type";

    protected abstract SQLiteOpenHelper getDatabaseHelper();

    protected abstract boolean isReadOnly();

    protected abstract QueryParams buildQueryParams(Uri uri, String selection, String[] selectionArgs);

    public static Uri withDistinct(Uri uri, boolean distinct) {
        return uri.buildUpon().appendQueryParameter(QUERY_DISTINCT, String.valueOf(distinct)).build();
    }

    public static Uri withAccountName(Uri uri, String accountName) {
        return uri.buildUpon().appendQueryParameter(QUERY_ACCOUNT_NAME, accountName).build();
    }

    public static Uri withAccountType(Uri uri, String accountType) {
        return uri.buildUpon().appendQueryParameter(QUERY_ACCOUNT_TYPE, accountType).build();
    }

    public static Uri withLimit(Uri uri, String limit) {
        return uri.buildUpon().appendQueryParameter(QUERY_LIMIT, limit).build();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        QueryParams params = buildQueryParams(uri, selection, selectionArgs);
        boolean distinct = Boolean.parseBoolean(uri.getQueryParameter(QUERY_DISTINCT));
        Cursor cursor = getDatabaseHelper().getReadableDatabase().query(distinct, params.tablesWithJoins, projection,
                params.selection, selectionArgs, null, null, sortOrder == null ? params.orderBy : sortOrder,
                uri.getQueryParameter(QUERY_LIMIT));
        cursor.setNotificationUri(getContext().getContentResolver(), baseUri(uri));
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        QueryParams params = buildQueryParams(uri, null, null);
        long id = writableDatabase().insertOrThrow(params.table, null, values);
        notifyChange(uri);
        return ContentUris.withAppendedId(baseUri(uri), id);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        QueryParams params = buildQueryParams(uri, null, null);
        SQLiteDatabase db = writableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues values : valuesArray) {
                db.insertOrThrow(params.table, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyChange(uri);
        return valuesArray.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        QueryParams params = buildQueryParams(uri, selection, selectionArgs);
        int count = writableDatabase().update(params.table, values, params.selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        QueryParams params = buildQueryParams(uri, selection, selectionArgs);
        int count = writableDatabase().delete(params.table, params.selection, selectionArgs);
        notifyChange(uri);
        return count;
    }

    private SQLiteDatabase writableDatabase() {
        if (isReadOnly()) {
            throw new UnsupportedOperationException("This ContentProvider is read-only");
        }
        return getDatabaseHelper().getWritableDatabase();
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(baseUri(uri), null);
    }

    private static Uri baseUri(Uri uri) {
        return uri.buildUpon().clearQuery().build();
    }

    /**
     * Where one URI reads and writes: its table (tablesWithJoins for queries), id column, default
     * order and the selection to apply.
     */
    public static class QueryParams {
        public String table;
        public String idColumn;
        public String tablesWithJoins;
        public String orderBy;
        public String selection;
    }
}
