/*
 * Draws x axis labels that may span several lines, split on newline characters, when the axis is
 * at the top; the other positions use the library's single-line drawLabels with the configured
 * offset. renderAxisLabels sets the label paint from the axis, can fill the band above the content
 * area, and picks a start y so the last row of a top label lands just above the content.
 * drawMultiRowLabels walks the visible x indices, adjusts the first and last labels against
 * clipping, and stacks the rows downward.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class MultiRowXAxisRenderer extends XAxisRenderer
{
    protected Paint backgroundPaint;

    public MultiRowXAxisRenderer(ViewPortHandler viewPortHandler, MultiRowXAxis xAxis, Transformer trans)
    {
        super(viewPortHandler, xAxis, trans);

        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    protected void drawMultiRowLabels(Canvas c, float pos,
            float rowSpacing)
    {
        float[] position = new float[] {
                0f, 0f
        };

        // Steps through x indices from mMinX to mMaxX by the axis label modulus and converts each
        // one to a pixel x.
        for (int i = mMinX; i <= mMaxX; i += mXAxis.mAxisLabelModulus)
        {
            position[0] = i;

            mTrans.pointValuesToPixel(position);

            // The size check skips any index past the end of the label list.
            if (mViewPortHandler.isInBoundsX(position[0]) && mXAxis.getValues().size() > i)
            {
                String label = mXAxis.getValues().get(i);

                if (mXAxis.isAvoidFirstLastClippingEnabled())
                {

                    // avoid clipping of the last
                    if (i == mXAxis.getValues().size() - 1 && mXAxis.getValues().size() > 1)
                    {
                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);

                        // The last label moves left by half its width only if it is wider than
                        // twice the right offset and would run past the chart's right edge.
                        if (width > mViewPortHandler.offsetRight() * 2
                                && position[0] + width > mViewPortHandler.getChartWidth())
                            position[0] -= width / 2;

                        // avoid clipping of the first
                    }
                    else if (i == 0)
                    {

                        float width = Utils.calcTextWidth(mAxisLabelPaint, label);
                        // The first label moves right by half its width, with no edge test.
                        position[0] += width / 2;
                    }
                }

                String[] rows = label.split("\n");

                float currentYPos = pos;

                // Each row is drawn at the same x, and the next row goes one label height plus
                // rowSpacing lower; a label without a newline is drawn as one row.
                for (String row : rows)
                {
                    c.drawText(row, position[0], currentYPos, mAxisLabelPaint);
                    currentYPos += mXAxis.mLabelHeight + rowSpacing;
                }
            }
        }
    }

    public void drawBackground(Canvas c, MultiRowXAxis xAxis)
    {
        backgroundPaint.setColor(xAxis.getLines());

        // Only the top position gets a band, filled from the top of the view down to the top of
        // the content area, between the content's left and right edges.
        if (xAxis.getPosition() == XAxis.XAxisPosition.TOP)
            c.drawRect(mViewPortHandler.contentLeft(),
                    0, mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), backgroundPaint);
    }

    @Override
    public void renderAxisLabels(Canvas c)
    {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled())
            return;

        MultiRowXAxis xAxis = (MultiRowXAxis) mXAxis;

        if (xAxis.isBackgroundEnabled())
            drawBackground(c, xAxis);

        float axislineOffset = xAxis.getLineOffset();
        int rows = xAxis.getRows();
        float rowSpacing = xAxis.getRowSpacing();

        // The paint is reset from the axis on each pass, so changes to typeface, size or color
        // show on the next draw.
        mAxisLabelPaint.setTypeface(mXAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());

        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP)
        {
            float initialyPos = mViewPortHandler.contentTop() - axislineOffset;
            // The start y moves up by (rows - 1) label heights and spacings so the last row sits
            // at contentTop minus the offset. For example, contentTop 100, offset 5, label height
            // 10, spacing 2 and rows 3 give 95 - 20 - 4 = 71, with rows at 71, 83 and 95. A label
            // with more lines than rows extends below that point.
            drawMultiRowLabels(c, initialyPos - (xAxis.mLabelHeight * (rows - 1))
                    - ((rows - 1) * rowSpacing), rowSpacing);
        }
        else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM)
        {
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight +
                    axislineOffset * 1.5f, new PointF(0.5f, 1.f));
        }
        else if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM_INSIDE)
        {
            drawLabels(c, mViewPortHandler.contentBottom() - axislineOffset,
                    new PointF(0.5f, 1.f));
        }
        else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE)
        {
            drawLabels(c, mViewPortHandler.offsetTop() + axislineOffset
                    + mXAxis.mLabelHeight, new PointF(0.5f, 1.f));
        }
        else
        { // BOTH SIDED
            drawLabels(c, mViewPortHandler.offsetTop() - axislineOffset,
                    new PointF(0.5f, 1.f));
            drawLabels(c, mViewPortHandler.contentBottom() + mXAxis.mLabelHeight +
                    axislineOffset * 1.6f, new PointF(0.5f, 1.f));
        }
    }
}
