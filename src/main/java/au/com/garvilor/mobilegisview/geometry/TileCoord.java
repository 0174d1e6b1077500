/*
 * Immutable tile index at a zoom level that can place itself within a Viewport. toGeoBounds
 * measures the viewport in world units, gets the tile's world origin and size from toPixelRect,
 * and expresses both as fractions of the viewport's width and height.
 */
package au.com.garvilor.mobilegisview.geometry;

public class TileCoord {
    public final int x;
    public final int y;
    public final int zoom;

    private TileCoord(int x, int y, int zoom) {
        this.x = x;
        this.y = y;
        this.zoom = zoom;
    }

    public GeoBounds toGeoBounds(Viewport viewport){
        WorldPoint topLeft = viewport.startCorner.toWorldPoint();
        WorldPoint bottomRight = viewport.endCorner.toWorldPoint();

        double worldWidth = WorldPoint.wrappedDelta(topLeft.x, bottomRight.x);
        double worldHeight = bottomRight.y - topLeft.y;
        // A viewport with no height or width yields an all-zero box, avoiding a division by zero.
        if(worldHeight <= 0 || worldWidth <= 0){
            return GeoBounds.of(0,0,0,0);
        }

        Rect2 pixelBounds = toPixelRect(topLeft.x, bottomRight.x);

        double left = (pixelBounds.left - topLeft.x) / worldWidth;
        double top = (pixelBounds.top - topLeft.y) / worldHeight;
        double right = pixelBounds.right / worldWidth;
        double bottom = pixelBounds.bottom / worldHeight;

        // E.g. zoom 1, tile (1, 0), viewport from world (64, 64) to (192, 192): origin (128, 0)
        // and size 128 give (0.5, -0.5, 1.5, 0.5), so values can fall outside 0 to 1.
        return GeoBounds.fromOriginSize(left, top, right, bottom);
    }

    private Rect2 toPixelRect(double viewLeft, double viewRight) {
        double scale = WorldPoint.scaleForZoom(zoom);
        double tilePixels = 256.0 / scale;

        double left = x * tilePixels;
        double right = tilePixels;
        double top = y * tilePixels;
        double bottom = tilePixels;
        // When the viewport crosses the world edge, a tile west of both sides is moved one world
        // width east to follow it.
        if(WorldPoint.shouldWrap(left, viewLeft, viewRight)){
            left += 256;
        }

        return Rect2.of(left, top, right, bottom);
    }

    public static TileCoord of(int x, int y, int zoom){
        return new TileCoord(x, y, zoom);
    }
}
