package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper
{

	/**
	 * Returns a SharedPreferences object for the named preferences group,
	 * or null when no context is given
	 */
	public static SharedPreferences getPreferences(Context context, String preferenceName)
	{
		// A null context yields null rather than throwing, so callers that chain calls on the
		// result must pass a context.
		SharedPreferences result = null;
		if (context != null)
			result = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return result;
	}

	/**
	 * Returns an Editor for the named preferences group,
	 * or null when no context is given
	 */
	public static SharedPreferences.Editor getEditor(Context context, String preferenceName)
	{
		SharedPreferences.Editor result = null;
		if (context != null)
			result = getPreferences(context, preferenceName).edit();
		return result;
	}
	
}
