/*
 * Extends the MPAndroidChart line renderer for forecast charts, drawing each frame into an
 * off-screen ARGB_8888 bitmap that drawData erases, fills and then copies onto the view canvas.
 * For a data set labelled Temperature with several colours, drawCubic strokes each segment between
 * two entries with its own gradient, whose colours colorScale picks from the values at the
 * segment's ends. When setIndicator has supplied a drawable, drawCircles puts it at each visible
 * point whose entry carries a PointForecast, rotated by wind direction and, if asked, tinted by
 * wind speed. With setCustomValues(true), drawValues also draws the label string under every
 * value.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;

import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.CircleBuffer;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.lang.ref.WeakReference;
import java.util.List;

public class ForecastChartRenderer extends LineChartRenderer {

    /**
     * When null, drawCircles draws only the library circles; when set, its bounds are reset for
     * every point so it is drawn centred there at its intrinsic size.
     */
    private Drawable windIcon;
    /**
     * Only when true is a wind-speed colour filter put on windIcon before each draw.
     */
    private boolean windTinted = false;
    private boolean customValues = false;
    /**
     * Used only to resolve the wind colour resource into a colour when tinting.
     */
    private Resources resources;
    /**
     * Centre-aligned and anti-aliased in the constructor; typeface, colour and size are copied
     * from the value paint on each drawValues pass.
     */
    private Paint labelPaint = new Paint();
    /**
     * The one string drawn under every value when customValues is on.
     */
    private String label;
    /**
     * Maps a y value to the colour int used as a gradient end; it must be set before a Temperature
     * set reaches the gradient path in drawCubic.
     */
    private ValueIconMapper colorScale;

    public ForecastChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
        // ARGB_8888 keeps an alpha channel in the off-screen bitmap, so drawData can erase it to
        // transparent and draw it over the rest of the chart.
        this.setBitmapConfig(Bitmap.Config.ARGB_8888);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The int that mapToIcon returns is used directly as a colour in the segment gradients.
     */
    private int colorForValue(float val) {
        return colorScale.mapToIcon(val);
    }

    /**
     * Makes a MULTIPLY filter from the colour that WindColorHelper picks for the forecast's wind
     * speed; MULTIPLY scales each icon pixel by that colour, so white parts take it on and dark
     * parts stay dark. A null forecast gives a null filter.
     */
    private ColorFilter windColorFilter(Resources res, PointForecast pointForecast) {
        if (pointForecast == null) return null;
        PorterDuffColorFilter result;
        if (pointForecast != null) {
            result = new PorterDuffColorFilter(res.getColor(
                    WindColorHelper.getWindColorRes(pointForecast.getWindSpeed())
            ), PorterDuff.Mode.MULTIPLY);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * A null drawable turns indicator drawing off; the Resources are kept only to look up tint
     * colours.
     */
    public void setIndicator(Drawable i, boolean tint, Resources r) {
        windIcon = i;
        windTinted = tint;
        resources = r;
    }

    /**
     * When true, drawValues adds the label under each value instead of leaving value drawing
     * entirely to the library.
     */
    public void setCustomValues(boolean v) {
        customValues = v;
    }

    /**
     * Draws the library circles first, then draws windIcon over each point inside the viewport
     * whose entry carries a PointForecast.
     */
    @Override
    protected void drawCircles(Canvas c) {
        if (windIcon == null) {
            super.drawCircles(c);
            return;
        }

        super.drawCircles(c);
        mRenderPaint.setStyle(Paint.Style.FILL);

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();
        for (int i = 0; i < dataSets.size(); i++) {

            ILineDataSet dataSet = dataSets.get(i);
            if (!dataSet.isVisible() || !dataSet.isDrawCirclesEnabled() || dataSet.getEntryCount() == 0) {
                continue;
            }

            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            int entryCount = dataSet.getEntryCount();

            // mMinX and mMaxX are the x-index bounds held by the base renderer; the lower one is
            // clamped to 0 before the entry lookup.
            int minx = Math.max(mMinX < 0 ? 0 : mMinX, 0);

            Entry entryFrom = dataSet.getEntryForXIndex(minx, DataSet.Rounding.DOWN);
            Entry entryTo = dataSet.getEntryForXIndex(mMaxX, DataSet.Rounding.UP);

            // min and max are entry indices bounding the window; max is exclusive and capped at
            // entryCount.
            int min = Math.max(dataSet.getEntryIndex(entryFrom), 0);
            int max = Math.min(dataSet.getEntryIndex(entryTo) + 1, entryCount);

            CircleBuffer circleBuffer = mCircleBuffers[i];
            circleBuffer.setPhases(phaseX, phaseY);
            circleBuffer.limitFrom(min);
            circleBuffer.limitTo(max);
            // With the limits and phases set, feeding fills the buffer with x,y pairs in chart
            // units, which the next call converts to pixels in place.
            circleBuffer.feed(dataSet);

            trans.pointValuesToPixel(circleBuffer.buffer);

            int halfsizeX = windIcon.getIntrinsicWidth() / 2;
            int halfsizeY = windIcon.getIntrinsicHeight() / 2;

            // This is a count of floats, two per point (x then y). For example, min 2, max 10 and
            // phaseX 0.5 give (ceil(6) - 2) * 2 = 8.
            int size = ((int) Math.ceil(min + phaseX * (max - min)) - min) * 2;

            for (int j = 0; j < size; j += 2) {

                float x = circleBuffer.buffer[j];
                float y = circleBuffer.buffer[j + 1];

                // Points come in x order, so once one lies past the right edge no later one can be
                // visible.
                if (!mViewPortHandler.isInBoundsRight(x))
                    break;

                // make sure the circles don't do shitty things outside bounds
                if (!mViewPortHandler.isInBoundsLeft(x)
                        || !mViewPortHandler.isInBoundsY(y))
                    continue;

                // Bounds centre the icon on the point: a 24x24 icon at (100, 50) spans 88..112
                // across and 38..62 down.
                windIcon.setBounds((int) x - halfsizeX, (int) y - halfsizeY, (int) x + halfsizeX, (int) y + halfsizeY);

                Entry e = dataSet.getEntryForXIndex(min + j / 2);
                Object data = e.getData();
                PointForecast pointForecast = null;

                // Entries with no data draw no icon; data of another type is logged and skipped.
                if (data != null) {
                    try {
                        pointForecast = (PointForecast) data;
                    } catch (ClassCastException e1) {
                        Log.w("PDFLineChartRenderer", "Could not get pointForecast to draw indicator");
                    }
                }

                if (pointForecast != null) {
                        // Saving and restoring confines the rotation to this icon. The icon turns
                        // by wind direction plus 180 degrees about its centre, so a direction of
                        // 90 rotates it 270 degrees.
                        c.save();
                        if (windTinted) {
                            windIcon.setColorFilter(windColorFilter(resources, pointForecast));
                        }
                        c.rotate(pointForecast.getWindDirection() + 180, windIcon.getBounds().centerX(), windIcon.getBounds().centerY());
                        windIcon.draw(c);
                        c.restore();
                }
            }
        }

    }

    /**
     * Only data sets labelled Temperature, in any case, with more than one colour take the
     * gradient path; the rest go to the library. Each segment between two consecutive entries
     * becomes its own cubic path, stroked 10px wide into mBitmapCanvas with a gradient running
     * from the colour for the start value to the colour for the end value.
     */
    @Override
    protected void drawCubic(Canvas c, ILineDataSet dataSet) {

        if (dataSet.getColors() == null || dataSet.getColors().size() <= 1 || !dataSet.getLabel().equalsIgnoreCase("Temperature")) {
            super.drawCubic(c, dataSet);
            return;
        }

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        int entryCount = dataSet.getEntryCount();

        int minx = Math.max(mMinX < 0 ? 0 : mMinX, 0);

        Entry entryFrom = dataSet.getEntryForXIndex(minx, DataSet.Rounding.DOWN);
        Entry entryTo = dataSet.getEntryForXIndex(mMaxX, DataSet.Rounding.UP);

        boolean equal = entryFrom == entryTo;
        // The start steps back one entry, or two when both lookups return the same entry, so the
        // curve reaches the left edge; if entryFrom is at index 4 and entryTo is a different
        // entry, min is 3.
        int min = Math.max(dataSet.getEntryIndex(entryFrom) - (equal ? 1 : 0) - 1, 0);
        int max = Math.min(dataSet.getEntryIndex(entryTo) + 1, entryCount);

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();


        float intensity = dataSet.getCubicIntensity();

        cubicPath.reset();

        Path path = new Path();
        path.reset();

        // size is the exclusive end index the animation has reached: min 0, max 10 and phaseX 0.5
        // give ceil(5) = 5. At least two entries must be reached before anything is drawn.
        int size = (int) Math.ceil(min + phaseX * (max - min));

        if (size - min >= 2) {

            //Edge case
            Entry currentEntry = dataSet.getEntryForIndex(min);
            Entry nextEntry = dataSet.getEntryForIndex(min + 1);
            // Every point of this opening path sits at the first entry, and both of its gradient
            // colours are that entry's colour.
            path.moveTo(currentEntry.getXIndex(), currentEntry.getVal() * phaseY);

            float firstControlX = currentEntry.getXIndex()
                    + (currentEntry.getXIndex() - currentEntry.getXIndex())
                    * intensity;
            float firstControlY = currentEntry.getVal()
                    + (currentEntry.getVal() - currentEntry.getVal())
                    * intensity;
            float y = currentEntry.getVal();

            float secondControlX = currentEntry.getXIndex()
                    - (nextEntry.getXIndex() - currentEntry.getXIndex())
                    * intensity;
            float secondControlY = currentEntry.getVal()
                    - (nextEntry.getVal() - currentEntry.getVal())
                    * intensity;

            float x = currentEntry.getXIndex();
            path.cubicTo(firstControlX, firstControlY * phaseY,
                    secondControlX, secondControlY * phaseY, x, y * phaseY);



            LinearGradient linearGradient = new LinearGradient(currentEntry.getXIndex(), currentEntry.getVal()*phaseY, currentEntry.getXIndex(), currentEntry.getVal()*phaseY, new int[] { colorForValue(currentEntry.getVal()), colorForValue(currentEntry.getVal())}, new float[] { 0, 1 }, Shader.TileMode.MIRROR);
            Paint paint = new Paint();
            paint.setShader(linearGradient);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10f);

            trans.pathValueToPixel(path);

            mBitmapCanvas.drawPath(path, paint);
            paint.setPathEffect(null);
            path.reset();

            // The first segment drawn by the loop starts at the first entry in range.
            path.moveTo(currentEntry.getXIndex(), currentEntry.getVal() * phaseY);

            // create a new path
            for (int j = min + 1; j < Math.min(size, entryCount-1); j++) {

                // When j is 1 there is no entry before index 0, so prev falls back to entry 0.
                Entry prev = dataSet.getEntryForIndex(j == 1 ? 0 : j - 2);
                currentEntry = dataSet.getEntryForIndex(j - 1);
                nextEntry = dataSet.getEntryForIndex(j);
                Entry next = dataSet.getEntryForIndex(j + 1);

                // Control points follow the slope of the neighbouring entries: with intensity 0.2
                // and x values 0, 1 and 2 for prev, current and next, firstControlX = 1 + (2 - 0)
                // * 0.2 = 1.4.
                firstControlX = currentEntry.getXIndex()
                        + (nextEntry.getXIndex() - prev.getXIndex())
                        * intensity;
                firstControlY = currentEntry.getVal()
                        + (nextEntry.getVal() - prev.getVal())
                        * intensity;

                secondControlX = nextEntry.getXIndex()
                        - (next.getXIndex() - currentEntry.getXIndex())
                        * intensity;
                secondControlY = nextEntry.getVal()
                        - (next.getVal() - currentEntry.getVal())
                        * intensity;

                x = nextEntry.getXIndex();
                y = nextEntry.getVal();

                path.cubicTo(firstControlX, firstControlY * phaseY,
                        secondControlX, secondControlY * phaseY, x, y * phaseY);

                // The gradient ends are converted to pixels just as the path is, so on screen the
                // colour change runs from the segment's start to its end.
                float[] gradientPts = new float[] { currentEntry.getXIndex(), currentEntry.getVal()*phaseY, nextEntry.getXIndex(), nextEntry.getVal()*phaseY };
                trans.pointValuesToPixel(gradientPts);
                linearGradient = new LinearGradient(gradientPts[0], gradientPts[1], gradientPts[2], gradientPts[3], new int[] { colorForValue(currentEntry.getVal()), colorForValue(nextEntry.getVal())}, new float[] { 0, 1 }, Shader.TileMode.CLAMP);
                paint = new Paint();
                paint.setShader(linearGradient);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(10f);

                trans.pathValueToPixel(path);

                mBitmapCanvas.drawPath(path, paint);
                paint.setPathEffect(null);
                // Resetting the path and moving to the segment's end keeps each segment a separate
                // path, so each can carry its own gradient.
                path.reset();

                path.moveTo(nextEntry.getXIndex(), nextEntry.getVal() * phaseY);

            }

            // Runs only once the animation has reached the last entry. That segment has no entry
            // after it, so its second control point is taken from the last two entries alone.
            if (size > entryCount - 1) {
                // With fewer than three entries, prev falls back to index entryCount - 2.
                Entry prev = dataSet.getEntryForIndex(entryCount >= 3 ? entryCount - 3 : entryCount - 2);
                currentEntry = dataSet.getEntryForIndex(entryCount - 2);
                nextEntry = dataSet.getEntryForIndex(entryCount - 1);

                firstControlX = currentEntry.getXIndex()
                        + (nextEntry.getXIndex() - prev.getXIndex())
                        * intensity;
                firstControlY = currentEntry.getVal()
                        + (nextEntry.getVal() - prev.getVal())
                        * intensity;

                secondControlX = nextEntry.getXIndex()
                        - (nextEntry.getXIndex() - currentEntry.getXIndex())
                        * intensity;
                secondControlY = nextEntry.getVal()
                        - (nextEntry.getVal() - currentEntry.getVal())
                        * intensity;

                x = nextEntry.getXIndex();
                y = nextEntry.getVal();

                path.cubicTo(firstControlX, firstControlY * phaseY,
                        secondControlX, secondControlY * phaseY, x, y * phaseY);

                float[] gradientPts = new float[] { currentEntry.getXIndex(), currentEntry.getVal()*phaseY,
                        nextEntry.getXIndex(), nextEntry.getVal()*phaseY };
                trans.pointValuesToPixel(gradientPts);
                linearGradient = new LinearGradient(gradientPts[0], gradientPts[1],
                        gradientPts[2], gradientPts[3], colorForValue(currentEntry.getVal()),
                        colorForValue(nextEntry.getVal()), Shader.TileMode.CLAMP);
                paint = new Paint();
                paint.setShader(linearGradient);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(10f);

                trans.pathValueToPixel(path);

                mBitmapCanvas.drawPath(path, paint);
                paint.setPathEffect(null);
                path.reset();

                path.moveTo(nextEntry.getXIndex(), nextEntry.getVal() * phaseY);
            }


        }

        // Circles and wind icons are drawn after the gradient segments, so they sit on top of the
        // line.
        drawCircles(c);
    }

    /**
     * With fewer than two entries there is no area to fill. Otherwise the spline is closed down to
     * the fill line, from the last entry back to the first, to form the filled shape.
     */
    @Override
    protected void drawCubicFill(Canvas c, ILineDataSet dataSet, Path spline, Transformer trans, int startIndex, int endIndex) {
        if (endIndex - startIndex <= 1)
            return;

        float fillMin = dataSet.getFillFormatter().getFillLinePosition(dataSet, mChart);
        int from = endIndex - 1;
        try {
            Entry end = dataSet.getEntryForIndex(from > dataSet.getEntryCount() ? dataSet.getEntryCount() - 1 : from);
            Entry begin = dataSet.getEntryForIndex(startIndex);

            float endX = end == null ? 0 : end.getXIndex();
            float beginX = begin == null ? 0 : begin.getXIndex();
            spline.lineTo(endX, fillMin);
            spline.lineTo(beginX, fillMin);
            spline.close();
            int startColor = dataSet.getFillColor();
            int endColor = 0;
            // A vertical gradient runs from the fill colour at half the bitmap height to colour 0,
            // which is fully transparent, at one and a half heights, so the fill fades downward; a
            // height of 400 runs it from y 200 to y 600.
            Shader shader = new LinearGradient(0, mBitmapCanvas.getHeight() / 2, 0, (float) (mBitmapCanvas.getHeight() + (mBitmapCanvas.getHeight() / 2)), startColor, endColor, Shader.TileMode.CLAMP);
            mRenderPaint.setShader(shader);

            trans.pathValueToPixel(spline);

            drawFilledPath(c, spline, dataSet.getFillColor(), dataSet.getFillAlpha());
            // Cleared so that later strokes drawn with mRenderPaint carry no gradient.
            mRenderPaint.setShader(null);
        } catch (Exception e) {

        }
    }

    /**
     * Draws every visible, non-empty data set into the off-screen bitmap, then copies that bitmap
     * onto c at the origin in a single call.
     */
    @Override
    public void drawData(Canvas c) {
        int width = (int) mViewPortHandler.getChartWidth();
        int height = (int) mViewPortHandler.getChartHeight();

        try {
            // The bitmap is rebuilt when there is none or its size differs from the chart's. With
            // zero width or height nothing is drawn this frame.
            if (mDrawBitmap == null || (mDrawBitmap != null && mDrawBitmap.get() != null && (mDrawBitmap.get().getWidth() != width || mDrawBitmap.get().getHeight() != height))) {

                if (width > 0 && height > 0) {

                    try {
                        mDrawBitmap = new WeakReference<>(Bitmap.createBitmap(width, height, mBitmapConfig));
                        mBitmapCanvas = new Canvas();
                        if (mDrawBitmap != null)
                            mBitmapCanvas = new Canvas(mDrawBitmap.get());
                    } catch (OutOfMemoryError e) {
                        // If allocation fails, the frame is skipped and mDrawBitmap keeps its
                        // earlier value, because it is only assigned after createBitmap succeeds.
                        e.printStackTrace();
                        return;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }
                } else
                    return;
            }

            // Clearing to transparent removes the previous frame before the sets are drawn again.
            mDrawBitmap.get().eraseColor(Color.TRANSPARENT);

            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

            for (ILineDataSet set : dataSets) {
                if (set.isVisible() && set.getEntryCount() > 0)
                    drawDataSet(c, set);
            }

            c.drawBitmap(mDrawBitmap.get(), 0, 0, mRenderPaint);
        } catch (Exception e) {
            Log.e("PDFLineChartRenderer", "Unable to drawbitmap " + e.fillInStackTrace());
        }
    }

    /**
     * Rounds the stroke ends before the library draws straight segments; the cap stays set on
     * mRenderPaint afterwards.
     */
    @Override
    protected void drawLinear(Canvas c, ILineDataSet dataSet) {
        mRenderPaint.setStrokeCap(Paint.Cap.ROUND);
        super.drawLinear(c, dataSet);
    }

    /**
     * With customValues off, the library draws the values. Otherwise each value is drawn as usual
     * and the label is drawn centred below it.
     */
    @Override
    public void drawValues(Canvas c) {
        if (!customValues) {
            super.drawValues(c);
            return;
        }

        // if values are drawn
        if (mChart.getLineData().getYValCount() < mChart.getMaxVisibleCount() * mViewPortHandler.getScaleX()) {

            List<ILineDataSet> dataSets = mChart.getLineData().getDataSets();

            for (int i = 0; i < dataSets.size(); i++) {

                ILineDataSet dataSet = dataSets.get(i);

                if (!dataSet.isDrawValuesEnabled() || dataSet.getEntryCount() == 0)
                    continue;

                applyValueTextStyle(dataSet);

                labelPaint.setTypeface(mValuePaint.getTypeface());
                labelPaint.setColor(mValuePaint.getColor());
                // The label text is 60% of the value text size, so a value size of 20 gives 12.
                labelPaint.setTextSize(mValuePaint.getTextSize() * .6f);

                Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

                int entryCount = dataSet.getEntryCount();

                int minx = Math.max(mMinX < 0 ? 0 : mMinX, 0);

                Entry entryFrom = dataSet.getEntryForXIndex(minx, DataSet.Rounding.DOWN);
                Entry entryTo = dataSet.getEntryForXIndex(mMaxX, DataSet.Rounding.UP);

                int min = Math.max(dataSet.getEntryIndex(entryFrom), 0);
                int max = Math.min(dataSet.getEntryIndex(entryTo) + 1, entryCount);

                // Holds x,y pixel pairs for entries starting at min; during an x animation the
                // phase reduces how many pairs there are.
                float[] positions = trans.generateTransformedValuesLine(dataSet, mAnimator.getPhaseX(), mAnimator.getPhaseY(), min, max);

                for (int j = 0; j < positions.length; j += 2) {

                    float x = positions[j];
                    float y = positions[j + 1];

                    if (!mViewPortHandler.isInBoundsRight(x))
                        break;

                    // make sure the lines don't do shitty things outside bounds
                    if (!mViewPortHandler.isInBoundsLeft(x) || !mViewPortHandler.isInBoundsY(y))
                        continue;

                    // j / 2 + min turns a pair offset back into an entry index.
                    Entry entry = dataSet.getEntryForIndex(j / 2 + min);

                    drawValue(c, dataSet.getValueFormatter(), entry.getVal(), entry, i, x, y, dataSet.getValueTextColor(j / 2));

                    labelPaint.setColor(dataSet.getValueTextColor(j / 2));

                    // The label sits one label-text height below the value's y: with y at 100 and
                    // 12px text, it is drawn at 112.
                    c.drawText(label, x, y+labelPaint.getTextSize(), labelPaint);
                }

            }
        }
    }

    public void setColorScale(ValueIconMapper colorScale) {
        this.colorScale = colorScale;
    }
}
