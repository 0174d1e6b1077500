/*
 * Final onboarding settings step. IntroNotificationsFragment reports the user's toggles for
 * weather pulse, daily forecast alerts and warning alerts plus the notification permission result,
 * and onNextStep turns them into stored notification preferences before leaving onboarding. When
 * notifications are allowed but location permissions are incomplete, it shows the fragment's
 * location permission dialog; confirming it requests permission, and acceptance sets follow-me,
 * prefetches weather and, when location is on, calls onNextStep again. In follow-me mode it waits
 * until both the current weather location and a device fix are saved, retrying every seven seconds
 * behind a spinner. A receiver watching provider changes sends the user to location settings if
 * location is off while follow-me is set.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.constants.DisplayConstants;
import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroNotificationsFragment;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WeatherNotificationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;

import za.co.weathersa.R;

public class IntroNotificationSettingsActivity extends BaseActivity implements IntroNotificationsFragment.OnIntroNotificationsInteractionListener {

    private static final String TAG = IntroNotificationSettingsActivity.class.getSimpleName();
    /**
     * Set through setWarningAlertsEnabled; true only when the toggle is on and a selected location
     * exists, and read by sendAllNotifications.
     */
    private boolean warningAreaEnabled;
    /**
     * Same rule for the daily forecast toggle; it decides the notification frequency stored later.
     */
    private boolean alertsEnabled;
    private FrameLayout contentLayout;
    private ProgressBar progressBar;
    private IntroNotificationSettingsActivity.LocationProvidersReceiver locationReceiver;
    private FirebaseAnalytics analytics;
    /**
     * Created when the activity is constructed, so it uses that thread's looper and retries run
     * there.
     */
    private final Handler retryHandler = new Handler();
    /**
     * True while a retry is scheduled or was cancelled by onStop; onStart uses it to schedule
     * again, and the runnable clears it before calling onNextStep.
     */
    private boolean retryPending;
    private final Runnable retryRunnable = () -> {
        retryPending = false;
        onNextStep();
    };
    /**
     * Stops the location settings screen from being opened a second time while one is already
     * open; cleared when its result returns.
     */
    private boolean locationSettingsOpen;

    /**
     * Set only when the user confirms the permission dialog, so the next location fetch advances
     * the flow once; it is cleared on use.
     */
    private boolean pendingLocationRequest = false;
    private IntroNotificationsFragment notificationsFragment;
    /**
     * Notification permission result from the fragment. It starts true, so the location permission
     * check runs unless the fragment reports a refusal.
     */
    boolean permissionGranted = true;

    private void setWarningAreaEnabled(boolean warningArea) {
        warningAreaEnabled = warningArea;
    }

    private void setAlertsEnabled(boolean alerts) {
        alertsEnabled = alerts;
    }

    @Override
    public void setWeatherPulseEnabled(boolean checked) {
        AppPrefs.setWeatherPulseEnabled(this, checked);
        // Stored locally and mirrored to analytics as a "yes" or "no" user property.
        analytics.setUserProperty("Weatherpulse", checked ? "yes" : "no");
    }

    @Override
    public void setDailyForecastEnabled(boolean checked) {
        au.com.garvilor.weatherzonewebservice.model.Location location = LocationPrefs.getSelectedLocation(this);
        setAlertsEnabled(checked && location != null);

    }

    @Override
    public void setWarningAlertsEnabled(boolean checked) {
        au.com.garvilor.weatherzonewebservice.model.Location location = LocationPrefs.getSelectedLocation(this);
        setWarningAreaEnabled(checked && location != null);

    }

    private void addNotificationsFragment(Bundle savedInstanceState) {


        if (findViewById(R.id.content_layout) != null) {

            // On restore the fragment manager re-creates the fragment, and the reference is looked
            // up by its tag.
            if (savedInstanceState != null) {
                notificationsFragment = (IntroNotificationsFragment) getSupportFragmentManager()
                        .findFragmentByTag(IntroNotificationsFragment.class.getSimpleName());
                return;
            }
            notificationsFragment = new IntroNotificationsFragment();


            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.replace(R.id.content_layout, notificationsFragment, IntroNotificationsFragment.class.getSimpleName());
            t.commit();
        }
    }

    @Override
    public void setNotificationsEnabled(boolean permissionGranted) {
        this.permissionGranted = permissionGranted;
    }

    @Override
    protected String tag() {
        return null;
    }

    @Override
    public void onPermissionDialogConfirmed() {
        pendingLocationRequest = true;
        requestLocationPermissionIntro();


    }

    @Override
    public void onNextStep() {

        // Example: with notifications allowed and only some location permissions granted, the
        // dialog is shown and nothing else happens; with notifications refused, the location check
        // is skipped entirely.
        if (permissionGranted && !LocationPermissionUtils.hasAllLocationPermissions(this)) {
            if (notificationsFragment != null) {
                notificationsFragment.showLocationPermissionDialog();
            }
        } else {

            // Follow-me needs both the resolved current weather location and a saved device fix.
            // If either is missing, the content is hidden behind the spinner, a lookup starts and
            // the method returns, to be called again by the retry runnable.
            if (LocationPrefs.isFollowMe(this)) {
                au.com.garvilor.weatherzonewebservice.model.Location location = AppPrefs.getCurrentWeatherLocation(
                        this);
                if (location == null) {
                    Log.e(TAG, "getCurrentWeatherLocation is not yet set, retry");
                    progressBar.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    retryLocationLookup();


                    return;
                }

                Location lastLocation = LocationPrefs.getLastLocation(this);
                if (lastLocation == null) {
                    Log.e(TAG, "getDeviceLastLocationLatLon is not yet set, retry");
                    progressBar.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);

                    retryLocationLookup();

                    return;
                }
            }


            // Order matters here: the fragment applies its settings, then the toggles collected
            // here are stored, then the push token is synced, then first launch is marked complete
            // before leaving.
            progressBar.setVisibility(View.GONE);

            if (notificationsFragment != null) {
                notificationsFragment.applyNotificationSettings();
            }

            sendAllNotifications();
            if (notificationsFragment != null) {
                notificationsFragment.syncFcmToken();
            }


            FirstRunPrefs.setFirstLaunchCompleted(this, true);


            //if logged in launch local weather screen, else launch subscription screen
            User userDetails = UserPreferences.getUser(IntroNotificationSettingsActivity.this);
            // Both targets clear the task so the onboarding screens are not kept behind the next
            // screen.
            if (userDetails != null && userDetails.isLoggedIn()) {

                Intent intent = new Intent(IntroNotificationSettingsActivity.this,
                        LocalWeatherActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(IntroNotificationSettingsActivity.this,
                        IntroSubscriptionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

        }
    }

    private void saveLocationOnResume(Location location) {
        if (location != null) {
            LocationPrefs.saveLastLocation(getApplicationContext(), location);
        }

    }

    private void saveLocationOnRequest(Location location) {
        if (location != null) {
            LocationPrefs.saveLastLocation(getApplicationContext(), location);
        }

    }

    /**
     * Reacts to the first provider change only: it unregisters itself, then, when follow-me is set
     * and location mode is off, shows a toast and opens the system location settings without
     * waiting for a result.
     */
    private class LocationProvidersReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction()
                    .equalsIgnoreCase(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (locationReceiver != null) {
                    try {
                        unregisterReceiver(locationReceiver);
                    } catch (Exception e) {
                        // ignored
                    }
                }

                try {
                    if (LocationPrefs.isFollowMe(getApplicationContext()) && Settings.Secure.getInt(
                            getContentResolver(), Settings.Secure.LOCATION_MODE) ==
                            Settings.Secure.LOCATION_MODE_OFF) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                R.string.location_setting_disabled, Toast.LENGTH_LONG);
                        toast.show();


                        //show location settings
                        Intent settingsIntent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(settingsIntent);
                    }

                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_intro_notification_settings);
        progressBar = findViewById(R.id.progress);
        contentLayout = findViewById(R.id.content_layout);
        addNotificationsFragment(savedInstanceState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (retryPending) {
            // Re-schedules a retry that onStop cancelled, so the wait restarts at the full seven
            // seconds.
            retryHandler.postDelayed(retryRunnable, 7000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any earlier receiver is dropped before a new one is registered; an unregister that
        // throws because the receiver was already removed is ignored.
        if (locationReceiver != null) {
            try {
                unregisterReceiver(locationReceiver);
            } catch (Exception e) {
                // ignored
            }
        }
        locationReceiver = new IntroNotificationSettingsActivity.LocationProvidersReceiver();
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        filter.addAction("android.intent.action.PROVIDER_CHANGED");
        registerReceiver(locationReceiver, filter);

        // Refreshes the saved device fix each time the screen resumes, provided permission is
        // held.
        if (LocationPermissionUtils.hasLocationPermissions(this)) {

            FusedLocationProviderClient fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(this, location -> saveLocationOnResume(location));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending retries stop while the activity is not visible; retryPending stays set so
        // onStart can resume them.
        retryHandler.removeCallbacks(retryRunnable);

        try {
            if (locationReceiver != null) {
                unregisterReceiver(locationReceiver);
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Each attempt refreshes the device fix, re-applies follow-me and replaces any scheduled retry
     * with one seven seconds out. Example: a first failure at 0 s schedules a retry at 7 s, and if
     * that also fails the next runs at 14 s.
     */
    private void retryLocationLookup() {

        if (LocationPermissionUtils.hasLocationPermissions(this)) {
            FusedLocationProviderClient fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(this);
            fusedLocationProviderClient.getLastLocation()
                    .addOnSuccessListener(this, location -> saveLocationOnRequest(location));
        }

        fetchLocationAndNotify();

        retryHandler.removeCallbacks(retryRunnable);
        retryHandler.postDelayed(retryRunnable, 7000);
        retryPending = true;


    }

    /**
     * Daily alerts map to frequency 3 when enabled and 0 otherwise; warnings map to the district
     * or off value from resources. Each setting goes through a freshly created prefs object with
     * an empty callback.
     */
    private void sendAllNotifications() {
        Log.w(TAG, "Sending all notifications");
        //save notification prefs
        WeatherNotificationPrefs
                .create(IntroNotificationSettingsActivity.this,
                        () -> {
                        })
                .setFrequency(
                        alertsEnabled ? 3 : 0);

        WeatherNotificationPrefs
                .create(IntroNotificationSettingsActivity.this,
                        () -> {
                        })
                .setWarningArea(
                        warningAreaEnabled ? getString(R.string.pref_value_warning_area_district)
                                : getString(R.string.pref_value_warning_area_off));


    }

    @Override
    protected void onLocationPermissionAccepted() {
        super.onLocationPermissionAccepted();
        fetchLocationAndNotify();
    }

    @Override
    protected void onGoogleConnected(Bundle savedInstanceState) {

    }

    private void fetchLocationAndNotify() {

        // Uses the same follow-me placeholder as the location step: the selected location's two
        // fields are both "follow_me".
        LocationPrefs.setFollowMe(getApplicationContext(), true);
        au.com.garvilor.weatherzonewebservice.model.Location f_location = new au.com.garvilor.weatherzonewebservice.model.Location("follow_me", "follow_me");
        LocationPrefs.setSelectedLocation(getApplicationContext(), f_location);
        Location loc = LocationPrefs.getLastLocation(getApplicationContext());
        Log.w(TAG, "Android loc " + loc);

        // With no fix and location mode off, settings open once, guarded by locationSettingsOpen,
        // and the result returns through onActivityResult with MAX_ITEMS.
        if (loc == null) {
            Log.w(TAG, "Android loc null");
            try {
                if (!locationSettingsOpen && Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF) {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    locationSettingsOpen = true;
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


        // Only a confirmed permission dialog advances the flow here, and only when location mode
        // is on; otherwise the flag is cleared without advancing.
        if (pendingLocationRequest) {
            pendingLocationRequest = false;
            try {
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF) {
                    onNextStep();
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCurrentDeviceLocationUpdated(Location location) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike the location step, this requires every location permission rather than some.
        if (requestCode == DisplayConstants.MIN_ITEMS) {
            if (LocationPermissionUtils.hasAllLocationPermissions(IntroNotificationSettingsActivity.this)) {
                onLocationPermissionAccepted();
            }
        }

        // Returning from settings clears the guard and reruns the permission path only when
        // location mode is now on.
        if (requestCode == DisplayConstants.MAX_ITEMS) {
            locationSettingsOpen = false;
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
