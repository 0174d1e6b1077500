/*
 * Draws one resort label on the elevation map: a name box followed by a low box and a high box,
 * centred on a point, plus a leader line ending in a ringed dot. The constructor turns the label's
 * fractional map points into pixels for the given area and measures the three texts once. Each
 * draw call then lays out the boxes from those measurements and stores their union in bounds.
 * AlpineMapView reads bounds for hit testing, so a label can only be tapped after it has been
 * drawn at least once.
 */
package au.com.garvilor.android.weatherzonefreeapp.u0;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import au.com.garvilor.android.weatherzonefreeapp.u0.ElevationMap.LabelData;
import au.com.garvilor.android.weatherzonefreeapp.u0.ElevationMap.LabelData.GeoPoint;
import au.com.garvilor.android.weatherzonefreeapp.utils.Bounds;
import au.com.garvilor.android.weatherzonefreeapp.utils.LineSegment;

public class AlpineLabel {

    private final String name;
    private final Rect titleBounds;
    private final Rect lowBounds;
    private final Rect highBounds;
    private final Point anchorPoint;
    private final Point leftPoint;
    private final Point rightPoint;
    private final Paint textPaint;
    private final String nameText;
    private final String highText;
    private final String lowText;
    private final float density;
    private final String code;
    private final int logoResource;
    /**
     * Pixel area of the map; it is the basis for every fractional-to-pixel conversion in toPoint.
     */
    private final Rect area;
    /**
     * Starts as an empty Rect and is replaced on each draw, so before the first draw nothing is
     * inside it.
     */
    private Rect bounds;

    /**
     * The arguments arrive as leader = leftPoint, anchor = rightPoint, dotBounds = the label box,
     * and cap = anchorPoint. Both end points come from Bounds.findEdgePoint and may be null.
     */
    private static void drawLeader(Canvas c, Point leader, Point anchor, Rect dotBounds, Point cap, float res) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        Paint dotPaint = new Paint();
        dotPaint.setColor(Color.parseColor("#46B5D8"));

        Point lineEndPoint = Bounds.findEdgePoint(new LineSegment(cap.x, cap.y, anchor.x, anchor.y), dotBounds);
        Point boxEndPoint = Bounds.findEdgePoint(new LineSegment(anchor.x, anchor.y, leader.x, leader.y), dotBounds);

        paint.setStrokeWidth(1 * res);
        drawLine(c, lineEndPoint, anchor, paint);
        // When lineEndPoint is null, the drawLine above has already drawn nothing, so the line to
        // the dot starts at boxEndPoint; otherwise it runs from anchor to the dot.
        if (lineEndPoint == null) {
            drawLine(c, boxEndPoint, leader, paint);
        } else {
            drawLine(c, anchor, leader, paint);
        }

