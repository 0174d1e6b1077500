/*
 * Draws a tide summary: a dark band of time labels across the top and, beneath it, a filled wave
 * that rises at high tides and dips at low tides, with a circle and a height label on each tide.
 * Setting data or resizing computes one evenly spaced x-centre per shown tide, capped by maxTides.
 * onSizeChanged derives the y-levels that the drawing methods share. Construction must run
 * defaults, then XML attributes, then text measurement, because each step reads what the one
 * before it set. Setters that change sizes request a new layout, while colour setters only redraw.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;
import au.com.garvilor.weatherzonewebservice.model.Tide;

import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TidesSummaryGraphView extends View {
    private Paint tideLabelPaint;

    private Paint tideUnitPaint;

    private Paint timeLabelPaint;

    private Paint timeBandPaint;

    private Paint tideCirclePaint; //Paint for the circles that surround a high or low tide marker

    private Paint tideLinePaint;

    private Paint graphBackgroundPaint;

    private Path curvePath;

    /**
     * Upper limit on how many tides from the list are laid out and drawn; entries beyond it are
     * ignored.
     */
    private int maxTides;

    private float timeLabelsVerticalPadding;

    private float tideCircleRadius; //The radius of the circles that surround a high or low tide marker

    private float tideHighLowYGap; //The y difference between high tides and low tides

    private float timeRowHeight; //The total height of the row at the top of the graph containing the time labels

    private float timeLabelTextHeight; //The height of the time label text

    private float graphLeft; //Left most X-point of the whole graph area

    private float graphRight; //Right most X-point of the whole graph area

    private float graphWidth; //Total width of the whole graph

    private float graphTop; //Top most y-point of the whole graph area

    private float graphBottom; //Bottom most y-point of the whole graph area

    /**
     * Holds pixels: initDefaults and the setter both convert from dp, and the XML attribute is
     * read as a pixel size.
     */
    private float graphVerticalPaddingDp;

    private float curveTop; //The y-point where the top of the graph curve area is

    private float curveOffset; //The height of the curve area

    private float midY; //The y-point of the middle of the curve (between high and low points)

    /**
     * Y-centre of high tide markers, half the high-low gap above midY.
     */
    private float highTideY;

    /**
     * Y-centre of low tide markers, half the high-low gap below midY.
     */
    private float lowTideY;

    private List<Tide> tides;

    /**
     * One horizontal centre per displayed tide, filled by computeTideXPositions; index i pairs
     * with tides.get(i).
     */
    private float[] tideXPositions;

    private int tideLineColor;

    private int graphBackgroundColor;

    /**
     * Formats each tide's local time for the labels in the top band.
     */
    private DateTimeFormatter timeFormatter;

    /**
     * Order matters: initDefaults creates the paints and default sizes that readAttributes changes
     * and uses as fallbacks, and initMetrics runs last so text is measured at its final size and
     * typeface.
     */
    public TidesSummaryGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initDefaults();

        readAttributes (context, attrs);

        initMetrics();
    }

    /**
     * Derives the curve area's y-levels from the current bounds. For example, graphTop 0,
     * timeRowHeight 30, graphBottom 130 and a gap of 16 give curveTop 30, curveOffset 100, midY
     * 80, highTideY 72 and lowTideY 88.
     */
    private void computeLayoutBounds() {
        curveTop = graphTop + timeRowHeight;
        curveOffset = graphBottom - curveTop;
        midY = curveTop + curveOffset / 2;
        highTideY = midY - tideHighLowYGap / 2;
        lowTideY = midY + tideHighLowYGap / 2;
    }

    private void initMetrics() {
        measureTimeLabels();
        measureTideLabels();
    }

    /**
     * Returns the tight pixel height of the glyphs actually in s, taken from their bounding box
     * rather than from the font's overall metrics.
     */
    private float measureTextHeight(Paint paint, String s) {
        Rect timeLabelBounds = new Rect();
        paint.getTextBounds(s, 0, s.length(), timeLabelBounds);
        return timeLabelBounds.height();
    }

    private void measureTideLabels() {
        int height = (int) measureTextHeight(tideLabelPaint, "0.0");
        height += (int) measureTextHeight(tideUnitPaint, "m");
    }

    /**
     * The row is the label text height with the vertical padding above and below it; for example,
     * padding 16 and text 20 give 52.
     */
    private void computeTimeRowHeight() {
        timeRowHeight = timeLabelsVerticalPadding * 2 + timeLabelTextHeight;
    }

    private void measureTimeLabels() {
        // The height comes from a fixed sample string rather than the real labels, so the row
        // height does not change with the times shown.
        timeLabelTextHeight =  measureTextHeight(timeLabelPaint, "0Qm");
        computeTimeRowHeight();
    }

    /**
     * Splits graphWidth into equal slots, one per displayed tide, and centres each tide in its
     * slot. For example, graphLeft 0, width 400 and 4 tides give slots of 100 and centres at 50,
     * 150, 250 and 350. Before the first onSizeChanged, graphWidth is 0, so every centre equals
     * graphLeft. With null or empty tides the previous array is left as it is, and the size check
     * in onDraw then skips drawing.
     */
    private void computeTideXPositions() {
        int numberOfTidesToDisplay = 0;
        if (tides != null && tides.size() > 0) {
            numberOfTidesToDisplay = Math.min(maxTides, tides.size());
        }
        if (numberOfTidesToDisplay > 0) {
            tideXPositions = new float[numberOfTidesToDisplay];
            float tideSlotWidth = graphWidth / numberOfTidesToDisplay;
            float tideCenter = tideSlotWidth / 2;
            for (int i = 0; i < numberOfTidesToDisplay; i++) {
                tideXPositions[i] = graphLeft + i * tideSlotWidth + tideCenter;
            }
        }
    }

    /**
     * Converts dp using the display density; for example, 8 dp becomes 16 px at density 2.
     */
    private float dpToPx (float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Sets the pixel sizes, colours and paints that readAttributes later overrides or uses as
     * fallbacks.
     */
    private void initDefaults() {
        curvePath = new Path();

        maxTides = 4;

        final float defaultTimeLabelsVerticalPaddingDp = 8;
        timeLabelsVerticalPadding = dpToPx(defaultTimeLabelsVerticalPaddingDp);

        graphVerticalPaddingDp = dpToPx(8);

        tideCircleRadius = dpToPx(8);

        tideHighLowYGap = dpToPx(16);

        tideLineColor = 0xFF00FFFF; //Cyan
        graphBackgroundColor = 0xFFFFFFFF; //White

        initPaints();

        // Follows the device's 12/24-hour setting, so a time shows as 14:30 or as 2:30PM.
        String timeLabelFormatString = DateFormat.is24HourFormat(getContext())?"HH:mm":"h:mma";
        timeFormatter = DateTimeFormat.forPattern(timeLabelFormatString);
    }

    /**
     * Must run after computeLayoutBounds because the shaders span curveTop to graphBottom. Both
     * ends use the same colour, so each fill comes out as a single solid colour.
     */
    private void updateGradients() {
        //initialize gradients
        tideLinePaint.setShader(new LinearGradient(0, curveTop, 0, graphBottom, tideLineColor, tideLineColor, Shader.TileMode.CLAMP));
        graphBackgroundPaint.setShader(new LinearGradient(0, curveTop, 0, graphBottom, graphBackgroundColor, graphBackgroundColor, Shader.TileMode.CLAMP));
    }

    private void initPaints() {
        //Time band fill paint at the top of the graph
        timeBandPaint = new Paint();
        timeBandPaint.setColor(0xFF444444); // Dark grey
        timeBandPaint.setStyle(Paint.Style.FILL);

        //White paint for time labels
        timeLabelPaint = new Paint();
        timeLabelPaint.setColor(0xFFFFFFFF); //White
        timeLabelPaint.setAntiAlias(true);
        final float defaultTimeLabelsTextSizeDp = 10;
        timeLabelPaint.setTextSize(dpToPx(defaultTimeLabelsTextSizeDp));
        timeLabelPaint.setTextAlign(Paint.Align.CENTER);

        //White paint for tide labels
        tideLabelPaint = new Paint();
        tideLabelPaint.setColor(0xFFFFFFFF); //White
        tideLabelPaint.setAntiAlias(true);
        final float defaultTideLabelsTextSizeDp = 12;
        tideLabelPaint.setTextSize(dpToPx(defaultTideLabelsTextSizeDp));
        tideLabelPaint.setTextAlign(Paint.Align.CENTER);

        //White paint for tide unit labels
        tideUnitPaint = new Paint();
        tideUnitPaint.setColor(0xFFFFFFFF); //White
        tideUnitPaint.setAntiAlias(true);
        final float defaultTideUnitTextSizeDp = 6;
        tideUnitPaint.setTextSize(Math.round(dpToPx(defaultTideUnitTextSizeDp)));
        tideUnitPaint.setTextAlign(Paint.Align.CENTER);

        //Cyan fill paint for circles surrounding high/low tide markers
        tideCirclePaint = new Paint();
        tideCirclePaint.setColor(0xFF00FFFF); //Cyan
        tideCirclePaint.setAntiAlias(true);
        tideCirclePaint.setStyle(Paint.Style.FILL);

        //Fill paint for the tide curve
        tideLinePaint = new Paint();
        tideLinePaint.setStyle(Paint.Style.FILL);
        tideLinePaint.setAntiAlias(true);

        graphBackgroundPaint = new Paint();
        graphBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Overrides defaults from the attrsGroupM attributes, each read by index with the current
     * default as fallback. The TypedArray is recycled in finally even if a read throws.
     */
    private void readAttributes (Context context, AttributeSet attrs) {

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableResourceIds.attrsGroupM,
                0, 0);

        try {
            timeBandPaint.setColor(a.getColor(11, 0xFF444444));

            maxTides = a.getInt(3, 4);

            timeLabelsVerticalPadding = a.getDimensionPixelSize(12, (int)timeLabelsVerticalPadding);

            int tideLabelsTextSize = a.getDimensionPixelSize(8, (int)dpToPx(12));
            tideLabelPaint.setTextSize(tideLabelsTextSize);
            // Unit text is half the label size and is derived from the same attribute.
            tideUnitPaint.setTextSize(tideLabelsTextSize * 0.5f);

            int tideTextColour = a.getColor(7, 0xFFFFFFFF);
            tideLabelPaint.setColor(tideTextColour);
            tideUnitPaint.setColor(tideTextColour);

            //Custom Fonts
            if (!isInEditMode()) {
                String tideLabelsTypeface = a.getString(9);
                if (!TextUtils.isEmpty(tideLabelsTypeface)) {
                    Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), tideLabelsTypeface);
                    tideLabelPaint.setTypeface(typeface);
                    tideUnitPaint.setTypeface(typeface);
                }
                String timeLabelsTypeface = a.getString(9);
                if (!TextUtils.isEmpty(timeLabelsTypeface)) {
                    Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), timeLabelsTypeface);
                    timeLabelPaint.setTypeface(typeface);
                }
            }

            int timeLabelsTextSize = a.getDimensionPixelSize(14, (int)dpToPx(10));
            timeLabelPaint.setTextSize(timeLabelsTextSize);
            timeLabelPaint.setColor(a.getColor(13, 0xFFFFFFFF));

            // Read as a pixel size, so the field keeps holding pixels, as it does after
            // initDefaults.
            graphVerticalPaddingDp = a.getDimensionPixelSize(2, (int)graphVerticalPaddingDp);

            tideCirclePaint.setColor(a.getColor(4, 0xFF00FFFF));

            tideLineColor = a.getColor(10, tideLineColor);

            tideCircleRadius = a.getDimensionPixelSize(5, (int)tideCircleRadius);

            tideHighLowYGap = a.getDimensionPixelSize(6, (int)tideHighLowYGap);

            graphBackgroundColor = a.getColor(1, graphBackgroundColor);
        }
        finally {
            a.recycle();
        }
    }

    private void drawBackground (Canvas canvas) {
        // Draw the graph background rectangle
        canvas.drawRect(graphLeft, curveTop, graphRight, graphBottom, graphBackgroundPaint);
    }

    /**
     * Draws a filled circle at each displayed tide's x-centre, on highTideY or lowTideY. It writes
     * the height to one decimal place plus " m" centred on the marker, so 1.234 becomes "1.2 m".
     * Tides are matched to positions by index.
     */
    private void drawTideMarkers (Canvas canvas) {
        if (tideXPositions != null && tideXPositions.length > 0 &&
                tides != null && tides.size() >= tideXPositions.length) {
            for (int i = 0; i < tideXPositions.length; i++) {
                Tide tide = tides.get(i);
                float tideY;
                // Only a type equal to "high", ignoring case, counts as high; every other type is
                // drawn at the low level.
                if ("high".equals(tide.getType().toLowerCase())) {
                    tideY = highTideY;
                } else {
                    tideY = lowTideY;
                }
                canvas.drawCircle(tideXPositions[i], tideY, tideCircleRadius, tideCirclePaint);
                String displayText = String.format("%.1f", tide.getHeight()) + " m";
                canvas.drawText(displayText, tideXPositions[i], tideY + 15, tideLabelPaint);
            }
        }
    }

    /**
     * Builds one closed filled shape: up the left edge from graphBottom to midY, one quadratic
     * segment per tide, then down the right edge and back along the bottom. It relies on onDraw
     * having already checked tideXPositions and tides.
     */
    private void drawTideCurve (Canvas canvas) {
        curvePath.reset();
        curvePath.moveTo (graphLeft, graphBottom);
        curvePath.lineTo (graphLeft, curveTop + curveOffset / 2);

        for (int i = 0; i < tideXPositions.length; i++) {
            float startOfTide = tideXPositions[i];
            float midTide;
            //Always draw to the end of the screen
            if (i == tideXPositions.length - 1) {
                midTide = graphRight;
            } else {
                // Each segment ends halfway to the next tide's centre; with centres 50 and 150,
                // the first segment ends at 100, where the next one begins.
                midTide = startOfTide + (tideXPositions[i+1] - startOfTide) / 2;
            }

            float peakY;
            // The control point sits a full gap away from midY. A quadratic segment that starts
            // and ends on midY reaches only half its control offset at its midpoint, so the wave's
            // extreme lines up with the marker at highTideY or lowTideY.
            if ("high".equals(tides.get(i).getType().toLowerCase())) {
                peakY = midY - tideHighLowYGap;
            } else {
                peakY = midY + tideHighLowYGap;
            }
            curvePath.quadTo(startOfTide, peakY, midTide, midY);
        }
        curvePath.lineTo (graphRight, graphBottom);
        // Closing back to the start at graphLeft, graphBottom makes the fill cover everything
        // under the wave.
        curvePath.close();

        canvas.drawPath(curvePath, tideLinePaint);
    }

    private void drawTimeLabels (Canvas canvas) {
        // With padding p above and below text of height h, the baseline lands at graphTop + p + h,
        // which centres the text in the band; with 16 and 20 that is 36 below graphTop.
        canvas.drawRect(graphLeft, graphTop, graphRight, graphTop + timeRowHeight, timeBandPaint);
        //The y-point of the baseline of the text
        float timeLabelY = graphTop
                + (timeRowHeight - timeLabelTextHeight) / 2.0f
                + timeLabelTextHeight;
        if (tideXPositions != null && tideXPositions.length > 0 &&
                tides != null && tides.size() >= tideXPositions.length) {
            for (int i = 0; i < tideXPositions.length; i++) {
                Tide tide = tides.get(i);
                // Each label is the tide's local time, centred over the x of its marker.
                canvas.drawText(timeFormatter.print(tide.getLocalTime()), tideXPositions[i], timeLabelY, timeLabelPaint);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until there are positions and at least as many tides. The order paints
        // the band, then the background, then the wave over it, then the markers and labels on
        // top.
        if (tideXPositions != null && tideXPositions.length > 0 &&
                tides != null && tides.size() >= tideXPositions.length) {
            drawTimeLabels(canvas);
            drawBackground(canvas);
            drawTideCurve(canvas);
            drawTideMarkers(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int w = resolveSizeAndState(minw, widthMeasureSpec, 1);

        // Height covers the padding and the time row. Once data is set, it adds room for a high
        // marker circle above and a low marker circle below the gap, with padding around them. For
        // example, at density 2 with a 30-pixel row: 30 + 16 + 16 + 32 + 16 + 16 = 126 pixels.
        int minh = (int) (getPaddingBottom() + getPaddingTop() //Padding
                + timeRowHeight);  //The height of the row at the top containing time labels
        if (tides != null) {
            minh += graphVerticalPaddingDp; //Padding above the graph
            minh += tideCircleRadius; //The radius of the circle surrounding the high tide marker
            minh += tideHighLowYGap; //The difference in y between high and low tide points
            minh += tideCircleRadius; //The radius of the circle surrounding the low tide marker
            minh += graphVerticalPaddingDp; //Padding below the graph
        }
        int h = resolveSizeAndState(minh, heightMeasureSpec, 0);

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldW, int oldH) {
        super.onSizeChanged(width, height, oldW, oldH);

        // Recomputes the geometry from the new size and padding; the x-positions and shaders
        // depend on the bounds, so both are rebuilt after them.
        graphLeft = getPaddingLeft();
        graphRight = width - getPaddingRight();
        graphWidth = graphRight - graphLeft;
        graphTop = getPaddingTop();
        graphBottom = height - getPaddingBottom();
        computeLayoutBounds();

        computeTideXPositions();
        updateGradients();
    }

    /**
     * Positions are computed at once from the current width. requestLayout is needed because the
     * minimum height in onMeasure depends on whether tides is null.
     */
    public void setData (List<Tide> tides) {
        this.tides = tides;
        computeTideXPositions();
        requestLayout();
    }

    public void setGraphBackgroundColor(int graphBackgroundColor) {
        this.graphBackgroundColor = graphBackgroundColor;
        updateGradients();
        invalidate();
    }

    /**
     * Converts dp to pixels before storing. Only measurement reads this value, so a layout pass is
     * requested.
     */
    public void setGraphVerticalPaddingDp(float graphVerticalPaddingDp) {
        this.graphVerticalPaddingDp = dpToPx(graphVerticalPaddingDp);
        requestLayout();
    }

    /**
     * Only the number of slots changes, not the measured height, so a redraw is enough.
     */
    public void setMaxTides(int maxTides) {
        this.maxTides = maxTides;
        computeTideXPositions();
        invalidate();
    }

    public void setTideCircleRadius(float tideCircleRadiusDp) {
        this.tideCircleRadius = dpToPx(tideCircleRadiusDp);
        requestLayout();
    }

    public void setTideCirclesColor(int tideCirclesColor) {
        this.tideCirclePaint.setColor(tideCirclesColor);
        invalidate();
    }

    /**
     * Changes the measured height, so a layout pass is requested; highTideY and lowTideY are
     * recomputed only when onSizeChanged runs.
     */
    public void setTideHighLowYGap(float tideHighLowYGapDp) {
        this.tideHighLowYGap = dpToPx(tideHighLowYGapDp);
        requestLayout();
    }

    public void setTideLabelsTextColor(int tideLabelsTextColor) {
        this.tideLabelPaint.setColor(tideLabelsTextColor);
        invalidate();
    }

    public void setTideLabelsTextSize(float tideLabelsTextSizeDp) {
        this.tideLabelPaint.setTextSize(dpToPx(tideLabelsTextSizeDp));
        measureTideLabels();
        requestLayout();
    }

    /**
     * Loads the font from the app's assets by path; tideUnitPaint keeps its own typeface.
     */
    public void setTideLabelsTypeface(String tideLabelsTypefacePath) {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), tideLabelsTypefacePath);
        tideLabelPaint.setTypeface(typeface);
        measureTideLabels();
        requestLayout();
    }

    public void setTideLineColor(int tideLineColor) {
        this.tideLineColor = tideLineColor;
        updateGradients();
        invalidate();
    }

    public void setTimeLabelsTextColor(int timeLabelsTextColor) {
        this.timeLabelPaint.setColor(timeLabelsTextColor);
        invalidate();
    }

    public void setTimeLabelsTextSize(float timeLabelsTextSizeDp) {
        this.timeLabelPaint.setTextSize(dpToPx(timeLabelsTextSizeDp));
        measureTimeLabels();
        requestLayout();
    }

    public void setTimeLabelsTypeface(String timeLabelsTypefacePath) {
        Typeface typeface = Typeface.createFromAsset(getResources().getAssets(), timeLabelsTypefacePath);
        this.timeLabelPaint.setTypeface(typeface);
        measureTimeLabels();
        requestLayout();
    }

    /**
     * Recomputes the row height, bounds and shaders directly, because a layout pass that leaves
     * the view size unchanged does not call onSizeChanged.
     */
    public void setTimeLabelsVerticalPadding(float timeLabelsVerticalPaddingDp) {
        this.timeLabelsVerticalPadding = dpToPx(timeLabelsVerticalPaddingDp);
        computeTimeRowHeight();
        computeLayoutBounds();
        updateGradients();
        requestLayout();
    }

}
