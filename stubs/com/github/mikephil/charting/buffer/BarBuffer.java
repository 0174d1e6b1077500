/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * The rectangles (left, top, right, bottom in values) of one bar set's bars, a stacked entry giving
 * one per part. The sets of a bar data share each x slot side by side.
 */
public class BarBuffer {

    public final float[] buffer;
    private final int mDataSetCount;
    private int index;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private float mBarSpace;
    private int mDataSetIndex;
    private boolean mInverted;

    /**
     * size: four floats per bar (per part of a stacked bar).
     */
    public BarBuffer(int size, int dataSetCount) {
        buffer = new float[size];
        mDataSetCount = Math.max(dataSetCount, 1);
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setBarSpace(float barSpace) {
        mBarSpace = barSpace;
    }

    public void setDataSet(int index) {
        mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        mInverted = inverted;
    }

    /**
     * The x (in values) of the middle of a set's bar at an x index.
     */
    public static float barCenter(int xIndex, int dataSetIndex, int dataSetCount) {
        return xIndex - 0.5f + (dataSetIndex + 0.5f) / Math.max(dataSetCount, 1);
    }

    public void feed(IBarDataSet data) {
        index = 0;
        float half = (1f - mBarSpace) / mDataSetCount / 2f;
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        for (int i = 0; i < count; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float x = barCenter(e.getXIndex(), mDataSetIndex, mDataSetCount);
            float[] vals = e.getVals();
            if (vals == null) {
                addBar(x - half, e.getVal(), x + half, 0f);
            } else {
                float base = 0f;
                for (float v : vals) {
                    addBar(x - half, base + v, x + half, base);
                    base += v;
                }
            }
        }
    }

    private void addBar(float left, float top, float right, float bottom) {
        buffer[index++] = left;
        buffer[index++] = (mInverted ? bottom : top) * phaseY;
        buffer[index++] = right;
        buffer[index++] = (mInverted ? top : bottom) * phaseY;
    }

    /**
     * Floats filled by the last feed.
     */
    public int size() {
        return index;
    }
}
