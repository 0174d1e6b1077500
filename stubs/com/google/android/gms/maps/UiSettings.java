/* Stand-in for the Google Maps renderer (see GoogleMap): the gesture switches, recorded. */
package com.google.android.gms.maps;

public class UiSettings {
    private boolean rotateGestures = true, scrollGestures = true, zoomGestures = true, tiltGestures = true;

    public void setAllGesturesEnabled(boolean enabled) {
        rotateGestures = scrollGestures = zoomGestures = tiltGestures = enabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGestures;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGestures;
    }
}
