/* Stand-in for the Google Maps renderer (see GoogleMap): a polygon on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon extends MapElement {
    private final List<LatLng> points;
    private final int fillColor, strokeColor;
    private boolean clickable;

    public Polygon(List<Polygon> onMap, PolygonOptions options) {
        super(onMap);
        points = options.getPoints();
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        clickable = options.isClickable();
        visible = options.isVisible();
        zIndex = options.getZIndex();
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
