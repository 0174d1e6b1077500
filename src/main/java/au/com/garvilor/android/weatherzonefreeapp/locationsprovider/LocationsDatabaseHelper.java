/*
 * A single app-wide SQLiteOpenHelper for "locations_v5.db" at schema version 1. getInstance
 * creates it lazily from the application context and picks the constructor by API level. onCreate
 * builds two tables with the same layout, and the creating and created callbacks run around it.
 * onOpen turns on foreign keys for writable connections. onUpgrade only forwards to the callbacks,
 * so no schema migration happens here.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.DefaultDatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class LocationsDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "locations_v5.db";
    /**
     * The one shared helper. It is only read and set inside the synchronized getInstance, so
     * concurrent first calls cannot create two helpers.
     */
    private static LocationsDatabaseHelper instance;
    private final Context appContext;
    private final LocationsDatabaseCallbacks callbacks;

    private LocationsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 1);
        this.appContext = context;
        callbacks = new LocationsDatabaseCallbacks();
    }

    private LocationsDatabaseHelper(Context context, DatabaseErrorHandler errorHandler) {
        super(context, DATABASE_NAME, null, 1, errorHandler);
        this.appContext = context;
        callbacks = new LocationsDatabaseCallbacks();
    }

    public static synchronized LocationsDatabaseHelper getInstance(Context context) {
        if (instance == null)
            instance = createHelper(context.getApplicationContext());
        return instance;
    }

    private static LocationsDatabaseHelper createHelper(Context appContext) {
        // The SQLiteOpenHelper constructor that takes a DatabaseErrorHandler exists only from API
        // 11, so older devices use the plain constructor.
        return Build.VERSION.SDK_INT < 11 ? createLegacy(appContext) : createWithErrorHandler(appContext);
    }

    private static LocationsDatabaseHelper createWithErrorHandler(Context appContext) {
        return new LocationsDatabaseHelper(appContext, new DefaultDatabaseErrorHandler());
    }

    private static LocationsDatabaseHelper createLegacy(Context appContext) {
        return new LocationsDatabaseHelper(appContext);
    }

    private void enableForeignKeys(SQLiteDatabase db) {
        if (Build.VERSION.SDK_INT < 16)
            enableForeignKeysPragma(db);
        else
            enableForeignKeysModern(db);
    }

    private void enableForeignKeysModern(SQLiteDatabase db) {
        db.setForeignKeyConstraintsEnabled(true);
    }

    private void enableForeignKeysPragma(SQLiteDatabase db) {
        db.execSQL("PRAGMA foreign_keys=ON;");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        callbacks.onCreating(appContext, db);
        // UNIQUE(type, code) ON CONFLICT REPLACE means that inserting an existing type and code
        // deletes the old row and stores the new one, with a new _id. Rows that are given no
        // priority get -1.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + "location" + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type" + " TEXT NOT NULL DEFAULT 'APLOC', "
                + "code" + " TEXT NOT NULL, "
                + "name" + " TEXT, "
                + "state" + " TEXT, "
                + "postcode" + " TEXT, "
                + "time_zone" + " TEXT, "
                + "latitude" + " REAL, "
                + "longitude" + " REAL, "
                + "elevation" + " INTEGER, "
                + "priority" + " INTEGER NOT NULL DEFAULT -1 , "
                + "CONSTRAINT unique_type_and_code UNIQUE (type, code) ON CONFLICT REPLACE"
                + " );");
        // Uses the same columns and the same replace-on-conflict rule as the location table.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS " + "notifications_location" + " ( "
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "type" + " TEXT NOT NULL DEFAULT 'APLOC', "
                + "code" + " TEXT NOT NULL, "
                + "name" + " TEXT, "
                + "state" + " TEXT, "
                + "postcode" + " TEXT, "
                + "time_zone" + " TEXT, "
                + "latitude" + " REAL, "
                + "longitude" + " REAL, "
                + "elevation" + " INTEGER, "
                + "priority" + " INTEGER NOT NULL DEFAULT -1 , "
                + "CONSTRAINT unique_type_and_code UNIQUE (type, code) ON CONFLICT REPLACE"
                + " );");
        callbacks.onCreated(appContext, db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Foreign keys are only turned on for writable connections. The opened callback still runs
        // for every connection.
        if (!db.isReadOnly())
            enableForeignKeys(db);
        callbacks.onOpened(appContext, db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The helper passes version 1 to SQLiteOpenHelper, so this runs only if that number is
        // raised.
        callbacks.onUpgrading(appContext, db, oldVersion, newVersion);
    }
}
