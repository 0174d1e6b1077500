/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Base of every renderer: the view port, and the x indices (mMinX to mMaxX) worth drawing.
 */
public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;
    protected int mMinX = 0;
    protected int mMaxX = 0;

    public Renderer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Sets mMinX and mMaxX to multiples of the modulus around the visible x indices: one step
     * before the first visible index (not below 0) and one step past the last (not past the
     * chart's last index).
     */
    public void calcXBounds(BarLineScatterCandleBubbleDataProvider chart, int xAxisModulus) {
        int modulus = Math.max(xAxisModulus, 1);
        int low = chart.getLowestVisibleXIndex();
        int high = chart.getHighestVisibleXIndex();
        mMinX = Math.max((low / modulus - 1) * modulus, 0);
        mMaxX = Math.max(Math.min((high / modulus + 1) * modulus, (int) chart.getXChartMax()), 0);
    }
}
