/*
 * Onboarding step where the user picks a location, either by following the device or by choosing a
 * place from IntroLocationFragment. Follow-me asks for location permission; once it is accepted,
 * the last device fix is stored, follow-me is marked with a placeholder selected location and
 * weather is prefetched, and the system location settings open when location is off. A chosen
 * place becomes a favourite and the selected location instead. Both paths end in
 * IntroNotificationSettingsActivity, carrying any key/value pairs the fragment saved as intent
 * extras.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.constants.DisplayConstants;
import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroLocationFragment;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.FavouriteLocations;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.util.HashMap;
import java.util.Map;

import za.co.weathersa.R;

public class IntroLocationActivity extends BaseActivity implements IntroLocationFragment.OnIntroLocationInteractionListener {

    private static final String TAG = IntroLocationActivity.class.getSimpleName();
    /**
     * Pairs collected from the fragment through savePreference; null until the first call, then
     * forwarded as string extras to the notification step.
     */
    private Map<String, String> extras;

    private void addLocationFragment(Bundle savedInstanceState) {


        if (findViewById(R.id.content_layout) != null) {

            if (savedInstanceState != null) {

                return;
            }
            // A fresh fragment is added only on first creation; on restore the fragment manager
            // has already re-created it.
            IntroLocationFragment firstFragment = new IntroLocationFragment();

            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.content_layout, firstFragment, IntroLocationFragment.class.getSimpleName());
            t.commit();
        }


    }

    @Override
    protected void onCurrentDeviceLocationUpdated(Location location) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_intro_location);

        ServiceProvider.createWeatherRepository(this);


        addLocationFragment(savedInstanceState);

    }


    /**
     * Stores a device fix only when one was returned; a null result leaves the saved last location
     * unchanged.
     */
    private void saveLocation2(Location deviceLocation) {
        if (deviceLocation != null) {
            LocationPrefs.saveLastLocation(getApplicationContext(), deviceLocation);
        }

    }

    @Override
    protected void onLocationPermissionAccepted() {
        super.onLocationPermissionAccepted();
        // The last known fix arrives asynchronously, so the save may land after
        // fetchLocationAndWeather has already read the saved location below.
        if (LocationPermissionUtils.hasLocationPermissions(this)) {

            FusedLocationProviderClient fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(this, location -> saveLocation2(location));
        }
        fetchLocationAndWeather();
    }

    private void fetchLocationAndWeather() {

        // Follow-me is recorded as a Location whose two fields are both "follow_me" rather than a
        // real place.
        LocationPrefs.setFollowMe(getApplicationContext(), true);
        au.com.garvilor.weatherzonewebservice.model.Location f_location = new au.com.garvilor.weatherzonewebservice.model.Location("follow_me", "follow_me");
        LocationPrefs.setSelectedLocation(getApplicationContext(), f_location);

        Location loc = LocationPrefs.getLastLocation(getApplicationContext());
        Log.w(TAG, "Android loc " + loc);

        // With no saved fix and location mode off, the system location settings open with request
        // code MAX_ITEMS, and onActivityResult reruns the permission path when the user returns
        // with location on. A failed settings lookup is printed and ignored.
        if (loc == null) {
            Log.w(TAG, "Android loc null");
            try {
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF) {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(settingsIntent, DisplayConstants.MAX_ITEMS);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (loc != null) {
                    prefetchWeather(loc);
                }
            }
        } else {
            prefetchWeather(loc);
        }


        // The notification step opens now only when location mode is on; otherwise the flow waits
        // for the settings round trip.
        try {
            if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF) {
                openNotificationSettings();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies every saved pair as an extra, then finishes this activity so Back does not return
     * here.
     */
    private void openNotificationSettings() {
        Intent i = new Intent(this, IntroNotificationSettingsActivity.class);
        if (extras != null) {
            for (String key : extras.keySet()) {
                i.putExtra(key, extras.get(key));
            }
        }
        startActivity(i);
        finish();
    }

    @Override
    protected void onGoogleConnected(Bundle savedInstanceState) {

    }

    @Override
    protected String tag() {
        return null;
    }

    @Override
    public void onSearchClicked() {
    }

    @Override
    public void onFollowMyLocationClicked() {

        requestLocationPermissionIntro();


    }

    /**
     * A null choice is ignored. Otherwise the place is added to favourites, follow-me is switched
     * off, the place becomes the selected location, its weather is fetched and the flow moves on.
     */
    @Override
    public void saveLocation(au.com.garvilor.weatherzonewebservice.model.Location data) {
        if (data != null) {
            FavouriteLocations.addFavourite(this.getApplicationContext(), data);

            LocationPrefs.setFollowMe(getApplicationContext(), false);
            LocationPrefs.setSelectedLocation(getApplicationContext(), data);

            fetchLocalWeatherData(data);



            openNotificationSettings();
        }
    }

    @Override
    public void savePreference(String key, String value) {
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put(key, value);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return with request code MIN_ITEMS and permission now held, the permission path runs
        // and then the notification step opens.
        if (requestCode == DisplayConstants.MIN_ITEMS) {
            if (LocationPermissionUtils.hasLocationPermissions(IntroLocationActivity.this)) {
                onLocationPermissionAccepted();
                openNotificationSettings();
            }
        }

        // On return from the location settings screen, the permission path reruns only if location
        // mode is now on.
        if (requestCode == DisplayConstants.MAX_ITEMS) {
            try {
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF) {
                    onLocationPermissionAccepted();
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
