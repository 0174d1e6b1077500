/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.animation;

/**
 * The phases a renderer multiplies x progress and y values by. The app animates no chart, so both
 * stay at 1 (fully drawn).
 */
public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
