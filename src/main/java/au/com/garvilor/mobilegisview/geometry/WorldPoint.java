/*
 * Immutable point on the 256-unit world square, plus static helpers for zoom scale,
 * resolution-to-zoom conversion and spans that wrap across the world edge.
 */
package au.com.garvilor.mobilegisview.geometry;

public class WorldPoint {
    public final double x;
    public final double y;

    private WorldPoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public static WorldPoint of(double x, double y){
        return new WorldPoint(x, y);
    }

    private static double log2(double x){
        return Math.log(x) / Math.log(2.0);
    }

    public static int zoomForResolution(double metersPerPixel){
        // A zero or negative resolution goes straight to the top zoom of 23; other values are
        // rounded and clamped to 0 through 23.
        if(metersPerPixel <= 0.0) return (int)23;

        double tileWidthInMeters = 256.0 / metersPerPixel;
        double zoom = log2(tileWidthInMeters);
        double clampedZoom = Math.max(0, Math.round(zoom));
        double maxedZoom = Math.min(23.0, clampedZoom);

        return (int)maxedZoom;
    }

    public static double scaleForZoom(int zoom){
        // Returns 2 to the power zoom; the int shift gives a positive power of two only up to zoom
        // 30.
        return 1 << zoom;
    }

    public static double wrappedDelta(double start, double end){
        if(start <= end){
            return end - start;
        }

        // E.g. start 250, end 10 gives 10 - 250 + 256 = 16.
        return end - start + 256.0;
    }

    public static boolean shouldWrap(double x, double viewLeft, double viewRight){
        // True only when the view crosses the world edge and x is west of both sides.
        return (x < viewLeft && x < viewRight) && (viewLeft > viewRight);
    }
}
