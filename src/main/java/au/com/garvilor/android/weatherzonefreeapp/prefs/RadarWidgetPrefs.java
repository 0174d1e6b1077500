/*
 * Keeps per-widget radar settings in a private SharedPreferences file named "radar_widgets",
 * separate from the app's default preferences. The file is reached through the application
 * singleton, so no Context is passed in. Every key is "radar_widget_<id>" plus a suffix such as
 * "_loc_type", which lets one file hold many widgets and lets clearWidget remove a single widget
 * by prefix. Setters use apply(), so writes reach memory at once and disk in the background.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.weatherzonewebservice.model.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadarWidgetPrefs {

	private static SharedPreferences.Editor getEditor() {
		return getPreferences().edit();
	}

	private static SharedPreferences getPreferences() {
		return GarvilorApplication.getInstance().getSharedPreferences("radar_widgets", Context.MODE_PRIVATE);
	}

	public static void clearWidget(int widgetId) {
		SharedPreferences prefs = getPreferences();
		Map<String, ?> map = prefs.getAll();
		// Matching keys are collected first, then removed on one editor so that a single apply()
		// covers them all.
		List<String> keysWithPrefix = new ArrayList<>();
		for (String key : map.keySet()) {
			// The trailing "_" keeps widget 1 from matching widget 12: "radar_widget_1_" is not a
			// prefix of "radar_widget_12_loc_type".
			if (key.startsWith(getWidgetPrefix(widgetId) + "_")) {
				keysWithPrefix.add(key);
			}
		}
		SharedPreferences.Editor edit = prefs.edit();
		for (String key : keysWithPrefix) {
			edit.remove(key);
		}
		edit.apply();
	}

	/**
	 * Removes the settings of every widget in the file, not just one.
	 */
	public static void clearAll() {
		SharedPreferences.Editor edit = getEditor();
		edit.clear().apply();
	}

	/**
	 * Null for a widget whose location was never set (a location needs its type and code).
	 */
	public static Location getLocation(int widgetId) {
		// A missing field reads as null. The Location is built anyway, and hasTypeAndCode decides
		// whether it is returned.
		SharedPreferences prefs = getPreferences();

		String type = prefs.getString(widgetKey(widgetId,"_loc_type"), null);
		String code = prefs.getString(widgetKey(widgetId,"_loc_code"), null);
		String name = prefs.getString(widgetKey(widgetId,"_loc_name"), null);
		String state = prefs.getString(widgetKey(widgetId,"_loc_state"), null);
		String countryName = prefs.getString(widgetKey(widgetId,"_loc_country_name"), null);

		Location loc = new Location(type, code);
		loc.setName(name);
		loc.setState(state);
		loc.setCountryName(countryName);

		return loc.hasTypeAndCode() ? loc : null;
	}

	public static String getUpdateFrequency(int widgetId) {
		SharedPreferences prefs = getPreferences();
		// Stored as a string; "30" is returned when the widget has no saved value.
		return prefs.getString(widgetKey(widgetId, "_update_frequency"), "30");
	}

	public static boolean isConfigured(int widgetId) {
		SharedPreferences prefs = getPreferences();
		return prefs.getBoolean(widgetKey(widgetId, "_configured"), false);
	}

	/**
	 * Joins the parts with no separator, so a suffix must start with "_" to match the prefix that
	 * clearWidget searches for.
	 */
	private static String widgetKey(int widgetId, String key) {
		return getWidgetPrefix(widgetId) + key;
	}

	private static String getWidgetPrefix(int widgetId) {
		return "radar_widget_" + String.valueOf(widgetId);
	}

	public static void setConfigured(int widgetId, boolean configured) {
		getEditor().putBoolean(widgetKey(widgetId, "_configured"), configured).apply();
	}

	public static void setLocation(int widgetId, Location location) {
		if (location == null) return;
		// All five fields go into one editor. Under Android's Editor contract a null value removes
		// its key, so a location without a state also erases any earlier saved state.
		getEditor().putString(widgetKey(widgetId, "_loc_type"), location.getType())
				.putString(widgetKey(widgetId, "_loc_code"), location.getCode())
				.putString(widgetKey(widgetId, "_loc_name"), location.getName())
				.putString(widgetKey(widgetId, "_loc_state"), location.getState())
				.putString(widgetKey(widgetId, "_loc_country_name"), location.getCountryName())
				.apply();
	}

	public static void setUpdateFrequency(int widgetId, String minutes) {
		getEditor().putString(widgetKey(widgetId, "_update_frequency"), minutes).apply();
	}

	public static void setUseMyLocation(int widgetId, boolean location) {
		getEditor().putBoolean(widgetKey(widgetId, "_use_my_location"), location).apply();
	}

	public static boolean isUseMyLocation(int widgetId) {
		SharedPreferences prefs = getPreferences();
		return prefs.getBoolean(widgetKey(widgetId, "_use_my_location"), false);
	}
}
