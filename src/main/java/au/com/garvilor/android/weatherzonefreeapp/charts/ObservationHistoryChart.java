/*
 * Extends the combined weather chart with extra x-axes and optional vertical shading bands.
 * addAxis appends a ForecastXAxis and its WeatherXAxisRenderer to two parallel lists that share
 * indexes. notifyDataSetChanged computes each renderer from its axis values, and onDraw draws them
 * over the chart before telling the listener that drawing has finished. Shading is painted in
 * drawGridBackground, behind the data, from the values given to setShadingData.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;

import java.util.ArrayList;
import java.util.List;

public class ObservationHistoryChart extends CombinedWeatherChart {

    /**
     * Kept index-aligned with axisValues; each add and clear changes both lists, and the loops in
     * notifyDataSetChanged and onDraw read both at the same index.
     */
    private List<WeatherXAxisRenderer> axisRenderers = new ArrayList<WeatherXAxisRenderer>();
    private List<ForecastXAxis> axisValues = new ArrayList<ForecastXAxis>();
    private float[] shadingValues;
    private float shadingOffset;
    private Paint shadingPaint;
    private ObservationHistoryChartUpdateListener listener;


    public interface ObservationHistoryChartUpdateListener {
        void onDrawn();
    }

    public ObservationHistoryChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Replaces the default y-axis renderers after super.init() has created the handler, axes
        // and transformers they are built from.
        mAxisRendererLeft = new WeatherYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new WeatherYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        shadingPaint = new Paint();
        shadingPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Clamps a band to the content area. With contentLeft 40 and contentRight 300, a band from 20
     * to 60 draws from 40 to 60, a band from 280 to 350 draws from 280 to 300, and a band from 10
     * to 30 is skipped because its right edge is not past contentLeft.
     */
    private void drawShadingRect(Canvas c, float left, float right) {
        if (left < mViewPortHandler.contentLeft()) {
            left = mViewPortHandler.contentLeft();
        }
        if (right > mViewPortHandler.contentLeft() && left < mViewPortHandler.contentRight() ) {
            if (right > mViewPortHandler.contentRight()) {
                right = mViewPortHandler.contentRight();
            }
            c.drawRect(left, 0, right, this.getHeight(), this.shadingPaint);
        }
    }

    public void addAxis(Context context, List<String> labels, XAxis.XAxisPosition position, float textTop, float padding) {
        ForecastXAxis axis = new ForecastXAxis();
        axis.setValues(labels);
        axis.setPosition(position);
        WeatherXAxisRenderer renderer = new WeatherXAxisRenderer(context, mViewPortHandler, axis, mLeftAxisTransformer, false);
        renderer.setLabelOffset(textTop);
        renderer.setBackgroundPadding(padding);
        axisValues.add(axis);
        axisRenderers.add(renderer);
    }

    public void clearAxes() {
        axisValues.clear();
        axisRenderers.clear();
    }

    /**
     * Returns null for an index at or past the end; a negative index reaches List.get and throws.
     */
    public ForecastXAxis getAxisValues(int index) {
        if (index < axisValues.size()) {
            return axisValues.get(index);
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < axisRenderers.size(); i++) {
            axisRenderers.get(i).computeAxis(3f, axisValues.get(i).getValues());
        }
    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();
        // Applies the extra offsets again after the base calculation, then rebuilds both matrices
        // so value-to-pixel conversion uses the restrained content area.
        mViewPortHandler.restrainViewPort(getExtraLeftOffset(), getExtraTopOffset(), getExtraRightOffset(), getExtraBottomOffset());
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < axisRenderers.size(); i++) {
            WeatherXAxisRenderer renderer = axisRenderers.get(i);
            ForecastXAxis axisConfig = axisValues.get(i);
            // Bounds are recalculated on each draw from the chart's current state before any label
            // is drawn.
            renderer.calcXBounds(this, axisConfig.mAxisLabelModulus);

            if (axisConfig.isWrapLabels()) {
                renderer.drawAxisBackground(canvas);
            }
            renderer.renderAxisLabels(canvas);
            renderer.drawIcons(canvas);
        }
        if (listener != null) {
            // Called after every draw, so the listener receives repeated calls.
            listener.onDrawn();
        }
    }

    @Override
    public void clear() {
        super.clear();
        clearAxes();
    }

    public void setObservationHistoryChartUpdateListener(ObservationHistoryChartUpdateListener listener)
    {
        this.listener = listener;
    }

    /*
     * Custom shading logic /////////////////////////////////////////
     */
    private boolean customShadingEnabled = false;

    public boolean isCustomShadingEnabled() {

        return customShadingEnabled;
    }

    /**
     * Each shading value v gives a band from v to v plus shadingOffset in x values. For values {0,
     * 24} and offset 12 the bands span 0 to 12 and 24 to 36, and a band ending at or below 0 is
     * skipped. shadingValues is read without a null check, so setShadingData has to run before
     * shading is enabled.
     */
    @Override
    protected void drawGridBackground(Canvas c) {
        super.drawGridBackground(c);

        if (isCustomShadingEnabled()) {
            float[] pointsPrev = {0f,0f};
            float[] pointsNext = {0f,0f};
            pointsPrev[0] = shadingOffset;
            mLeftAxisTransformer.pointValuesToPixel(pointsPrev);
            for (int i = 0; i < shadingValues.length; i++) {
                    pointsPrev[0] = shadingValues[i];
                    pointsNext[0] = pointsPrev[0] + shadingOffset;
                    if (pointsNext[0] > 0) {
                        mLeftAxisTransformer.pointValuesToPixel(pointsPrev);
                        mLeftAxisTransformer.pointValuesToPixel(pointsNext);
                        drawShadingRect(c, pointsPrev[0], pointsNext[0]);
                    }
            }
        }

    }

    public void setDrawCustomShadingEnabled(boolean enabled) {
        customShadingEnabled = enabled;
    }

    public void setCustomShadingColor(int color) {
        shadingPaint.setColor(color);
    }

    public void setShadingData(float[] values, float offset) {
        shadingValues = values;
        shadingOffset = offset;
    }

    public ObservationHistoryChartUpdateListener getObservationHistoryChartUpdateListener() {
        return listener;
    }
}
