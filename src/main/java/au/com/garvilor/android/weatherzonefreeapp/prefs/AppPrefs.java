/*
 * Stores the app's notification and location settings in the default SharedPreferences. Every key
 * comes from a string resource, so each accessor needs a Context. Setters write through a new
 * editor on each call, and boolean getters return false when a key is absent. The current-weather
 * frequency is saved as a resource string and turned into the int constants by
 * parseCurrentWeatherFrequency. Locations are saved as one "type,code,name" string by the location
 * setters and read back through getCurrentWeatherLocationParts and parseLocation.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import au.com.garvilor.weatherzonewebservice.model.Location;

import za.co.weathersa.R;

public class AppPrefs {

	/**
	 * Int codes for the current-weather notification schedule. These numbers are not what gets
	 * saved: the matching pref_value_current_weather_frequency_* resource string is.
	 */
	public static final int CURRENT_WEATHER_FREQUENCY_OFF = 0;
	public static final int CURRENT_WEATHER_FREQUENCY_6AM = 1;
	public static final int CURRENT_WEATHER_FREQUENCY_6PM = 2;
	public static final int CURRENT_WEATHER_FREQUENCY_BOTH = 3;
	public static final int CURRENT_WEATHER_FREQUENCY_PERSISTENT = 4;

	/**
	 * Like the other boolean setters, this puts the flag on one editor and calls apply(), which
	 * updates the in-memory preferences at once and writes to disk in the background. It then
	 * calls commit() on a second editor from getEditor.
	 */
	public static void setMaxTemperatureEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_max_temperature), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setMinTemperatureEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_min_temperature), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setStormsEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_storms), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setSunriseSunsetEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_sunrise_sunset), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setUnusualRainEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_unusual_rain), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setUnusualTemperatureEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_unusual_temperature), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setUnusualWindEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_unusual_wind), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setWeatherPulseEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_weatherpulse), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setWeeklyForecastEnabled(Context context, boolean value) {
		getEditor(context)
				.putBoolean(context.getString(R.string.pref_key_weekly_forecast), value)
				.apply();
		getEditor(context)
				.commit();
	}

	public static void setCurrentWeatherFrequency(Context context, int frequency) {
		// Maps the int code to its resource string through chained ternaries. Any value outside
		// 1..4, for example 7 or -1, falls through to the off string, so OFF is also the fallback.
		int frequencyStringId = frequency == AppPrefs.CURRENT_WEATHER_FREQUENCY_6AM ? R.string
				.pref_value_current_weather_frequency_6am : frequency == AppPrefs
				.CURRENT_WEATHER_FREQUENCY_6PM ? R.string
				.pref_value_current_weather_frequency_6pm : frequency == AppPrefs
				.CURRENT_WEATHER_FREQUENCY_BOTH ? R.string
				.pref_value_current_weather_frequency_both : frequency == AppPrefs
				.CURRENT_WEATHER_FREQUENCY_PERSISTENT ? R.string
				.pref_value_current_weather_frequency_persistent : R.string
				.pref_value_current_weather_frequency_off;

		// Only the resource string is stored, and getCurrentWeatherFrequency parses it back into
		// the int.
		getEditor(context)
				.putString(context.getString(R.string.pref_key_current_weather_frequency),
						context.getString(frequencyStringId))
				.apply();
		getEditor(context)
				.commit();
	}

	/**
	 * Does the reverse of setCurrentWeatherFrequency by comparing against each resource string in
	 * turn. A string that matches none, including an empty one, gives OFF. frequency must be
	 * non-null because equals is called on it.
	 */
	public static int parseCurrentWeatherFrequency(Context context, String frequency) {
		if (frequency.equals(context.getString(R.string.pref_value_current_weather_frequency_6am))) {
			return AppPrefs.CURRENT_WEATHER_FREQUENCY_6AM;
		} else if (frequency.equals(context.getString(R.string.pref_value_current_weather_frequency_6pm))) {
			return AppPrefs.CURRENT_WEATHER_FREQUENCY_6PM;
		} else if (frequency.equals(context.getString(R.string.pref_value_current_weather_frequency_both))) {
			return AppPrefs.CURRENT_WEATHER_FREQUENCY_BOTH;
		} else if (frequency.equals(context
				.getString(R.string.pref_value_current_weather_frequency_persistent))) {
			return AppPrefs.CURRENT_WEATHER_FREQUENCY_PERSISTENT;
		} else {
			return AppPrefs.CURRENT_WEATHER_FREQUENCY_OFF;
		}
	}

	/**
	 * Each call returns a separate editor. A put only takes effect when apply() or commit() is
	 * called on the same editor that received it.
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}

	/**
	 * Returns the off value when no area has been chosen. WeatherNotificationPrefs compares the
	 * result against the state and district values.
	 */
	public static String getWarningArea(Context context) {
		SharedPreferences sp = getPreferences(context);
		String key = context.getString(R.string.pref_key_warning_area);
		String defValue = context.getString(R.string.pref_value_warning_area_off);
		return sp.getString(key, defValue);
	}

	/**
	 * Null when nothing is stored or the stored string splits into fewer than three parts.
	 */
	public static Location getCurrentWeatherLocation(Context context) {
		return parseLocation(getCurrentWeatherLocationParts(context));
	}

	public static String[] getCurrentWeatherLocationParts(Context context) {
		SharedPreferences sp = getPreferences(context);
		// The empty default lets one isEmpty check cover both a missing key and an empty stored
		// value.
		String str = sp.getString(context.getString(R.string.pref_key_current_weather_select_location), "");
		if (!TextUtils.isEmpty(str)) {
			// Splits the "type,code,name" string from setCurrentWeatherLocation. A name that
			// contains commas yields more than three parts, and String.split drops trailing empty
			// parts.
			return str.split(",");
		}
		return null;
	}

	public static int getCurrentWeatherFrequency(Context context) {
		String frequency = getCurrentWeatherFrequencyName(context);
		return parseCurrentWeatherFrequency(context, frequency);
	}

	/**
	 * Falls back to pref_current_weather_frequency_default_value when the key has never been
	 * written.
	 */
	public static String getCurrentWeatherFrequencyName(Context context) {
		String defaultValue = context.getString(R.string.pref_current_weather_frequency_default_value);
		SharedPreferences sp = getPreferences(context);
		return sp.getString(context.getString(R.string.pref_key_current_weather_frequency),
				defaultValue);
	}

	public static boolean isLightningEnabled(Context context) {
		SharedPreferences sp = getPreferences(context);
		return sp.getBoolean(context.getString(R.string.pref_key_category_lightning), false);
	}

	/**
	 * Rebuilds a Location from split parts: index 0 is the type, index 1 the code, and everything
	 * from index 2 on is the name.
	 */
	public static Location parseLocation(String[] pieces) {
		// With fewer than three parts there is no name, so null is returned instead of a partial
		// location.
		if (pieces == null || pieces.length <= 2) return null;
		Location loc = new Location(pieces[0], pieces[1]);
		String name = "";
		// Parts from index 2 on are joined with no separator, so commas split out of the name are
		// lost. For example, ["T","C","Foo"," Bar"] gives the name "Foo Bar".
		if (pieces.length > 3) {
			for (int i = 2; i < pieces.length; i++) {
				name += pieces[i];
			}
		} else {
			name = pieces[2];
		}
		loc.setName(name);
		return loc;
	}

	public static boolean isMaxTemperatureEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_max_temperature), false);
	}

	public static boolean isMinTemperatureEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_min_temperature), false);
	}

	public static boolean isStormsEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_storms), false);
	}

	public static boolean isSunriseSunsetEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_sunrise_sunset), false);
	}

	public static boolean isUnusualRainEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_unusual_rain), false);
	}

	public static boolean isUnusualTemperatureEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_unusual_temperature), false);
	}

	public static boolean isUnusualWindEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_unusual_wind), false);
	}

	public static boolean isWeatherPulseEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_weatherpulse), false);
	}

	public static boolean isWeeklyForecastEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_weekly_forecast), false);
	}

	public static boolean isMyLocationEnabled(Context context) {
		return getPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_current_weather_my_location), false);

	}

	private static SharedPreferences getPreferences(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		return settings;
	}

	public static void setWarningArea(Context context, String area) {
		getEditor(context)
				.putString(context.getString(R.string.pref_key_warning_area), area
				)
				.apply();
		getEditor(context)
				.commit();
	}

	/**
	 * Saves the location as "type,code,name". A null location or any empty part returns early and
	 * keeps the previous value.
	 */
	public static void setWarningLocation(Context context, Location location) {
		if (location == null) return;
		String type = location.getType();
		String code = location.getCode();
		String name = location.getName();

		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) return;
		SharedPreferences.Editor editor = getEditor(context);
		// Nothing is escaped, so a comma inside the name comes back as extra parts when read
		// through parseLocation.
		String value = type + "," + code + "," + name;
		editor.putString(context.getString(R.string.pref_key_warning_select_location), value);
		editor.apply();
		editor.commit();
	}

	/**
	 * Uses the same format and guards as setWarningLocation, but stores under the current-weather
	 * key that getCurrentWeatherLocationParts reads.
	 */
	public static void setCurrentWeatherLocation(Context context, Location location) {
		if (location == null) return;
		String type = location.getType();
		String code = location.getCode();
		String name = location.getName();

		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(code) || TextUtils.isEmpty(name)) return;
		SharedPreferences.Editor editor = getEditor(context);
		String value = type + "," + code + "," + name;
		editor.putString(context.getString(R.string.pref_key_current_weather_select_location), value);
		editor.apply();
	}

	public static void setCurrentWeatherMyLocation(Context context, boolean enabled) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(context.getString(R.string.pref_key_current_weather_my_location), enabled);
		editor.apply();
		editor.commit();
	}

	public static void setLightningEnabled(Context context, boolean b) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(context.getString(R.string.pref_key_category_lightning), b);
		editor.apply();
	}
}
