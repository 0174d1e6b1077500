/*
 * Shows a list of location markers. show adds each marker to the map when it lacks one and sets
 * its visibility from the enabled flag, clear removes them, and opacity and preload do nothing.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.LocationMarker;

import com.google.android.gms.maps.GoogleMap;

import java.util.Date;
import java.util.List;

public class MarkerLayer extends AbstractLayer{
    private List<LocationMarker> markers;

    @Override
    public void clear() {
        // With no list set, clear and show both do nothing.
        if (markers == null) {
            return;
        }

        for (LocationMarker marker : markers) {
            marker.remove();
        }
    }

    @Override
    public void setOpacity(int opacity) {
    }

    @Override
    public void preload(boolean enabled, GoogleMap googleMap, Date date) {
    }

    @Override
    public void show(boolean enabled, GoogleMap googleMap, Date date) {
        if (markers == null) {
            return;
        }

        for (LocationMarker marker : markers) {
            if (!marker.hasMarker()) {
                // Markers already on the map are reused, so repeated show calls only toggle
                // visibility.
                marker.setGoogleMapMarker(googleMap.addMarker(marker.getMarkerOptions()));
            }
            marker.setVisible(enabled);
        }
    }

    public void setMarkers(List<LocationMarker> markers) {
        this.markers = markers;
    }

    @Override
    public int getLayerType() {
        return 21;
    }
}
