/* Stand-in for the Google Maps renderer (see GoogleMap): a polyline on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline extends MapElement {
    private final List<LatLng> points;
    private final int color;
    private final float width;
    private boolean clickable;

    public Polyline(List<Polyline> onMap, PolylineOptions options) {
        super(onMap);
        points = options.getPoints();
        color = options.getColor();
        width = options.getWidth();
        clickable = options.isClickable();
        visible = options.isVisible();
        zIndex = options.getZIndex();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public float getWidth() {
        return width;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
