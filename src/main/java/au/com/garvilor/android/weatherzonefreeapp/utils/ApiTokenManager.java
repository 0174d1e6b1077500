package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.identity.InstallationId;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;

import app.api.params.QueryParams;

/**
 * The ids and tokens that sign an account API request: this device's id, the request time set by
 * refreshTokens, and tokens made with the app's daily key from the request time, the device id and
 * the signed-in user's password.
 */
public class ApiTokenManager {

    private final Context context;
    private final String deviceId;
    private long requestTime;

    public ApiTokenManager(Context context) {
        this.context = context;
        this.deviceId = InstallationId.getDeviceId(context);
    }

    /**
     * Sets the request time to now, in seconds; the tokens read after it are keyed to that time.
     */
    public void refreshTokens() {
        requestTime = System.currentTimeMillis() / 1000;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getPublicToken() {
        return QueryParams.dailyKey(String.valueOf(requestTime));
    }

    public String getDeviceToken() {
        return QueryParams.dailyKey(deviceId + requestTime);
    }

    /**
     * Empty when no user has signed in with a password.
     */
    public String getUserToken() {
        String password = UserPreferences.getPassword(context);
        return password == null ? "" : QueryParams.dailyKey(password + requestTime);
    }
}
