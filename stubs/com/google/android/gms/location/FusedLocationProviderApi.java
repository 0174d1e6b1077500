/*
 * Stand-in for Google Play services' fused location provider (a service of the device, not rebuilt: the served
 * play-services-location needs the Play services app, which is not on the device here). It hands the app the device's
 * location from Android's own LocationManager: a request listens to every enabled provider but the passive one, with
 * the request's interval and smallest displacement; updates for a PendingIntent are sent by LocationManager itself
 * (LocationResult reads its extra); the last location is the newest fix of any provider (the passive provider's).
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderApi {

    /** The platform listener that relays to each app listener: a new request for a listener replaces its last one. */
    private final Map<LocationListener, android.location.LocationListener> relays = new WeakHashMap<>();

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = manager(client.getContext());
        android.location.LocationListener relay = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Updates through a listener end with the client's connection.
                if (client.isConnected()) {
                    listener.onLocationChanged(location);
                } else {
                    manager.removeUpdates(this);
                    relays.remove(listener, this);
                }
            }
        };
        android.location.LocationListener previous = relays.put(listener, relay);
        if (previous != null) {
            manager.removeUpdates(previous);
        }
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, relay);
            }
        }
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, PendingIntent intent) {
        LocationManager manager = manager(client.getContext());
        for (String provider : manager.getProviders(true)) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                manager.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, intent);
            }
        }
        return new PendingResult<>();
    }

    public void removeLocationUpdates(GoogleApiClient client, PendingIntent intent) {
        manager(client.getContext()).removeUpdates(intent);
    }

    public Location getLastLocation(GoogleApiClient client) {
        return lastLocation(client.getContext());
    }

    static Location lastLocation(Context context) {
        return manager(context).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
    }

    private static LocationManager manager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
