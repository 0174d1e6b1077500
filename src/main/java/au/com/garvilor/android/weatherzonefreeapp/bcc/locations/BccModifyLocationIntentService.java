/*
 * Receives device locations and handles them one at a time on the IntentService worker thread. A
 * location arrives either as a LocationResult that the fused location provider delivers through a
 * PendingIntent, or as a single Location queued with enqueueLocation. Each location is saved as
 * the device location in EwaPreferences. It is sent to the API client only when it differs from
 * the stored API coordinates.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.locations;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;

import com.google.android.gms.location.LocationResult;

public class BccModifyLocationIntentService extends IntentService {

    /**
     * The register service builds its PendingIntent with this same action as a literal string; the
     * two must stay equal or onHandleIntent ignores the provider's updates.
     */
    private static final String ACTION_MODIFY_LOCATION = "au.com.garvilor.android.v5.services.action.modify_location";
    private static final String EXTRA_LOCATION = "au.com.garvilor.android.v5.services.extras.location";

    public BccModifyLocationIntentService() {
        super("ModifyLocationIntentService");
    }

    /**
     * Updates API Location
     */
    private void updateLocation(Location location) {

        if (location == null) {

            Log.w("ModifyLocation", "Null location");
            return;
        }

        double[] deviceLatLng = new double[]{location.getLatitude(), location.getLongitude()};

        EwaPreferences.getInstance().setDeviceLocation(deviceLatLng[0], deviceLatLng[1]);

        double[] apiLatLng = new double[]{EwaPreferences.getInstance().getApiLat(), EwaPreferences.getInstance().getApiLng()};

        // Exact double comparison: a change in either coordinate triggers an upload, while an
        // identical pair such as (-27.47, 153.02) against (-27.47, 153.02) skips it. The device
        // location has already been stored either way.
        if (deviceLatLng[0] != apiLatLng[0] || deviceLatLng[1] != apiLatLng[1]) {

            EwaApiClient.getInstance().updateDeviceLocation(deviceLatLng[0], deviceLatLng[1]);
        }
    }

    public static void enqueueLocation(Context context, Location location) {

        Intent intent = new Intent(context, BccModifyLocationIntentService.class);
        intent.setAction(ACTION_MODIFY_LOCATION);
        intent.putExtra(EXTRA_LOCATION, location);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_MODIFY_LOCATION.equals(action)) {
                // Intents from the fused provider carry a LocationResult, and only its most recent
                // location is used.
                if (LocationResult.hasResult(intent)) {
                    LocationResult result = LocationResult.extractResult(intent);
                    if (result != null) {
                        updateLocation(result.getLastLocation());
                    }
                } else {
                    final Location location = intent.getParcelableExtra(EXTRA_LOCATION);
                    String message = "updating from explicit location: " + location;
                    updateLocation(location);
                }
            }
        }
    }
}
