/*
 * Defines the SQLite schema for a local cache of fetched JSON payloads in five tables. Each row
 * holds a fetch time and a JSON text blob, keyed by location type and code plus a per-table
 * discriminator where there is one. Android's open helper runs onCreate the first time the file is
 * opened, and onUpgrade when the stored schema version is lower than DATABASE_VERSION. An upgrade
 * drops every table and recreates it, so bumping the version discards all cached rows rather than
 * migrating them.
 */
package weather.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Helper to create a database
 */
public class CacheDatabaseHelper extends SQLiteOpenHelper {

    /**
     * File name inside the app's database directory; changing it makes the helper start a fresh,
     * empty cache in a new file.
     */
    private static final String DATABASE_NAME = "garvilor_cache.db";

    // Should be incremented each time the database schema is updated
    private static final int DATABASE_VERSION = 6;


    /**
     * The null argument selects the default cursor factory; nothing is opened until a readable or
     * writable database is first requested.
     */
    public CacheDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Creates the cache tables and columns. Note: the timestamps are being stored as Unix time.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Stored weather rows for one location are told apart by request_type. fetch_time is
        // written by the data source as epoch milliseconds from DateTime.getMillis(), and reads
        // sort on it to pick the newest row.
        String createSql = "CREATE TABLE localweather ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "fetch_time INTEGER,"
            + "json_data TEXT,"
            + "loc_type TEXT,"
            + "loc_code TEXT,"
            + "request_type INTEGER"
            + " )";
        database.execSQL(createSql);

        // Keyed only by location type and code, so the cache holds one alert list per location.
        createSql = "CREATE TABLE proximity_alerts ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fetch_time INTEGER,"
                + "json_data TEXT,"
                + "loc_type TEXT,"
                + "loc_code TEXT"
                + " )";
        database.execSQL(createSql);

        // month_to_date_month holds the date text produced by the data source's formatter
        // (year-month-day), which serves as part of the lookup key.
        createSql = "CREATE TABLE history_weather ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fetch_time INTEGER,"
                + "json_data TEXT,"
                + "loc_type TEXT,"
                + "loc_code TEXT,"
                + "month_to_date_month TEXT"
                + " )";
        database.execSQL(createSql);

        // Has no location columns: the news list is global, and storeNews keeps only a single row.
        createSql = "CREATE TABLE news ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "fetch_time INTEGER,"
        + "json_data TEXT"
        + " )";
        database.execSQL(createSql);

        // options holds the toString form of the animator options, which must match exactly on
        // lookup.
        createSql = "CREATE TABLE animator ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "fetch_time INTEGER,"
                + "json_data TEXT,"
                + "loc_type TEXT,"
                + "loc_code TEXT,"
                + "options TEXT"
                + " )";
        database.execSQL(createSql);
    }

    /**
     * The cache will be cleared
     * @param database current database to upgrade
     * @param oldVersion old version number
     * @param newVersion new version number
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // IF EXISTS lets the upgrade succeed even when a table was never created in the old file.
        database.execSQL("DROP TABLE IF EXISTS localweather");
        database.execSQL("DROP TABLE IF EXISTS proximity_alerts");
        database.execSQL("DROP TABLE IF EXISTS history_weather");
        database.execSQL("DROP TABLE IF EXISTS news");
        database.execSQL("DROP TABLE IF EXISTS animator");
        // Rebuilding through onCreate keeps the upgraded schema identical to a fresh install.
        onCreate(database);
    }
}
