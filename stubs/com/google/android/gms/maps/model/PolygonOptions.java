/* Stand-in for the Google Maps renderer (see GoogleMap): how a polygon is to be added. */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private final List<List<LatLng>> holes = new ArrayList<>();
    private List<?> strokePattern;
    private int fillColor, strokeColor = 0xff000000, strokeJointType;
    private float strokeWidth = 10, zIndex;
    private boolean clickable, geodesic, visible = true;

    public PolygonOptions add(LatLng... ps) {
        for (LatLng p : ps) points.add(p);
        return this;
    }

    public PolygonOptions addAll(Iterable<LatLng> ps) {
        for (LatLng p : ps) points.add(p);
        return this;
    }

    public PolygonOptions addHole(Iterable<LatLng> ps) {
        List<LatLng> hole = new ArrayList<>();
        for (LatLng p : ps) hole.add(p);
        holes.add(hole);
        return this;
    }

    public PolygonOptions fillColor(int c) {
        fillColor = c;
        return this;
    }

    public PolygonOptions strokeColor(int c) {
        strokeColor = c;
        return this;
    }

    public PolygonOptions strokeWidth(float w) {
        strokeWidth = w;
        return this;
    }

    public PolygonOptions strokeJointType(int t) {
        strokeJointType = t;
        return this;
    }

    public PolygonOptions strokePattern(List<?> p) {
        strokePattern = p;
        return this;
    }

    public PolygonOptions zIndex(float z) {
        zIndex = z;
        return this;
    }

    public PolygonOptions clickable(boolean c) {
        clickable = c;
        return this;
    }

    public PolygonOptions geodesic(boolean g) {
        geodesic = g;
        return this;
    }

    public PolygonOptions visible(boolean v) {
        visible = v;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public List<List<LatLng>> getHoles() {
        return holes;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeJointType() {
        return strokeJointType;
    }

    public List<?> getStrokePattern() {
        return strokePattern;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public boolean isGeodesic() {
        return geodesic;
    }

    public boolean isVisible() {
        return visible;
    }
}
