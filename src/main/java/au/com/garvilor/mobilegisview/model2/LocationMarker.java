/*
 * Describes a map marker by position, title and optional icon resource, and keeps the Google Maps
 * Marker once one has been added. getMarkerOptions builds the options for adding the marker. The
 * caller then stores the resulting Marker with setGoogleMapMarker, after which setVisible and
 * remove act on it. Before that, or after remove, both calls do nothing.
 */
package au.com.garvilor.mobilegisview.model2;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class LocationMarker {
    Marker googleMapMarker;
    int iconResource;
    double lat;
    double lng;
    String title;

    public Marker getGoogleMapMarker() {
        return googleMapMarker;
    }

    public int getIconResource() {
        return iconResource;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Builds fresh options from the current fields on each call, so changing lat, lng or title
     * after the marker exists does not change the placed marker.
     */
    public MarkerOptions getMarkerOptions() {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(this.lat, this.lng))
                .title(this.title);
        // An icon resource of 0 means no icon is set, which leaves the map's default marker image.
        if (this.iconResource != 0) {
            markerOptions.icon(BitmapDescriptorFactory.fromResource(this.iconResource));
        }
        return markerOptions;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasMarker(){
        return this.googleMapMarker != null;
    }

    /**
     * Removes the marker from the map and clears the reference, so hasMarker then returns false
     * and a second call does nothing.
     */
    public void remove() {
        if (this.googleMapMarker != null) {
            this.googleMapMarker.remove();
            this.googleMapMarker = null;
        }
    }

    public void setGoogleMapMarker(Marker googleMapMarker) {
        this.googleMapMarker = googleMapMarker;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        if (this.googleMapMarker != null) {
            this.googleMapMarker.setVisible(visible);
        }
    }
}
