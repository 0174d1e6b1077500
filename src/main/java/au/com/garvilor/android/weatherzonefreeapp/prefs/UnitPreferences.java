/*
 * Reads and writes display settings such as units, map mode, photo resolution and day rollover in
 * the app's default SharedPreferences, taking every key and default value from string resources.
 * Setters take a string resource ID and store the text it resolves to. The typed getters compare
 * the stored text with resource strings to pick a unit enum, and fall back to a fixed unit when
 * nothing matches. The rain, temperature and wind setters also write a shared boolean flag, which
 * haveUnitsChanged reads. Time and distance units ignore stored settings and return constants.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.DistanceUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.DurationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.PrecipitationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.SpeedUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;

import za.co.weathersa.R;

public class UnitPreferences {

    /**
     * Each call opens a new editor, so writes made through separate calls commit separately.
     */
    private static SharedPreferences.Editor getPrefsEditor(Context context) {
        SharedPreferences prefs = getDefaultPrefs(context);
        return prefs.edit();
    }

    public static String getMapMode(Context context) {
        return getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_map_mode),
                context.getString(R.string.pref_value_map_mode_default));
    }

    public static String getPhotoResolution(Context context) {
        return getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_photo_resolution),
                context.getString(R.string.pref_value_photo_resolution_default));
    }

    public static String getRainUnits(Context context) {
        return getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_units_rain),
                context.getString(R.string.pref_value_units_rain_default));
    }

    /**
     * Both the preference file and the key come from the application instance's context, while the
     * default value comes from the caller's context. The literal "16" is returned when that
     * application context is null, and also when any exception is thrown while reading, for
     * example a stored value that is not a String.
     */
    public static String getDayRollover(Context context) {
        try {
            if (GarvilorApplication.getInstance().getApplicationContext() == null) {
                return "16";
            }else {
                return getDefaultPrefs(GarvilorApplication.getInstance().getApplicationContext()).getString(
                        GarvilorApplication.getInstance().getApplicationContext().getString(R.string.pref_key_day_rollover),
                        context.getString(R.string.pref_value_day_rollover_default));
            }
        }catch (Exception e){
            return "16";
        }
    }

    public static String getTempUnits(Context context) {
        return getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_units_temp),
                context.getString(R.string.pref_value_units_temp_default));
    }

    /**
     * setRainUnits, setTempUnits and setWindUnits set this flag to true. Only
     * setUnitsChanged can clear it. It reads false until first written.
     */
    public static boolean haveUnitsChanged(Context context){
        return getDefaultPrefs(context).getBoolean(context.getString(R.string.pref_key_unit_settngs_updated), false);
    }
    public static String getWindUnits(Context context) {
        return getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_units_wind),
                context.getString(R.string.pref_value_units_wind_default));
    }

    /**
     * Not read from preferences: every caller gets seconds, whatever the context.
     */
    public static DurationUnit getTimeUnits(Context context) {
        return DurationUnit.SEC;
    }

    /**
     * Uses the package-wide default preferences file, which is the file PreferenceManager-based
     * settings screens write to, so values chosen there are read here.
     */
    private static SharedPreferences getDefaultPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Writes the flag directly, so passing false resets it until the next unit setter runs.
     */
    public static void setUnitsChanged(Context context, boolean b){
        getPrefsEditor(context).putBoolean(context.getString(R.string.pref_key_unit_settngs_updated), b).apply();
    }
    /**
     * Compares exact, case-sensitive text. A stored value equal to the resolved inches string
     * returns INCHES. A value that differs only in letter case matches neither branch and falls
     * through to millimetres.
     */
    public static PrecipitationUnit getRainUnitType(Context context) {
        String rainUnit = getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_units_rain),
                context.getString(R.string.pref_value_units_rain_default));
        if (context.getString(R.string.pref_value_units_rain_mm).equals(rainUnit)) {
            return PrecipitationUnit.MM;
        }
        if (context.getString(R.string.pref_value_units_rain_inches).equals(rainUnit)) {
            return PrecipitationUnit.INCHES;
        }

        // Unknown value, fall back to millimetres
        return PrecipitationUnit.MM;
    }


    /**
     * The int is a string resource ID, not a mode. Its resolved text is stored, so the value read
     * back depends on the resources in effect when this was called.
     */
    public static void setMapMode(Context context, int pref_value_map_mode_standard) {
        getPrefsEditor(context).putString(context.getString(R.string.pref_key_map_mode), context.getString(pref_value_map_mode_standard)).apply();
    }

    public static void setPhotoResolution(Context context, int pref_value_photo_resolution_default) {
        getPrefsEditor(context).putString(context.getString(R.string.pref_key_photo_resolution), context.getString(pref_value_photo_resolution_default)).apply();
    }

    /**
     * The unit and the flag go through two editors and two apply calls, so the unit value is
     * written before the flag.
     */
    public static void setRainUnits(Context context, int pref_value_units_rain_default) {
        getPrefsEditor(context).putString(context.getString(R.string.pref_key_units_rain), context.getString(pref_value_units_rain_default)).apply();
        getPrefsEditor(context).putBoolean(context.getString(R.string.pref_key_unit_settngs_updated), true).apply();
    }

    /**
     * Unlike the other setters, this stores the given string as is, with no resource lookup.
     */
    public static void setDayRollover(Context context, String day_rollover) {
        getPrefsEditor(context).putString(context.getString(R.string.pref_key_day_rollover), day_rollover).apply();
    }

    public static void setTempUnits(Context context, int pref_value_units_temp_default) {
        getPrefsEditor(context).putString(context.getString(R.string.pref_key_units_temp), context.getString(pref_value_units_temp_default)).apply();
        getPrefsEditor(context).putBoolean(context.getString(R.string.pref_key_unit_settngs_updated), true).apply();
    }

    public static void setWindUnits(Context context, int pref_value_units_wind_default) {
        getPrefsEditor(context).putString(context.getString(R.string.pref_key_units_wind), context.getString(pref_value_units_wind_default)).apply();
        getPrefsEditor(context).putBoolean(context.getString(R.string.pref_key_unit_settngs_updated), true).apply();
    }

    /**
     * Matching ignores case and accepts either the full name string or the prefix string for each
     * unit. For example, a stored value equal to the Fahrenheit prefix string in different letter
     * case still returns FARENHEIT.
     */
    public static TemperatureUnit getTempUnitType(Context context) {
        String tempUnit = getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_units_temp),
                context.getString(R.string.pref_value_units_temp_default));
        if (context.getString(R.string.pref_value_units_temp_celcius).equalsIgnoreCase(tempUnit)
                || context.getString(R.string.pref_value_units_temp_celcius_prefix).equalsIgnoreCase(tempUnit)) {
            return TemperatureUnit.CELCIUS;
        }
        if (context.getString(R.string.pref_value_units_temp_farenheit).equalsIgnoreCase(tempUnit)
                || context.getString(R.string.pref_value_units_temp_farenheit_prefix).equalsIgnoreCase(tempUnit)) {
            return TemperatureUnit.FARENHEIT;
        }

        // Unknown value, fall back to Celsius
        return TemperatureUnit.CELCIUS;
    }

    /**
     * Case-insensitive comparison against the low-resolution resource string. The default
     * resolution string from getPhotoResolution counts as low only if it equals that string. The
     * result is boxed but never null.
     */
    public static Boolean isLowResPhotos(Context context) {
        return getPhotoResolution(context)
                .equalsIgnoreCase(context.getString(R.string.pref_value_photo_resolution_low_res));
    }

    /**
     * Fixed at metres; stored settings are not consulted.
     */
    public static DistanceUnit getLengthUnits(Context context) {
        return DistanceUnit.M;
    }

    /**
     * Each of the four units is matched by exact, case-sensitive equality with its resource
     * string, checked in order: km/h, mph, knots, then m/s.
     */
    public static SpeedUnit getWindUnitType(Context context) {
        String windUnit = getDefaultPrefs(context).getString(
                context.getString(R.string.pref_key_units_wind),
                context.getString(R.string.pref_value_units_wind_default));
        if (context.getString(R.string.pref_value_units_wind_kmh).equals(windUnit)) {
            return SpeedUnit.KMH;
        }
        if (context.getString(R.string.pref_value_units_wind_mph).equals(windUnit)) {
            return SpeedUnit.MPH;
        }
        if (context.getString(R.string.pref_value_units_wind_knots).equals(windUnit)) {
            return SpeedUnit.KNOTS;
        }
        if (context.getString(R.string.pref_value_units_wind_ms).equals(windUnit)) {
            return SpeedUnit.MS;
        }

        // Unknown value, fall back to km/h
        return SpeedUnit.KMH;
    }

}
