package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import au.com.garvilor.weatherzonewebservice.model.Location;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The "widgets" file holds two kinds of keys. Global keys are shared by all widgets. Per-widget
 * keys are "Widget_" plus the widget id plus a suffix; for example, widget 7's list type is stored
 * under "Widget_7_ListType".
 */
public class WidgetPreferences {
    /**
     * Prefs for information that sticks across all widget instances
     */
    private static final String CLASSIC_CLOCK_NAME = "WidgetClassicClockAppName";
    private static final String LARGE_CLOCK_NAME = "WidgetLargeClockAppName";
    private static final String CLOCK_APP_COMPONENT_PACKAGE = "WidgetClockAppPackage";
    private static final String CLOCK_APP_COMPONENT_CLASS = "WidgetClockAppClass";
    private static final String CLOCK_APP_USE_DEFAULT = "WidgetClockAppUseDefault";
    private static final String UPDATE_FREQUENCY_IN_MINUTES = "WidgetUpdateFrequencyInMinutes";

    /**
     * Keys used in the widget preferences
     */
    private static final String LOCATION_TYPE_KEY = "_LocType";
    private static final String LOCATION_CODE_KEY = "_LocCode";
    private static final String LOCATION_NAME_KEY = "_LocName";
    private static final String LOCATION_STATE_KEY = "_LocState";
    private static final String LOCATION_COUNTRY_NAME_KEY = "_LocCountryName";
    private static final String USE_LAST_LOCATION_KEY = "_UseCurrentLocation";
    private static final String LIST_TYPE_KEY = "_ListType";
    private static final String CENTRE_PANEL_KEY = "_CentrePanel";
    private static final String BACKGROUND_COLOR_KEY = "_BackgroundColor";
    private static final String CONFIGURED_KEY = "_Configured";
    private static final String CACHED_DATA_KEY = "_CachedData";

    /**
     * Fetches the reference to shared preferences object.
     *
     * @param context current context
     * @return shared preferences reference
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
    }

    /**
     * Fetches the reference to the editor for the shared preferences object.
     *
     * @param context current context
     * @return shared preference editor reference
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * Clears all widget preferences.
     *
     * @param context current context
     */
    public static void clearAll(Context context) {
        // Removes every entry in the file: global clock and update settings as well as every
        // widget's own settings.
        getEditor(context).clear().apply();
    }

