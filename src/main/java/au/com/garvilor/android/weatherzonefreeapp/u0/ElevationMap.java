/*
 * Describes one elevation map: a level, snapped to a hundred between 500 and 2300, that picks one
 * of 19 background drawables, and a set of labels kept both in insertion order and by code.
 * LabelData holds fractional map points plus mutable low and high values that setLabelValues
 * updates by code. AlpineMapView reads the level image, the aspect ratio and the labels list;
 * AlpineLabel copies each LabelData's values when it is built.
 */
package au.com.garvilor.android.weatherzonefreeapp.u0;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;

import za.co.weathersa.R;

public class ElevationMap {

    /**
     * Keys run from 500 to 2300 in steps of 100, which matches every value setLevel can produce.
     */
    public static final SparseIntArray levelImages = new SparseIntArray();

    public enum MapRegion {
        ALPINE
    }

    static {
        levelImages.append(500, R.drawable.wz_map_wzalpine_aunv_lev500_640x367);
        levelImages.append(600, R.drawable.wz_map_wzalpine_aunv_lev600_640x367);
        levelImages.append(700, R.drawable.wz_map_wzalpine_aunv_lev700_640x367);
        levelImages.append(800, R.drawable.wz_map_wzalpine_aunv_lev800_640x367);
        levelImages.append(900, R.drawable.wz_map_wzalpine_aunv_lev900_640x367);
        levelImages.append(1000, R.drawable.wz_map_wzalpine_aunv_lev1000_640x367);
        levelImages.append(1100, R.drawable.wz_map_wzalpine_aunv_lev1100_640x367);
        levelImages.append(1200, R.drawable.wz_map_wzalpine_aunv_lev1200_640x367);
        levelImages.append(1300, R.drawable.wz_map_wzalpine_aunv_lev1300_640x367);
        levelImages.append(1400, R.drawable.wz_map_wzalpine_aunv_lev1400_640x367);
        levelImages.append(1500, R.drawable.wz_map_wzalpine_aunv_lev1500_640x367);
        levelImages.append(1600, R.drawable.wz_map_wzalpine_aunv_lev1600_640x367);
        levelImages.append(1700, R.drawable.wz_map_wzalpine_aunv_lev1700_640x367);
        levelImages.append(1800, R.drawable.wz_map_wzalpine_aunv_lev1800_640x367);
        levelImages.append(1900, R.drawable.wz_map_wzalpine_aunv_lev1900_640x367);
        levelImages.append(2000, R.drawable.wz_map_wzalpine_aunv_lev2000_640x367);
        levelImages.append(2100, R.drawable.wz_map_wzalpine_aunv_lev2100_640x367);
        levelImages.append(2200, R.drawable.wz_map_wzalpine_aunv_lev2200_640x367);
        levelImages.append(2300, R.drawable.wz_map_wzalpine_aunv_lev2300_640x367);
    }

    /**
     * Kept in insertion order; AlpineMapView builds one AlpineLabel per entry in this order.
     */
    public final ArrayList<LabelData> labels = new ArrayList<>();
    private final HashMap<String, LabelData> labelsByCode = new HashMap<>();
    private final ArrayList<String> codes = new ArrayList<>();
    private int level;

    /**
     * Only the level is applied here; labels are added afterwards through addLabel.
     */
    public ElevationMap(MapRegion region, int level) {
        setLevel(level);
    }

    public static class LabelData {

        public final String name;
        public final String code;
        public final PointGroup points;
        public final int logoResource;
        /**
         * high and low are mutable so setLabelValues can change them in place; labels that are
         * already built keep the old text.
         */
        public int high;
        public int low;

        public LabelData(String name, String code, int low, int high, PointGroup ptGrp, int logo) {
            this.name = name;
            this.high = high;
            this.low = low;
            points = ptGrp;
            this.code = code;
            logoResource = logo;
        }

        public static class PointGroup {
            public final GeoPoint first;
            public final GeoPoint second;
            public final GeoPoint center;

            public PointGroup(GeoPoint first, GeoPoint second, GeoPoint center) {
                this.first = first;
                this.second = second;
                this.center = center;
            }

            private static GeoPoint midpoint(GeoPoint first, GeoPoint second) {
                // For example, (0.2, 0.4) and (0.6, 0.4) give a centre of (0.4, 0.4).
                return new GeoPoint((first.x + second.x) / 2.0, (first.y + second.y) / 2.0);
            }

            public PointGroup(GeoPoint first, GeoPoint second) {
                this(first, second, midpoint(first, second));
            }

            public PointGroup(GeoPoint first, double x) {
                // Makes a horizontal pair: the second point shares first's y. The centre is then
                // their midpoint.
                this(first, new GeoPoint(x, first.y));
            }
        }

        public static class GeoPoint {
            public final float x;
            public final float y;

            public GeoPoint(double x, double y) {
                // Values are narrowed to float. AlpineLabel treats them as fractions of the
                // drawing area.
                this.x = (float) x;
                this.y = (float) y;
            }
        }
    }

    public void addLabel(LabelData label) {
        // A duplicate code adds a second entry to labels and codes, but the map keeps only the
        // newest, so setLabelValues reaches only that one.
        labels.add(label);
        labelsByCode.put(label.code, label);
        codes.add(label.code);
    }

    public String[] getCodes() {
        // Codes come back in insertion order, with duplicates included.
        return codes.toArray(new String[]{});
    }

    public int getLevelImage() {
        // Since setLevel always stores a key present in levelImages, the 2300 default is only a
        // fallback.
        return levelImages.get(level, R.drawable.wz_map_wzalpine_aunv_lev2300_640x367);
    }

    public void setLabelValues(String code, int low, int high) {
        // An unknown code is ignored with no error.
        if (!labelsByCode.containsKey(code)) {
            return;
        }
        LabelData data = labelsByCode.get(code);
        data.low = low;
        data.high = high;
    }

    public void setLevel(Integer level) {
        int newLevel = 2300;
        if (level != null) {
            // Adding 0.5 and then flooring rounds to the nearest hundred, half up. For example,
            // 1249 gives 12.99, then 1200; 1250 gives 13.0, then 1300.
            double roundedLevel = 0.5 + level / 100.0;
            try {
                newLevel = (int) (Math.floor(roundedLevel) * 100.0);
            } catch (NumberFormatException e) {
                // Default to highest
            }
            // The result is clamped to the table range: 2450 becomes 2500 and then 2300, and 100
            // stays 100 and then becomes 500. A null level keeps 2300.
            newLevel = Math.max(Math.min(newLevel, 2300), 500);
        }
        this.level = newLevel;
    }

    public double getAspectRatio() {
        // Width divided by height, equal to 640 divided by 367; AlpineMapView divides the screen
        // width by it to get the view height.
        return 1.7438692098092643;
    }
}
