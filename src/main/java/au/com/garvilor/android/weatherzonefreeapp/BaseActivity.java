/*
 * Runs the fused-location setup that its subclasses share. It builds a Google API client, asks for
 * location permissions and device location settings, and passes each new fix to subclasses through
 * onCurrentDeviceLocationUpdated. The client connects in onStart and onResume, and
 * stopLocationUpdates disconnects it in onPause. After onConnected the permission flow runs, and
 * once permission is held, onLocationPermissionAccepted starts balanced-power updates. Each fix
 * from onLocationChanged is kept in mCurrentDeviceLocation and LocationPrefs before subclasses see
 * it. The last fix and the resolution flag survive recreation through the saved-instance bundle,
 * while fetchLocalWeatherData uses the repository made in onCreate to store weather locations in
 * AppPrefs.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.constants.DisplayConstants;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.joda.time.DateTime;

import za.co.weathersa.R;

/**
 * The activity registers itself as the client's connection callback, failure listener and location
 * listener, so those events arrive here first. Subclasses supply tag(), onGoogleConnected and
 * onCurrentDeviceLocationUpdated.
 */
public abstract class BaseActivity extends AppCompatActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener, LocationListener{

	private static final String TAG = BaseActivity.class.getSimpleName();

	// Constants and keys used to save the state across
	// orientation changes and exit/re-enter cycles.
	protected static final long LOCATION_TIMEOUT_MILLIS = 500L;
	/**
	 * Code 1 marks the Play services resolution flow, which onActivityResult handles. Code 2 marks
	 * the permission prompt, which onRequestPermissionsResult handles.
	 */
	protected static final int REQUEST_CODE_GOOGLE_API_RESOLUTION = 1;
	protected static final int REQUEST_CODE_LOCATION = 2;
	/**
	 * onSaveInstanceState writes this key and onCreate reads it back.
	 */
	protected static final String KEY_IN_GOOGLE_API_RESOLUTION = "is_in_resolution";
	/**
	 * onSaveInstanceState stores the last fix under this key, and onCreate restores it.
	 */
	protected static final String KEY_DEVICE_LOCATION = "location_key";
	protected static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates_key";

	// Intervals at which we want to update our location.
	private static final long UPDATE_INTERVAL = 5000L;
	private static final long FASTEST_INTERVAL = 5000L;

