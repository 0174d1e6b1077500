/* Stand-in for the Google Maps renderer (see GoogleMap): a camera move, applied by GoogleMap.moveCamera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition apply(CameraPosition from, float minZoom, float maxZoom) {
        float z = zoom != null ? Math.max(minZoom, Math.min(maxZoom, zoom)) : from.zoom;
        return new CameraPosition(target != null ? target : from.target, z, from.tilt, from.bearing);
    }
}
