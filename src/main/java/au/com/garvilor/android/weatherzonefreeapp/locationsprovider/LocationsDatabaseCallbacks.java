/*
 * Hooks that LocationsDatabaseHelper calls before and after it creates tables, when a database
 * opens, and on upgrade. Every method body is empty, so these events add no extra work.
 */
package au.com.garvilor.android.weatherzonefreeapp.locationsprovider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LocationsDatabaseCallbacks {
    public void onOpened(Context appContext, SQLiteDatabase db) {
    }

    public void onCreated(Context appContext, SQLiteDatabase db) {
    }

    public void onCreating(Context appContext, SQLiteDatabase db) {
    }

    public void onUpgrading(Context appContext, SQLiteDatabase db, int oldVersion,int newVersion) {
    }
}
