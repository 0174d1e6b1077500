package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import java.io.UnsupportedEncodingException;

/**
 * Manages application user preferences.
 * <p/>
 * <p>This class has settings used by the application logic to remember state or represent assorted
 * options. You should only need to call methods here to save or retrieve preferences.
 * <p/>
 */
public class UserPreferences {
    /**
     * Everything in this class is kept in the private "user" preferences file, not in the default
     * preferences file that UnitPreferences uses.
     */
    private static final String USER_PREFERENCES_NAME = "user";
    private static final String LAST_LOGGED_IN_USER = "last_logged_in_user";
    private static final String LAST_DISPLAY_OF_INTERSTIITIAL_AD = "lastDisplayOfInterstitialAd";
    private static final String SHOULD_SHOW_INTERSTITIAL_ADS = "shouldShowInterstitialAds";
    private static final String INTERSTITIAL_AD_SESSION_THRESHOLD = "InterstitialAdSessionThreshold";

    /**
     * Ad unit defaults, returned only when nothing is stored under the matching literal key
     * ("banner", "interstitial", "mrec1", "video", "banner2"). A stored value always takes
     * precedence. The banner and MREC1 defaults are identical strings.
     */
    private static final String BANNER_TEMPLATE = "/00000000/example_network_a/app_android";

    private static final String INTERSTITIAL_TEMPLATE = "/11111111/example_network_b/app_interstitial";

    private static final String INTERSTITIAL_AD_TIME_INTERVAL_THRESHOLD = "InterstitialAdTimeIntervalThreshold";
    private static final String APP_USAGE_COUNT_LAST_24_HOURS = "appUsageCountLast24Hours";
    private static final String APP_USAGE_LAST_UPDATED_TIME = "appUsageLastUpdatedTime";

    private static final String MREC1_TEMPLATE = "/00000000/example_network_a/app_android";

    private static final String VIDEOAD_TEMPLATE = "/11111111/example_network_b/video";

    private static final String BANNER2_TEMPLATE = "/11111111/example_network_b/app_sticky_2";

    //email for user account
    private static final String EMAIL = "email";

    //base64-encoded password for user account
    private static final String PASSWORD = "password";

    //user details for current user
    private static final String USER_ID = "user_id";
    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String ACCESS_LEVEL = "access_level";
    private static final String PRODUCT_ID = "product_id";
    private static final String GHOST = "ghost";

    //true if app settings have been pushed to the app server for the current user
    private static final String SETTINGS_SENT = "settings_sent";

    //push notification token for current user
    private static final String STORE_NOTIFICATION_TOKEN = "store_notification_token";

    private static final String SUBSCRIPTION_AD_FREE_STATUS = "subscription_ad_free_status";
    private static final String PRO_STATUS = "subscription_pro_status";

    private static final String HOME_SCREEN_PANEL_SETTINGS_UPDATED_STATUS = "home_screen_panel_settings_updated";

    private static final String LANDMARK_STATUS = "LandmarkStatusAndroid";

    private static final String PRO_USER_STATUS_UPDATED = "pro_user_status_updated";

    private static final String SUBSCRIPTION_AD_FREE_USER = "subscription_ad_free_user";

    /**
     * Fetches the last logged in user from preferences.
     *
     * @return the last logged in user
     */
    public static String getLastLoggedInUser(Context context) {
        // Returns an empty string, not null, when no user has been saved.
        return getPrefs(context).getString(LAST_LOGGED_IN_USER, "");
    }

    /**
     * Saves the given value of last logged in user into user preferences.
     *
     * @param lastUsedForecastProvider last logged in user name
     */
    public static void setLastLoggedInUser(Context context, String lastUsedForecastProvider) {
        // The argument is stored as-is under the last-logged-in-user key.
        getEditor(context).putString(LAST_LOGGED_IN_USER, lastUsedForecastProvider).apply();
    }

    /**
     * Returns last displayed interstitial ad timestamp (if any).
     *
     * @return timestamp of the last displayed interstitial ad
     */
    public static long getLastDisplayOfInterstitialAd(Context context) {
        // Returns 0 when no display time has been recorded.
        return getPrefs(context).getLong(LAST_DISPLAY_OF_INTERSTIITIAL_AD, 0);
    }