        // A white disc of radius 3.2 units with a blue disc of half that radius on top draws a
        // ringed dot at the leader point.
        c.drawCircle(leader.x, leader.y, 3.2f * res, paint);
        c.drawCircle(leader.x, leader.y, 1.6f * res, dotPaint);
    }

    static void drawLine(Canvas c, Point p1, Point p2, Paint paint) {
        // Skips silently when findEdgePoint gave no point.
        if (p1 == null || p2 == null) {
            return;
        }
        c.drawLine(p1.x, p1.y, p2.x, p2.y, paint);
    }

    private Point toPoint(GeoPoint geopoint) {
        // GeoPoint coordinates are fractions of the area. For example, x 0.5 on an area 1080 px
        // wide gives 540, truncated toward zero.
        return new Point((int) (geopoint.x * area.width()), (int) (geopoint.y * area.height()));
    }

    private static Rect makeRect(int x, int y, int width, int height) {
        return new Rect(x, y, x + width, y + height);
    }

    public AlpineLabel(Context context, LabelData data, Rect area) {
        this.area = area;

        bounds = new Rect();
        code = data.code;
        name = data.name;
        logoResource = data.logoResource;

        // maxWidth is computed from the area width.
        int maxWidth = area.width();

        leftPoint = toPoint(data.points.first);
        anchorPoint = toPoint(data.points.second);
        rightPoint = toPoint(data.points.center);

        nameText = data.name;
        highText = String.valueOf(data.high);
        lowText = String.valueOf(data.low);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);

        // Density has to be set before dpToPx is called on the next line, or the text size would
        // be zero.
        density = context.getResources().getDisplayMetrics().density;
        textPaint.setTextSize(dpToPx(15));

        titleBounds = new Rect();
        lowBounds = new Rect();
        highBounds = new Rect();
        // Text is measured once at 15dp, and draw sizes its boxes from these rects; later changes
        // to the LabelData high or low values are not picked up by this label.
        textPaint.getTextBounds(nameText, 0, nameText.length(), titleBounds);
        textPaint.getTextBounds(lowText, 0, lowText.length(), lowBounds);
        textPaint.getTextBounds(highText, 0, highText.length(), highBounds);
    }

    public int dpToPx(float dp) {
        // Rounds half up for positive values. For example, 15dp at density 2.75 gives 41.25 + 0.5
        // = 41.75, which truncates to 41 px.
        return (int) (dp * density + 0.5f);
    }

    public String getCode() {
        return code;
    }

    public int getLogoResource() {
        return logoResource;
    }

    public String getName() {
        return name;
    }

    public Rect getBounds() {
        return bounds;
    }

    public void draw(Canvas c) {
        int padding = dpToPx(5);
        int indent = dpToPx(6);

        // At density 2, padding is 10 and indent is 12, so each box adds 24 px of width and 20 px
        // of height to its text. A title 100×30 px then gives a 124×50 box.
        Point titlePadding = new Point(indent * 2, padding * 2);
        Point titleSize = new Point(titleBounds.width() + titlePadding.x, titleBounds.height() + titlePadding.y);
        // The low and high boxes use the title's text height, so all three boxes share one height
        // and one baseline.
        Point minLowSize = new Point(lowBounds.width() + titlePadding.x, titleBounds.height() + titlePadding.y);
        Point minHighSize = new Point(highBounds.width() + titlePadding.x, titleBounds.height() + titlePadding.y);
        Point minTotalSize = new Point(titleSize.x + minLowSize.x + minHighSize.x, titleSize.y);

        // Half the total size is taken from the anchor so the three boxes together are centred on
        // anchorPoint.
        Point origin = new Point(anchorPoint.x - minTotalSize.x / 2, anchorPoint.y - minTotalSize.y / 2);
        Rect titleRect = makeRect(origin.x, origin.y, titleSize.x, titleSize.y);

        Rect lowIndicator = makeRect(titleRect.left + titleRect.width(), titleRect.top, minLowSize.x, minLowSize.y);
        Rect highIndicator = makeRect(titleRect.left + titleRect.width() + minLowSize.x,
                titleRect.top, minHighSize.x, minHighSize.y);

        // The hit-test rect is refreshed on every draw, so it always matches the boxes just
        // painted.
        bounds = makeRect(origin.x, origin.y, minTotalSize.x, minTotalSize.y);

        Paint titlePaint = new Paint();
        // Alpha 102 of 255 gives each box fill about 40 percent opacity: black for the title, blue
        // for low, orange for high.
        titlePaint.setARGB(102, 0, 0, 0);
        titlePaint.setStyle(Paint.Style.FILL);

        Paint lowPaint = new Paint();
        lowPaint.setARGB(102, 52, 152, 219);
        lowPaint.setStyle(Paint.Style.FILL);

        Paint highPaint = new Paint();
        highPaint.setARGB(102, 243, 156, 18);
        highPaint.setStyle(Paint.Style.FILL);

        c.drawRect(titleRect, titlePaint);
        c.drawRect(highIndicator, highPaint);
        c.drawRect(lowIndicator, lowPaint);
        // Each text baseline sits padding px above the shared bottom edge, and indent px in from
        // its box's left edge.
        c.drawText(nameText, titleRect.left + indent, titleRect.bottom - padding, textPaint);
        c.drawText(lowText, lowIndicator.left + indent, titleRect.bottom - padding, textPaint);
        c.drawText(highText, highIndicator.left + indent, titleRect.bottom - padding, textPaint);

        // dpToPx(1) is passed as the scale, so the line width and the dot radii follow screen
        // density.
        drawLeader(c, leftPoint, rightPoint, bounds, anchorPoint, dpToPx(1));
    }
}
