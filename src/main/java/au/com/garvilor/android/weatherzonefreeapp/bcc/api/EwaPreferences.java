/*
 * Holds the alert service account state in a private SharedPreferences file named ewa, reached
 * through one lazily created instance. Each getter reads the file again from the application. Each
 * setter commits a single key, or a pair of keys, with apply, which updates memory at once and
 * writes to disk in the background. EwaApiClient fills these values from server replies and clears
 * them all on logout.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api;

import android.content.Context;
import android.content.SharedPreferences;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;

public class EwaPreferences {

    private static EwaPreferences instance;

    public static EwaPreferences getInstance() {
        if (instance == null) {
            instance = createInstance();
        }

        return instance;
    }

    private static synchronized EwaPreferences createInstance() {
        if (instance == null) {
            instance = new EwaPreferences();
        }
        return instance;
    }

    private EwaPreferences() {}

    /**
     * Looked up on every call rather than cached; Android returns the same underlying object for a
     * given file name.
     */
    private SharedPreferences getPrefs() {
        return GarvilorApplication.getInstance().getSharedPreferences(
                "ewa", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor edit() {
        return getPrefs().edit();
    }

    /**
     * Doubles are narrowed to float because SharedPreferences has no double type, so precision
     * beyond about seven significant digits is lost. These api keys hold the location the server
     * last accepted, kept apart from the device keys.
     */
    public void setApiLocation(double lat, double lng) {
        edit().putFloat("api_lat", (float) lat)
                .putFloat("api_lng", (float) lng)
                .apply();
    }

    public void setDeviceLocation(double lat, double lng) {
        edit().putFloat("device_lat", (float) lat)
                .putFloat("device_lng", (float) lng)
                .apply();
    }

    public int getAddressCount() {
        return getPrefs().getInt("address_count", 0);
    }

    /**
     * Returns 0 when no location has been stored, which cannot be told apart from a real
     * coordinate of 0.
     */
    public double getApiLat() {
        return getPrefs().getFloat("api_lat", 0);
    }

    public double getApiLng() {
        return getPrefs().getFloat("api_lng", 0);
    }

    public boolean isConfirmationShown() {
        return getPrefs().getBoolean("confirmation_shown", false);
    }

    public String getFirstName() {
        return getPrefs().getString("first_name", "");
    }

    public String getLanguageCode() {
        // Defaults to null rather than empty, so appendLanguage adds no query until a language has
        // been stored.
        return getPrefs().getString("language_code", null);
    }

    public String getLastName() {
        return getPrefs().getString("last_name", "");
    }

    public boolean isPushStatusAddress() {
        return getPrefs().getBoolean("push_status_address", false);
    }

    public boolean isPushStatusMyLocation() {
        return getPrefs().getBoolean("push_status_my_location", false);
    }

    public int getUserId() {
        return getPrefs().getInt("user_id", 0);
    }

    public boolean isGcmTokenInSync() {
        return getPrefs().getBoolean("gcm_token_in_sync", false);
    }

    /**
     * A user id of 0, the default, means no account, so clear() also logs the user out.
     */
    public boolean isLoggedIn() {
        return getUserId() != 0;
    }

    /**
     * Removes every key in the ewa file, including the location and token-sync values, not just
     * the account fields.
     */
    public void clear() {
        edit().clear().apply();
    }

    public void setAddressCount(int value) {
        edit().putInt("address_count", value).apply();
    }

    public void setConfirmationShown(boolean value) {
        edit().putBoolean("confirmation_shown", value).apply();
    }

    public void setFirstName(String value) {
        edit().putString("first_name", value).apply();
    }

    public void setGcmTokenInSync(boolean value) {
        edit().putBoolean("gcm_token_in_sync", value).apply();
    }

    public void setLanguageCode(String value) {
        edit().putString("language_code", value).apply();
    }

    public void setLastName(String value) {
        edit().putString("last_name", value).apply();
    }

    public void setPushStatusAddress(boolean value) {
        edit().putBoolean("push_status_address", value).apply();
    }

    public void setPushStatusMyLocation(boolean value) {
        edit().putBoolean("push_status_my_location", value).apply();
    }

    public void setUserId(int value) {
        edit().putInt("user_id", value).apply();
    }

}
