/* Stand-in for the Google Maps renderer (see GoogleMap): a circle on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle extends MapElement {
    public Circle(List<Object> onMap, CircleOptions options) {
        super(onMap);
    }
}
