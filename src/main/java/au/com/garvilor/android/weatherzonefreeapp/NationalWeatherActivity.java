/*
 * Hosts one full-screen weather page chosen at creation time. onCreate builds the toolbar and
 * close button, then loadContentFromIntent picks a radar, synoptic chart or news fragment from a
 * matching deep link or the ContentType extra and adds it to the container. Leaving the screen, by
 * back press or the close button, goes through loadInterstitialAd. That method walks a chain of
 * subscription, preference, session-count and elapsed-time checks, then either shows an
 * interstitial ad or goes straight to finishIfFragmentNotReady, which lets a RadarAnimatorFragment
 * consume the back step before the activity finishes. Ad targeting uses weather data from a static
 * field that setLocalWeather fills; while it is null, no ad is requested.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.fragments.NewsFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.RadarAnimatorFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.RadarFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.SynopticChartsFragment;
import au.com.garvilor.android.weatherzonefreeapp.listeners.CloseButtonListener;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntProvider;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import d.f.a.c.a.c_2;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import za.co.weathersa.R;

public class NationalWeatherActivity extends BaseActivity implements  CloseButtonListener, RadarAnimatorFragment.RadarFragmentListener {
    private static final String TAG = "NationalWeather";

    private Toolbar toolbar;
    private TextView headerTitle;
    private ImageButton closeButton;

    private PublisherInterstitialAd interstitialAd;

    private c_2 adBanner;

    /**
     * Fragment placed in the container. It is read by finishIfFragmentNotReady and replaced by
     * showDynamicRadar.
     */
    private Fragment currentFragment;
    private Handler handler = new Handler();

    /**
     * Static, so it is shared by every instance and outlives them. A null value makes every exit
     * finish without an ad.
     */
    private static LocalWeather localWeather;

    @Override
    protected String tag() {
        return TAG;
    }

    @Override
    protected void onGoogleConnected(Bundle connectionHint) {

    }

    @Override
    protected void onCurrentDeviceLocationUpdated(android.location.Location location) {

    }

    // a method to handle the onclicklistener for close button
    private void onCloseClick(View view){
        loadInterstitialAd(localWeather);
    }

    /**
     * Used at most exit points that do not show an ad. A RadarAnimatorFragment whose
     * handleBackPressed returns true keeps the activity open, while any other fragment, or none,
     * finishes it.
     */
    private void finishIfFragmentNotReady(){
        if (currentFragment != null && currentFragment instanceof RadarAnimatorFragment){
            if(!((RadarAnimatorFragment) currentFragment).handleBackPressed()){
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Deep-link matching runs first and can only yield news (3); otherwise the ContentType extra
     * decides, defaulting to 0. Example: a view intent for a matching host with path news/123
     * gives 3, while an extra of 5 with no link gives the layers radar.
     */
    private void loadContentFromIntent() {
        Intent intent = getIntent();
        // Content types: 1 national radar, 2 synoptic charts, 3 news, 4 alternate news, 5 layers.
        int content = 0;

        // Check if the intent looks like it was auto-generated when the URL path was navigated to.
        if (intent.getAction() == Intent.ACTION_VIEW){
            Uri uri = intent.getData();
            if (uri != null) {
                String host = uri.getHost();
                // The host matches
                if ("www.skycast.example".equalsIgnoreCase(host) ||
                        "m.skycast.example".equalsIgnoreCase(host)){
                    // Look at the path from there
                    List<String> pathSegments = uri.getPathSegments();
                    if (pathSegments != null && pathSegments.size() > 0 &&
                            "news".equalsIgnoreCase(pathSegments.get(0))){
                        // We got a news path.
                        content = 3;
                    }
                }
            }
        }
        // If that didn't find anything, then check the intent for a content type.
        if (content == 0){
            content = intent.getIntExtra("ContentType", 0);
        }
        currentFragment = null;
        // National radar uses RadarAnimatorFragment, fed the static weather, when the map mode
        // preference equals the static value; otherwise it uses the dynamic RadarFragment.
        if (content == 1) {
            AnalyticsManager.getInstance(this).trackEvent(FirebaseAnalyticsTracker.NATIONAL_RADAR_PAGE_LOAD,null);
            String mapmode = UnitPreferences.getMapMode(this);
            if (mapmode.equalsIgnoreCase(getString(R.string.pref_value_map_mode_static))) {
                currentFragment = RadarAnimatorFragment.newInstance(null, true, localWeather);
            } else {
                currentFragment = RadarFragment.newInstance(this, "NATIONAL", true);
            }
        }
        if(content == 5){
            currentFragment = RadarFragment.newInstance(this, "LAYERS", true);
        } else if (content == 2) {
            currentFragment = SynopticChartsFragment.newInstance();
        } else if (content == 3) {
            Intent intentNews = getIntent();
            // The news id reaches NewsFragment through a static field. It is reset to an empty
            // string first, so an id from an earlier launch does not carry over.
            NewsFragment.selectedItemNumber = "";
            if(intentNews!=null && intentNews.getExtras()!=null) {
                if (intentNews.hasExtra("newsid")) {
                    NewsFragment.selectedItemNumber = intentNews.getStringExtra("newsid");
                }
            }
            currentFragment = NewsFragment.newInstance();
        }else if (content == 4) {
            currentFragment = NewsFragment.newInstance();
        }
        // With no recognised content type, currentFragment is still null here, and any exception
        // from the transaction or from the cast to IntProvider is printed and swallowed. The
        // screen is then left without content or header title instead of crashing. The fragment's
        // integer value is passed to setText as a string resource ID.
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.container, currentFragment);
            ft.commit();

            headerTitle.setText(((IntProvider) currentFragment).getValue());
            UiUtils.setTypefaceRecursive(toolbar, GarvilorApplication.semiboldTypeface);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Call before this activity is shown so exits can target ads. The same value also feeds the
     * animated national radar fragment.
     */
    public static void setLocalWeather(LocalWeather location) {
        localWeather = location;
    }

    /**
     * Every early exit goes through finishIfFragmentNotReady except for a paying user, who
     * finishes directly without giving a radar fragment the back step. Example: an app usage count
     * of 2 with a session threshold of 5 exits at the count check, so the time check runs only
     * once the count reaches the threshold.
     */
    public void loadInterstitialAd(LocalWeather localWeather) {
        if (localWeather == null) {
            finishIfFragmentNotReady();
            return;
        }

        if(!SubscriptionManager.getInstance(this).isFreeUser()) {
            finish();
            return;
        }

        if(!UserPreferences.shouldShowInterstitialAds(this)) {
            finishIfFragmentNotReady();
            return;
        }

        if (UserPreferences.getInterstitialAdSessionThreshold(this) == -10L) {
            finishIfFragmentNotReady();
            return;
        }

        if (UserPreferences.getInterstitialAdTimeIntervalThreshold(this) == null) {
            finishIfFragmentNotReady();
            return;
        }

        if(UserPreferences.getAppUsageCount(this) < UserPreferences.getInterstitialAdSessionThreshold(this)) {
            finishIfFragmentNotReady();
            return;
        }

        String hourlyTimeThreshold = UserPreferences.getInterstitialAdTimeIntervalThreshold(this);
        if (hourlyTimeThreshold != null) {
            // The threshold is a number plus a one-letter unit. "3d" gives 72 hours and "2w" gives
            // 336; any other letter leaves the number as hours. An empty string throws here; a
            // single digit or a non-numeric prefix skips the ad.
            String alphaUnit = hourlyTimeThreshold.substring(hourlyTimeThreshold.length() - 1);
            int numericUnit;
            try {
                numericUnit = Integer.parseInt(hourlyTimeThreshold.substring(0, hourlyTimeThreshold.length() - 1));
            } catch (NumberFormatException e) {
                finishIfFragmentNotReady();
                return;
            }
            if (alphaUnit.equalsIgnoreCase("d")) {
                // Its in days and days unit will be the 24 times the hours
                numericUnit = 24 * numericUnit;
            } else if (alphaUnit.equalsIgnoreCase("w")) {
                // its in weeks and hours unit will be the 24 * 7 times the the hours
                numericUnit = 24 * 7 * numericUnit;
            }

            // Whole hours since the last ad, truncated by integer division. For example, 71 hours
            // 59 minutes after the last ad gives 71, which is still below the 72 hours that 3d
            // yields.
            long dayDiff = (System.currentTimeMillis() - UserPreferences.getLastDisplayOfInterstitialAd(this)) / TimeUnit.HOURS.toMillis(1) ;

            if (dayDiff < numericUnit) {
                finishIfFragmentNotReady();
                return;
            } else {
                // A load already under way will show or fail and then run the back check itself.
                if (interstitialAd != null && interstitialAd.isLoading()) {
                    return;
                }
                // A new ad object is created for each attempt, using the unit ID stored in
                // preferences.
                interstitialAd = new PublisherInterstitialAd(this);
                interstitialAd.setAdUnitId(UserPreferences.getInterstitial(this));
                PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

                // Targeting pairs from the weather data are copied only when both key and value
                // are non-empty.
                Map<String, String> params = localWeather.getAdTargeting(true, true, true, true);
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            builder.addCustomTargeting(key, value);
                        }
                    }
                }
                boolean isCustomParamEnabled = AdvertisingPreferences.getInstance(this).isCustomParamEnabled();
                // Location is sent as latitude,longitude only when the app holds location
                // permission and the saved location has both coordinates. A failure while reading
                // it is logged, and the request goes out without it.
                if(LocationPermissionUtils.hasLocationPermissions(this)) {
                    try {
                        Location location = LocationPrefs.getLastSavedLocation(this);
                        if (location != null && location.getLatitude() != null && location.getLongitude() != null) {
                            builder.addCustomTargeting("loc", location.getLatitude() + "," + location.getLongitude());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Unable to set location for App Nexus");
                    }
                }
                // When the custom parameter switch is on, the request carries an adcall flag plus
                // the configured keyword.
                if(isCustomParamEnabled) {
                    builder.addCustomTargeting("adcall","true");
                    builder.addCustomTargeting("adcallkw",AdvertisingPreferences.getInstance(this).getCustomParam());
                }
                PublisherAdRequest request = builder.build();
                // Posts a loading event on the default EventBus for its subscribers, then starts
                // the load. The activity stays open until one of the listener callbacks continues
                // the exit.
                EventBus.getDefault().post(new LoadingStartedEvent("Interstitial"));
                interstitialAd.loadAd(request);
                interstitialAd.setAdListener(new AdListener() {

                    // A closed ad and a failed load both resume the normal exit through
                    // finishIfFragmentNotReady.
                    @Override
                    public void onAdClosed() {
                        Log.e(TAG, "on interstitialad closed");
                        finishIfFragmentNotReady();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e(TAG, "on failed to load interstitial add and error code is : " + errorCode);
                        finishIfFragmentNotReady();
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.e(TAG, "onloaded interstitialAd");
                        // Resetting the usage count and stamping the display time means the next
                        // ad has to pass both the session threshold and the time interval again,
                        // counted from now. The activity finishes only after this ad is closed.
                        UserPreferences.setAppUsageCount(NationalWeatherActivity.this, 0);
                        UserPreferences.setLastDisplayOfInterstitialAd(NationalWeatherActivity.this, System.currentTimeMillis());
                        interstitialAd.show();
                    }

                });
            }
        } else {
            finishIfFragmentNotReady();
        }
    }

    // Nothing to do when a hosted fragment's close button is clicked.
    @Override
    public void onCloseButtonClicked(Fragment fragment) { }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump so that views inflated for this activity pass through
        // its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
    @Override
    public void onBackPressed() {
        // Back never calls the default handling here; it always enters the ad check, which ends in
        // finishIfFragmentNotReady, a plain finish, or an ad whose close leads to
        // finishIfFragmentNotReady.
        loadInterstitialAd(localWeather);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rotation stays free unless the portrait_only resource is true.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_national_weather);

        // The toolbar, header and close button have to be found before loadContentFromIntent runs,
        // because it writes the header title and restyles the toolbar.
        toolbar = findViewById(R.id.activity_action_bar);
        headerTitle = toolbar.findViewById(R.id.page_header_title);

        closeButton = toolbar.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this::onCloseClick);

        setSupportActionBar(toolbar);
        // Now get the support action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        loadContentFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adBanner != null)
            adBanner.K();
    }

    @Override
    public void onMyLocationRequested() {
        // Starts the base activity's location updates; the location callback in this class does
        // nothing with them.
        startLocationUpdates();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes to the base class first, and only if that leaves it unhandled does
        // navigation move to the parent activity of this task. Home is always reported as handled.
        if (item.getItemId() == android.R.id.home) {
            if (!super.onOptionsItemSelected(item)) {
                NavUtils.navigateUpFromSameTask(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(localWeather != null) {
            SubscriptionManager.getInstance(this).isFreeUser();
        }
    }

    @Override
    public void showDynamicRadar() {

        // Swaps whatever fragment is in the container for the dynamic national radar. It also
        // updates currentFragment so that back handling follows the new fragment, and it makes the
        // toolbar visible.
        RadarFragment fragment = RadarFragment.newInstance(this, "NATIONAL", true);
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, fragment);
            ft.commit();
            currentFragment = fragment;
            headerTitle.setText(fragment.getValue());
            UiUtils.setTypefaceRecursive(toolbar, GarvilorApplication.semiboldTypeface);
            toolbar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