    /**
     * Saves the given value of last displayed interstitial ad into user preferences.
     *
     * @param lastDisplayOfInterstitialAd timestamp when the interstitial ad was last displayed
     */
    public static void setLastDisplayOfInterstitialAd(Context context, long lastDisplayOfInterstitialAd) {
        getEditor(context).putLong(LAST_DISPLAY_OF_INTERSTIITIAL_AD, lastDisplayOfInterstitialAd).apply();
    }

    /**
     * Saves the email address for the current user.
     *
     * @param context the context
     * @param email the email, or null to clear the value
     */
    public static void setEmail(Context context, String email) {
        // EMAIL is also written by saveUser with the user's username, so whichever call runs last
        // determines what getEmail returns.
        getEditor(context).putString(EMAIL, email).apply();
    }

    /**
     * Fetches the email for the current user
     *
     * @param context the context
     * @return the email, if previously set, null otherwise
     */
    public static String getEmail(Context context) {
        return getPrefs(context).getString(EMAIL, null);
    }

    /**
     * Saves the password for the current user.
     *
     * @param context the context
     * @param password the password, or null to clear the value
     */
    public static void setPassword(Context context, String password) {
        // Storing null removes the entry, since SharedPreferences treats a null string as a
        // removal. getPassword then returns null.
        if (password == null) {
            getEditor(context).putString(PASSWORD, null).apply();
            return;
        }

        // NB This is definitely *not* secure - we are just using the base64 encoding for basic obfuscation.
        try {
            // Base64.DEFAULT wraps lines and appends a newline; for example, "abc" encodes to
            // "YWJj\n". getPassword decodes with the same flag, so the round trip restores the
            // original text.
            String encodedPassword = Base64.encodeToString(password.getBytes("UTF-8"), Base64.DEFAULT);
            getEditor(context).putString(PASSWORD, encodedPassword).apply();
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, nothing is written and any previous password stays stored. UTF-8
            // is a charset every Java platform must support.
            e.printStackTrace();
        }

    }

