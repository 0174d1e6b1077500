/*
 * Holds a latitude and longitude and projects them to Web Mercator world coordinates on a 256-unit
 * square, from which tileAt picks the tile index at a zoom.
 */
package au.com.garvilor.mobilegisview.geometry;

public class LatLngProjection {
    public final double lat;
    public final double lng;

    private static double TILE_SIZE = 256;

    private LatLngProjection(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static LatLngProjection of(double lat, double lng){
        return new LatLngProjection(lat, lng);
    }

    public WorldPoint toWorldPoint(){
        double sy = Math.sin((lat * Math.PI)/ 180.0);
        // Clamping the sine keeps the log finite at the poles.
        double sy2 = Math.min(
                Math.max(sy, -0.9999),
                0.9999);

        double worldScale = TILE_SIZE;
        // E.g. lat 0, lng 0 gives world point (128, 128).
        double worldX = worldScale * (0.5 + lng / 360.0);
        double worldY = worldScale * (0.5 - Math.log((1 + sy2) / (1 - sy2)) / (4 * Math.PI));

        return WorldPoint.of(worldX, worldY);
    }

    public TileCoord tileAt(int zoom){
        WorldPoint worldPoint = this.toWorldPoint();

        double scale = WorldPoint.scaleForZoom(zoom);
        // At zoom 1 that point scales by 2/256 to (1, 1), so it lies in tile (1, 1).
        double scale2 = scale / TILE_SIZE;
        return TileCoord.of(
                (int)Math.floor(worldPoint.x * scale2),
                (int)Math.floor(worldPoint.y * scale2),
                zoom);
    }
}
