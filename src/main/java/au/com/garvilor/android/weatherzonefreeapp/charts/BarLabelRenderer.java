/*
 * Subclasses the MPAndroidChart bar renderer so that each bar's formatted value, plus an optional
 * fixed caption, is drawn below the chart's content area rather than above the bar. drawDataSet
 * converts the shared bar buffer to pixels and fills bars either per bar colour or with one
 * vertical fade to transparent. drawValues measures the caption height, works out a vertical
 * offset from topOffset and labelSpacing, and calls drawValueWithLabel for every visible entry.
 * The caption's typeface and size follow the data set's value style through the
 * applyValueTextStyle override, so that style is applied before any text is measured.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class BarLabelRenderer extends BarChartRenderer {

    /**
     * Distance in pixels from the bottom of the content area down to the value text baseline;
     * setTopOffset stores it already converted from dp.
     */
    protected float topOffset;

    /**
     * Paint for the caption under each value: centred and anti-aliased here, typeface and size set
     * from the data set, colour set per value.
     */
    protected Paint labelPaint;
    protected String label;
    /**
     * Gap in pixels between the value line and the caption line; setLabelSpacing converts it from
     * dp.
     */
    protected float labelSpacing;

    protected boolean labelEnabled = true;

    public boolean isLabelEnabled() {
        return labelEnabled;
    }

    public void setLabelEnabled(boolean labelEnabled) {
        this.labelEnabled = labelEnabled;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Styles the caption at three quarters of the value text size, rounded to whole pixels: a
     * value size of 14 gives 10.5, which rounds to 11.
     */
    @Override
    protected void applyValueTextStyle(IDataSet dataSet) {
        super.applyValueTextStyle(dataSet);
        labelPaint.setTypeface(dataSet.getValueTypeface());
        labelPaint.setTextSize(Math.round(dataSet.getValueTextSize() * 0.75f));
    }

    public BarLabelRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        labelPaint = new Paint();
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
    }

    /**
     * The buffer holds four floats per bar (left, top, right, bottom), so j / 4 is the bar's entry
     * index.
     */
    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index){

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mShadowPaint.setColor(dataSet.getBarShadowColor());

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        BarBuffer buffer = mBarBuffers[index];

        buffer.setPhases(phaseX, phaseY);
        buffer.setBarSpace(dataSet.getBarSpace());
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        // Feeding the buffer fills it in value space with the animation phases applied, and the
        // next call converts those coordinates to pixels in place.
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        // if multiple colors
        if (dataSet.getColors().size() > 1) {

            for (int j = 0; j < buffer.size(); j += 4) {

                // Bars whose right edge is left of the content are skipped, and the loop ends at
                // the first bar whose left edge is past the right edge; this depends on bars being
                // ordered left to right.
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;



                if (mChart.isDrawBarShadowEnabled()) {
                    c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(),
                            buffer.buffer[j + 2],
                            mViewPortHandler.contentBottom(), mShadowPaint);
                }

                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.getColor(j / 4));

                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1],
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);
            }
        } else {
            // A single vertical gradient from the set's colour at half the canvas height to
            // transparent at one and a half heights; CLAMP keeps anything above the midpoint
            // solid. For an 800 px canvas it runs from 400 to 1200, so the canvas bottom at 800
            // gets a half-faded colour.
            mRenderPaint.setShader(new LinearGradient(0, c.getHeight() / 2, 0, (c.getHeight() + (c.getHeight()/2)), dataSet.getColor(), Color.TRANSPARENT, Shader.TileMode.CLAMP));
            for (int j = 0; j < buffer.size(); j += 4) {

                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                    break;



                if (mChart.isDrawBarShadowEnabled()) {
                    c.drawRect(buffer.buffer[j], mViewPortHandler.contentTop(),
                            buffer.buffer[j + 2],
                            mViewPortHandler.contentBottom(), mShadowPaint);
                }

                c.drawRect(buffer.buffer[j], buffer.buffer[j + 1],
                        buffer.buffer[j + 2],
                        buffer.buffer[j + 3], mRenderPaint);
            }

            // Removes the shader so later draws that use mRenderPaint are not tinted with the
            // gradient.
            mRenderPaint.setShader(null);

        }

    }



    /**
     * Draws the formatted value at (x, y) and, while labels are enabled, the caption one
     * labelSpacing plus labelHeight lower, both in the value's text colour.
     */
    protected void drawValueWithLabel(Canvas canvas, ValueFormatter formatter, float value, Entry entry, int dataSetIndex, float x, float y, float labelHeight, int color) {
        mValuePaint.setColor(color);
        canvas.drawText(formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler), x, y, mValuePaint);

        if (isLabelEnabled()){
            labelPaint.setColor(color);
            canvas.drawText(label, x, y + (labelSpacing + labelHeight), labelPaint);
        }
    }

    /**
     * Value placement is fixed below the content area, so a bar's height changes only which
     * entries are drawn, not where the text sits.
     */
    @Override
    public void drawValues(Canvas c) {

        // if values are drawn
        if(passesCheck()){

            List<IBarDataSet> dataSets = mChart.getBarData().getDataSets();

            for (int i = 0; i < mChart.getBarData().getDataSetCount(); i++) {

                IBarDataSet dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0)
                    continue;

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                // Uses the height of "Q" as the caption line height.
                float labelHeight = Utils.calcTextHeight(labelPaint, "Q");

                // offset of the values below the content area
                float valueOffsetPlus = topOffset;

                if (isLabelEnabled()) {
                    // With a topOffset of 10 px, a spacing of 4 px and a label height of 12 px,
                    // values sit 26 px below the content bottom and captions 42 px below it.
                    valueOffsetPlus += labelSpacing + labelHeight;
                }

                // get transformed values
                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
                float[] valuePoints = getTransformedValues(trans, dataSet, i);

                // Each point takes two floats, x then y; multiplying the length by phaseX limits
                // how many values appear while the chart animates in from the left.
                for (int j = 0; j < valuePoints.length * mAnimator.getPhaseX(); j += 2) {

                    int valueTextColor = dataSet.getValueTextColor(j / 2);

                    if (!mViewPortHandler.isInBoundsRight(valuePoints[j]))
                        break;

                    // Points above or below the content, or left of it, are skipped, but later
                    // points are still checked.
                    if (!mViewPortHandler.isInBoundsY(valuePoints[j + 1])
                            || !mViewPortHandler.isInBoundsLeft(valuePoints[j]))
                        continue;

                    BarEntry entry = dataSet.getEntryForIndex(j / 2);

                    float val = entry.getVal();

                    // Only the x position comes from the bar; y is always the content bottom plus
                    // the computed offset.
                    drawValueWithLabel(c, dataSet.getValueFormatter(), val, entry, i, valuePoints[j], mViewPortHandler.contentBottom() + valueOffsetPlus, labelHeight, valueTextColor);


                }
            }
        }
    }

    /**
     * Converts the given dp spacing to pixels before storing it.
     */
    public void setLabelSpacing(float spacing) {
        labelSpacing = Utils.convertDpToPixel(spacing);
    }

    /**
     * Converts the given dp offset to pixels before storing it.
     */
    public void setTopOffset(float topOffset) {
        this.topOffset = Utils.convertDpToPixel(topOffset);
    }
}
