package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.fragments.GalleryFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.HistoryFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.LightningStatusFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.MarineFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.RainfallFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.WarningsFragment;
import au.com.garvilor.android.weatherzonefreeapp.listeners.CloseButtonListener;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

/**
 * Shows one panel of the home screen full screen: the content type extra is a drawer item id (25
 * warnings, 3 observation history) or the view type of the home panel that was popped out (6
 * history, 7 rainfall, 8 photos, 9 marine and moon, 19 lightning status), for the location extra.
 * Closing a panel goes through the interstitial, which finishes the activity.
 */
public class LocalWeatherFragmentContainerActivity extends InterstitialAdActivity implements CloseButtonListener,
        LightningStatusFragment.LightningStatusListener, GalleryFragment.GalleryInteractionListener {

    /**
     * Static, as in the other interstitial hosts: the home screen sets the weather the ad is
     * targeted at before it opens a panel.
     */
    private static LocalWeather localWeather;

    public static void setLocalWeather(LocalWeather weather) {
        localWeather = weather;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment panel = panelFor(getIntent());
            if (panel == null) {
                finish();
                return;
            }
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commit();
        }
    }

    private static Fragment panelFor(Intent intent) {
        Location location = intent.getParcelableExtra(LocalWeatherActivity.EXTRA_LOCATION);
        switch (intent.getIntExtra(LocalWeatherActivity.EXTRA_CONTENT_TYPE, 0)) {
            case 25:
                return WarningsFragment.newInstance(location, null, false);
            case 3:
            case 6:
                return HistoryFragment.newInstance(location);
            case 7:
                return RainfallFragment.newInstance(location);
            case 8:
                return GalleryFragment.newInstance();
            case 9:
                return MarineFragment.newInstance(location);
            case 19:
                return LightningStatusFragment.newInstance(location, intent.getParcelableArrayListExtra(LocalWeatherActivity.EXTRA_ALERTS));
            default:
                return null;
        }
    }

    @Override
    public void onCloseButtonClicked(Fragment caller) {
        showInterstitialAd(localWeather);
    }

    /**
     * The radar of the national weather screen, as the home screen opens it.
     */
    @Override
    public void onLightningStatusRadarButtonClicked() {
        startActivity(new Intent().setClassName(this, "au.com.garvilor.android.weatherzonefreeapp.NationalWeatherActivity")
                .putExtra("ContentType", 1));
    }
}
