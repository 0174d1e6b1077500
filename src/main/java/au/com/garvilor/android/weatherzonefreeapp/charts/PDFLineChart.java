/*
 * Line chart with extra x-axes of labels or colour stripes, optional shading bands, an optional
 * filled band across the top margin, and callbacks after layout and after each draw. Axes live in
 * two index-aligned lists: the add methods append an axis with its renderer, notifyDataSetChanged
 * computes them, and onDraw paints them after the chart and the optional band. calculateOffsets
 * sets the left and right offsets to zero so the content area reaches both view edges.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

public class PDFLineChart extends LineChart {

    public interface LayoutListener {
        void onLayout2(boolean changed, int left, int top, int right, int bottom);
    }

    public interface UpdateListener {
        void onUpdate();
    }

    /**
     * Index-aligned with labelList; every add and clear changes both lists together.
     */
    private List<WeatherXAxisRenderer> rendererList = new ArrayList<WeatherXAxisRenderer>();
    private List<ForecastXAxis> labelList = new ArrayList<ForecastXAxis>();
    private float[] shadingValues;
    private float shadingOffset;
    private Paint shadingPaint;
    private Paint backgroundPaint;
    private boolean customAxisBackgroundEnabled;
    private int customBackground;
    private Paint borderPaint;

    public PDFLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init() because the handler, axes and transformers come from it.
        mAxisRendererLeft = new WeatherYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new WeatherYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        shadingPaint = new Paint();
        shadingPaint.setStyle(Paint.Style.FILL);
        // Black is only the starting colour; drawAxisBackground sets the colour on every call.
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(6f);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Clamps a band horizontally to the content area and draws it at full view height; a band
     * lying wholly left or right of that area draws nothing.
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

    /**
     * wrapLabels goes to the renderer, while onDraw checks the axis's own isWrapLabels to decide
     * whether to draw the renderer's background.
     */
    public void addAxis(Context context, List<String> labels, XAxis.XAxisPosition position, float textTop, boolean wrapLabels) {
        ForecastXAxis axis = new ForecastXAxis();
        axis.setValues(labels);
        axis.setPosition(position);
        WeatherXAxisRenderer renderer = new WeatherXAxisRenderer(context, mViewPortHandler, axis, mLeftAxisTransformer, wrapLabels);
        renderer.setLabelOffset(textTop);
        labelList.add(axis);
        rendererList.add(renderer);
    }

    /**
     * Builds an axis from stripe colours; unlike addAxis it sets no label values on the axis.
     */
    public void addIntegerAxis(Context context, List<Integer> colors, XAxis.XAxisPosition position, float textTop) {
        ForecastXAxis axis = new ForecastXAxis();
        axis.setStripeColors(colors);
        axis.setPosition(position);
        WeatherXAxisRenderer renderer = new WeatherXAxisRenderer(context, mViewPortHandler, axis, mLeftAxisTransformer, false);
        renderer.setLabelOffset(textTop);
        labelList.add(axis);
        rendererList.add(renderer);
    }

    /**
     * Sets a highlight index and per-label colours, but no label values or stripe colours.
     */
    public void addIntegerAxisWithLabel(Context context, Integer labelIndex, List<Integer> colors, XAxis.XAxisPosition position, float textTop) {
        ForecastXAxis axis = new ForecastXAxis();
        axis.setHighlightIndex(labelIndex);
        axis.setPosition(position);
        axis.setLabelColors(colors);
        WeatherXAxisRenderer renderer = new WeatherXAxisRenderer(context, mViewPortHandler, axis, mLeftAxisTransformer, false);
        renderer.setLabelOffset(textTop);
        labelList.add(axis);
        rendererList.add(renderer);
    }

    public void clearAxes() {
        labelList.clear();
        rendererList.clear();
    }

    public ForecastXAxis getAxisValues(int index) {
        if (index < labelList.size()) {
            return labelList.get(index);
        }
        return null;
    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();

        // Zero left and right offsets keep the extra top and bottom offsets only; the matrices are
        // rebuilt so conversions use this area.
        mViewPortHandler.restrainViewPort(0, getExtraTopOffset(), 0, getExtraBottomOffset());
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        for (int i = 0; i < rendererList.size(); i++) {
            rendererList.get(i).computeAxis(3f, labelList.get(i).getValues());
        }
    }

    private UpdateListener updateListener;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The band is drawn after the chart and before the axes, so axis labels and icons sit on
        // top of it.
        if (isCustomAxisBackgroundEnabled()) {
            drawAxisBackground(canvas);
        }
        for (int i = 0; i < rendererList.size(); i++) {
            WeatherXAxisRenderer renderer = rendererList.get(i);
            ForecastXAxis axisConfig = labelList.get(i);
            renderer.calcXBounds(this, axisConfig.mAxisLabelModulus);

            if (axisConfig.isWrapLabels()) {
                renderer.drawAxisBackground(canvas);
            }

            renderer.renderAxisLabels(canvas);
            renderer.drawIcons(canvas);
        }
        if (updateListener != null) {
            // Runs at the end of every draw, after all axes have been painted.
            updateListener.onUpdate();
        }
    }

    @Override
    public void clear() {
        super.clear();
        clearAxes();
    }

    @Override
    protected void drawGridBackground(Canvas c) {
        super.drawGridBackground(c);

        // A value v covers x values v to v plus shadingOffset; value 6 with offset 3 covers 6 to
        // 9. A null shadingValues array draws nothing.
        if (isCustomShadingEnabled()) {
            float[] pointsPrev = {0f,0f};
            float[] pointsNext = {0f,0f};
            pointsPrev[0] = shadingOffset;
            mLeftAxisTransformer.pointValuesToPixel(pointsPrev);
            if (isCustomShadingEnabled()) {
                if (shadingValues != null) {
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
        }
    }

    /**
     * Fills from 8 dp left of the content area to 8 dp right of it, and from the view top down to
     * contentTop. Because onDraw calls this only when the custom background is enabled, the
     * transparent resource colour applies only when other code calls it directly.
     */
    public void drawAxisBackground(Canvas c) {
        float padding = Utils.convertDpToPixel(8f);
        if (isCustomAxisBackgroundEnabled()) {
            backgroundPaint.setColor(customBackground);
        } else {
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.custom_axis_background_transparent));
        }

        c.drawRect(mViewPortHandler.contentLeft() - padding, 0, mViewPortHandler.contentRight() + padding, mViewPortHandler.contentTop(), backgroundPaint);
    }

    public boolean isCustomAxisBackgroundEnabled() {
        return customAxisBackgroundEnabled;
    }

    public void setCustomAxisBackgroundEnabled(boolean enabled) {
        customAxisBackgroundEnabled = enabled;
    }

    /**
     * The field starts false, so shading stays off until setDrawCustomShadingEnabled(true) is
     * called.
     */
    public boolean isCustomShadingEnabled() {

        return customShadingEnabled;
    }

    public void setDrawCustomShadingEnabled(boolean enabled) {
        customShadingEnabled = enabled;
    }

    public void setCustomShadingColor(int color) {
        shadingPaint.setColor(color);
    }

    /**
     * Used only while the custom axis background is enabled.
     */
    public void setCustomBackground(int color) {
        customBackground = color;
    }

    public void setShadingData(float[] values, float offset) {
        shadingValues = values;
        shadingOffset = offset;
    }

    private LayoutListener layoutListener;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        String s = "onLayout: " + left + ", " + top + ", " + right + ", " + bottom;
        if (layoutListener != null) {
            layoutListener.onLayout2(changed, left, top, right, bottom);
        }
    }

    public void setLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    /*
     * Custom shading logic /////////////////////////////////////////
     */
    private boolean customShadingEnabled = false;

}
