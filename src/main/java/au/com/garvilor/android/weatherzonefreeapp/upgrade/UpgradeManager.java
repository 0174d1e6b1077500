/*
 * Runs a one-time migration of stored settings after an app upgrade, based on the app version
 * saved on the previous run. A single shared instance holds only a weak link to the application
 * context. upgrade picks a path from the saved version. It either moves legacy keys from the
 * default shared preferences and the old locations database into the preference helper classes, or
 * wipes the old preferences, and then records the current version. If the context has been
 * collected, every step is skipped, including saving the version.
 */
package au.com.garvilor.android.weatherzonefreeapp.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.preference.PreferenceManager;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.FavouriteLocations;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.weatherzonewebservice.model.Location;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

/**
 * Upgrade manager is responsible for running data upgrades, when necessary.
 */
public class UpgradeManager {
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static UpgradeManager instance;

    // Only a weak reference to the application context is kept, so that it cannot be leaked.
    private WeakReference<Context> contextRef;

    /**
     * Constructor is private, so that it can only be used once. Use getInstance to get the instance.
     *
     * @param context A context
     */
    private UpgradeManager(Context context) {
        // The application context is stored rather than the caller's context, so an activity
        // passed in is not the object that ends up referenced.
        this.contextRef = new WeakReference<Context>(context.getApplicationContext());
    }

    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument. The unlocked null check here is repeated under a lock in createInstance.
     */
    public static UpgradeManager getInstance(Context context) {
        if (instance == null) {
            instance = createInstance(context);
        }
        return instance;
    }

