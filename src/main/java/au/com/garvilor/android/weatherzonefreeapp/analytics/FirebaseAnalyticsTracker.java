/*
 * Sends analytics events to Firebase Analytics. Parameters come from an AnalyticsParamsProvider,
 * and its integer keys are mapped to Firebase parameter names through PARAM_NAMES. After an event
 * is logged with a provider, the state and district values are also stored as user properties. The
 * public string constants supply event and parameter names for callers, and activity start and
 * stop are ignored.
 */
package au.com.garvilor.android.weatherzonefreeapp.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalyticsTracker implements AnalyticsTracker {
    public static String SUBSCRIPTIONS_PAGE_LOAD = "Subscriptions_PageLoad";
    public static String SYNOPTIC_CHARTS_PAGE_LOAD  = "SynopticCharts_PageLoad";
    public static String SIGN_UP_AD_FREE  = "Sign_Up_AdFree";
    public static String SIGN_UP_PRO  = "Sign_Up_Pro";
    public static String LOGIN  = "Login";
    public static String LOGOUT = "Logout";
    public static String SEARCH_LOCATION  = "Search_Location";
    public static String HOME_PAGE_LOAD  = "Home_PageLoad";
    public static String SETTINGS_UNITS  = "Settings_Units";
    public static String OBS_HISTORY_PAGE_LOAD  = "ObsHistory_PageLoad";
    public static String LOCAL_RADAR_PAGE_LOAD  = "LocalRadar_PageLoad";
    public static String NATIONAL_RADAR_PAGE_LOAD  = "NationalRadar_PageLoad";
    public static String MARINE_MOON_PAGE_LOAD  = "MarineMoon_PageLoad";
    public static String WARNINGS_PAGE_LOAD  = "Warnings_PageLoad";
    public static String RAIN_FORECAST_PAGE_LOAD  = "RainForecast_PageLoad";

    // Param Names
    public static String POSTCODE_PARAM  = "Postcode";
    public static String ACCESS_LEVEL_PARAM  = "AccessLevel";
    public static String GPS_LOCATION_PARAM  = "GPSLocation";
    public static String GPS_BACKGROUND_LOCATION_PARAM  = "GPSBackgroundLocation";
    public static String TEMP_UNIT_PARAM  = "TempUnit";
    public static String WIND_UNIT_PARAM  = "WindUnit";
    public static String RAIN_UNIT_PARAM  = "RainUnit";
    public static String WIDGET_ACTIVE_PARAM  = "WidgetActive";
    public static String OBS_PANEL_PARAM  = "ObsPanel";
    public static String NEXT_48HRS_PARAM  = "Next48hrs";
    public static String RADAR_PARAM  = "Radar";
    public static String WEATHERPULSE_PANEL_PARAM  = "WeatherpulsePanel";
    public static String RAIN_FORECAST_PARAM  = "RainForecast";
    public static String HISTORY_PARAM  = "History";
    public static String MARINE_PARAM  = "Marine";
    public static String ABOUT_US_PAGE_LOAD = "AboutUs_PageLoad";
    public static String FAQ_PAGE_LOAD = "FAQ_PageLoad";
    public static String LOCATIONS_PAGE_LOAD = "Locations_PageLoad";
    public static String LAYERS_PAGE_LOAD = "Layers_PageLoad";
    public static String LAYERS_GO_PAGE_LOAD = "LayersGo_PageLoad";
    public static String NEWS_PAGE_LOAD = "News_PageLoad";
    public static String NOTIFICATIONS_PAGE_LOAD = "Notifications_PageLoad";
    public static String SETTINGS_PAGE_LOAD = "Settings_PageLoad";
    public static String SETTINGS_HOME_PANELS = "Settings_HomePanels";
    public static String SNOW_AND_SKI_PAGE_LOAD = "SnowAndSki_PageLoad";

    /**
     * Translates the integer keys used by param providers (1 to 4) into the parameter and
     * user-property names sent to Firebase; the map cannot be modified.
     */
    public static final Map<Integer, String> PARAM_NAMES;
    static {
        Map<Integer, String> map = new HashMap<>();
        map.put(1, "country");
        map.put(2, "District");
        map.put(3, "loc_name");
        map.put(4, "State");
        PARAM_NAMES = Collections.unmodifiableMap(map);
    }
    // keys that are set as user properties
    private static final Integer[] PARAM_KEYS = {
            4,
            2
    };

    /**
     * Created in the constructor and used for every event and user-property call.
     */
    FirebaseAnalytics analytics;

    public FirebaseAnalyticsTracker(Context context) {
        //init Firebase
        analytics = FirebaseAnalytics.getInstance(context);
        // Collection is switched on each time a tracker is built.
        analytics.setAnalyticsCollectionEnabled(true);
    }
    /**
     * Lifecycle calls need no action for this tracker.
     */
    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void trackEvent(String eventName, AnalyticsParamsProvider params) {
        // A null provider logs the event with no parameters. A non-null provider logs it with
        // its parameters and goes to logParams.
        if (params != null) {
            // getParams is called here and again in logParams, so a provider should return the
            // same map both times.
            Map<Integer, String> paramMap = params.getParams();
            if (paramMap != null) {
                Bundle paramsBundle = new Bundle();
                // Each integer key is renamed through PARAM_NAMES; for example {4: "Alpine"}
                // becomes a bundle with State set to "Alpine".
                for (Map.Entry<Integer, String> entry : paramMap.entrySet()) {
                    paramsBundle.putString(PARAM_NAMES.get(entry.getKey()), entry.getValue());
                }
                analytics.logEvent(eventName, paramsBundle);
            } else {
                // A provider with a null map still logs the event, with no parameters.
                analytics.logEvent(eventName, null);
            }
            // User properties are set only when a provider is given.
            logParams(params);
        } else {
            analytics.logEvent(eventName, null);
        }
    }

    /**
     * Copies only the keys listed in PARAM_KEYS, state (4) then district (2), into Firebase user
     * properties, so country and location name stay event parameters only. A key absent from the
     * map sets no property.
     */
    private void logParams(AnalyticsParamsProvider paramsProvider) {
        if (paramsProvider == null) {
            return;
        }
        Map<Integer, String> paramMap = paramsProvider.getParams();
        if (paramMap != null) {
            for (Integer key: PARAM_KEYS) {
                if (paramMap.containsKey(key)) {
                    String paramName = PARAM_NAMES.get(key);
                    String paramValue = paramMap.get(key);
                    analytics.setUserProperty(paramName, paramValue);
                }
            }
        }
    }

}
