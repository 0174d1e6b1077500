/*
 * Replacement for the chart library (MPAndroidChart, 2.2.x API), which the registry does not serve:
 * written from this app's callers, with only the members they use.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The x axis: one label per x index, of which every mAxisLabelModulus-th is drawn.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition {
        TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
    }

    private static final XAxisValueFormatter PLAIN_FORMATTER = new XAxisValueFormatter() {
        @Override
        public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
            return original;
        }
    };

    /** Size (px) of the widest and of one line of label, set when the axis is computed. */
    public int mLabelWidth = 1;
    public int mLabelHeight = 1;
    /** Every how many x indices a label is drawn. */
    public int mAxisLabelModulus = 1;

    private List<String> mValues = new ArrayList<>();
    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mLabelsToSkip = -1;
    private int mSpaceBetweenLabels = 4;

    public XAxis() {
        mYOffset = Utils.convertDpToPixel(4f);
    }

    public void setValues(List<String> values) {
        mValues = values;
    }

    public List<String> getValues() {
        return mValues;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }

    /**
     * Draws a label at every (count + 1)-th index, instead of as many as fit.
     */
    public void setLabelsToSkip(int count) {
        mLabelsToSkip = Math.max(count, 0);
    }

    /**
     * -1 while the labels drawn are as many as fit.
     */
    public int getLabelsToSkip() {
        return mLabelsToSkip;
    }

    /**
     * The least space between two labels, in characters.
     */
    public void setSpaceBetweenLabels(int characters) {
        mSpaceBetweenLabels = characters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    /**
     * The app sets no rotation, so labels stay level.
     */
    public float getLabelRotationAngle() {
        return 0f;
    }

    /**
     * The app keeps edge labels where they fall, so this is off.
     */
    public boolean isAvoidFirstLastClippingEnabled() {
        return false;
    }

    public XAxisValueFormatter getValueFormatter() {
        return PLAIN_FORMATTER;
    }
}