	protected GoogleApiClient mGoogleApiClient;
	/**
	 * The handler binds to the thread that constructs the activity. onLocationChanged removes the
	 * timeout runnable from it once a real fix arrives.
	 */
	protected Handler mLocationTimeoutHandler = new Handler();
	/**
	 * The fallback loads the location that onLocationChanged last saved in LocationPrefs and
	 * reports it to the subclass. It does nothing when a fix is already set, so a late run cannot
	 * replace a newer location.
	 */
	protected Runnable mLocationTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// If there's not a location set by now, just set the last known location.
			if (mCurrentDeviceLocation == null) {
				mCurrentDeviceLocation = LocationPrefs.getLastLocation(getApplicationContext());
				onCurrentDeviceLocationUpdated(mCurrentDeviceLocation);
			}
		}
	};
	/**
	 * True while a resolution activity or error dialog is open, so further connection failures
	 * don't open a second one. retryGoogleApiConnecting clears it.
	 */
	protected boolean mIsInGoogleApiResolution;
	/**
	 * Set in onCreate, so fetchLocalWeatherData can only be used after onCreate has run.
	 */
	private CachingWeatherRepository mGarvilorRepository;
	protected LocationRequest mLocationRequest;
	/**
	 * Filled by onLocationChanged, the timeout fallback or the saved bundle. It stays null until
	 * one of these sets it.
	 */
	protected Location mCurrentDeviceLocation;

	/**
	 * Positive-button handler for the location-off dialog. It ignores its dialog arguments and
	 * opens the system location-source settings screen.
	 */
	private void openLocationSettings(DialogInterface dialog, int which){
		Intent intent = new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	/**
	 * The dialog can't be dismissed by tapping outside it. "Never ask again" clears the preference
	 * that onResume checks before showing it, "Yes" opens settings, and "No" closes it until the
	 * next onResume.
	 */
	private void buildAlertMessageNoGps(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.location_setting_request);
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.never_ask_again, (dialog, which) -> neverAskAgain(dialog, which));
		builder.setPositiveButton(R.string.yes, (dialog,which) -> openLocationSettings(dialog, which));
		builder.setNegativeButton(R.string.no, (dialogInterface, i) -> dialogInterface.cancel());
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void doNotAskToEnableDeviceLocaion(){
		LocationPrefs.setRequestLocationSettings(this, false);
	}

	/**
	 * Builds the client without connecting it; onStart and onResume start the connection.
	 */
	private void setupGoogleClient(){
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
	}

	private void neverAskAgain(DialogInterface dialog, int which){
		dialog.cancel();
		doNotAskToEnableDeviceLocaion();
	}

	/**
	 * startLocationUpdates calls this each time before requesting updates, so any earlier change
	 * to mLocationRequest is replaced.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		// Balanced power accuracy, updated every 5 seconds.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
	}

	/**
	 * Log tag that the subclass provides, used for the permission-denied warnings.
	 */
	protected abstract String tag();

	/**
	 * Fetches the local weather for the given location and stores the matching location as the
	 * warning location and the current weather location.
	 * <p/>
	 */
	protected void fetchLocalWeatherData(final au.com.garvilor.weatherzonewebservice.model.Location userLocation) {
		// Only onWeather acts; the start, no-data and complete callbacks are empty. The literal 17
		// and the day rollover from UnitPreferences go to the repository unchanged.
		mGarvilorRepository.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onWeather(LocalWeather weather, DateTime shouldUpdateTime) {
				// A null result stores nothing, so the earlier warning and current weather
				// locations stay in place.
				if (weather != null) {
					// The stored location uses the type and code that the response reports, not
					// the coordinates asked for, and takes the response name. Only the follow-me
					// flag comes from the requested location.
					au.com.garvilor.weatherzonewebservice.model.Location warningLocation =
							new au.com.garvilor.weatherzonewebservice.model.Location(weather.getType(), weather.getCode());
					warningLocation.setName(weather.getName());
					AppPrefs.setWarningLocation(getApplicationContext(), warningLocation);
					AppPrefs.setCurrentWeatherLocation(getApplicationContext(), warningLocation);
					AppPrefs.setCurrentWeatherMyLocation(getApplicationContext(), userLocation.isFollowMe());
				}
			}

			@Override
			public void onNoData() {

			}

			@Override
			public void onComplete() {

			}
		}, 17, userLocation, UnitPreferences.getDayRollover(this));

	}

	/**
	 * Called at the end of every onConnected, after the permission flow has started.
	 */
	protected abstract void onGoogleConnected(Bundle connectionHints);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the resolution request code is handled. For any result code, the flag is cleared
		// and a connection is tried again, so a cancelled resolution leads to a fresh attempt.
		switch (requestCode) {
			case REQUEST_CODE_GOOGLE_API_RESOLUTION:
				// Make sure the app is not already connected or attempting to connect
				retryGoogleApiConnecting();
				break;

		}
	}

	/**
	 * Receives each fix from onLocationChanged and from the timeout fallback.
	 */
	protected abstract void onCurrentDeviceLocationUpdated(Location lastFix);


	@Override
	public void onConnected(Bundle connectionHints) {

		// Once the first launch has been completed, the full permission path runs and may prompt.
		// Before that, updates start only when permission is already held, and nothing prompts.
		if (FirstRunPrefs.isFirstLaunchCompleted(this))
			requetLocationPermission();
		else if (LocationPermissionUtils.hasLocationPermissions(this)) {
			onLocationPermissionAccepted();
		}
		onGoogleConnected(connectionHints);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Called when Google API Client could not connect. If the app is not already in
		// the process of trying to resolve the connection issue,
		// either try to resolve it if the result has a resolution,
		// or show the dialog that failed to connect.
		if (!mIsInGoogleApiResolution) {
			// The flag is set before the resolution starts, so a failure that arrives meanwhile is
			// ignored. If the resolution intent can't be sent, the client simply connects again.
			if (result.hasResolution()) {
				try {
					mIsInGoogleApiResolution = true;
					result.startResolutionForResult(this, REQUEST_CODE_GOOGLE_API_RESOLUTION);
				} catch (IntentSender.SendIntentException e) {
					mGoogleApiClient.connect();
				}
			} else {
				// With no resolution available, the Play services error dialog is shown, and
				// cancelling it retries the connection.
				GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(),
						this, 0,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								retryGoogleApiConnecting();
							}
						}).show();
				mIsInGoogleApiResolution = true;
			}
		}
	}

	@Override
	public void onConnectionSuspended(int reason) {
		// If Google Api connection is suspended, it needs to try to reconnect
		retryGoogleApiConnecting();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Orientation is unlocked only when the portrait_only boolean resource is false. When it
		// is true, the orientation is not changed here.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		// KitKat and later draw the status bar translucent over the activity content.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (savedInstanceState != null) {
			// Initialise the state of the mIsInGoogleApiResolution
			mIsInGoogleApiResolution = savedInstanceState.getBoolean(KEY_IN_GOOGLE_API_RESOLUTION, false);
			if (savedInstanceState.keySet().contains(KEY_DEVICE_LOCATION)) {
				mCurrentDeviceLocation = savedInstanceState.getParcelable(KEY_DEVICE_LOCATION);
			}
		}
		// The client and repository are created after the saved state is restored and before
		// onStart connects the client.
		setupGoogleClient();
		mGarvilorRepository = ServiceProvider.createWeatherRepository(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.e(TAG, "onLocationChanged called in BaseActivity");
		// The fix is saved and the pending timeout fallback is removed before the subclass is
		// told, so the fallback cannot run after a real fix.
		mCurrentDeviceLocation = location;
		LocationPrefs.saveLastLocation(getApplicationContext(), location);
		mLocationTimeoutHandler.removeCallbacks(mLocationTimeoutRunnable);
		onCurrentDeviceLocationUpdated(mCurrentDeviceLocation);
	}

	protected void onLocationPermissionAccepted() {
		// On Android 10 and later, the background-location status is recorded as a Firebase user
		// property and an analytics event before updates start.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
			FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
			firebaseAnalytics.setUserProperty( FirebaseAnalyticsTracker.GPS_BACKGROUND_LOCATION_PARAM, LocationPermissionUtils.getBackgroundLocationStatus(this));
			AnalyticsManager.getInstance(this).trackEvent(FirebaseAnalyticsTracker.GPS_BACKGROUND_LOCATION_PARAM, null);
		}

		startLocationUpdates();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsManager.getInstance(this).onStop(this);
        stopLocationUpdates(false);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_LOCATION) {
			// Request for location permissions
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				// On Android 10 and later, the prompt asks for coarse, fine and background
				// location, so a full result has three entries. Only the first two must be
				// granted, so refusing background access still counts as accepted. Any other
				// length, including the empty array of a cancelled prompt, counts as denial.
				if (grantResults.length == 3
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted, start location updates.
					onLocationPermissionAccepted();
				} else {
					// Permission denied, so immediately stop location updates.
					stopLocationUpdates(true);
					Log.w(tag(), "Location permission denied!");
				 	// Turning off follow-me and the request preference stops later checks of
				 	// shouldRequestPermissions from prompting again.
				 	LocationPrefs.setFollowMe(this,false);
				 	LocationPrefs.setRequestPermissions(this,false);
				}
			} else {
				// Before Android 10 only coarse and fine were requested, so both entries must be
				// granted.
				if (grantResults.length == 2
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					// Permission granted, start location updates.
					onLocationPermissionAccepted();
				} else {
					// Permission denied, so immediately stop location updates.
					stopLocationUpdates(true);
					Log.w(tag(), "Location permission denied!");
					LocationPrefs.setFollowMe(this,false);
					LocationPrefs.setRequestPermissions(this,false);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsManager.getInstance(this).onStart(this);
		if (mGoogleApiClient != null) {
			// Attempt to connect to Google Api Client
			mGoogleApiClient.connect();
		}
		// The location mode is read from Settings.Secure. If that setting is missing, the stack
		// trace is printed and no prompt is shown.
		try {
			//ask user to turn on location.
			if (LocationPrefs.isFollowMe(this) && Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF && FirstRunPrefs.isFirstLaunchCompleted(this))
			{
				if (LocationPrefs.shouldRequestLocationSettings(this)){
					buildAlertMessageNoGps();
				}
			}
			else if (LocationPrefs.isFollowMe(this) && Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE) == Settings.Secure.LOCATION_MODE_OFF){
				Toast.makeText(this, R.string.location_setting_disabled, Toast.LENGTH_LONG).show();
				Intent intent = new Intent (Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(intent);
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the Google Api Client resolution state and the location to the bundle so it
		// comes back after a device orientation change or after the activity is recreated.
		savedInstanceState.putBoolean(KEY_IN_GOOGLE_API_RESOLUTION, mIsInGoogleApiResolution);
		// Written even when no fix exists yet, in which case onCreate restores null.
		savedInstanceState.putParcelable(KEY_DEVICE_LOCATION, mCurrentDeviceLocation);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mGoogleApiClient != null) {
			// Attempt to connect to Google Api Client
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onStop() {
		if (mGoogleApiClient != null) {
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}

	protected void prefetchWeather(final Location location) {
		// Only latitude and longitude are passed. fetchLocalWeatherData then stores the matched
		// weather location as the warning and current weather location.
		fetchLocalWeatherData(new au.com.garvilor.weatherzonewebservice.model.Location(location.getLatitude(), location.getLongitude()));
	}

	// Request any location permissions that we need.
	protected void requestLocationPermissionIntro() {
		// If SDK is M or higher, request location permission which is dangerous type.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Location permission cannot be requested as it has been declined before,
			// so users are pointed to the app settings
			if (LocationPermissionUtils.hasPermissionStateChanged(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				// When the fine-location permission state has changed, the app's details screen in
				// system settings opens instead of a prompt, so the user can grant it there.
				Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				Uri uri = Uri.fromParts("package", getPackageName(), null);
				intent.setData(uri);
				startActivityForResult(intent, DisplayConstants.MIN_ITEMS);
			} else {
				// check for permission
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
					// The prompt appears when the preference allows it or the first launch isn't
					// finished, and the full set including background is missing. Otherwise
					// updates start if foreground permission is already held.
					if ((LocationPrefs.shouldRequestPermissions(this)
							|| !FirstRunPrefs.isFirstLaunchCompleted(this)) &&
							!LocationPermissionUtils.hasAllLocationPermissions(this)) {
						String[] permissions = new String[]{
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION,
								Manifest.permission.ACCESS_BACKGROUND_LOCATION};
						ActivityCompat.requestPermissions(this,
								permissions, REQUEST_CODE_LOCATION);
					} else if (LocationPermissionUtils.hasLocationPermissions(this)) {
						onLocationPermissionAccepted();
					}
				}
				else {
					// Before Android 10 the check covers only foreground permissions. Below
					// Android 6 this method does nothing.
					if ((LocationPrefs.shouldRequestPermissions(this)
							|| !FirstRunPrefs.isFirstLaunchCompleted(this)) &&
							!LocationPermissionUtils.hasLocationPermissions(this)) {
						String[] permissions = new String[]{
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.ACCESS_FINE_LOCATION};
						ActivityCompat.requestPermissions(this,
								permissions, REQUEST_CODE_LOCATION);
					} else if (LocationPermissionUtils.hasLocationPermissions(this)) {
						onLocationPermissionAccepted();
					}
				}
			}
		}
	}

	// Request any location permissions that we need.
	protected void requetLocationPermission() {
		// While prompting is allowed or the first launch is unfinished, this either starts updates
		// or asks. Otherwise it never prompts and starts updates only when both coarse and fine
		// are already granted.
		if ((LocationPrefs.shouldRequestPermissions(this)
				|| !FirstRunPrefs.isFirstLaunchCompleted(this))) {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
				if (LocationPermissionUtils.hasLocationPermissions(this)) {
					onLocationPermissionAccepted();
				} else {
					String[] permissions = new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_BACKGROUND_LOCATION};
					ActivityCompat.requestPermissions(this,
							permissions, REQUEST_CODE_LOCATION);
				}
			} else {
				if (LocationPermissionUtils.hasLocationPermissions(this)) {
					onLocationPermissionAccepted();
				} else {
					String[] permissions = new String[]{
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION};
					ActivityCompat.requestPermissions(this,
							permissions, REQUEST_CODE_LOCATION);
				}
			}
		} else if (
				ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
						&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			onLocationPermissionAccepted();
		}
	}

	/**
	 * The flag is cleared first so the next failure can start a new resolution. connect is skipped
	 * while a connection is already in progress.
	 */
	protected void retryGoogleApiConnecting() {
		mIsInGoogleApiResolution = false;
		if (!mGoogleApiClient.isConnecting()) {
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Returns false only when the client isn't connected yet. It returns true after starting a
	 * prompt or requesting updates, and also when permission is missing and prompting is off, in
	 * which case nothing is requested.
	 */
	protected boolean startLocationUpdates() {
		Log.e(TAG, "startlocationupdates called");
		if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
			return false;
		}
		if (LocationPrefs.shouldRequestPermissions(this)) {
			if (!LocationPermissionUtils.hasLocationPermissions(this)) {
				// Asks for coarse and fine location on every Android version.
				String[] permissions = new String[]{
						Manifest.permission.ACCESS_COARSE_LOCATION,
						Manifest.permission.ACCESS_FINE_LOCATION,
				};
				ActivityCompat.requestPermissions(this,
						permissions, REQUEST_CODE_LOCATION);
				return true;
			}
		}
		// every 5 seconds
		createLocationRequest();
		if (LocationPermissionUtils.hasLocationPermissions(this)) {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
		}
		return true;
	}

    protected void stopLocationUpdates(boolean reconnect) {
        // Updates stop because the whole client disconnects, so onConnected runs again after the
        // next connect from onStart or onResume.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }
}
