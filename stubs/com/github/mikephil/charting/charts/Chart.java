/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base of the charts: a view that holds data and draws it through its renderer, with a legend, a
 * description, and a text shown while it has no data.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected DataRenderer mRenderer;
    protected Legend mLegend;
    protected ChartHighlighter mHighlighter;

    private String mDescription = "";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private float mExtraLeftOffset, mExtraTopOffset, mExtraRightOffset, mExtraBottomOffset;
    protected Paint mInfoPaint;
    private Paint mLegendFormPaint;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs from the constructor, before subclass fields are set: creates the parts the chart draws
     * with.
     */
    protected void init() {
        setWillNotDraw(false);
        Utils.init(getContext());
        mAnimator = new ChartAnimator();
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLegendFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        invalidate();
    }

    /**
     * Recomputes everything derived from the data; call after changing it.
     */
    public abstract void notifyDataSetChanged();

    /**
     * Sets the content rect from the offsets the axes, legend and extra offsets need.
     */
    public abstract void calculateOffsets();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        notifyDataSetChanged();
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setHighlighter(ChartHighlighter highlighter) {
        mHighlighter = highlighter;
    }

    /**
     * Room (in dp) added around the content on each side.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = Utils.convertDpToPixel(left);
        mExtraTopOffset = Utils.convertDpToPixel(top);
        mExtraRightOffset = Utils.convertDpToPixel(right);
        mExtraBottomOffset = Utils.convertDpToPixel(bottom);
    }

    /** The extra offsets, in px. */
    public float getExtraLeftOffset() {
        return mExtraLeftOffset;
    }

    public float getExtraTopOffset() {
        return mExtraTopOffset;
    }

    public float getExtraRightOffset() {
        return mExtraRightOffset;
    }

    public float getExtraBottomOffset() {
        return mExtraBottomOffset;
    }

    /**
     * The legend's height (px), when it shows.
     */
    protected float legendHeight() {
        if (!mLegend.isEnabled() || mData == null) {
            return 0f;
        }
        mInfoPaint.setTextSize(mLegend.getTextSize());
        return Math.max(mLegend.getFormSize(), Utils.calcTextHeight(mInfoPaint, "Q")) + mLegend.getYOffset() * 2f;
    }

    /**
     * The no-data text (and its description below it) in the middle of the view.
     */
    protected void drawNoData(Canvas c) {
        mInfoPaint.setTextSize(Utils.convertDpToPixel(12f));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        if (mNoDataText != null) {
            c.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
        }
        if (mNoDataTextDescription != null) {
            c.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + mInfoPaint.getTextSize() * 1.5f, mInfoPaint);
        }
    }

    /**
     * A square of each visible labelled set's colour and its label, in a row along the bottom.
     */
    protected void drawLegend(Canvas c) {
        if (!mLegend.isEnabled() || mData == null) {
            return;
        }
        float form = mLegend.getFormSize();
        float x = mViewPortHandler.contentLeft() + mLegend.getXOffset();
        float y = getHeight() - mLegend.getYOffset();
        mInfoPaint.setTypeface(mLegend.getTypeface());
        mInfoPaint.setTextSize(mLegend.getTextSize());
        mInfoPaint.setColor(mLegend.getTextColor());
        mInfoPaint.setTextAlign(Paint.Align.LEFT);
        for (IDataSet<? extends Entry> set : mData.getDataSets()) {
            if (!set.isVisible() || set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            mLegendFormPaint.setColor(set.getColor());
            c.drawRect(x, y - form, x + form, y, mLegendFormPaint);
            x += form + mLegend.getXOffset();
            c.drawText(set.getLabel(), x, y, mInfoPaint);
            x += mInfoPaint.measureText(set.getLabel()) + form * 2f;
        }
    }

    /**
     * The description in the bottom right corner of the content.
     */
    protected void drawDescription(Canvas c) {
        if (mDescription == null || mDescription.isEmpty()) {
            return;
        }
        mInfoPaint.setTypeface(null);
        mInfoPaint.setTextSize(Utils.convertDpToPixel(8f));
        mInfoPaint.setColor(Color.BLACK);
        mInfoPaint.setTextAlign(Paint.Align.RIGHT);
        float margin = Utils.convertDpToPixel(4f);
        c.drawText(mDescription, mViewPortHandler.contentRight() - margin, mViewPortHandler.contentBottom() - margin, mInfoPaint);
    }
}
