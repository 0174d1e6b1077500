/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Draws line sets, straight or cubic, optionally filled below, with circles on the points. Lines
 * go to an offscreen bitmap (mBitmapCanvas) that is copied onto the chart once all sets are drawn;
 * fills go straight onto the chart, under them.
 */
public class LineChartRenderer extends DataRenderer {

    protected LineDataProvider mChart;
    protected CircleBuffer[] mCircleBuffers;
    protected Path cubicPath = new Path();
    protected Path cubicFillPath = new Path();
    protected Canvas mBitmapCanvas;
    protected WeakReference<Bitmap> mDrawBitmap;
    protected Bitmap.Config mBitmapConfig = Bitmap.Config.ARGB_8888;
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mRenderPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    public void setBitmapConfig(Bitmap.Config config) {
        mBitmapConfig = config;
        mDrawBitmap = null;
    }

    @Override
    public void initBuffers() {
        List<ILineDataSet> sets = mChart.getLineData().getDataSets();
        mCircleBuffers = new CircleBuffer[sets.size()];
        for (int i = 0; i < sets.size(); i++) {
            mCircleBuffers[i] = new CircleBuffer(sets.get(i).getEntryCount() * 2);
        }
    }

    @Override
    public void drawData(Canvas c) {
        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();
        Bitmap bitmap = mDrawBitmap == null ? null : mDrawBitmap.get();
        if (bitmap == null || bitmap.getWidth() != width || bitmap.getHeight() != height) {
            if (width <= 0 || height <= 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(width, height, mBitmapConfig);
            mDrawBitmap = new WeakReference<>(bitmap);
            mBitmapCanvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);

        for (ILineDataSet set : mChart.getLineData().getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
        c.drawBitmap(bitmap, 0, 0, mRenderPaint);
    }

    protected void drawDataSet(Canvas c, ILineDataSet dataSet) {
        mRenderPaint.setStrokeWidth(dataSet.getLineWidth());
        mRenderPaint.setPathEffect(dataSet.getDashPathEffect());
        if (dataSet.isDrawCubicEnabled()) {
            drawCubic(c, dataSet);
        } else {
            drawLinear(c, dataSet);
        }
        mRenderPaint.setPathEffect(null);
    }

    /**
     * The index of the first entry worth drawing (the one at or before mMinX).
     */
    protected int firstIndex(ILineDataSet dataSet) {
        Entry from = dataSet.getEntryForXIndex(Math.max(mMinX, 0), DataSet.Rounding.DOWN);
        return Math.max(dataSet.getEntryIndex(from), 0);
    }

    /**
     * One past the index of the last entry worth drawing (the one at or after mMaxX).
     */
    protected int lastIndex(ILineDataSet dataSet) {
        Entry to = dataSet.getEntryForXIndex(mMaxX, DataSet.Rounding.UP);
        return Math.min(dataSet.getEntryIndex(to) + 1, dataSet.getEntryCount());
    }

    /**
     * A smooth curve through the points: each segment's control points lie along the line between
     * its neighbours, cubic intensity of the way.
     */
    protected void drawCubic(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        float intensity = dataSet.getCubicIntensity();
        int from = firstIndex(dataSet);
        int to = from + (int) Math.ceil((lastIndex(dataSet) - from) * mAnimator.getPhaseX());
        if (to - from < 2) {
            return;
        }
        int last = dataSet.getEntryCount() - 1;

        cubicPath.reset();
        Entry first = dataSet.getEntryForIndex(from);
        cubicPath.moveTo(first.getXIndex(), first.getVal() * phaseY);
        for (int j = from + 1; j < to; j++) {
            Entry before = dataSet.getEntryForIndex(Math.max(j - 2, 0));
            Entry start = dataSet.getEntryForIndex(j - 1);
            Entry end = dataSet.getEntryForIndex(j);
            Entry after = dataSet.getEntryForIndex(Math.min(j + 1, last));
            cubicPath.cubicTo(
                    start.getXIndex() + (end.getXIndex() - before.getXIndex()) * intensity,
                    (start.getVal() + (end.getVal() - before.getVal()) * intensity) * phaseY,
                    end.getXIndex() - (after.getXIndex() - start.getXIndex()) * intensity,
                    (end.getVal() - (after.getVal() - start.getVal()) * intensity) * phaseY,
                    end.getXIndex(), end.getVal() * phaseY);
        }

        if (dataSet.isDrawFilledEnabled()) {
            cubicFillPath.reset();
            cubicFillPath.addPath(cubicPath);
            drawCubicFill(c, dataSet, cubicFillPath, trans, from, to);
        }

        trans.pathValueToPixel(cubicPath);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        mBitmapCanvas.drawPath(cubicPath, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Closes the curve (in values) down to the fill line and fills it.
     */
    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, int from, int to) {
        if (to - from <= 1) {
            return;
        }
        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        spline.lineTo(dataSet.getEntryForIndex(to - 1).getXIndex(), fillMin);
        spline.lineTo(dataSet.getEntryForIndex(from).getXIndex(), fillMin);
        spline.close();
        trans.pathValueToPixel(spline);
        drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
    }

    /**
     * Fills a path (in pixels) with the colour at the given alpha, using mRenderPaint, so that a
     * shader set on it is used.
     */
    protected void drawFilledPath(Canvas c, Path filledPath, int fillColor, int fillAlpha) {
        Paint.Style style = mRenderPaint.getStyle();
        int color = mRenderPaint.getColor();
        mRenderPaint.setStyle(Paint.Style.FILL);
        mRenderPaint.setColor((fillAlpha << 24) | (fillColor & 0xffffff));
        c.drawPath(filledPath, mRenderPaint);
        mRenderPaint.setColor(color);
        mRenderPaint.setStyle(style);
    }

    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
        float phaseY = mAnimator.getPhaseY();
        int from = firstIndex(dataSet);
        int to = from + (int) Math.ceil((lastIndex(dataSet) - from) * mAnimator.getPhaseX());
        if (to - from < 2) {
            return;
        }

        Path path = new Path();
        for (int j = from; j < to; j++) {
            Entry e = dataSet.getEntryForIndex(j);
            if (j == from) {
                path.moveTo(e.getXIndex(), e.getVal() * phaseY);
            } else {
                path.lineTo(e.getXIndex(), e.getVal() * phaseY);
            }
        }

        if (dataSet.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
            fill.lineTo(dataSet.getEntryForIndex(to - 1).getXIndex(), fillMin);
            fill.lineTo(dataSet.getEntryForIndex(from).getXIndex(), fillMin);
            fill.close();
            trans.pathValueToPixel(fill);
            drawFilledPath(c, fill, dataSet.getFillColor(), dataSet.getFillAlpha());
        }

        trans.pathValueToPixel(path);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(dataSet.getColor());
        mBitmapCanvas.drawPath(path, mRenderPaint);
        mRenderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawValues(Canvas c) {
        LineData data = mChart.getLineData();
        if (data.getYValCount() >= mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {
            return;
        }
        List<ILineDataSet> sets = data.getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet dataSet = sets.get(i);
            if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }
            applyValueTextStyle(dataSet);
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            // Values sit above their point, clear of its circle.
            float offset = (dataSet.isDrawCirclesEnabled() ? dataSet.getCircleRadius() : 0f) + Utils.convertDpToPixel(4f);
            int from = firstIndex(dataSet);
            float[] positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), from, lastIndex(dataSet));
            for (int j = 0; j < positions.length; j += 2) {
                float x = positions[j];
                float y = positions[j + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                Entry entry = dataSet.getEntryForIndex(from + j / 2);
                drawValue(c, dataSet.getValueFormatter(), entry.getVal(), entry, i, x, y - offset, dataSet.getValueTextColor(j / 2));
            }
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    /**
     * A circle of the set's circle colour on each point, with a white hole of half its radius.
     */
    protected void drawCircles(Canvas c) {
        mCirclePaint.setStyle(Paint.Style.FILL);
        List<ILineDataSet> sets = mChart.getLineData().getDataSets();
        for (int i = 0; i < sets.size(); i++) {
            ILineDataSet dataSet = sets.get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());
            CircleBuffer buffer = mCircleBuffers[i];
            buffer.setPhases(mAnimator.getPhaseX(), mAnimator.getPhaseY());
            buffer.limitFrom(firstIndex(dataSet));
            buffer.limitTo(lastIndex(dataSet));
            buffer.feed(dataSet);
            trans.pointValuesToPixel(buffer.buffer);

            float radius = dataSet.getCircleRadius();
            for (int j = 0; j < buffer.size(); j += 2) {
                float x = buffer.buffer[j];
                float y = buffer.buffer[j + 1];
                if (!mViewPortHandler.isInBoundsRight(x)) {
                    break;
                }
                if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y)) {
                    continue;
                }
                mCirclePaint.setColor(dataSet.getCircleColor());
                c.drawCircle(x, y, radius, mCirclePaint);
                if (dataSet.isDrawCircleHoleEnabled()) {
                    mCirclePaint.setColor(Color.WHITE);
                    c.drawCircle(x, y, radius / 2f, mCirclePaint);
                }
            }
        }
    }
}
