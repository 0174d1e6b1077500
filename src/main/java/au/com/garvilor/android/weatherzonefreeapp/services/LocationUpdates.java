/*
 * Keeps the stored last location current while a scheduled job runs. When a location has been
 * selected, onStartJob builds a Play Services client and connects. onConnected then requests
 * balanced-power location updates, and each update is written to LocationPrefs. The client and
 * request are kept in fields so later callbacks and onStopJob reach the same objects.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationUpdates extends JobService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Saved only so onConnectionFailed can end this run of the job.
     */
    private JobParameters jobParams;

    private void connectClient() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    private void buildApiClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // Both intervals are 5000 ms, so updates are requested about every five seconds and no
        // faster.
        locationRequest.setInterval(5 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
    }

    private void disconnectClient() {
        // Guarded so a client that never connected, or is already disconnected, is not
        // disconnected again.
        if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
            apiClient.disconnect();
        }
    }

    private void requestLocationUpdates() {
        // Without all location permissions nothing is requested, and the client stays connected
        // until the job is stopped.
        if (LocationPermissionUtils.hasAllLocationPermissions(this)) {
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Exceptions from the request are printed and swallowed, so the job keeps running without
        // updates.
        try {
            requestLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("LocationUpdates", "Error connecting to google play services: " + connectionResult.getErrorMessage());
        // Ends the job and lets the system reschedule it with backoff. The client is built only if missing.
        buildApiClient();
        if (jobParams != null) {
            jobFinished(jobParams, true);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("LocationUpdates", "Google APIs connection suspended");
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            // Only latitude and longitude are kept; the rest of the Location is not stored.
            LocationPrefs.setLastLocation(getApplicationContext(), location.getLatitude(), location.getLongitude());
        }
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        if (LocationPrefs.hasSelectedLocation(getApplicationContext())) {
            jobParams = jobParameters;
            createLocationRequest();
            buildApiClient();
            connectClient();
            // Reports ongoing work only when a location was selected. jobFinished is called only
            // when connecting fails, so otherwise the job runs until the system stops it.
            return true;
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        disconnectClient();
        // Returning false tells the scheduler not to reschedule this run after stopping it.
        return false;
    }
}
