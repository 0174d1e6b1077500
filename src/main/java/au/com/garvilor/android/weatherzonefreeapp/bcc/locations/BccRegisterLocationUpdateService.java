/*
 * Registers or removes background location updates with the fused location provider through Google
 * Play services, in a short-lived service. The static start, stop and update methods send an
 * intent whose action names the job. onCreate posts the foreground notification and builds the
 * request and the client; each start then stores the action in currentAction and connects. When
 * the client connects, onConnected reads currentAction, requests or removes updates, and stops the
 * service, and onDestroy disconnects. Updates go to BccModifyLocationIntentService by
 * PendingIntent, so they keep arriving after this service stops.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.locations;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import za.co.weathersa.R;

public class BccRegisterLocationUpdateService extends JobIntentService
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient apiClient;
    private LocationRequest locationRequest;
    /**
     * Set by onStartCommand and onHandleWork and read in onConnected to choose between requesting
     * and removing updates. A null or any other action makes onConnected do nothing.
     */
    private String currentAction;

    /**
     * Connect to API Client
     */
    private void connectClient() {
        if (apiClient != null) {
            apiClient.connect();
        }
    }

    /**
     * Build API Client Object if client has not been built yet
     */
    private void buildClient() {
        // create an instance of GoogleAPIClient.
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Create the location request to start receiving updates
     */
    private void createLocationRequest() {
        locationRequest = new LocationRequest();

        // Updates normally come at most every 5 minutes (300000 ms) and can come as often as every
        // 10 seconds (10000 ms) when other apps request locations. They come only after the device
        // has moved at least 500 metres.
        locationRequest.setInterval(300000L);
        locationRequest.setFastestInterval(10000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        locationRequest.setSmallestDisplacement(500.0F);
    }

    /**
     * Disconnect from API Client
     */
    private void disconnectClient() {
        // Disconnect is called only on a client that is connected or connecting, since onDestroy
        // can follow a failed or never-started connection.
        if (apiClient != null && (apiClient.isConnected() || apiClient.isConnecting())) {
            apiClient.disconnect();
        }
    }

    /**
     * Stop the service
     */
    private void stopServiceIfIdle() {
        // Calls stopSelf unconditionally; it is used after every outcome: registration, removal,
        // missing permission, connection failure or suspension.
        stopSelf();
    }

    /**
     * Request code 0 and the same action produce an equal PendingIntent on every call.
     * FLAG_UPDATE_CURRENT then reuses it, which lets removeLocationUpdates match the registration.
     * It is mutable, since the fused location provider adds the LocationResult to it.
     */
    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, BccModifyLocationIntentService.class);
        intent.setAction("au.com.garvilor.android.v5.services.action.modify_location");
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    /**
     * Start sending location updates from the current device location to the API.
     */
    public static void startBackgroundUpdates(Context context) {

        // Does nothing unless My location alerts are on, so callers such as the boot receiver can
        // invoke it freely.
        if (EwaPreferences.getInstance().isPushStatusMyLocation()) {
            Intent intent = new Intent(context, BccRegisterLocationUpdateService.class);
            intent.setAction("au.com.garvilor.android.v5.services.action.start_background_updates");

            // On Android O and later a service started this way must call startForeground soon
            // after starting; onCreate does that through startForegroundNotification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                context.startForegroundService(intent);

            } else {

                context.startService(intent);
            }
        }
    }

    private void startForegroundNotification() {

        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ID = "background_channel";

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Starting location updates",
                    NotificationManager.IMPORTANCE_LOW);

            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

            NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle("")
                    .setContentText("")
                    .setSound(null)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Fixed notification id; posting again with it replaces the same notification instead
            // of adding another.
            startForeground(5318008, notification.build());
        }

    }

    /**
     * Request for location update for the current device location
     */
    private void requestLocationUpdates() {

        // Without location permission nothing is registered and the service stops at once.
        if (!LocationPermissionUtils.hasLocationPermissions(getApplicationContext())) {

            stopServiceIfIdle();
            return;
        }

        // The request is tied to the PendingIntent rather than to this service, so updates
        // continue after stopSelf below; removeLocationUpdates passes an equal PendingIntent.
        PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, createPendingIntent());

        // The last known fix is queued right away so the API gets a position without waiting for
        // the first update; it is null when no fix is available.
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
        if (lastLocation != null) {
            BccModifyLocationIntentService.enqueueLocation(this, lastLocation);
        }

        String message = "result: " + result.toString();

        stopServiceIfIdle();
    }

    /**
     * Update background location updates
     * Start background updates if location features are enabled or
     * stop it if location features are disabled
     */
    public static void updateBackgroundUpdates(Context context) {

        // Entry point for preference changes: stops when the flag is off and starts when it is on,
        // and each of those re-checks the same flag.
        if (!EwaPreferences.getInstance().isPushStatusMyLocation()) {
            stopBackgroundUpdates(context);
        } else {
            startBackgroundUpdates(context);
        }
    }

    /**
     * Stop sending location updates from device to the API
     */
    public static void stopBackgroundUpdates(Context context) {
        if (!EwaPreferences.getInstance().isPushStatusMyLocation()) {
            Intent intent = new Intent(context, BccRegisterLocationUpdateService.class);
            intent.setAction("au.com.garvilor.android.v5.services.action.stop_background_updates");
            try {
                // On Android O and later startService can throw while the app is in the
                // background; the exception is printed and no stop is sent.
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void removeLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, createPendingIntent());
        stopServiceIfIdle();
    }

    @Override
    public void onHandleWork(Intent intent) {
        if (intent != null) {
            // Only records the action and connects; the work itself happens in onConnected.
            // startForegroundNotification runs even for a null intent.
            this.currentAction = intent.getAction();
            String message = "currentAction: " + currentAction;
            connectClient();
        }

        startForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // since the service is not binding to other component, we can return null
        return null;
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        if ("au.com.garvilor.android.v5.services.action.start_background_updates".equals(this.currentAction)) {
            requestLocationUpdates();
        } else if("au.com.garvilor.android.v5.services.action.stop_background_updates".equals(this.currentAction)) {
            removeLocationUpdates();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e("LocationUpdates", "Error connecting to google play services: " + connectionResult.getErrorMessage());

        // On failure or suspension the service stops without registering anything; a later start
        // call tries again.
        stopServiceIfIdle();
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.e("LocationUpdates", "Google APIs connection suspended");

        stopServiceIfIdle();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs first so that startForeground follows startForegroundService promptly on Android O
        // and later.
        startForegroundNotification();

        createLocationRequest();
        buildClient();
    }

    @Override
    public void onDestroy() {

        disconnectClient();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            this.currentAction = intent.getAction();
            String message = "currentAction: " + currentAction;
            connectClient();
        }
        // START_NOT_STICKY: if the process is killed, the system does not restart the service with
        // a null intent.
        return START_NOT_STICKY;
    }
}
