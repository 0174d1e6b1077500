/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

/**
 * The row of data-set colours and labels under the chart.
 */
public class Legend extends ComponentBase {

    private final float mFormSize = Utils.convertDpToPixel(8f);

    public float getFormSize() {
        return mFormSize;
    }
}
