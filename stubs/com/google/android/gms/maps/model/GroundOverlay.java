/* Stand-in for the Google Maps renderer (see GoogleMap): an image laid on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class GroundOverlay extends MapElement {
    public GroundOverlay(List<Object> onMap, GroundOverlayOptions options) {
        super(onMap);
    }
}
