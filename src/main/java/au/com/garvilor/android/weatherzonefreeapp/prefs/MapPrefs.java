/*
 * Stores caller-named string values in the "map" preference store, writing asynchronously with
 * apply.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class MapPrefs {

    public static String getMapValue(Context c, String key) {
        SharedPreferences pref = PreferencesHelper.getPreferences(c,
                "map");
        // An absent key returns the literal 0000 rather than null, so callers cannot tell an unset
        // key from a stored 0000.
        return pref.getString(key, "0000");
    }

    public static void setMapValue(Context c, String key, String value) {
        SharedPreferences.Editor editor = PreferencesHelper.getEditor(c,
                "map");
        editor.putString(key, value);
        editor.apply();
    }
}