    /**
     * Fetches the password for the current user
     *
     * @param context the context
     * @return the password, if previously set, null otherwise
     */
    public static String getPassword(Context context) {
        String encodedPassword = getPrefs(context).getString(PASSWORD, null);
        if (encodedPassword == null) {
            return null;
        } else {
            // The stored value must be Base64 as written by setPassword. Malformed input makes
            // decode throw IllegalArgumentException, which is not caught here.
            byte[] passwordBytes = Base64.decode(encodedPassword, Base64.DEFAULT);
            try {
                return new String(passwordBytes, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Reached only when UTF-8 decoding raises UnsupportedEncodingException.
        return null;
    }

    /**
     * Saves the user for the current user.
     *
     * @param context the context
     * @param user the user
     */
    public static void saveUser(Context context, User user) {
        // All user fields go through one editor and a single apply, so they are stored together.
        SharedPreferences.Editor editor = getEditor(context);

        if (user != null) {
            editor.putLong(USER_ID, user.getUserId());
            editor.putString(FIRST_NAME, user.getFirstName());
            editor.putString(LAST_NAME, user.getLastName());
            editor.putInt(ACCESS_LEVEL, user.getAccessLevel());
            // The username is stored under the EMAIL key, replacing any value written by setEmail.
            editor.putString(EMAIL, user.getUsername());
            editor.putInt(PRODUCT_ID, user.getProductId());
            editor.putBoolean(GHOST, user.isGhost());
        } else {
            // A null user resets only the id to 0. The other fields stay stored, but getUser
            // treats id 0 as "no user" and ignores them.
            editor.putLong(USER_ID, 0);
        }

        editor.apply();
    }

    /**
     * Returns a boolean flag saying whether settings for this user have been sent to the
     * app server - i.e. do we need to sync next time gsm connection available.
     *
     * @param context the context
     * @return true if the settings have been sent
     */
    public static boolean isSettingsSent(Context context) {
        return getPrefs(context).getBoolean(SETTINGS_SENT, false);
    }

    /**
     * Saves the flag saying whether settings for this user have been sent to the
     * app server - i.e. do we need to sync next time gsm connection available.
     *
     * @param context the context
     * @param settingsSent true if the settings have been sent
     */
    public static void setSettingsSent(Context context, boolean settingsSent) {
        getEditor(context).putBoolean(SETTINGS_SENT, settingsSent).apply();
    }

    /**
     * Saves the push notification token for the current user.
     *
     * @param context the context
     * @param storeNotificationToken the token, or null to clear the token
     */
    public static void setStoreNotificationToken(Context context, String storeNotificationToken) {
        getEditor(context).putString(STORE_NOTIFICATION_TOKEN, storeNotificationToken).apply();
    }

    /**
     * Fetches the stored push notification token for the current user.
     *
     * @param context the context
     * @return the token, or an empty string if not set
     */
    public static String getStoreNotificationToken(Context context) {
        return getPrefs(context).getString(STORE_NOTIFICATION_TOKEN, "");
    }



    /**
     * Fetches the reference to shared preferences object.
     *
     * @return shared preferences reference
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Fetches the reference to the editor for the shared preferences object.
     *
     * @return shared preference editor reference
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    /**
     * Returns a boolean flag saying whether the pro user status has been updated.
     *
     * @param context the context
     * @return true if the pro user status has been updated
     */
    public static boolean isProUserStatusUpdated(Context context) {
        return getPrefs(context).getBoolean(PRO_USER_STATUS_UPDATED, false);
    }

    /**
     * Saves the flag saying whether the pro user status has been updated.
     *
     * @param context the context
     * @param proUserStatusUpdated true if the pro user status has been updated
     */
    public static void setProUserStatusUpdated(Context context, Boolean proUserStatusUpdated) {
        getEditor(context).putBoolean(PRO_USER_STATUS_UPDATED, proUserStatusUpdated).apply();
    }

    /**
     * Returns a boolean flag saying whether home screen panel settings have been updated.
     *
     * @param context the context
     * @return a flag saying whether the home screen panel settings have been updated
     */
    public static boolean isHomeScreenPanelSettingsUpdated(Context context) {
        return getPrefs(context).getBoolean(HOME_SCREEN_PANEL_SETTINGS_UPDATED_STATUS, false);
    }

    /**
     * Saves the flag saying whether the home screen panel settings have been updated.
     *
     * @param context the context
     * @param homeScreenPanelSettingsUpdated a boolean flag that says whether the home screen panel settings have been updated
     */
    public static void setHomeScreenPanelSettingsUpdated(Context context, Boolean homeScreenPanelSettingsUpdated) {
        getEditor(context).putBoolean(HOME_SCREEN_PANEL_SETTINGS_UPDATED_STATUS, homeScreenPanelSettingsUpdated).apply();
    }

    /**
     * Fetches the user from shared preferences
     *
     * @param context the context
     * @return the user, or null if no user is stored
     */
    public static User getUser(Context context) {
        SharedPreferences prefs = getPrefs(context);

        // 0 is the "no user" sentinel, so a user whose id is 0 would read back as null.
        long userId = prefs.getLong(USER_ID, 0);
        if (userId == 0) {
            return null;
        } else {
            User user = new User();

            user.setUserId(userId);
            user.setFirstName(prefs.getString(FIRST_NAME, null));
            user.setLastName(prefs.getString(LAST_NAME, null));
            user.setAccessLevel(prefs.getInt(ACCESS_LEVEL, 0));
            user.setUsername(prefs.getString(EMAIL, null));
            user.setProductId(prefs.getInt(PRODUCT_ID, 0));
            // Ghost defaults to true when absent, whereas the other fields default to null or 0.
            user.setGhost(prefs.getBoolean(GHOST, true));

            return user;
        }
    }

    /**
     * Returns whether the user is a subscription ad free user
     *
     * @return true if the user is an ad free user
     */
    public static boolean isSubscriptionAdFreeUser(Context context) {
        return getPrefs(context).getBoolean(SUBSCRIPTION_AD_FREE_USER, false);
    }

    /**
     * Saves whether the user is a subscription ad free user
     *
     * @param context the context
     * @param value   true if the user is an ad free user
     */
    public static void setSubscriptionAdFreeUser(Context context, boolean value) {
        getEditor(context).putBoolean(SUBSCRIPTION_AD_FREE_USER, value).apply();
    }

    /**
     * Returns subscription ad free status
     *
     * @return the stored ad free status code
     */
    public static int getAdFreeStatus(Context context) {
        // Codes written by this class are 0 (reset), 1 (active) and 2 (lapsed). Returns 0 when
        // never set.
        return getPrefs(context).getInt(SUBSCRIPTION_AD_FREE_STATUS, 0);
    }

    /*
    set ad free status to 1
     */
    public static void activateAdFree(Context context) {
        getEditor(context).putInt(SUBSCRIPTION_AD_FREE_STATUS, 1).apply();
    }

    /*
    reset ad free status to 0
     */
    public static void resetAdFreeStatus(Context context) {
        getEditor(context).putInt(SUBSCRIPTION_AD_FREE_STATUS, 0).apply();
    }

    /**
     * Sets the ad free status to lapsed
     *
     * @param context
     */
    public static void setAdFreeStatusLapsed(Context context) {
        getEditor(context).putInt(SUBSCRIPTION_AD_FREE_STATUS, 2).apply();
    }

    /**
     * Returns subscription pro user status
     *
     * @return the stored pro status code
     */
    public static int getProStatus(Context context) {
        // Codes written by this class are 0 (reset) and 3 (active). Returns 0 when never set.
        return getPrefs(context).getInt(PRO_STATUS, 0);
    }

    /*
    set pro status to 3
     */
    public static void setProStatusActive(Context context) {
        getEditor(context).putInt(PRO_STATUS, 3).apply();
    }

    /*
    reset pro status to 0
     */
    public static void resetProStatus(Context context) {
        getEditor(context).putInt(PRO_STATUS, 0).apply();
    }

    /**
     * Sets both the ad-free status code and the pro status code back to 0.
     */
    public static void clearSubscriptionStatus(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(SUBSCRIPTION_AD_FREE_STATUS, 0).apply();
        editor.putInt(PRO_STATUS, 0).apply();
    }

    /**
     * set landmark status
     *
     * @param context
     * @param value
     */
    public static void setLandmarkStatus(Context context, boolean value) {
        getEditor(context).putBoolean(LANDMARK_STATUS, value).apply();
    }

    /**
     * Method to get banner ad ID
     *
     * @param context
     * @return the banner ad ID
     */
    public static String getBanner(Context context) {
        // The key is a literal rather than a constant, so setBanner must use exactly the same
        // string.
        return getPrefs(context).getString("banner", BANNER_TEMPLATE);
    }

    /**
     * Method to set banner ad ID
     *
     * @param context
     * @param value
     */
    public static void setBanner(Context context, String value) {
        getEditor(context).putString("banner", value).apply();
    }

    /*
    * Method to get Interstitial ad ID
    * */
    public static String getInterstitial(Context context) {
        return getPrefs(context).getString("interstitial", INTERSTITIAL_TEMPLATE);
    }

    /*
    * Method to set Interstitial ad ID
    * */
    public static void setInterstitial(Context context, String value) {
        getEditor(context).putString("interstitial", value).apply();
    }

    /*
    * method to set interstitial ad session Interval
    * */
    public static void setInterstitialAdSessionThreshold(Context context, long value) {
        getEditor(context).putLong(INTERSTITIAL_AD_SESSION_THRESHOLD, value).apply();
    }

    /*
    * method to get interstitial ad session interval
    * */
    public static long getInterstitialAdSessionThreshold(Context context) {
        // Returns -10 when no session threshold has been stored.
        return getPrefs(context).getLong(INTERSTITIAL_AD_SESSION_THRESHOLD, -10L);
    }
    /**
     * method to set interstitial ad time interval
     *
     * @param context
     * @param value
     */
    public static void setInterstitialAdTimeIntervalThreshold(Context context, String value) {
        // Stored as a String, unlike the session threshold, which is a long. The getter returns
        // null when nothing has been set.
        getEditor(context).putString(INTERSTITIAL_AD_TIME_INTERVAL_THRESHOLD, value).apply();
    }

    /*
    * method to get interstitial ad time interval
    * */
    public static String getInterstitialAdTimeIntervalThreshold(Context context) {
        return getPrefs(context).getString(INTERSTITIAL_AD_TIME_INTERVAL_THRESHOLD, null);
    }

    /*
    * method to set shouldshowinterstitialAd value
    * */
    public static void setShouldShowInterstitialAds(Context context, boolean value) {
        getEditor(context).putBoolean(SHOULD_SHOW_INTERSTITIAL_ADS, value).apply();
    }

    /*
    * method to get should show interstitial ad value
    * */
    public static boolean shouldShowInterstitialAds(Context context) {
        // Defaults to false, so this reports no interstitials until true has been stored.
        return getPrefs(context).getBoolean(SHOULD_SHOW_INTERSTITIAL_ADS, false);
    }

    /**
     * set appUsageCount here
     *
     * @param context
     * @param value
     */
    public static void setAppUsageCount(Context context, int value) {
        getEditor(context).putInt(APP_USAGE_COUNT_LAST_24_HOURS, value).apply();
    }

    /**
     * get app usage value here
     *
     * @param context
     * @return the app usage count
     */
    public static int getAppUsageCount(Context context) {
        // Returns 0 when no count has been stored.
        return getPrefs(context).getInt(APP_USAGE_COUNT_LAST_24_HOURS, 0);
    }

    /**
     * set app last usage time
     *
     * @param context
     * @param value
     */
    public static void setAppUsageLastUpdatedTime(Context context, long value) {
        getEditor(context).putLong(APP_USAGE_LAST_UPDATED_TIME, value).apply();
    }

    /**
     * get app last usage time
     *
     * @param context
     * @return the app last usage time
     */
    public static long getAppUsageLastUpdatedTime(Context context) {
        // Returns 0 when no time has been recorded.
        return getPrefs(context).getLong(APP_USAGE_LAST_UPDATED_TIME, 0);
    }

    /**
     * set banner ID here
     */
    public static void setBanner2(Context context, String value) {
        getEditor(context).putString("banner2", value).apply();
    }

    /*
    * Method to get banner2 ad ID
    * */
    public static String getBanner2(Context context) {
        // The key "banner2" must match the literal used in setBanner2.
        return getPrefs(context).getString("banner2", BANNER2_TEMPLATE);
    }

    /*
    * set MREC1 template
    * */
    public static void setMrec1(Context context, String value) {
        getEditor(context).putString("mrec1", value).apply();
    }

    /*
   * Method to get MREC1 ad ID
   * */
    public static String getMrec1(Context context) {
        return getPrefs(context).getString("mrec1", MREC1_TEMPLATE);
    }

    /*
    * set device ID
    * */
    public static void setDeviceId(Context context, String value){
        getEditor(context).putString("device_id", value).apply();
    }

    public static String getDeviceId(Context context){
        // Returns an empty string, not null, when no device id has been stored.
        return getPrefs(context).getString("device_id", "");
    }

    public static void setVideo(Context context, String value){
        getEditor(context).putString("video", value).apply();
    }

    /*
    * get video
    * */
    public static String getVideo(Context context){
        return getPrefs(context).getString("video", VIDEOAD_TEMPLATE);
    }

    /*
    * set first name
    * */
    public static void setFirstName(Context context, String firstname){
        // Writes the same key that saveUser uses, so getUser returns this name while a non-zero
        // user id is stored.
        getEditor(context).putString(FIRST_NAME, firstname).apply();
    }

    /*
    * set lastname
    * */
    public static void setLastName(Context context, String lastname){
        // Writes the same key that saveUser uses, so getUser returns this name while a non-zero
        // user id is stored.
        getEditor(context).putString(LAST_NAME, lastname).apply();
    }

    public static void setEclipse(Context context, String eclipse){
        getEditor(context).putString("eclipse", eclipse).apply();
    }
    public static void setVideoAdFrequency(Context context, int value){
        getEditor(context).putInt("videoadfreq", value).apply();
    }
    /*
    * get video frequency
    * */
    public static int getVideoAdFrequency(Context context){
        // Returns 0 when no frequency has been stored.
        return getPrefs(context).getInt("videoadfreq", 0);
    }

    /**
     * save mrec2 template
     * @param context
     * @param mrec2
     */
    public static void setMrec2(Context context, String mrec2){
        getEditor(context).putString("mrec2", mrec2).apply();
    }

    /**
     * set whether the second MREC should be shown
     */
    public static void setShouldShowSecondMrec(Context context, boolean secondMrec){
        getEditor(context).putBoolean("shouldShowSecondMrec", secondMrec).apply();
    }
}
