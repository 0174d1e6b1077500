/*
 * Lets the user pick a location and returns it, with its weather, to the calling screen. onCreate
 * starts device location updates and then routes its launch intent through onNewIntent, which
 * creates or updates the list fragment and gives it the last saved location. The first device fix
 * (onCurrentDeviceLocationUpdated) replaces that with the live position. When the fragment reports
 * a chosen location through onLocalWeather, the intent action decides which preferences get
 * written, and the activity then finishes with RESULT_OK. onClose finishes with RESULT_CANCELED
 * instead.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.fragments.LocalWeatherFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.LocationListFragment;
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalWeatherListener;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.FavouriteLocations;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.ToastUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class LocationListActivity extends BaseActivity implements LocalWeatherListener, LocationListFragment.CloseListener {
    private LocationListFragment listFragment;
    /**
     * Set in onCreate and cleared by the first device location callback, so only one fix per
     * creation reaches the list fragment.
     */
    private boolean awaitingDeviceLocation = false;

    /**
     * Static, so it is shared by every instance of this activity and outlives any one of them; it
     * is only read in onResume.
     */
    private static LocalWeather cachedWeather;
    private Handler handler = new Handler();
    /**
     * The raw device fix, kept so a follow-me choice in onLocalWeather can save it as the last
     * location.
     */
    private Location deviceLocation;
    /**
     * Intent action taken from the latest intent; it selects the branch in onLocalWeather and is
     * passed to the fragment.
     */
    private String action;

    public static void setCachedWeather(LocalWeather localWeather) {
        cachedWeather = localWeather;
    }

    @Override
    public void onLocalWeather(final au.com.garvilor.weatherzonewebservice.model.Location location, final LocalWeather localWeather) {
        // A null location is ignored, so the activity stays open and no result is set.
        if (location == null) {
            return;
        }

        // Picking a notification location writes only that preference; follow-me, favourites and
        // the selected location are left unchanged.
        if ("au.com.garvilor.android.v5.SELECT_CURRENT_WEATHER_NOTIFICATION_LOCATION".equals(action)) {
            // Only weather whose country code is "ZA" is accepted; any other code, or none, shows
            // a toast and returns before a result is set, so the user can choose again.
            if (localWeather.getCountryCode() != null &&
                    "ZA".equals(localWeather.getCountryCode())) { // valid notification location is selected
                AppPrefs.setCurrentWeatherLocation(getApplicationContext(), location);
            } else {
                ToastUtils.showToastText(this, getString(R.string.message_pn_incorrect), false);
                return;
            }
        } else if (!"au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION".equals(action)) {
            if (location.isFollowMe()) {
                LocationPrefs.saveLastLocation(getApplicationContext(), deviceLocation);
                LocationPrefs.setFollowMe(getApplicationContext(), true);
            } else {
                FavouriteLocations.addFavourite(getApplicationContext(), location);
                LocationPrefs.setFollowMe(getApplicationContext(), false);
            }
            LocationPrefs.setSelectedLocation(getApplicationContext(), location);
            // Flags the weather screen that its location changed.
            LocalWeatherFragment.locationChanged = true;

        }
        // The keyboard is hidden before finishing, using the window token of whichever view has
        // focus; if nothing has focus, this step is skipped.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        Intent data = new Intent();
        data.putExtra("au.com.garvilor.weatherzonewebservice.location", location);
        data.putExtra("au.com.garvilor.weatherzonewebservice.weather", localWeather);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected String tag() {
        return "LocListActivity";
    }

    @Override
    protected void onGoogleConnected(Bundle connectionHint) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before updates start, so the first fix that arrives is sent to the list.
        awaitingDeviceLocation = true;
        startLocationUpdates();
        setContentView(R.layout.activity_location_list);

        // Orientation is unlocked only where the portrait_only resource is false.
        if (!(getResources().getBoolean(R.bool.portrait_only))) {

            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The launch intent takes the same path as later intents, and this is where the list
        // fragment is first created.
        onNewIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_location_list, menu);

        return true;
    }

    @Override
    protected void onCurrentDeviceLocationUpdated(final Location currentLocation) {
        if (currentLocation == null) {
            Log.w(tag(), "current device location is null");
        } else {
            String message = "onCurrentDeviceLocationUpdated: " + currentLocation.getLatitude() + ", " + currentLocation.getLongitude();
        }
        if (awaitingDeviceLocation) {
            awaitingDeviceLocation = false;
            final au.com.garvilor.weatherzonewebservice.model.Location location;
            if (currentLocation != null) {
                deviceLocation = currentLocation;
                // Wraps the device fix in the web-service Location model the fragment expects, and
                // also saves it as the last location.
                location = new au.com.garvilor.weatherzonewebservice.model.Location(currentLocation);
                LocationPrefs.saveLastLocation(getApplicationContext(), deviceLocation);
            } else {
                // no current device location - see if there is a last, known location
                location = LocationPrefs.getLastSavedLocation(this);
            }
            listFragment.setLocation(location);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            action = intent.getAction();
        }
        // The fragment is created only once; later intents only pass it their new action.
        if (listFragment == null) {
            listFragment = LocationListFragment.newInstance(action);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, listFragment);
            ft.commit();
        } else {
            listFragment.setAction(action);
        }

        // Each intent resets the fragment to the last saved location.
        au.com.garvilor.weatherzonewebservice.model.Location location =
                LocationPrefs.getLastSavedLocation(this);
        listFragment.setLocation(location);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here without any further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.getInstance(this).trackEvent(FirebaseAnalyticsTracker.LOCATIONS_PAGE_LOAD, null);

        // The result of isFreeUser is not used here; the call is made only after weather has been
        // cached.
        if (cachedWeather != null) {
            SubscriptionManager.getInstance(this).isFreeUser();
        }
    }

    @Override
    public void onClose() {
        // Closing from the fragment cancels, so the caller receives no location.
        setResult(RESULT_CANCELED);
        finish();
    }
}
