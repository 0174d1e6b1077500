/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.dataprovider.CandleDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Draws candle sets: a line from low to high and a body from open to close, in the increasing
 * colour and style when close is above open, else in the decreasing colour, filled.
 */
public class CandleStickChartRenderer extends DataRenderer {

    protected CandleDataProvider mChart;
    private final float[] mShadow = new float[4];
    private final float[] mBody = new float[4];

    public CandleStickChartRenderer(CandleDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
    }

    @Override
    public void initBuffers() {
    }

    @Override
    public void drawData(Canvas c) {
        for (ICandleDataSet set : mChart.getCandleData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ICandleDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float barSpace = dataSet.getBarSpace();
        int count = (int) Math.ceil(dataSet.getEntryCount() * mAnimator.getPhaseX());
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        for (int j = 0; j < count; j++) {
            CandleEntry e = dataSet.getEntryForIndex(j);
            int x = e.getXIndex();
            if (x < mMinX || x > mMaxX) {
                continue;
            }
            boolean increasing = e.getClose() > e.getOpen();
            mRenderPaint.setColor(increasing ? dataSet.getIncreasingColor() : dataSet.getDecreasingColor());

            mShadow[0] = x;
            mShadow[1] = e.getHigh() * phaseY;
            mShadow[2] = x;
            mShadow[3] = e.getLow() * phaseY;
            trans.pointValuesToPixel(mShadow);
            mRenderPaint.setStyle(Paint.Style.STROKE);
            c.drawLine(mShadow[0], mShadow[1], mShadow[2], mShadow[3], mRenderPaint);

            if (dataSet.getShowCandleBar()) {
                mBody[0] = x - 0.5f + barSpace;
                mBody[1] = e.getClose() * phaseY;
                mBody[2] = x + 0.5f - barSpace;
                mBody[3] = e.getOpen() * phaseY;
                trans.pointValuesToPixel(mBody);
                mRenderPaint.setStyle(increasing ? dataSet.getIncreasingPaintStyle() : Paint.Style.FILL);
                c.drawRect(mBody[0], Math.min(mBody[1], mBody[3]), mBody[2], Math.max(mBody[1], mBody[3]), mRenderPaint);
            }
        }
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Each candle's high, a little above it.
     */
    @Override
    public void drawValues(Canvas c) {
        if (mChart.getCandleData().getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {
            return;
        }
        List<ICandleDataSet> sets = mChart.getCandleData().getDataSets();
        float offset = Utils.convertDpToPixel(5f);
        for (int i = 0; i < sets.size(); i++) {
            ICandleDataSet dataSet = sets.get(i);
            if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(dataSet);
            int from = Math.min(Math.max(mMinX, 0), dataSet.getEntryCount());
            int to = Math.min(mMaxX + 1, dataSet.getEntryCount());
            float[] positions = mChart.getTransformer(dataSet.getAxisDependency()).generateTransformedValuesCandle(
                    dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), from, to);
            for (int j = 0; j < positions.length; j += 2) {
                if (!mViewPortHandler.isInBoundsRight(positions[j])) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(positions[j]) || !mViewPortHandler.isInBoundsY(positions[j + 1])) {
                    continue;
                }
                CandleEntry entry = dataSet.getEntryForIndex(from + j / 2);
                drawValue(c, dataSet.getValueFormatter(), entry.getHigh(), entry, i, positions[j], positions[j + 1] - offset,
                        dataSet.getValueTextColor(j / 2));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
    }
}
