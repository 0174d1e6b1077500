/*
 * Immutable holder of four doubles; TileCoord.toPixelRect fills right and bottom with the tile's
 * width and height, not its far edges.
 */
package au.com.garvilor.mobilegisview.geometry;

public class Rect2 {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    private Rect2(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Rect2 of(double left, double top, double right, double bottom){
        return new Rect2(left, top, right, bottom);
    }
}
