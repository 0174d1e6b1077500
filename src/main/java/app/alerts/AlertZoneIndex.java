/*
 * Turns GeoJSON features into alert zones, one per threshold name. parseGeoJson reads a feature's
 * geometry type and first coordinate array, converts GeoJSON's longitude-first positions into
 * GeoPoints, and passes them to applyGeometry. applyGeometry builds one contour, buffers it by
 * each threshold's distance, and merges the result into the merger stored under that threshold's
 * identifier. The mergers are created once in the constructor, and loadZone later streams copies
 * of a zone's segments to a caller's filter.
 */
package app.alerts;

import au.com.garvilor.gisservice.model.AlertSetting;
import au.com.garvilor.gisservice.model.Filter;
import au.com.garvilor.gisservice.model.Threshold;
import app.alerts.geo.Contour;
import app.alerts.geo.ContourMerger;
import app.alerts.geo.GeoPoint;
import app.alerts.geo.Segment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one contour merger per alert setting key and merges the buffered contours of GeoJSON geometries into them.
 */
public class AlertZoneIndex {

    /**
     * Only POINT and POLYGON produce zones, because applyGeometry returns early for LINE.
     */
    enum GeometryType {POINT, LINE, POLYGON};

    /**
     * Holds one merger per name from getThresholdNames, filled in the constructor, so a lookup
     * with any other key returns null.
     */
    private HashMap<String, ContourMerger> zoneFilters = new HashMap<>();

    public AlertZoneIndex() {
        for (String key : AlertSetting.Companion.getThresholdNames()) {
            zoneFilters.put(key, new ContourMerger());
        }
    }

    public void applyGeometry(final GeometryType type, ArrayList<GeoPoint> points, List<Threshold> thresholds) {
        if (points.size() <= 0) {
            return;
        }
        if (type == GeometryType.LINE) {
            return;
        }

        // The unbuffered base contour is built once and shared by every threshold in the loop.
        Contour base = Contour.FACTORY.fromPoints(points);
        for (Threshold value : thresholds) {
            final int thresholdInMeters = value.getThresholdInMeters();
            // Threshold identifiers must match a name from getThresholdNames, because only those
            // keys have a merger.
            final ContourMerger filter = zoneFilters.get(value.getIdentifier());

            final Contour contour;
            // A zero threshold keeps the geometry's own outline. Any other value is passed to
            // buffer, with 20 as its second argument, before unprojecting.
            if (thresholdInMeters == 0) {
                contour = Contour.FACTORY.unprojectContour(base);
            } else {
                contour = Contour.FACTORY.unprojectContour(base.buffer(thresholdInMeters, 20));
            }
            filter.mergeContour(contour);
        }
    }

    /**
     * A missing geometry, type or coordinates member, or an empty coordinates array, prints the
     * exception and returns without changing any zone.
     */
    public void parseGeoJson(JSONObject jsonObject, List<Threshold> thresholds) {
        if (jsonObject == null || !(jsonObject instanceof JSONObject)) {
            return;
        }
        JSONObject geometry = null;
        try {
            geometry = jsonObject.getJSONObject("geometry");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (geometry == null) {
            return;
        }
        String type = null;
        try {
            type = geometry.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (type == null) {
            return;
        }
        JSONArray coordinates = null;
        try {
            coordinates = geometry.getJSONArray("coordinates");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (coordinates == null || coordinates.length() <= 0) {
            return;
        }
        // For a Polygon, coordinates[0] is the outer ring, and later rings are never read. If
        // element 0 is a number, getJSONArray throws and ring stays null, which marks a single
        // position such as a Point's.
        JSONArray ring = null;
        try {
            ring = coordinates.getJSONArray(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ring == null) {
            // A single position, as used by Point geometries
            ArrayList<GeoPoint> points = new ArrayList<>();
            if (coordinates == null || coordinates.length() != 2) {
                return;
            }
            try {
                double longitude = coordinates.getDouble(0);
                // GeoJSON positions put longitude first, so index 1 is passed as the latitude. For
                // example, [151.2, -33.9] gives latitude -33.9 and longitude 151.2.
                GeoPoint geoPoint = GeoPoint.fromLatLon(coordinates.getDouble(1), longitude);
                points.add(geoPoint);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // A lone position under any other type is parsed but discarded.
            if (type.equals("Point")) {
                applyGeometry(GeometryType.POINT, points, thresholds);
            }
            return;
        }

        ArrayList<GeoPoint> points = new ArrayList<>();
        // For a LineString, coordinates[0] is itself a position, so each element here is a number
        // and no points are collected. applyGeometry then returns at its empty check.
        for (int i=0; i<ring.length(); i++) {
            JSONArray coord = null;
            try {
                coord = ring.getJSONArray(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (coord == null) {
                continue;
            }
            // A position with a third value, such as altitude, has length 3 and is skipped, so a
            // ring can shrink or end up empty.
            if (coord.length() == 2) {
                try {
                    double longitude = coord.getDouble(0);
                    final GeoPoint geoPoint = GeoPoint.fromLatLon(coord.getDouble(1), longitude);
                    points.add(geoPoint);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Any other type, such as MultiPolygon, is ignored.
        if (type.equals("Polygon")) {
            applyGeometry(GeometryType.POLYGON, points, thresholds);
        } else if (type.equals("LineString")) {
            applyGeometry(GeometryType.LINE, points, thresholds);
        } else if (type.equals("Point")) {
            applyGeometry(GeometryType.POINT, points, thresholds);
        }
        return;
    }

    public List<String> getNames() {
        // Copies the names into a new mutable list.
        return new ArrayList<>(Arrays.asList(AlertSetting.Companion.getThresholdNames()));
    }

    /**
     * Passes a copy of every segment of the zone stored under the key to the filter.
     */
    public void loadZone(String key, final Filter<Segment> filter) {
        final ContourMerger contourMerger = zoneFilters.get(key);
        if (contourMerger != null) {
            contourMerger.forEachSegment(new Filter<Segment>() {
                @Override
                public boolean matches(Segment in) {
                    // Each segment is rebuilt from its endpoints before the caller sees it, and
                    // the caller's result is returned to forEachSegment.
                    return filter.matches(new Segment(in.getStart(), in.getEnd()));
                }
            });
        }
    }

    public int indexOf(String key) {
        // Returns the colour that AlertSetting maps to the key, not a position in getNames().
        return AlertSetting.Companion.getColour(key);
    }
}
