/*
 * A line chart view built on ChartBase that adds extra x axes underneath or above the plot,
 * optional vertical shading bands, and a coloured strip above the content area. Each added axis is
 * a model and renderer pair kept at the same index in two parallel lists; notifyDataSetChanged
 * recomputes them and onDraw draws their labels and icons after the base chart. Shading bands are
 * drawn during the grid background pass, so they sit behind the chart data. Listeners are told
 * after each layout and after each draw.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

public class WaveLineChart extends ChartBase{

    /**
     * Listener called after the chart has been laid out.
     */
    public interface LayoutListener{ void onLayoutChanged(boolean changed, int left, int top, int right, int bottom);};
    /**
     * Optional; notified after the base layout completes.
     */
    private LayoutListener layoutListener;
    private boolean drawCustomShadingEnabled = false;

    /**
     * Parallel to axisModels: index i in each list belongs to the same axis, so both lists must
     * always be added to and cleared together.
     */
    private List<WeatherXAxisRenderer> axisRenderers = new ArrayList<>();
    private List<ForecastXAxis> axisModels = new ArrayList<>();
    private boolean customAxisBackgroundEnabled;
    private int customBackground;

    /**
     * Returns null when the index is at or past the number of added axes.
     */
    public ForecastXAxis getAxisModel(int i) {
        if (i < axisModels.size()){
            return axisModels.get(i);
        } else {
            return null;
        }
    }

    public interface UpdateListener {
        void onUpdate();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(layoutListener != null){
            layoutListener.onLayoutChanged(changed, left, top, right, bottom);
        }
    }

    private Paint backgroundPaint;
    /**
     * Start x values of the shading bands, in chart values; each band extends shadingWidth value
     * units to the right.
     */
    private float[] shadingValues;
    private float shadingWidth;
    private Paint shadingPaint;
    private Paint strokePaint;
    private UpdateListener updateListener;

    /**
     * Clips a band horizontally to the content area and fills it over the full view height. With
     * content from 50 to 500 px, a band from 30 to 80 is drawn from 50 to 80, and one from 520 to
     * 600 is not drawn.
     */
    private void drawShadingBand(Canvas canvas, float xStart, float xEnd){

        if (xStart < mViewPortHandler.contentLeft()){
            xStart = mViewPortHandler.contentLeft();
        }

        if (xEnd <= mViewPortHandler.contentLeft()){
            return;
        }

        if (xStart >= mViewPortHandler.contentRight()){
            return;
        }

        if (xEnd > mViewPortHandler.contentRight()){
            xEnd = mViewPortHandler.contentRight();
        }

        canvas.drawRect(xStart, 0, xEnd, getHeight(), shadingPaint);
    }

    /**
     * Adds an axis of text labels; its x positions are mapped through the left axis transformer,
     * and it is sized on the next notifyDataSetChanged.
     */
    public void addStringAxis(Context context, List<String> labels, XAxis.XAxisPosition position, float offset, boolean wrapLabels){
        ForecastXAxis mXAxis = new ForecastXAxis();
        mXAxis.setValues(labels);
        mXAxis.setPosition(position);
        WeatherXAxisRenderer axisRenderer = new WeatherXAxisRenderer(context, mViewPortHandler, mXAxis, mLeftAxisTransformer, wrapLabels);
        axisRenderer.setLabelOffset(offset);
        axisModels.add(mXAxis);
        axisRenderers.add(axisRenderer);
    }


    /**
     * Adds an axis whose integer list is stored as label colours, with an optional highlighted
     * index; labels are never wrapped.
     */
    public void addIntegerAxis(Context context, Integer highlight, List<Integer> labels, XAxis.XAxisPosition position, float offset){
        ForecastXAxis intAxis = new ForecastXAxis();
        intAxis.setHighlightIndex(highlight);
        intAxis.setPosition(position);
        intAxis.setLabelColors(labels);
        WeatherXAxisRenderer axisRenderer = new WeatherXAxisRenderer(context, mViewPortHandler, intAxis, mLeftAxisTransformer, false);
        axisRenderer.setLabelOffset(offset);
        axisModels.add(intAxis);
        axisRenderers.add(axisRenderer);

    }

    /**
     * Removes every extra axis from both lists together.
     */
    public void clearAxes() {
        axisModels.clear();
        axisRenderers.clear();
    }

    public WaveLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces both y axis renderers and creates the paints used for the background strip and
     * shading.
     */
    @Override
    protected void init() {
        super.init();

        mAxisRendererLeft = new WeatherYAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new WeatherYAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);

        shadingPaint = new Paint();
        shadingPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(6.0f);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);

    }

    /**
     * Each extra axis is recomputed from its own values after the base chart updates its data.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        for (int i = 0; i < axisRenderers.size(); i++) {
            WeatherXAxisRenderer renderer = axisRenderers.get(i);
            ForecastXAxis axis = axisModels.get(i);
            renderer.computeAxis(3f, axis.getValues());
        }
    }



    /**
     * Drawn after the base chart so the strip and extra axes appear on top; the update listener
     * runs last.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isCustomAxisBackgroundEnabled()){
            drawCustomBackground(canvas);
        }
        for (int i = 0; i < axisRenderers.size(); i++) {
            WeatherXAxisRenderer renderer = axisRenderers.get(i);
            ForecastXAxis axis = axisModels.get(i);

            // The visible x bounds are recalculated on every draw, so labels follow scrolling and
            // zooming.
            renderer.calcXBounds(this, axis.mAxisLabelModulus);

            // Only axes whose model reports wrapped labels get a background behind their labels.
            if (axis.isWrapLabels()) {
                renderer.drawAxisBackground(canvas);
            }
            renderer.renderAxisLabels(canvas);
            renderer.drawIcons(canvas);
        }

        if (updateListener != null){
            updateListener.onUpdate();
        }
    }



    /**
     * Fills from the top of the view down to the content top, extended 8 dp beyond the content on
     * both sides.
     */
    public void drawCustomBackground(Canvas canvas){
        float adjustment = Utils.convertDpToPixel(8);

        if (isCustomAxisBackgroundEnabled()){
            backgroundPaint.setColor(customBackground);
        } else {
            backgroundPaint.setColor(getContext().getResources().getColor(R.color.custom_axis_background_transparent));
        }

        canvas.drawRect(mViewPortHandler.contentLeft() - adjustment,
                        0,
                        mViewPortHandler.contentRight() + adjustment,
                        mViewPortHandler.contentTop(),
                        backgroundPaint);
    }



    /**
     * Shading bands are drawn right after the base grid background, so chart data covers them.
     */
    @Override
    protected void drawGridBackground(Canvas c) {
        super.drawGridBackground(c);
        if (isDrawCustomShadingEnabled()){

            float[] pts = new float[] {0 , 0};
            float[] pts2 = new float[] {0 , 0};

            pts[0] = shadingWidth;
            mLeftAxisTransformer.pointValuesToPixel(pts);

            if (isDrawCustomShadingEnabled() && shadingValues != null) {
                for (int i = 0; i < shadingValues.length; i++) {
                    pts[0] = shadingValues[i];
                    pts2[0] = pts[0] + shadingWidth;
                    // This check runs in value space before conversion, so a band is skipped only
                    // when its end value is not positive.
                    if (pts2[0] > 0) {
                        mLeftAxisTransformer.pointValuesToPixel(pts);
                        mLeftAxisTransformer.pointValuesToPixel(pts2);
                        drawShadingBand(c, pts[0], pts2[0]);
                    }
                }

            }
        }
    }


    public void setDrawCustomShadingEnabled(boolean drawCustomShadingEnabled) {
        this.drawCustomShadingEnabled = drawCustomShadingEnabled;
    }

    /**
     * The array is stored as given, not copied; a later change to it affects the next draw.
     */
    public void setShadingValues(float[] values, float width) {
        shadingValues = values;
        shadingWidth = width;
    }

    public void setCustomShadingColor(int color){
        shadingPaint.setColor(color);
    }

    public UpdateListener getUpdateListener() {
        return updateListener;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public boolean isCustomAxisBackgroundEnabled() {
        return customAxisBackgroundEnabled;
    }

    public void setCustomAxisBackgroundEnabled(boolean customAxisBackgroundEnabled) {
        this.customAxisBackgroundEnabled = customAxisBackgroundEnabled;
    }

    public boolean isDrawCustomShadingEnabled() {
        return drawCustomShadingEnabled;
    }

    public void setLayoutListener(LayoutListener layoutListener){
        this.layoutListener = layoutListener;
    }

    public void setCustomBackground(int customBackground) {
        this.customBackground = customBackground;
    }

    /**
     * After the base offsets, the viewport is restricted again with only the extra top and bottom
     * offsets and no side offsets, and both matrices are rebuilt to match.
     */
    @Override
    public void calculateOffsets() {
        super.calculateOffsets();
        mViewPortHandler.restrainViewPort( 0f, getExtraTopOffset(), 0.f, getExtraBottomOffset());
        prepareOffsetMatrix();
        prepareValuePxMatrix();
    }

    /**
     * Clearing the chart also removes all extra axes.
     */
    @Override
    public void clear() {
        super.clear();
        clearAxes();
    }
}
