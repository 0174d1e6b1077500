/*
 * Stores a new device location and refreshes the large home-screen widgets when the device has
 * moved far enough. The location comes either from a fused LocationResult attached to the intent
 * or from an explicit Location extra, and both paths go through updateLocation.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.IntentService;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorWidgetProviderLarge;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

public class ModifyLocationIntentService extends IntentService {
    public static final String ACTION_MODIFY_LOCATION = "au.com.garvilor.android.v5.services.action.modify_location";

    public ModifyLocationIntentService() {
        super("ModifyLocationIntentService");
    }

    private void updateLocation(Location location) {
        if(location == null) {
            Log.w("ModifyLocation", "Null location");
            return;
        }
        // The old location is read before it is overwritten because the comparison below needs it.
        // When there is no previous location, the widgets are refreshed.
        Location oldLocation = LocationPrefs.getLastLocation(getApplicationContext());
        LocationPrefs.setLastLocation(getApplicationContext(), location.getLatitude(), location.getLongitude());
        // Skip the widget refresh when the device has moved less than 50 units
        if (oldLocation != null) {
            LatLng oldLatLng = new LatLng(oldLocation.getLatitude(), oldLocation.getLongitude());
            LatLng newLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // computeDistanceBetween returns metres on the sphere. For example, a 30 m move
            // returns early while a 120 m move refreshes; the new location is saved in both cases.
            double distanceMoved = SphericalUtil.computeDistanceBetween(oldLatLng, newLatLng);
            if(distanceMoved < 50) {
                return;
            }
        }

        refreshWidgets();
    }

    private void refreshWidgets() {
        GarvilorWidgetProviderLarge.updateWidgets(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if (intent != null) {
                final String action = intent.getAction();
                if (ACTION_MODIFY_LOCATION.equals(action)) {
                    // A fused update carries its result inside the intent. Otherwise the explicit
                    // extra is used, and if that extra is absent, updateLocation logs and returns.
                    if (LocationResult.hasResult(intent)) {
                        LocationResult locationResult = LocationResult.extractResult(intent);
                        if (locationResult != null) {
                            updateLocation(locationResult.getLastLocation());
                        }
                    } else {
                        Location location = intent.getParcelableExtra("au.com.garvilor.android.v5.services.extras.location");
                        String newLocationString = "updating from explicit location: " + location;
                        updateLocation(location);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
