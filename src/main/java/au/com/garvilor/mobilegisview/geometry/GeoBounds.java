/*
 * Immutable box of four edges, built either from the edges directly or from an origin and a size.
 */
package au.com.garvilor.mobilegisview.geometry;

public class GeoBounds {
    public final double left;
    public final double top;
    public final double right;
    public final double bottom;

    private GeoBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static GeoBounds of(double left, double top, double right, double bottom){
        return new GeoBounds(left, top, right, bottom);
    }

    /**
     * Turns a size into far edges; e.g. (0.5, -0.5, 1, 1) gives right 1.5 and bottom 0.5.
     */
    public static GeoBounds fromOriginSize(double left, double top, double width, double height){
        return new GeoBounds(left, top, left + width, top + height);
    }
}
