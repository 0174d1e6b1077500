/*
 * Pair of corner points whose span in world units sets a zoom level for a given pixel width.
 */
package au.com.garvilor.mobilegisview.geometry;

public class Viewport {
    public final LatLngProjection startCorner;
    public final LatLngProjection endCorner;

    private Viewport(LatLngProjection startCorner, LatLngProjection endCorner) {
        this.startCorner = startCorner;
        this.endCorner = endCorner;
    }

    public static Viewport of(LatLngProjection startCorner, LatLngProjection endCorner){
        return new Viewport(startCorner, endCorner);
    }

    public int getZoomForSpan(int approximatePixelCount){
        WorldPoint latLngMin = startCorner.toWorldPoint();
        WorldPoint latLngMax = endCorner.toWorldPoint();

        // wrappedDelta keeps the width positive when the start corner's x lies east of the end's,
        // as when crossing the world edge.
        double worldWidth = WorldPoint.wrappedDelta(latLngMin.x, latLngMax.x);
        // This is world units per pixel; e.g. a width of 256 over 256 pixels gives 1, which
        // zoomForResolution turns into 8.
        double metersPerPixel = worldWidth / approximatePixelCount;

        return WorldPoint.zoomForResolution(metersPerPixel);
    }
}
