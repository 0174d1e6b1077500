package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Provides useful functions for manipulation of bounding rectangles as opposed to just the Rect class.
 */

public class Bounds {
    /**
     * Public fields, and the setters below only assign. Nothing keeps min no greater than max.
     */
    public double minX, minY, maxX, maxY;

    /**
     * Given a source rectangle this will shrink it to fit (centered within) the sourceRect in order to maintain the
     * required aspect ratio
     *
     * @param desiredAspectRatio desired aspect ratio
     * @param sourceRect         source rectangle as provided by the system in screen pixels
     * @return fitted rectangle
     */
    public static Rect cropToAspectRatio(double desiredAspectRatio, Rect sourceRect) {

        // Compares width/height ratios. A zero height gives Infinity (or NaN when width is also
        // 0), which skips or takes the branches below accordingly.
        double sourceAspectRatio = sourceRect.width() / (double) sourceRect.height();
        double cropWidth = sourceRect.width();
        double cropHeight = sourceRect.height();
        // Source is too wide: keep the full height and narrow the width. For example, 1920x1080
        // with a desired ratio of 1.0 gives a 1080x1080 crop.
        if (sourceAspectRatio > desiredAspectRatio) {
            cropWidth = cropHeight * desiredAspectRatio;
        }
        // Source is too tall: keep the full width and reduce the height. Equal ratios skip both
        // branches and return the full size.
        if (sourceAspectRatio < desiredAspectRatio) {
            cropHeight = cropWidth * (1.0 / desiredAspectRatio);
        }

        // Offsets are measured from 0,0, not from sourceRect.left/top, so the result lies in the
        // source's own coordinate space. For 1920x1080 at ratio 1.0, offsetX = 420, giving
        // (420,0,1500,1080). Int casts round odd slack down, so 5 px of slack gives an offset of
        // 2.
        int offsetX = (int) ((sourceRect.width() - cropWidth) / 2);
        int offsetY = (int) ((sourceRect.height() - cropHeight) / 2);

        return new Rect(offsetX, offsetY, offsetX + (int) cropWidth, offsetY + (int) cropHeight);
    }

    /**
     * Find the point at which a LineSegment "exits" the destRect or returns null if it doesn't
     *
     * @param segment  - the line to clip to the rectangle
     * @param destRect - the rectangle to clip to
     * @return the intersection point, or null if there is none
     */
    public static Point findEdgePoint(LineSegment segment, Rect destRect) {

        // Find the intersection of the 2 line segments for the top, right, left and bottom ...
        Point i = LineSegment.intersect(segment, new LineSegment(destRect.left, destRect.top, destRect.right, destRect.top));
        // Edges are tried in the order top, right, left, bottom, and the first non-null
        // intersection wins, even if the segment crosses more than one edge.
        if (i != null) {
            return i;
        }

        i = LineSegment.intersect(segment, new LineSegment(destRect.right, destRect.top, destRect.right, destRect.bottom));
        if (i != null) {
            return i;
        }

        i = LineSegment.intersect(segment, new LineSegment(destRect.left, destRect.top, destRect.left, destRect.bottom));
        if (i != null) {
            return i;
        }

        i = LineSegment.intersect(segment, new LineSegment(destRect.left, destRect.bottom, destRect.right, destRect.bottom));
        // Null here means none of the four edges was hit.
        return i;
    }

    public static Rect insetRect(int insetAllSides, Rect sourceRect) {
        // A negative inset grows the rect. An inset larger than half the width or height leaves
        // left > right or top > bottom.
        return new Rect(sourceRect.left + insetAllSides, sourceRect.top + insetAllSides, sourceRect.right - insetAllSides, sourceRect.bottom - insetAllSides);
    }

    public void setMinX(double minX) {
        this.minX = minX;
    }

    public void setMinY(double minY) {
        this.minY = minY;
    }

    public void setMaxX(double maxX) {
        this.maxX = maxX;
    }

    public void setMaxY(double maxY) {
        this.maxY = maxY;
    }
}
