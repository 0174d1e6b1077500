/*
 * Draws a forecast chart's x axis: text labels with tick marks and optional grid lines, a row of
 * per-point icons, a background band, a divider line and, in compact mode, end caps with a unit
 * label. computeAxis and renderAxisLabels override the chart library's hooks, while drawIcons and
 * drawAxisBackground are public and are not invoked from this class. Each label pass and icon row
 * walks the x indices from mMinX to mMaxX in steps of the label modulus. It maps each index to a
 * pixel x through the transformer and, when edge-clipping avoidance is on, nudges the first and
 * last entries inward. Offsets set in dp are converted to pixels at draw time.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import androidx.appcompat.widget.AppCompatDrawableManager;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

import za.co.weathersa.R;

public class WeatherXAxisRenderer extends XAxisRenderer {

    /**
     * Gap between the content edge and the labels or icon row, stored in dp and converted with
     * Utils.convertDpToPixel on every draw.
     */
    private float labelOffset = 0f;
    /**
     * Horizontal overhang of the axis background band past the content on each side, in dp.
     */
    private float backgroundPadding = 0f;
    /**
     * The same axis object as the library's mXAxis, kept with its ForecastXAxis type for the
     * forecast-specific settings.
     */
    private ForecastXAxis config;
    private Context context;
    private Paint backgroundPaint;
    /**
     * White 3px stroke shared by the label ticks and the divider line.
     */
    private Paint tickPaint;
    /**
     * Stroke for the optional vertical grid lines drawn through the content at each non-empty
     * label.
     */
    private Paint gridPaint;
    private boolean drawGrid = false;

    public WeatherXAxisRenderer(Context context, ViewPortHandler viewPortHandler, ForecastXAxis xAxis, Transformer trans, boolean drawGrid) {
        super(viewPortHandler, xAxis, trans);
        this.config = xAxis;
        this.context = context;

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStrokeWidth(3f);
        tickPaint.setColor(Color.WHITE);

        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeJoin(Paint.Join.ROUND);

        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStrokeWidth(2f);
        gridPaint.setColor(context.getResources().getColor(R.color.garvilor_color_graph_grid));

        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        this.drawGrid = drawGrid;
    }

    /**
     * Returns the pixel height of the text bounds of the first four characters of a fixed sample
     * string, measured with mAxisLabelPaint, so it follows the typeface and size set in
     * renderAxisLabels.
     */
    private int measureLabelHeight(Paint labelPaint) {
        Rect bounds = new Rect();
        mAxisLabelPaint.getTextBounds("GHIPYygiLI", 0, 4, bounds);
        return bounds.height();
    }

    /**
     * Draws newline-separated text as stacked lines centered on y, spacing lines by the measured
     * label height plus 8px so line i sits at y - (h/2)(n-1) + i*h; with h = 20 and three lines
     * the offsets are -20, 0 and 20, putting the middle line on y.
     */
    private void drawMultiLineText(String text, Canvas c, float x, float y, Paint paint, PointF anchor, float angleDegrees) {
        String[] lines = text.split("\n");
        int height = measureLabelHeight(paint) + 8;
        if (lines.length > 1) {
            System.out.println("qwe");
        }

        for (int i = 0; i < lines.length; i++) {
            float yOffset = -(height / 2f) * (lines.length - 1) + i * height;
            Utils.drawText(c, lines[i], x, y + yOffset, paint, anchor, angleDegrees);
        }
    }

    /**
     * Draws one icon per visible x index with its top at startY, as a square whose side is
     * config.getLabelOffset() centered on the point's pixel x. When isBoldLabels is off the
     * resource comes from getStripeColors at that index; when on, every icon uses the
     * getHighlightIndex resource, rotated about its center by the degrees in getLabelColors at
     * that index. A null resource, or in bold mode a null or Integer.MIN_VALUE angle, draws
     * nothing for that index.
     */
    public void drawIconRow(Canvas c, float startY) {

        float[] positions = new float[] {0f, 0f};

        // Example: mMinX 0, mMaxX 6 and a modulus of 2 visit indices 0, 2, 4 and 6; the pixel x is
        // written back into positions[0].
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {

            positions[0] = i;
            mTrans.pointValuesToPixel(positions);

            // Uses the padded bounds, which exclude the getPadding()*2 wide end caps that
            // drawLabels paints in compact mode.
            if (isInsideBounds(positions[0])) {

                Integer selectedIndex = null;
                Integer resourceIndex = null;

                if (!config.isBoldLabels()) {
                    resourceIndex = config.getStripeColors().get(i);
                } else {
                    resourceIndex = config.getHighlightIndex();
                    selectedIndex = config.getLabelColors().get(i);
                }

                if (resourceIndex != null) {

                    // keep the first and last entries from being clipped at the chart edges
                    if (config.isAvoidFirstLastClippingEnabled()) {

                        // The last icon moves left by half its size only when it is wider than
                        // twice the right offset and would run past the chart width; with size 40,
                        // offsetRight 15, x 1070 and width 1080, 1070 + 40 > 1080, so x becomes
                        // 1050. The index test uses the stripe list's size in both icon modes.
                        if (i == config.getStripeColors().size() - 1 && config.getStripeColors().size() > 1) {

                            float labelHeight = config.getLabelOffset();

                            if ((labelHeight > mViewPortHandler.offsetRight() * 2) && positions[0] + labelHeight > mViewPortHandler.getChartWidth())
                                positions[0] -= labelHeight / 2;
                        } else if (i == 0) {
                            float labelHeight = config.getLabelOffset();
                            // The first icon always moves right by half its size, so its left edge
                            // lands on the point.
                            positions[0] += labelHeight / 2;
                        }
                    }

                    Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resourceIndex);

                    float minx = positions[0] - (config.getLabelOffset() / 2);
                    float maxx = positions[0] + (config.getLabelOffset() / 2);
                    float labelheight = config.getLabelOffset();

                    // set bounds
                    drawable.setBounds((int) minx, (int) startY, (int) maxx, (int) (startY + labelheight));
                    // Saves the canvas so the rotation applied for this icon is undone by the
                    // matching restore and does not build up across the row.
                    c.save();
                    if (config.isBoldLabels()) {
                        if (selectedIndex != null && selectedIndex != Integer.MIN_VALUE) {
                            //start rotated label
                            c.rotate(selectedIndex, drawable.getBounds().centerX(), drawable.getBounds().centerY());

                        } else
                            drawable = null;
                    }

                    if (drawable != null) {
                        if (config.isItalicLabels()) {
                            drawable.setColorFilter(config.getIconFilters().get(i));
                        } else {
                            // Set to null so the icon is drawn without a tint when isItalicLabels
                            // is off.
                            drawable.setColorFilter(null);
                        }

                        // draw icon
                        drawable.draw(c);
                    }


                    // undo rotation
                    c.restore();
                }

            }
        }
    }

    /**
     * draws the x-labels on the specified y-position
     */
    protected void drawClippedLabels(Canvas c, float pos, PointF anchor) {

        final float labelRotationAngleDegrees = mXAxis.getLabelRotationAngle();

        float[] position = new float[] {0f, 0f};

        // Same edge handling as drawIconRow, but shifts by the label's text width and tests only
        // the viewport's unpadded x bounds.
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus) {

            position[0] = i;

            mTrans.pointValuesToPixel(position);

            if (mViewPortHandler.isInBoundsX(position[0])) {

                String label = mXAxis.getValues().get(i);

                // keep the first and last labels from being clipped at the chart edges
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {

                    // The last label moves left by half its width only when it is wider than twice
                    // the right offset and overflows the chart width; the first always moves right
                    // by half its width.
                    if (i == mXAxis.getValues().size() - 1 && mXAxis.getValues().size() > 1) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        if ((width > mViewPortHandler.offsetRight() * 2) && position[0] + width > mViewPortHandler.getChartWidth())
                            position[0] -= width / 2;
                    } else if (i == 0) {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        position[0] += width / 2;
                    }

                }

                // Passes the index so drawLabel can hand it to the value formatter.
                drawLabel(c, label, i, position[0], pos, anchor, labelRotationAngleDegrees);
            }
        }
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, int i, float x, float y, PointF anchor, float angleDegrees) {

        // The multi-line choice below tests the incoming formattedLabel while the text drawn is
        // the formatter's output, with an empty output replaced by config.getEmptyLabel().
        String label = mXAxis.getValueFormatter().getXValue(formattedLabel, i, mViewPortHandler);
        if (label.isEmpty()) {
            label = config.getEmptyLabel();
        }
        if (formattedLabel.contains("\n")) {
            drawMultiLineText(label, c, x, y, mAxisLabelPaint, anchor, angleDegrees);
        } else {
            Utils.drawText(c, label, x, y, mAxisLabelPaint, anchor, angleDegrees);
        }

        // A non-empty label gets a tick of the full label height above contentTop and, when
        // drawGrid is set, a grid line down through the content; an empty one gets a half-height
        // tick only. With mLabelHeight 30 and contentTop 100 the tick runs from y 70 to 100, or
        // from 85 to 100 when empty.
        if (!TextUtils.isEmpty(label))  {
            //  label tick
            c.drawLine(x, mViewPortHandler.contentTop() - config.mLabelHeight, x, mViewPortHandler.contentTop(), tickPaint);

            if(drawGrid){
                c.drawLine(x, mViewPortHandler.contentTop() , x, mViewPortHandler.contentBottom(), gridPaint);

            }
        } else{
            c.drawLine(x, mViewPortHandler.contentTop() - config.mLabelHeight * .5f, x, mViewPortHandler.contentTop(), tickPaint);
        }
    }

    @Override
    protected void drawLabels(Canvas c, float pos, PointF anchor) {

        // Labels go first so the end caps below paint over any label reaching into the padded
        // edges, and the unit text is then drawn over the left cap.
        drawClippedLabels(c, pos, anchor);

        final float labelOffsetPixel = Utils.convertDpToPixel(labelOffset);

        // draw background squares at both ends and the unit label
        if (config.isCompact() && config.getUnit() != null) {

            // Cap color comes from config.getLabelLimit(); each cap is getPadding()*2 wide at one
            // content edge and spans from contentBottom - spacing + offset to contentBottom +
            // mLabelHeight + offset + spacing, the same band drawAxisBackground fills for BOTTOM.
            backgroundPaint.setColor(config.getLabelLimit());

            c.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom() - config.getSpacing() + labelOffsetPixel, mViewPortHandler.contentLeft() + config.getPadding() * 2, mViewPortHandler.contentBottom() + config.mLabelHeight + labelOffsetPixel + config.getSpacing(), backgroundPaint);
            c.drawRect(mViewPortHandler.contentRight() - config.getPadding() * 2, mViewPortHandler.contentBottom() - config.getSpacing() + labelOffsetPixel, mViewPortHandler.contentRight(), mViewPortHandler.contentBottom() + config.mLabelHeight + labelOffsetPixel + config.getSpacing(), backgroundPaint);
            // The unit's x is getPadding() from the canvas edge, not from contentLeft, and its y
            // is the labels' y.
            c.drawText(config.getUnit(), config.getPadding(), pos, mAxisLabelPaint);
        }
    }


    /**
     * Returns true if specified x-pixel value lies after the padded left edge.
     */
    public boolean isAfterLeftEdge(float x) {
        // Example: contentLeft 50 and padding 10 make 70 the first x that passes.
        return mViewPortHandler.contentLeft() + config.getPadding() * 2 <= x;
    }

    /**
     * Returns true if specified x-pixel value lies before the padded right edge.
     */
    public boolean isBeforeRightEdge(float x) {
        // x is truncated to two decimals first, so a tiny float excess past the edge does not drop
        // a point; with contentRight 1000 and padding 10, x 980.004 compares as 980.0 and passes.
        return mViewPortHandler.contentRight()  - config.getPadding() * 2 >= ((int) (x * 100) / 100f);
    }

    /**
     * Returns true if specified x-pixel value lies within the padded chart bounds.
     */
    public boolean isInsideBounds(float x) {
        return isAfterLeftEdge(x) && isBeforeRightEdge(x);
    }

    public void drawAxisBackground(Canvas c) {

        // Draws only when the axis is enabled and isWrapLabels is set, in the color from
        // config.getCutoffIndex(), widened by backgroundPadding on both sides; TOP fills from the
        // canvas top to contentTop, BOTTOM fills the label band under the content, and other
        // positions draw nothing.
        if (config.isEnabled() && config.isWrapLabels()) {

            final float labelOffsetPixel = Utils.convertDpToPixel(labelOffset);
            final float backgroundPaddingPixel = Utils.convertDpToPixel(backgroundPadding);

            backgroundPaint.setColor(config.getCutoffIndex());

            if (config.getPosition() == XAxis.XAxisPosition.TOP) {

                c.drawRect(mViewPortHandler.contentLeft() - backgroundPaddingPixel, 0,
                        mViewPortHandler.contentRight() + backgroundPaddingPixel, mViewPortHandler.contentTop(),
                        backgroundPaint);
            } else if (config.getPosition() == XAxis.XAxisPosition.BOTTOM) {

                c.drawRect(mViewPortHandler.contentLeft() - backgroundPaddingPixel, mViewPortHandler.contentBottom() - config.getSpacing() + labelOffsetPixel, mViewPortHandler.contentRight() + backgroundPaddingPixel, mViewPortHandler.contentBottom() + config.mLabelHeight + labelOffsetPixel + config.getSpacing(), backgroundPaint);
            }
        }
    }

    public void drawIcons(Canvas c) {

        // The divider: a line across the content along the edge the axis stands on.
        if (config.isEnabled() && config.isDrawDivider()) {
            float y = config.getPosition() == XAxis.XAxisPosition.TOP ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, tickPaint);
        }
        // Icon rows also need isCenteredLabels, while the divider above needs only the axis to be
        // enabled and isDrawDivider.
        if (!config.isEnabled() || !config.isCenteredLabels())
            return;

        final float labelOffsetPixel = Utils.convertDpToPixel(labelOffset);

        if (config.getPosition() == XAxis.XAxisPosition.TOP) {

            // For TOP, the row sits above the content: the label offset plus one icon height
            // above offsetTop.
            float yoffset = mViewPortHandler.offsetTop() - labelOffsetPixel - (config.getLabelOffset());
            drawIconRow(c, yoffset);
        } else if (config.getPosition() == XAxis.XAxisPosition.BOTTOM) {

            float yoffset = mViewPortHandler.contentBottom() + labelOffsetPixel;
            drawIconRow(c, yoffset);
        } else if (config.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {

            // Lifts the row by the offset plus one icon height so its bottom sits the offset above
            // contentBottom.
            float yoffset = mViewPortHandler.contentBottom() - labelOffsetPixel - (config.getLabelOffset());
            drawIconRow(c, yoffset);
        } else if (config.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {

            // Starts the row the offset below offsetTop, inside the content's top edge.
            float yoffset = mViewPortHandler.offsetTop() + labelOffsetPixel;
            drawIconRow(c, yoffset);
        } else { // BOTH SIDED

            // Any other position draws both the TOP row and the BOTTOM row.
            float yoffset1 = mViewPortHandler.offsetTop() - labelOffsetPixel - (config.getLabelOffset());
            float yoffset2 = mViewPortHandler.contentBottom() + labelOffsetPixel;

            drawIconRow(c, yoffset1);
            drawIconRow(c, yoffset2);
        }
    }

    /**
     * Value in dp; draws convert it each time, so a change applies on the next draw.
     */
    public void setLabelOffset(float labelOffset) {
        this.labelOffset = labelOffset;
    }

    /**
     * Value in dp, read only by drawAxisBackground.
     */
    public void setBackgroundPadding(float labelOffset) {
        this.backgroundPadding = labelOffset;
    }


    @Override
    public void computeAxis(float xValMaximumLength, List<String> xValues) {
        // super runs first because it sets config.mLabelHeight from the measured text, and a
        // positive getAxisHeight() in dp then overrides it; 24dp at a density of 2 gives 48px.
        super.computeAxis(xValMaximumLength, xValues);
        if (config.getAxisHeight() > 0) {
            config.mLabelHeight = (int) Utils.convertDpToPixel(config.getAxisHeight());
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {

        // Nothing is drawn when the axis is disabled, labels are off or there are no x values.
        if (!config.isEnabled() || !config.isDrawLabelsEnabled() || config.getValues().size() < 1)
            return;

        final float labelOffsetPixel = Utils.convertDpToPixel(labelOffset);

        // The paint is set from config on every pass, and the text widths and measureLabelHeight
        // used while drawing depend on it.
        mAxisLabelPaint.setTypeface(config.getTypeface());
        mAxisLabelPaint.setTextSize(config.getTextSize());
        mAxisLabelPaint.setColor(config.getTextColor());

        if (config.getPosition() == XAxis.XAxisPosition.TOP) {
            // Anchor (0.5, 1) centers each label on its x with its bottom at the given y, so each
            // branch passes the label's lower edge: above offsetTop for TOP, one label height
            // below contentBottom for BOTTOM.
            drawLabels(c, mViewPortHandler.offsetTop() - labelOffsetPixel, new PointF(0.5f, 1f));
        } else if (config.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            drawLabels(c, mViewPortHandler.contentBottom() + config.mLabelHeight + labelOffsetPixel, new PointF(0.5f, 1f));
        } else if (config.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE) {
            drawLabels(c, mViewPortHandler.contentBottom() - labelOffsetPixel, new PointF(0.5f, 1f));
        } else if (config.getPosition() == XAxis.XAxisPosition.TOP_INSIDE) {
            drawLabels(c, mViewPortHandler.offsetTop() + labelOffsetPixel + config.mLabelHeight, new PointF(0.5f, 1f));
        } else { // BOTH SIDED
            drawLabels(c, mViewPortHandler.offsetTop() - labelOffsetPixel, new PointF(0.5f, 1f));
            drawLabels(c, mViewPortHandler.contentBottom() + config.mLabelHeight + labelOffsetPixel, new PointF(0.5f, 1f));
        }
    }
}
