package au.com.garvilor.android.weatherzonefreeapp;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.identity.InstallationId;
import au.com.garvilor.android.weatherzonefreeapp.upgrade.UpgradeManager;

import app.api.params.ApiConfig;
import za.co.weathersa.R;

/**
 * The app's Application: the static instance that code without a Context reaches, the app's typefaces, the
 * upgrade of an older install's data, and the web services' settings (ApiConfig).
 */
public class GarvilorApplication extends Application {

    /** Settings that override the web services' base URLs (R.string.weather_api_url, R.string.ugc_api_url). */
    public static final String WEATHER_API_URL = "weather_api_url";
    public static final String UGC_API_URL = "ugc_api_url";

    public static Typeface regularTypeface;
    public static Typeface semiboldTypeface;
    public static Typeface lightTypeface;
    public static Typeface headingTypeface;
    public static Typeface bodyTypeface;

    private static GarvilorApplication instance;

    public static GarvilorApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/worksans-regular.otf");
        semiboldTypeface = Typeface.createFromAsset(getAssets(), "fonts/worksans-semibold.otf");
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/worksans-light.otf");
        headingTypeface = semiboldTypeface;
        bodyTypeface = regularTypeface;
        // An older install's stored data is moved to the current stores before anything reads them.
        UpgradeManager.getInstance(this).upgrade();
        configureWebServices(this);
    }

    /**
     * Fills ApiConfig, which every weather and UGC request reads: the base URLs from the settings, the
     * location types and the account from the resources, and this device's id.
     */
    public static void configureWebServices(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        ApiConfig.getInstance()
                .setBaseUrl(settings.getString(WEATHER_API_URL, context.getString(R.string.weather_api_url)))
                .setUgcBaseUrl(settings.getString(UGC_API_URL, context.getString(R.string.ugc_api_url)))
                .setLocationType(context.getString(R.string.weather_api_location_type))
                .setExtraLocationType(context.getString(R.string.weather_api_extra_location_type))
                .setEmail(context.getString(R.string.weather_api_user))
                .setPassword(context.getString(R.string.weather_api_password))
                .setDeviceId(InstallationId.getDeviceId(context));
    }
}