    /**
     * Synchronized and rechecks for null, so two threads that both pass getInstance's first check
     * still end up sharing one instance.
     */
    private static synchronized UpgradeManager createInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeManager(context);
        }
        return instance;
    }

    /**
     * Performs a migration from legacy preference data to the current preferences system
     */
    private void migrateLegacyData() {
        // With the context collected there is nowhere to write, so the migration does nothing.
        Context context = contextRef.get();

        if (context == null) {
            return;
        }

        // Get shared preferences
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Read out important values
        final String LEGACY_UNITS_TEMPERATURE = "UnitsTemperature";
        final String LEGACY_UNITS_WIND = "UnitsWindSpeed";
        final String LEGACY_UNITS_RAINFALL = "UnitsRainfall";
        final String LEGACY_LOC_TYPE = "LocType";
        final String LEGACY_LOC_CODE = "LocCode";

        final String LEGACY_WIDGET_LIST_TYPE = "ListType";
        final String LEGACY_WIDGET_BACKGROUND_COLOR = "BackgroundColor";
        final String LEGACY_WIDGET_CENTRE_PANEL = "CentrePanel";
        final String LEGACY_WIDGET_USE_CURRENT_LOCATION = "UseCurrentLocation";
        final String LEGACY_WIDGET_CONFIGURED = "Configured";
        final String LEGACY_WIDGET_WIDGET_TYPE = "WidgetType";
        final String LEGACY_WIDGET_UPDATE_FREQUENCY = "WidgetUpdateFrequencyInMinutes";
        final String LEGACY_WIDGET_CLOCKAPP_USE_DEFAULT = "WidgetClockAppUseDefault";
        final String LEGACY_WIDGET_CLOCKAPP_PACKAGE = "WidgetClockAppPackage";
        final String LEGACY_WIDGET_CLOCKAPP_CLASS = "WidgetClockAppClass";


        // Every legacy value is read up front because the editor.clear further down wipes the
        // default preferences before the new values are written.
        final String units_temp = prefs.getString(LEGACY_UNITS_TEMPERATURE, null);
        final String units_wind = prefs.getString(LEGACY_UNITS_WIND, null);
        final String units_rainfall = prefs.getString(LEGACY_UNITS_RAINFALL, null);

        final String loc_type = prefs.getString(LEGACY_LOC_TYPE, null);
        final String loc_code = prefs.getString(LEGACY_LOC_CODE, null);

        // contains is checked first so that an absent key stays null and is later not written at
        // all. The defaults 60 and true are never returned, because these reads only happen when
        // the key exists.
        final Integer widget_updateFrequency = prefs.contains(LEGACY_WIDGET_UPDATE_FREQUENCY) ? prefs.getInt(LEGACY_WIDGET_UPDATE_FREQUENCY, 60) : null;
        final Boolean widget_clockAppUseDefault = prefs.contains(LEGACY_WIDGET_CLOCKAPP_USE_DEFAULT) ? prefs.getBoolean(LEGACY_WIDGET_CLOCKAPP_USE_DEFAULT, true) : null;
        final String widget_clockAppPackage = prefs.getString(LEGACY_WIDGET_CLOCKAPP_PACKAGE, null);
        final String widget_clockAppClass = prefs.getString(LEGACY_WIDGET_CLOCKAPP_CLASS, null);

        final List<Integer> widgetIDs = new ArrayList<>();

        // Now read out all the existing preference keys that start with the word Widget_
        String[] keys = prefs.getAll().keySet().toArray(new String[0]);
        // Per-widget keys have the form Widget_<id>_<field>. For Widget_12_ListType, splitting on
        // "_" gives three parts, and part 1 parses to 12. Each widget has several such keys, so
        // repeated IDs are dropped, and a key whose second part is not a number is skipped. Keys
        // such as WidgetUpdateFrequencyInMinutes have no underscore after Widget and are not
        // matched.
        for (String key: keys) {
            if (key.startsWith("Widget_")) {
                String[] array = key.split("_");
                if (array.length > 1) {
                    try {
                        Integer appWidgetId = Integer.parseInt(array[1]);

                        if (!widgetIDs.contains(appWidgetId)) {
                            widgetIDs.add(appWidgetId);
                        }
                    } catch (NumberFormatException ex) {
                        // ignored
                    }
                }
            }
        }


        for(Integer appWidgetId: widgetIDs) {
            // A widget with no stored type reads as 0 and is therefore not migrated.
            int widgetType = prefs.getInt("Widget_" + appWidgetId + "_" + LEGACY_WIDGET_WIDGET_TYPE, 0);

            // Only migrate widgets of type 3
            if (widgetType == 3) {

                // A missing per-widget string is passed on as null, and a missing boolean as
                // false.
                WidgetPreferences.setListType(context, appWidgetId,
                        prefs.getString("Widget_" + appWidgetId + "_" + LEGACY_WIDGET_LIST_TYPE, null));

                WidgetPreferences.setBackgroundColor(context, appWidgetId,
                        prefs.getString("Widget_" + appWidgetId + "_" + LEGACY_WIDGET_BACKGROUND_COLOR, null));

                WidgetPreferences.setCentrePanel(context, appWidgetId,
                        prefs.getString("Widget_" + appWidgetId + "_" + LEGACY_WIDGET_CENTRE_PANEL, null));

                WidgetPreferences.setUseCurrentLocation(context, appWidgetId,
                        prefs.getBoolean("Widget_" + appWidgetId + "_" + LEGACY_WIDGET_USE_CURRENT_LOCATION, false));

                WidgetPreferences.setConfigured(context, appWidgetId,
                        prefs.getBoolean("Widget_" + appWidgetId + "_" + LEGACY_WIDGET_CONFIGURED, false));
            }
        }

        // Write widget settings
        WidgetPreferences.setClockAppComponent(context, widget_clockAppPackage, widget_clockAppClass);

        // The clock app package and class are written as read, even when null. Use-default and
        // update frequency are written only if their legacy key existed.
        if (widget_clockAppUseDefault != null) {
            WidgetPreferences.setClockAppUseDefault(context, widget_clockAppUseDefault);
        }
        if (widget_updateFrequency != null) {
            WidgetPreferences.setUpdateFrequency(context, widget_updateFrequency);
        }

        // Erase all legacy data
        SharedPreferences.Editor editor = prefs.edit();
        // clear removes every key in the default preferences, not only the legacy ones. apply
        // updates the in-memory preferences at once and writes to disk in the background, so the
        // writes that follow in this method land after the clear.
        editor.clear();
        editor.apply();

        // Write values to our new preference system
        if (units_temp != null) {
            // Only the exact legacy codes are mapped; any other value, for example "C", leaves the
            // new temperature setting untouched.
            if (units_temp.equals("c")) {
                UnitPreferences.setTempUnits(context, R.string.pref_value_units_temp_celcius);
            } else if (units_temp.equals("f")) {
                UnitPreferences.setTempUnits(context, R.string.pref_value_units_temp_farenheit);
            }
        }

        if (units_wind != null) {
            // Four wind codes are recognised; any other value leaves the new wind setting as it
            // was.
            if (units_wind.equals("kmh")) {
                UnitPreferences.setWindUnits(context, R.string.pref_value_units_wind_kmh);
            } else if (units_wind.equals("mph")) {
                UnitPreferences.setWindUnits(context, R.string.pref_value_units_wind_mph);
            } else if (units_wind.equals("knots")) {
                UnitPreferences.setWindUnits(context, R.string.pref_value_units_wind_knots);
            } else if (units_wind.equals("ms")) {
                UnitPreferences.setWindUnits(context, R.string.pref_value_units_wind_ms);
            }
        }

        if (units_rainfall != null) {
            if (units_rainfall.equals("mm")) {
                UnitPreferences.setRainUnits(context, R.string.pref_value_units_rain_mm);
            } else if (units_rainfall.equals("inches")) {
                UnitPreferences.setRainUnits(context, R.string.pref_value_units_rain_inches);
            }
        }

        // A "mylocation" code turns on follow-me mode. Any other value, null included, is stored
        // as a selected location built from the legacy type and code.
        if ("mylocation".equals(loc_code)) {
            LocationPrefs.setFollowMe(context, true);
        } else {
            Location loc = new Location(loc_type, loc_code);
            LocationPrefs.setSelectedLocation(context, loc);
        }

        SQLiteDatabase db = null;
        File databasePath = context.getDatabasePath("locations.db");

        try {
            // The old database is only copied from, so it is opened read-only. If it is missing or
            // cannot be opened, a warning is logged and the favourites are skipped, while the rest
            // of the migration stands.
            db = SQLiteDatabase.openDatabase(databasePath.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException ex) {
            Log.w("UpgradeManager", "Could not upgrade old locations database");
        }

        if (db != null) {
            // Now read out old favourite locations and copy them over
            Cursor locationCursor =  db.query("locations", null, "favourite_priority >= 0", null, null, null, "favourite_priority asc");

            // Only rows with favourite_priority of 0 or more are favourites. Ordering by it
            // ascending means addFavourite receives them lowest value first, preserving the old
            // order.
            if (locationCursor != null) {
                List<Location> favouriteLocations = new ArrayList<>();
                // Placing the cursor before the first row lets moveToNext visit each row, starting
                // with the first.
                locationCursor.moveToPosition(-1);
                while(locationCursor.moveToNext()) {
                    Location l = new Location();
                    l.setType(locationCursor.getString(locationCursor.getColumnIndex("type")));
                    l.setCode(locationCursor.getString(locationCursor.getColumnIndex("code")));
                    l.setName(locationCursor.getString(locationCursor.getColumnIndex("name")));
                    l.setPostcode(locationCursor.getString(locationCursor.getColumnIndex("postcode")));
                    l.setState(locationCursor.getString(locationCursor.getColumnIndex("state")));
                    l.setCountryCode(locationCursor.getString(locationCursor.getColumnIndex("country_code")));
                    l.setCountryName(locationCursor.getString(locationCursor.getColumnIndex("country_name")));
                    l.setLatitude(locationCursor.getDouble(locationCursor.getColumnIndex("lat")));
                    l.setLongitude(locationCursor.getDouble(locationCursor.getColumnIndex("lon")));
                    l.setElevation(locationCursor.getInt(locationCursor.getColumnIndex("elevation")));
                    favouriteLocations.add(l);
                }

                // All rows are read into the list before any favourite is added. The cursor and
                // then the database are closed afterwards.
                for (Location l: favouriteLocations) {
                    FavouriteLocations.addFavourite(context, l);
                }

                locationCursor.close();
            }

            db.close();
        }
    }

    /**
     * Reads the version saved on the previous run and chooses a path: 114 to 171 inclusive
     * migrates legacy data, 103 to 113 clears the default preferences, and anything else leaves
     * them as they are. For example, 150 migrates, 110 clears and 172 does nothing. In all three
     * cases the current version is saved afterwards.
     */
    public void upgrade() {
        Context context = contextRef.get();
        if (context == null) {
            return;
        }

        // First, find out the last running version
        int version = MiscPrefs.getGarvilorVersion(context);

        if (version >= 114 && version <= 171) {
            // Migrate the legacy preference data
            migrateLegacyData();
        } else if (version < 114 && version >= 103) {
            // Older installations get all their preference data cleared
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.apply();
        }

        // Save the current version
        MiscPrefs.saveGarvilorVersion(context);


    }
}
