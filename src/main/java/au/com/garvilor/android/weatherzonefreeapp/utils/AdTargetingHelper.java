package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import ads.sdk.core.display.banner.dfp.DfpAdLoader;
import ads.sdk.core.display.bidding.HeaderBidAd;
import au.com.garvilor.android.weatherzonefreeapp.AdvertisingPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.util.Map;

/**
 * Helper class to assist with DFP ad targeting
 */
public class AdTargetingHelper {

    public static final String TAG = "k";

    public final static Integer sentinelId = 2691;

    /**
     * Create a TargetingCallback which adds key-value pairs for targeting purposes: all values returned from
     * {@link au.com.garvilor.weatherzonewebservice.model.LocalWeather#getAdTargeting(boolean, boolean, boolean, boolean)},
     * the saved location when location permissions are granted, and the custom parameters when they are enabled.
     *
     * @param location  The location passed in for weather data
     * @param context   Context used to read permissions and preferences
     * @return TargetingCallback object
     */
    public static DfpAdLoader.TargetingCallback createAdTargeting(final LocalWeather location, final Context context) {
        // Weather data, permissions and preferences are read on each configure call, not when the
        // callback is created, so changes made before an ad loads are picked up.
        return new DfpAdLoader.TargetingCallback() {
            @Override
            public void configure(PublisherAdView adView, PublisherAdRequest.Builder publisherAdRequest, HeaderBidAd apsAd) {
                // A null map adds nothing. Entries with a null or empty key or value are skipped
                // one by one, and the rest are still added.
                Map<String, String> adTargeting = location.getAdTargeting(true, true, true, true);
                if (adTargeting != null) {
                    for(Map.Entry<String, String> entry : adTargeting.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            publisherAdRequest.addCustomTargeting(key, value);
                        }
                    }
                }

                // Read once per request, before the location step, and acted on after it.
                boolean isCustomParamEnabled = AdvertisingPreferences.getInstance(context).isCustomParamEnabled();

                // Only fine and coarse are checked here, so background location is not needed to
                // send "loc".
                if (LocationPermissionUtils.hasLocationPermissions(context)) {
                    // Any exception while reading or formatting the saved location, including a
                    // null location, is only logged. The "loc" key is then left out and the other
                    // targeting still applies.
                    try {
                        Location loc = LocationPrefs.getLastSavedLocation(context);
                        // Sent as "lat,lng" using default double-to-string formatting; for
                        // example, -33.87 and 151.21 become "-33.87,151.21".
                        publisherAdRequest.addCustomTargeting("loc", loc.getLatitude() + "," + loc.getLongitude());
                    } catch (Exception e) {
                        Log.e(TAG, "Unable to set location for App Nexus");
                    }
                }

                // The keyword is added as the preferences return it, without the empty check used
                // for the weather entries.
                if(isCustomParamEnabled) {
                    publisherAdRequest.addCustomTargeting("adcall", "true");
                    publisherAdRequest.addCustomTargeting("adcallkw", AdvertisingPreferences.getInstance(context).getCustomParam());
                }
            }
        };
    }
}
