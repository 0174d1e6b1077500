/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * The points (x, y pairs in values) where a line set's circles go.
 */
public class CircleBuffer {

    public final float[] buffer;
    private int index;
    private int mFrom;
    private int mTo;
    private float phaseX = 1f;
    private float phaseY = 1f;

    /**
     * size: two floats per entry.
     */
    public CircleBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void limitFrom(int from) {
        mFrom = Math.max(from, 0);
    }

    public void limitTo(int to) {
        mTo = Math.max(to, 0);
    }

    /**
     * Puts the entries from limitFrom up to (not including) limitTo, of which phaseX are taken, at
     * the start of the buffer.
     */
    public void feed(ILineDataSet data) {
        index = 0;
        int to = Math.min(mFrom + (int) Math.ceil((mTo - mFrom) * phaseX), data.getEntryCount());
        for (int i = mFrom; i < to; i++) {
            Entry e = data.getEntryForIndex(i);
            buffer[index++] = e.getXIndex();
            buffer[index++] = e.getVal() * phaseY;
        }
    }

    /**
     * Floats filled by the last feed.
     */
    public int size() {
        return index;
    }
}
