/*
 * Converts the radar animator settings (zoom, duration, dwell and speed) between int values and
 * localized labels, and maps zoom to a radar type string. It also reads and writes those settings,
 * plus eight layer flags, in the "animator" preferences group. The static nationalMode flag
 * chooses between plain keys and keys with a "_national" suffix, so it must be set before any get
 * or set call, and a value saved in one mode is read back only in that mode. Each label parser
 * reverses its label getter for the listed values, and it falls back to the same default that the
 * matching stored-setting getter returns.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import au.com.garvilor.weatherzonewebservice.model.animator.LayerOptions;

import za.co.weathersa.R;

public class RadarPreferences
{
	// When set, the national variants of the animator settings are used
	public static boolean nationalMode;

	/**
	 * Returns the legend label for the given duration
	 */
	public static String getDurationLabel(Context context, int duration)
	{
		Resources resources = context.getResources();
		// Unlisted durations share the 60 branch: 45, for example, gets the one-hour label, so the
		// label of an unknown value parses back as 60.
		switch (duration)
		{
			case 30:
				return resources.getString(R.string.radar_duration_30min);

			case 60:
			default:
				return resources.getString(R.string.radar_duration_1hour);
				
			case 120:
				return resources.getString(R.string.radar_duration_2hour);
				
			case 360:
				return resources.getString(R.string.radar_duration_6hour);
				
			case 720:
				return resources.getString(R.string.radar_duration_12hour);
		}		
	}	// getDurationLabel()
	
	
	/**
	 * Returns the legend label for the given zoom level
	 */
	public static String getZoomLabel(Context context, int zoomLevel)
	{
		Resources resources = context.getResources();
		
		// The default label falls into case 2, so any unknown zoom, such as 5, gets the 128 label.
		switch (zoomLevel)
		{
			case 1:
				return resources.getString(R.string.radar_zoom_64);

			default:
			case 2:
				return resources.getString(R.string.radar_zoom_128);
				
			case 3:
				return resources.getString(R.string.radar_zoom_256);
				
			case 10:
				return resources.getString(R.string.radar_zoom_state);				

			case 20:
				return resources.getString(R.string.radar_zoom_national);				
		}
	}


	/**
	 * Returns the zoom level which corresponds to the given zoom label
	 */
	public static int parseZoom(Context context, String zoomLabelText)
	{
		// Labels are matched with exact equals against strings fetched fresh for the current
		// locale on each call; an unmatched or null label leaves zoom at 2.
		int zoom = 2;
		Resources resources = context.getResources();
		
		if (resources.getString(R.string.radar_zoom_64).equals(zoomLabelText))
		{
			zoom = 1;
		}
		else
		if (resources.getString(R.string.radar_zoom_128).equals(zoomLabelText))
		{
			zoom = 2;
		}
		else
		if (resources.getString(R.string.radar_zoom_256).equals(zoomLabelText))
		{
			zoom = 3;
		}
		else
		if (resources.getString(R.string.radar_zoom_state).equals(zoomLabelText))
		{
			zoom = 10;
		}
		else
		if (resources.getString(R.string.radar_zoom_national).equals(zoomLabelText))
		{
			zoom = 20;
		}
		return zoom;
	}

	
	/**
	 * Returns the duration in minutes which corresponds to the given duration label
	 */
	public static int parseDuration(Context context, String durationLabelText)
	{
		// Follows the same scheme as parseZoom: an unmatched label keeps 60, so
		// parseDuration(getDurationLabel(d)) returns d for 30, 60, 120, 360 and 720.
		int duration = 60;
		Resources resources = context.getResources();
		
		if (resources.getString(R.string.radar_duration_30min).equals(durationLabelText))
		{
			duration = 30;
		}
		else
		if (resources.getString(R.string.radar_duration_1hour).equals(durationLabelText))
		{
			duration = 60;
		}
		else
		if (resources.getString(R.string.radar_duration_2hour).equals(durationLabelText))
		{
			duration = 120;
		}
		else
		if (resources.getString(R.string.radar_duration_6hour).equals(durationLabelText))
		{
			duration = 360;
		}
		else
		if (resources.getString(R.string.radar_duration_12hour).equals(durationLabelText))
		{
			duration = 720;
			
		}
		return duration;
	}


	/**
	 * Returns the dwell value which corresponds to the given dwell label
	 */
	public static int parseDwell(Context context, String dwellLabelText)
	{
		// Both the starting value and the final else give 3, so an unmatched label returns the
		// value that getDwellLabel also labels as normal.
		int dwell = 3;
		
		Resources resources = context.getResources();
		
		if (resources.getString(R.string.radar_dwell_none).equals(dwellLabelText))
		{
			dwell = 1;
		}
		else
		if (resources.getString(R.string.radar_dwell_short).equals(dwellLabelText))
		{
			dwell = 2;
		}
		else
		if (resources.getString(R.string.radar_dwell_normal).equals(dwellLabelText))
		{
			dwell = 3;
		}
		else
		if (resources.getString(R.string.radar_dwell_long).equals(dwellLabelText))
		{
			dwell = 10;
		}
		else
		{
			dwell = 3;
		}
		return dwell;
	}


	/**
	 * Returns the Radar type string depending on the given zoom level
	 */
	public static String getRadarType(int zoom)
	{
		// Any zoom outside 1, 2, 3, 10 and 20 keeps "radar", the same string that zoom 3 gets.
		String radarType = "radar";
		
		switch (zoom)
		{
			case 1:
				radarType = "radarzz";
				break;
				
			case 2:
				radarType = "radarz";
				break;
				
			case 3:
				radarType = "radar";
				break;
				
			case 10:
				radarType = "wzstate";
				break;
				
			case 20:
				radarType = "wzcountry";
				break;
		}
		return radarType;
	}
	
	
	/**
	 * Returns the currently persisted animation zoom level
	 */
	public static int getAnimatorZoom(Context context)
	{
		// PreferencesHelper returns null for a null context, so this getter and every getter and
		// setter below need a non-null context before the preferences call.
		SharedPreferences preferences = PreferencesHelper.getPreferences(context, "animator");
		if (RadarPreferences.nationalMode)
			return preferences.getInt("zoom_national", 2);
		else
			return preferences.getInt("zoom", 2);
	}
	
	/**
	 * Persists the current animation zoom
	 */
	public static void setZoom(Context context, int zoom)
	{
		SharedPreferences.Editor editor = PreferencesHelper.getEditor(context, "animator");
		// Writing under the key for the current mode leaves the other mode's stored zoom
		// untouched.
		if (RadarPreferences.nationalMode)
			editor.putInt("zoom_national", zoom);
		else
			editor.putInt("zoom", zoom);
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();		
	}
	
	
	/**
	 * Returns the currently persisted animation duration value
	 */
	public static int getAnimatorDuration(Context context)
	{
		SharedPreferences preferences = PreferencesHelper.getPreferences(context, "animator");

		// The default of 60 matches the fallback in parseDuration.
		if (RadarPreferences.nationalMode)
			return preferences.getInt("duration_national", 60);
		else
			return preferences.getInt("duration", 60);
	}
	
	/**
	 * Persists the current animation duration
	 */
	public static void setDuration(Context context, int duration)
	{
		SharedPreferences.Editor editor = PreferencesHelper.getEditor(context, "animator");
		if (RadarPreferences.nationalMode)
			editor.putInt("duration_national", duration);
		else
			editor.putInt("duration", duration);
		editor.apply();		
	}


	/**
	 * Returns the currently persisted animation speed value
	 */
	public static int getAnimatorSpeed(Context context)
	{
		SharedPreferences preferences = PreferencesHelper.getPreferences(context, "animator");
		// The default of 333 matches the default branch of getSpeedLabel and the fallback in
		// parseSpeed.
		if (RadarPreferences.nationalMode)
			return preferences.getInt("speed_national", 333);
		else
			return preferences.getInt("speed", 333);
	}

	
	/**
	 * Persists the current animation speed
	 */
	public static void setSpeed(Context context, int speed)
	{
		SharedPreferences.Editor editor = PreferencesHelper.getEditor(context, "animator");
		if (RadarPreferences.nationalMode)
			editor.putInt("speed_national", speed);
		else
			editor.putInt("speed", speed);
		editor.apply();		
	}

	
	/**
	 * Returns the currently persisted animation dwell value
	 */
	public static int getAnimatorDwell(Context context)
	{
		SharedPreferences preferences = PreferencesHelper.getPreferences(context, "animator");
		// The default of 3 maps to the normal dwell label.
		if (RadarPreferences.nationalMode)
			return preferences.getInt("dwell_national", 3);
		else	
			return preferences.getInt("dwell", 3);
	}
	
	/**
	 * Persists the current animation dwell
	 */
	public static void setDwell(Context context, int dwell)
	{
		SharedPreferences.Editor editor = PreferencesHelper.getEditor(context, "animator");
		if (RadarPreferences.nationalMode)
			editor.putInt("dwell_national", dwell);
		else
			editor.putInt("dwell", dwell);
		editor.apply();		
	}

	
	/**
	 * Returns the label for the given dwell value
	 */
	public static String getDwellLabel(Context context, int dwell)
	{
		Resources resources = context.getResources();
		
		// Unknown dwell values, such as 5, get the normal label, which matches the stored default
		// of 3.
		switch (dwell)
		{
			case 1:
				return resources.getString(R.string.radar_dwell_none);
				
			case 2:
				return resources.getString(R.string.radar_dwell_short);

			case 3:
				return resources.getString(R.string.radar_dwell_normal);
				
			case 10:
				return resources.getString(R.string.radar_dwell_long);

			default:
				return resources.getString(R.string.radar_dwell_normal);
		}
	}
	
	
	/**
	 * Returns the label for the given speed value
	 */
	public static String getSpeedLabel(Context context, int interval)
	{
		Resources resources = context.getResources();
		
		// Larger values get slower labels, from 5000 as slowest down to 50 as fastest; unknown
		// values fall into the 333 branch.
		switch (interval)
		{
			case 5000:
				return resources.getString(R.string.radar_speed_slowest);
				
			case 1000:
				return resources.getString(R.string.radar_speed_slow);
				
			default:
			case 333:
				return resources.getString(R.string.radar_speed_normal);
				
			case 200:
				return resources.getString(R.string.radar_speed_fast);
				
			case 50:
				return resources.getString(R.string.radar_speed_fastest);
		}
	}
	
	
	/**
	 * Parses the given speed label into a speed value
	 */
	public static int parseSpeed(Context context, String speedLabel)
	{
		// An unmatched label keeps 333, the same default that getAnimatorSpeed returns.
		int speed = 333;
		Resources resources = context.getResources();
		
		if (resources.getString(R.string.radar_speed_slowest).equals(speedLabel))
		{
			speed = 5000;
		}
		else
		if (resources.getString(R.string.radar_speed_slow).equals(speedLabel))
		{
			speed = 1000;
		}
		else
		if (resources.getString(R.string.radar_speed_normal).equals(speedLabel))
		{
			speed = 333;
		}
		else
		if (resources.getString(R.string.radar_speed_fast).equals(speedLabel))
		{
			speed = 200;
		}
		else
		if (resources.getString(R.string.radar_speed_fastest).equals(speedLabel))
		{
			speed = 50;
		}
		
		return speed;
	}
	
	
	/**
	 * Returns the currently persisted animation layer options
	 */
	public static LayerOptions getLayerOptions(Context context)
	{
		// A new LayerOptions is built on each call; rain radar and locations default to on, and
		// the other six flags default to off.
		LayerOptions layerOptions = new LayerOptions();
		SharedPreferences preferences = PreferencesHelper.getPreferences(context, "animator");
		
		if (RadarPreferences.nationalMode)
		{
			layerOptions.showMyLocation = preferences.getBoolean("layer_mylocation_national", false);
			layerOptions.showLightning = preferences.getBoolean("layer_lightning_national", false);
			layerOptions.showWindStreamlines = preferences.getBoolean("layer_wind_streamlines_national", false);
			layerOptions.showRainRadar = preferences.getBoolean("layer_rain_radar_national", true);
			layerOptions.showRainObs = preferences.getBoolean("layer_rain_obs_national", false);
			layerOptions.showLocations = preferences.getBoolean("layer_locations_national", true);
			layerOptions.showSatellite = preferences.getBoolean("layer_satellite_national", false);
			layerOptions.showBorders = preferences.getBoolean("layer_borders_national", false);
		}
		else
		{
			layerOptions.showMyLocation = preferences.getBoolean("layer_mylocation", false);
			layerOptions.showLightning = preferences.getBoolean("layer_lightning", false);
			layerOptions.showWindStreamlines = preferences.getBoolean("layer_wind_streamlines", false);
			layerOptions.showRainRadar = preferences.getBoolean("layer_rain_radar", true);
			layerOptions.showRainObs = preferences.getBoolean("layer_rain_obs", false);
			layerOptions.showLocations = preferences.getBoolean("layer_locations", true);
			layerOptions.showSatellite = preferences.getBoolean("layer_satellite", false);
			layerOptions.showBorders = preferences.getBoolean("layer_borders", false);
		}
		return layerOptions;
	}
	
	
	/**
	 * Persists the current layer options
	 */
	public static void setLayerOptions(Context context, LayerOptions options)
	{
		SharedPreferences.Editor editor = PreferencesHelper.getEditor(context, "animator");
		
		// All eight flags are written under the current mode's keys and saved together by the
		// single apply below.
		if (RadarPreferences.nationalMode)
		{
			editor.putBoolean("layer_mylocation_national", options.showMyLocation);
			editor.putBoolean("layer_lightning_national", options.showLightning);
			editor.putBoolean("layer_wind_streamlines_national", options.showWindStreamlines);			
			editor.putBoolean("layer_rain_radar_national", options.showRainRadar);
			editor.putBoolean("layer_rain_obs_national", options.showRainObs);
			editor.putBoolean("layer_locations_national", options.showLocations);
			
			editor.putBoolean("layer_satellite_national", options.showSatellite);
			editor.putBoolean("layer_borders_national", options.showBorders);
		}
		else
		{
			editor.putBoolean("layer_mylocation", options.showMyLocation);
			editor.putBoolean("layer_lightning", options.showLightning);
			editor.putBoolean("layer_wind_streamlines", options.showWindStreamlines);
			editor.putBoolean("layer_rain_radar", options.showRainRadar);
			editor.putBoolean("layer_rain_obs", options.showRainObs);
			editor.putBoolean("layer_locations", options.showLocations);
			editor.putBoolean("layer_satellite", options.showSatellite);
			editor.putBoolean("layer_borders", options.showBorders);
		}
		
		editor.apply();
	}

}
