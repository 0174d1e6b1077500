/*
 * Subclasses the MPAndroidChart candle renderer to draw each entry as a rounded range marker
 * instead of a candlestick. Close and open are mapped to pixel y positions; when open is below
 * close it fills a gradient rectangle between them and draws a circle at each end, holding the
 * formatted close and open values and optional captions. Otherwise only one circle, at the open
 * value, is drawn. drawValues then writes each entry's high value just above its transformed point
 * when few enough values are visible. Both passes limit themselves to the visible x range held by
 * the base renderer.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class CandleLabelRenderer extends CandleStickChartRenderer {

    /**
     * Caption drawn under the open value; bottomLabel is drawn under the close value.
     */
    protected String topLabel = null;
    protected String bottomLabel = null;

    public void setBottomLabel(String bottomLabel) {
        this.bottomLabel = bottomLabel;
    }

    /**
     * Reused for every entry: left x, close y, right x and open y, first in values and then in
     * pixels.
     */
    private float[] scratchValues = new float[4];
    /**
     * Fills the circle at the close end; decreasingPaint fills the circle at the open end.
     */
    private Paint increasingPaint;
    private Paint decreasingPaint;

    public void setTopLabel(String topLabel) {
        this.topLabel = topLabel;
    }

    public CandleLabelRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler ) {
        super(chart, animator, viewPortHandler);
        increasingPaint = new Paint();
        increasingPaint.setStyle(Paint.Style.FILL);
        decreasingPaint = new Paint();
        decreasingPaint.setStyle(Paint.Style.FILL);

        increasingPaint.setAntiAlias(true);
        decreasingPaint.setAntiAlias(true);
    }


    /**
     * Draws every visible entry's shape, values and captions; the value text style is applied here
     * because the text is drawn inside the circles.
     */
    @Override
    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        float barSpace = dataSet.getBarSpace();
        boolean showCandleBar = dataSet.getShowCandleBar();

        // Limits drawing to the visible x range from the base renderer, clamped to zero and the
        // entry count.
        int minx = Math.max(mMinX, 0);
        int maxx = Math.min(mMaxX + 1, dataSet.getEntryCount());

        // Circle radius of 22 dp; round uses the same value as the gradient inset and as half the
        // minimum distance between circle centres.
        float radius = Utils.convertDpToPixel(22);

        float round = radius;

        increasingPaint.setColor(dataSet.getIncreasingColor());
        decreasingPaint.setColor(dataSet.getDecreasingColor());

        applyValueTextStyle(dataSet);
        // Captions use a copy of the value paint at 80 percent of its size, while the text line
        // height is measured from the value paint with "0.0".
        Paint labelPaint = new Paint(mValuePaint);
        labelPaint.setTextSize(mValuePaint.getTextSize() * 0.8f);
        float height = Utils.calcTextHeight(mValuePaint, "0.0");


        int xIndex;

        // The animation phase limits how many entries are drawn: with minx 0, maxx 10 and phaseX
        // 0.55, the count is ceil(5.5) = 6.
        for (int j = minx, count = (int) Math.ceil((maxx - minx) * phaseX + minx); j < count; j++) {

            CandleEntry e = dataSet.getEntryForIndex(j);

            xIndex = e.getXIndex();

            // Entries whose x index lies outside the visible range are skipped even when their
            // position in the list is within it.
            if (xIndex < minx || xIndex >= maxx)
                continue;

            float open = e.getOpen();
            float close = e.getClose();
            float high = e.getHigh();
            float low = e.getLow();

            // Each candle spans one x unit, shrunk by barSpace on both sides and centred on its x
            // index; y values are scaled by phaseY for animation.
            scratchValues[0] = xIndex - 0.5f + barSpace;
            scratchValues[1] = close * phaseY;
            scratchValues[2] = xIndex + 0.5f - barSpace;
            scratchValues[3] = open * phaseY;

            trans.pointValuesToPixel(scratchValues);

            // Horizontal centre of the candle, where the circles and text are centred.
            float x = scratchValues[0] + ((scratchValues[2] - scratchValues[0]) / 2);
            // An open and close of -1 both mark an entry to skip; an open of -1 alone leaves out
            // the rectangle, the lower circle and the open value.
            if(open != -1.0 || close != -1.0) {
                if (open < close) {

                    // The gradient runs from the increasing colour near the close end to the
                    // decreasing colour near the open end, inset by one radius at each end.
                    mRenderPaint.setShader(new LinearGradient(0, scratchValues[1] + round, 0, scratchValues[3] - round, dataSet.getIncreasingColor(),dataSet.getDecreasingColor(), Shader.TileMode.CLAMP));

                    mRenderPaint.setStyle(dataSet.getIncreasingPaintStyle());
                    if (open != -1) {
                        c.drawRect(scratchValues[0], scratchValues[1], scratchValues[2], scratchValues[3], mRenderPaint);
                    }

                    float topy = scratchValues[1];
                    float boty =  scratchValues[3];
                    float diameter = boty - topy;

                    float minDiameter = round * 2;

                    // keep the two circles from overlapping
                    if (diameter < minDiameter){
                        // Circles closer than one diameter are pushed apart equally: with a 44 px
                        // radius the minimum is 88 px, so a 40 px gap gives a correction of 24 px
                        // at each end; the rectangle keeps its original ends.
                        float correction  = (minDiameter - diameter)/2;
                        topy -= correction;
                        boty += correction;
                    }

                    c.drawCircle(x,
                            topy,
                            radius,
                            increasingPaint);

                    if (open != -1) {
                        c.drawCircle(x,
                                boty,
                                radius,
                                decreasingPaint);
                    }

                    float v = e.getClose();
                    // The value baseline sits two thirds of a text height below the circle centre;
                    // with a caption it moves up half a height and the caption goes 1.1 heights
                    // below it. For a height of 20 this puts the value at topy + 3.3 and the
                    // caption at topy + 25.3.
                    float textY = topy + (height / 1.5f);

                    if (bottomLabel != null) {
                        textY -= (height / 2f);
                        c.drawText(bottomLabel, x, textY + (height * 1.1f), labelPaint);
                    }

                    c.drawText(dataSet.getValueFormatter().getFormattedValue(v, e, j / 4, mViewPortHandler), x, textY, mValuePaint);

                    float vOpen = e.getOpen();

                    float valueOffsetPlus = boty + (height / 1.5f);

                    // The open value and its caption use the same placement as the close value,
                    // around the lower circle.
                    if (open != -1){
                        if(topLabel != null){
                            valueOffsetPlus -= (height / 2f);
                            c.drawText(topLabel, x, valueOffsetPlus + (height * 1.1f), labelPaint);
                        }

                        c.drawText(dataSet.getValueFormatter().getFormattedValue(vOpen, e, j / 4, mViewPortHandler), x, valueOffsetPlus, mValuePaint);
                    }




                } else {
                    // When open is not below close, only the open circle and its value are drawn,
                    // with no rectangle and no close value.
                    c.drawCircle(x,
                            scratchValues[3],
                            radius,
                            decreasingPaint);

                    float vOpen = e.getOpen();

                    float textY = (scratchValues[3]) + (height / 1.5f);

                    if (topLabel != null) {
                        textY -= (height / 2f);
                        c.drawText(topLabel, x, textY + (height * 1.1f), labelPaint);
                    }


                    c.drawText(dataSet.getValueFormatter().getFormattedValue(vOpen, e, j / 4, mViewPortHandler),
                            x, textY,
                            mValuePaint);
                }
            }
        }
    }

    /**
     * Draws each entry's high value 5 dp above its transformed point, only while the number of
     * values is below the chart's visible maximum scaled by the current zoom.
     */
    @Override
    public void drawValues(Canvas c) {

        // if values are drawn
        if (mChart.getCandleData().getYValCount() < mChart.getMaxVisibleCount()
                * mViewPortHandler.getScaleX()) {

            List<ICandleDataSet> dataSets = mChart.getCandleData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {

                ICandleDataSet dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0)
                    continue;

                // apply the text-styling defined by the DataSet
                applyValueTextStyle(dataSet);

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                int minx = Math.max(mMinX, 0);
                int maxx = Math.min(mMaxX + 1, dataSet.getEntryCount());

                float[] valuePoints = trans.generateTransformedValuesCandle(
                        dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), minx, maxx);

                float yOffset = Utils.convertDpToPixel(5f);

                for (int j = 0; j < valuePoints.length; j += 2) {

                    float x = valuePoints[j];
                    float y = valuePoints[j + 1];

                    if (!mViewPortHandler.isInBoundsRight(x))
                        break;

                    if (!mViewPortHandler.isInBoundsLeft(x)
                            || !mViewPortHandler.isInBoundsY(y))
                        continue;

                    // valuePoints starts at minx, so the entry index is offset by minx, while the
                    // text colour index is not.
                    CandleEntry entry = dataSet.getEntryForIndex(j / 2 + minx);

                    drawValue(c, dataSet.getValueFormatter(), entry.getHigh(), entry, i, x, y - yOffset, dataSet.getValueTextColor(j / 2));
                }
            }
        }
    }


}