    /**
     * Clears only the settings specific to a widget.
     *
     * @param context
     * @param widgetId
     */
    public static void clearWidgetSettings(Context context, int widgetId) {
        // Keys are collected from the snapshot first, then removed through one editor with a
        // single apply, so the widget's entries are dropped together.
        SharedPreferences prefs = getPrefs(context);
        Set<String> keySet = prefs.getAll().keySet();
        List<String> keysToClear = new ArrayList<>();
        for (String key : keySet) {
            if (key.startsWith(widgetPrefix(widgetId) + "_")) {
                keysToClear.add(key);
            }
        }

        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keysToClear) {
            editor.remove(key);
        }
        editor.apply();
    }

    /**
     * Fetches the stored cached data for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @return cached data for the widget, or null if not previously set
     */
    public static String getCachedData(Context context, int widgetId) {
        // Returns null when no data is cached for this widget.
        return getPrefs(context).getString(widgetKey(widgetId, CACHED_DATA_KEY), null);
    }

    /**
     * Updates the cached data for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @param cachedData cached data, or null to clear the value
     */
    public static void setCachedData(Context context, int widgetId, String cachedData) {
        // Passing null removes the entry.
        getEditor(context).putString(widgetKey(widgetId, CACHED_DATA_KEY), cachedData).apply();
    }

    /**
     * Fetches the stored widget location for the widget. If the current location flag is present,
     * this method returns the last saved location, even if no location was previously configured
     * for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @return location if saved, or last remembered location otherwise, or null of the widget
     * wasn't previously configured
     */
    public static Location getWidgetLocation(Context context, int widgetId) {
        // When the current-location flag is set, this widget's stored location fields are ignored.
        // The shared last saved location is returned instead, even if this widget never stored
        // one.
        if (isUseCurrentLocation(context, widgetId)) {
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            return LocationPrefs.getLastSavedLocation(context);
        }

        String locationType = getPrefs(context).getString(widgetKey(widgetId, LOCATION_TYPE_KEY),
                null);
        String locationCode = getPrefs(context).getString(widgetKey(widgetId, LOCATION_CODE_KEY),
                null);
        String locationName = getPrefs(context).getString(widgetKey(widgetId, LOCATION_NAME_KEY),
                null);
        String locationState = getPrefs(context).getString(widgetKey(widgetId, LOCATION_STATE_KEY),
                null);
        String locationCountryName = getPrefs(context).getString(widgetKey(widgetId,
                LOCATION_COUNTRY_NAME_KEY), null);

        // Type and code are both required to build a location. Name, state and country may each be
        // null.
        if (locationType != null && locationCode != null) {
            Location location = new Location(locationType, locationCode);
            location.setName(locationName);
            location.setState(locationState);
            location.setCountryName(locationCountryName);
            return location;
        } else {
            return null;
        }
    }

    /**
     * Updates the stored widget location.
     *
     * @param context current context
     * @param widgetId this widget ID
     */
    public static void setLocation(Context context, int widgetId, Location location) {
        // A null location leaves stored values untouched. Name, state and country are written only
        // when non-null, so an earlier value for any of them is kept when the new location lacks
        // it.
        if (location != null) {
            SharedPreferences.Editor editor = getEditor(context);
            editor.putString(widgetKey(widgetId, LOCATION_TYPE_KEY), location.getType());
            editor.putString(widgetKey(widgetId, LOCATION_CODE_KEY), location.getCode());
            if (location.getName() != null) {
                editor.putString(widgetKey(widgetId, LOCATION_NAME_KEY), location.getName());
            }
            if (location.getState() != null) {
                editor.putString(widgetKey(widgetId, LOCATION_STATE_KEY), location.getState());
            }
            if (location.getCountryName() != null) {
                editor.putString(widgetKey(widgetId, LOCATION_COUNTRY_NAME_KEY),
                        location.getCountryName());
            }
            editor.apply();
        }
    }

    /**
     * Fetches the stored widget list type for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @return the list type, "daily" if not set.
     */
    public static String getListType(Context context, int widgetId) {
        return getPrefs(context).getString(widgetKey(widgetId, LIST_TYPE_KEY), "daily");
    }

    /**
     * Updates the stored widget list type for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @param listType the list type
     */
    public static void setListType(Context context, int widgetId, String listType) {
        getEditor(context).putString(widgetKey(widgetId, LIST_TYPE_KEY), listType).apply();
    }

    /**
     * Fetches the stored centre panel type for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @return the centre panel type, "forecast" if not set.
     */
    public static String getCentrePanel(Context context, int widgetId) {
        return getPrefs(context).getString(widgetKey(widgetId, CENTRE_PANEL_KEY), "forecast");
    }

    /**
     * Updates the stored centre panel type for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @param centrePanel the centre panel type
     */
    public static void setCentrePanel(Context context, int widgetId, String centrePanel) {
        getEditor(context).putString(widgetKey(widgetId, CENTRE_PANEL_KEY), centrePanel).apply();
    }

    /**
     * Fetches the stored background colour for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @return the background colour, "black" if not set.
     */
    public static String getBackgroundColor(Context context, int widgetId) {
        return getPrefs(context).getString(widgetKey(widgetId, BACKGROUND_COLOR_KEY), "black");
    }

    /**
     * Updates the stored background colour for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @param backgroundColor the background colour
     */
    public static void setBackgroundColor(Context context, int widgetId, String backgroundColor) {
        getEditor(context).putString(widgetKey(widgetId, BACKGROUND_COLOR_KEY), backgroundColor).
                apply();
    }

    /**
     * Fetches the stored current location flag for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @return the current location flag, or false if not previously configured
     */
    public static boolean isUseCurrentLocation(Context context, int widgetId) {
        // This suffix is also what hasCurrentLocationWidget looks for when scanning all keys.
        return getPrefs(context).getBoolean(widgetKey(widgetId, USE_LAST_LOCATION_KEY), false);
    }

    /**
     * Updates the stored current location flag for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     */
    public static void setUseCurrentLocation(Context context, int widgetId, boolean useCurrentLocation) {
        // Only the flag is written. Any stored location fields for the widget remain.
        getEditor(context).putBoolean(widgetKey(widgetId, USE_LAST_LOCATION_KEY),
                useCurrentLocation).apply();
    }

    /**
     * Fetches the stored use location flag for the widget. Used during widget configuration to
     * support cases where no location has been configured for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @return the current location flag, or false if not previously configured
     */
    public static boolean isCurrentLocationEnabled(Context context, int widgetId) {
        // Reads the same stored flag as isUseCurrentLocation.
        return isUseCurrentLocation(context, widgetId);
    }

    /**
     * Updates the stored configured status for the widget.
     *
     * @param context current context
     * @param widgetId this widget ID
     * @param configured the configured status for the given widget
     */
    public static void setConfigured(Context context, int widgetId, boolean configured) {
        getEditor(context).putBoolean(widgetKey(widgetId, CONFIGURED_KEY), configured).apply();
    }

    /**
     * Fetches the stored global update frequency in minutes for all widgets.
     *
     * @param context current context
     * @return the update frequency in minutes.
     */
    public static int getUpdateFrequency(Context context) {
        // A single value shared by all widgets, 60 minutes when unset.
        return getPrefs(context).getInt(UPDATE_FREQUENCY_IN_MINUTES, 60);
    }

    /**
     * Updates the stored update frequency for all widgets.
     *
     * @param context current context
     * @param updateFrequencyInMinutes frequency in minutes
     */
    public static void setUpdateFrequency(Context context, int updateFrequencyInMinutes) {
        getEditor(context).putInt(UPDATE_FREQUENCY_IN_MINUTES, updateFrequencyInMinutes).apply();
    }

    /**
     * Fetches the stored name of the classic widget clock app for all widgets.
     *
     * @param context current context
     * @return the stored app name, or "Default App"
     */
    public static String getClassicClockAppName(Context context) {
        return getPrefs(context).getString(CLASSIC_CLOCK_NAME, "Default App");
    }

    /**
     * Updates the stored name of the classic widget clock app for all widgets.
     *
     * @param context current context
     * @param appName app name to store
     */
    public static void setClassicClockAppName(Context context, String appName) {
        getEditor(context).putString(CLASSIC_CLOCK_NAME, appName).apply();
    }

    /**
     * Fetches the stored name of the large widget clock app for all widgets.
     *
     * @param context current context
     * @return the stored app name, or "Default App"
     */
    public static String getLargeClockAppName(Context context) {
        return getPrefs(context).getString(LARGE_CLOCK_NAME, "Default App");
    }

    /**
     * Updates the stored name of the large widget clock app for all widgets.
     *
     * @param context current context
     * @param appName app name to store
     */
    public static void setLargeClockAppName(Context context, String appName) {
        getEditor(context).putString(LARGE_CLOCK_NAME, appName).apply();
    }

    /**
     * Fetches the stored clock app component for all widgets. The returned value is an array
     * where the first element is the package, and the second element is the class for the app.
     *
     * @param context current context
     * @return the stored clock app component, or null if the default clock app is used or no
     * component is stored
     */
    public static String[] getClockAppComponent(Context context) {
        // Starts as an empty pair and becomes null if either stored part is missing or empty.
        String[] clockAppComponent = { "", "" };

        String[] defaultComponent = null;
        SharedPreferences prefs = getPrefs(context);
        String clockAppPackage = prefs.getString(CLOCK_APP_COMPONENT_PACKAGE, null);
        String clockAppClass = prefs.getString(CLOCK_APP_COMPONENT_CLASS, null);
        // Use-default reads as true when unset, so this method returns null until false is stored,
        // even if a component has been saved.
        boolean clockAppUseDefault = prefs.getBoolean(CLOCK_APP_USE_DEFAULT, true);

        if (TextUtils.isEmpty(clockAppPackage) || TextUtils.isEmpty(clockAppClass)) {
            clockAppComponent = null;
        } else {
            clockAppComponent[0] = clockAppPackage;
            clockAppComponent[1] = clockAppClass;
        }

        // When the default app is in use, the result is always null. Otherwise it is the stored
        // package/class pair, or null.
        if (clockAppUseDefault) {
            return defaultComponent;
        } else {
            return clockAppComponent;
        }
    }

    /**
     * Updates the stored clock app component for all widgets.
     *
     * @param context current context
     * @param packageName app package name
     * @param className app class name
     */
    public static void setClockAppComponent(Context context, String packageName, String
            className) {
        // Package and class are written by separate applies. Both must be non-empty for
        // getClockAppComponent to return them.
        getEditor(context).putString(CLOCK_APP_COMPONENT_PACKAGE, packageName).apply();
        getEditor(context).putString(CLOCK_APP_COMPONENT_CLASS, className).apply();
    }

    /**
     * Updates the stored flag saying whether the default clock app is used for all widgets.
     *
     * @param context current context
     * @param configured true to use the default clock app, false otherwise
     */
    public static void setClockAppUseDefault(Context context, boolean configured) {
        getEditor(context).putBoolean(CLOCK_APP_USE_DEFAULT, configured).apply();
    }

    /**
     * Fetches the integer value for the given key for all widgets.
     *
     * @param context current context
     * @return the stored value, or 0 if not set
     */
    public static int getWidgetIntValue(int key, Context context) {
        // The key is the decimal text of the int; for example, key 42 is stored as "42". A purely
        // numeric key cannot match the global or "Widget_" keys, which begin with letters.
        return getPrefs(context).getInt(String.valueOf(key), 0);
    }

    /**
     * Arguments are ordered context first here, unlike getWidgetIntValue, which takes the key
     * first.
     */
    public static void setWidgetIntValue(Context context, int key, int value) {
        getEditor(context).putInt(String.valueOf(key), value).apply();
    }

    /**
     * For example, widget 7 with suffix "_LocCode" gives "Widget_7_LocCode".
     */
    private static String widgetKey(int widgetId, String suffix) {
        return widgetPrefix(widgetId) + suffix;
    }

    private static String widgetPrefix(int widgetId) {
        return "Widget_" + String.valueOf(widgetId);
    }

    /**
     * Returns true if any key containing the current-location suffix holds true, in other words if
     * at least one widget uses the current location.
     */
    public static boolean hasCurrentLocationWidget(Context context) {
        SharedPreferences prefs = getPrefs(context);
        Map<String, ?> allPrefs = prefs.getAll();
        if (allPrefs != null) {
            for (String key : allPrefs.keySet()) {
                if (key.contains(USE_LAST_LOCATION_KEY)) {
                    if (prefs.getBoolean(key, false)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
