/*
 * Decides whether to show a full-screen interstitial ad for a day's weather, and finishes the
 * activity whenever it doesn't. showInterstitialAd runs a chain of checks: weather present, free
 * user, ads enabled, usage count and time since the last display. When all of them pass, it builds
 * a targeted request from the weather's targeting map, the last saved location and an optional
 * custom keyword. Loading posts a LoadingStartedEvent. A loaded ad resets the counters and is
 * shown, while a failed load or a closed ad finishes the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public abstract class InterstitialAdActivity extends AppCompatActivity {

    public static final String TAG = InterstitialAdActivity.class.getSimpleName();
    /**
     * Kept in a field so the listener can show the ad once it has loaded.
     */
    private PublisherInterstitialAd interstitialAd;

    public void showInterstitialAd(final LocalWeather dayWeather) {
        if (dayWeather == null) {
            finish();
            return;
        }
        if (!SubscriptionManager.getInstance(this).isFreeUser()) {
            finish();
            return;
        }
        if (!UserPreferences.shouldShowInterstitialAds(this)) {
            finish();
            return;
        }
        // A session threshold of exactly -10 finishes the activity without an ad.
        if (UserPreferences.getInterstitialAdSessionThreshold(this) == -10) {
            finish();
            return;
        }
        if (UserPreferences.getInterstitialAdTimeIntervalThreshold(this) == null) {
            finish();
            return;
        }
        // The ad waits until usage reaches the threshold. For example, with a threshold of 5, a
        // count of 4 finishes the activity and a count of 5 continues.
        if (UserPreferences.getAppUsageCount(this) < UserPreferences.getInterstitialAdSessionThreshold(this)) {
            finish();
            return;
        }

        int timeInterval;
        String adTimeInterval = UserPreferences.getInterstitialAdTimeIntervalThreshold(this);
        if (adTimeInterval == null){
            finish();
            return;
        }
        // The interval is a number followed by a unit: hours by default, "d" for days, "w" for weeks.
        String unit = adTimeInterval.substring(adTimeInterval.length() - 1);
        // Examples: "12h" gives 12 hours, "3d" gives 72 and "2w" gives 336. A value without a unit
        // letter loses its last digit, so "12" means 1 hour. An empty value throws; a single
        // digit or a non-numeric prefix finishes the activity without an ad.
        try {
            timeInterval = Integer.parseInt(adTimeInterval.substring(0, adTimeInterval.length() - 1));
        } catch (NumberFormatException e) {
            finish();
            return;
        }

        if (unit.equalsIgnoreCase("d")) {
            timeInterval *= 24;
        } else if (unit.equalsIgnoreCase("w")) {
            timeInterval *= (24 * 7);
        }

        long currentTime = System.currentTimeMillis();
        long lastDisplayOfInterstitialAd = UserPreferences.getLastDisplayOfInterstitialAd(this);
        // Elapsed hours are truncated. With a "3d" interval of 72 hours, a display 71.9 hours ago
        // gives 71, which is below 72, so the activity finishes.
        long diffInHours = (currentTime - lastDisplayOfInterstitialAd) / (60 * 60 * 1000);
        if (diffInHours < timeInterval) {
            finish();
            return;
        }

        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(UserPreferences.getInterstitial(this));
        PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();
        Map<String, String> params = dayWeather.getAdTargeting(true, true, true, true);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with an empty key or value are dropped rather than sent.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                    builder.addCustomTargeting(key, value);
            }
        }
        boolean isSpecialCustomEnabled = AdvertisingPreferences.getInstance(this).isCustomParamEnabled();
        // The location is added only when location permission is held. Any failure while reading
        // it is logged, and the ad still loads without it.
        if (LocationPermissionUtils.hasLocationPermissions(this)) {
            try {
                Location loc = LocationPrefs.getLastSavedLocation(this);
                if (loc != null && loc.getLatitude() != null && loc.getLongitude() != null) {
                    builder.addCustomTargeting("loc", loc.getLatitude() + "," + loc.getLongitude());
                }
            } catch (Exception e) {
                Log.e(TAG, "Unable to set location for App Nexus");
            }


        }
        // When the custom parameter is enabled, a flag and the stored keyword are added to the
        // request.
        if (isSpecialCustomEnabled) {
            builder.addCustomTargeting("adcall", "true");
            builder.addCustomTargeting("adcallkw", AdvertisingPreferences.getInstance(InterstitialAdActivity.this).getCustomParam());
        }


        PublisherAdRequest adRequest = builder.build();
        EventBus.getDefault().post(new LoadingStartedEvent("Interstitial"));
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "onloaded interstitialAd");
                // The counters reset only when an ad actually loads, so a failed load leaves the
                // thresholds met for the next attempt.
                UserPreferences.setAppUsageCount(InterstitialAdActivity.this, 0);
                UserPreferences.setLastDisplayOfInterstitialAd(InterstitialAdActivity.this, System.currentTimeMillis());
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e(TAG, "on failed to load interstitial add and error code is : " + errorCode);
                finish();
            }

            @Override
            public void onAdClosed() {
                Log.e(TAG, "on interstitialad closed");
                finish();
            }
        });
    }
}
