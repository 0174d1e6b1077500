/*
 * Callbacks for map events: time selection by index and date, refresh, map readiness, reset,
 * camera moves and zoom changes.
 */
package au.com.garvilor.mobilegisview;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Date;

public interface MapListener {
    void onTimeChanged(int index, Date date);

    void onRefresh();

    void onMapReady(GoogleMap googleMap);

    void onReset();

    void onCameraChange(CameraPosition cameraPosition);

    void onZoomChanged(int zoom);
}
