package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Advertising settings, in the private "advertising" preferences file: the custom targeting
 * parameter sent with ad requests ("adcall"/"adcallkw") and whether advertising is disabled. Each
 * reads false or empty until stored.
 */
public class AdvertisingPreferences {

    private static AdvertisingPreferences instance;
    private final SharedPreferences prefs;

    private AdvertisingPreferences(Context context) {
        prefs = context.getSharedPreferences("advertising", Context.MODE_PRIVATE);
    }

    public static synchronized AdvertisingPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AdvertisingPreferences(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isCustomParamEnabled() {
        return prefs.getBoolean("custom_param_enabled", false);
    }

    public String getCustomParam() {
        return prefs.getString("custom_param", "");
    }

    public boolean isAdvertisingDisabled() {
        return prefs.getBoolean("advertising_disabled", false);
    }
}
