package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.graphics.Point;

/**
 * A segment between two points in pixels.
 */
public class LineSegment {

    final int x1;
    final int y1;
    final int x2;
    final int y2;

    public LineSegment(int x1, int y1, int x2, int y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /**
     * The point where the two segments cross, or null if they don't (parallel segments never
     * cross here).
     */
    public static Point intersect(LineSegment a, LineSegment b) {
        long dxA = a.x2 - a.x1, dyA = a.y2 - a.y1, dxB = b.x2 - b.x1, dyB = b.y2 - b.y1;
        long denominator = dxA * dyB - dyA * dxB;
        if (denominator == 0) {
            return null;
        }
        long ex = b.x1 - a.x1, ey = b.y1 - a.y1;
        double t = (double) (ex * dyB - ey * dxB) / denominator;
        double u = (double) (ex * dyA - ey * dxA) / denominator;
        if (t < 0 || t > 1 || u < 0 || u > 1) {
            return null;
        }
        return new Point((int) Math.round(a.x1 + t * dxA), (int) Math.round(a.y1 + t * dyA));
    }
}
