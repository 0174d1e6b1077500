/*
 * Extends MPAndroidChart's XAxis with more label and layout settings, held in plain fields.
 * Setters store their value and getters return it, except that spacing and padding arrive in dp
 * and are stored as pixels through Utils.convertDpToPixel, which scales by screen density.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.graphics.ColorFilter;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class ForecastXAxis extends XAxis {

    private boolean boldLabels = false;
    private boolean italicLabels = false;
    private String unit;
    private boolean compact = false;
    /**
     * Held in pixels; it is set only through setSpacingDp.
     */
    private float spacingPx;
    private int labelLimit;
    /**
     * Held in pixels; it is set only through setPaddingDp.
     */
    private float paddingPx;
    /**
     * This list and the other list fields keep the reference a caller passes in, not a copy, so
     * later changes to that list show through the getters.
     */
    private List<ColorFilter> iconFilters;
    private List<Integer> labelColors;
    private boolean centeredLabels = false;
    private float labelOffset = 0;
    private boolean wrapLabels = false;
    /**
     * Like cutoffIndex and labelLimit, it reads 0 until it is set.
     */
    private int highlightIndex;
    private List<Integer> stripeColors;
    private int cutoffIndex;
    private String customLabelMarker;
    private boolean centerLabels = false;
    private float customLabelOffset;
    private boolean drawDivider = false;
    /** Drawn for an entry without a label. */
    private String emptyLabel = "";
    /** In dp; above 0, it replaces the measured height of the labels. */
    private float axisHeight;

    /**
     * Converts by screen density: at density 2, 8dp is stored as 16px and returned by getSpacing.
     */
    public void setSpacingDp(float dp) {
        spacingPx = Utils.convertDpToPixel(dp);
    }

    public void setHighlightIndex(int index) {
        highlightIndex = index;
    }

    public void setBoldLabels(boolean boldLabels) {
        this.boldLabels = boldLabels;
    }

    public void setItalicLabels(boolean italicLabels) {
        this.italicLabels = italicLabels;
    }

    public String getUnit() {
        return unit;
    }

    public int getLabelLimit() {
        return labelLimit;
    }

    public float getPadding() {
        return paddingPx;
    }

    public List<Integer> getStripeColors() {
        return stripeColors;
    }

    public List<ColorFilter> getIconFilters() {
        return iconFilters;
    }

    public List<Integer> getLabelColors() {
        return labelColors;
    }

    public float getLabelOffset() {
        return labelOffset;
    }

    public int getCutoffIndex() {
        return cutoffIndex;
    }

    public float getSpacing() {
        return spacingPx;
    }

    public int getHighlightIndex() {
        return highlightIndex;
    }

    public boolean isCompact() {
        return compact;
    }

    public boolean isCenteredLabels() {
        return centeredLabels;
    }

    public boolean isWrapLabels() {
        return wrapLabels;
    }

    public boolean isBoldLabels() {
        return boldLabels;
    }

    public boolean isItalicLabels() {
        return italicLabels;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setLabelLimit(int labelLimit) {
        this.labelLimit = labelLimit;
    }

    /**
     * The argument is taken as dp despite its name and is converted, so getPadding returns pixels.
     */
    public void setPaddingDp(float paddingPx) {
        this.paddingPx = Utils.convertDpToPixel(paddingPx);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setWrapLabels(boolean wrapLabels) {
        this.wrapLabels = wrapLabels;
    }

    /**
     * The list is stored as given, so the caller and this axis share one list.
     */
    public void setStripeColors(List<Integer> stripeColors) {
        this.stripeColors = stripeColors;
    }

    public void setIconFilters(List<ColorFilter> iconFilters) {
        this.iconFilters = iconFilters;
    }

    public void setLabelColors(List<Integer> labelColors) {
        this.labelColors = labelColors;
    }

    public void setLabelOffset(float labelOffset) {
        this.labelOffset = labelOffset;
    }

    public void setCenteredLabels(boolean centeredLabels) {
        this.centeredLabels = centeredLabels;
    }

    public void setCutoffIndex(int cutoffIndex) {
        this.cutoffIndex = cutoffIndex;
    }

    public void setCustomLabelMarker(String customLabelMarker) {
        this.customLabelMarker = customLabelMarker;
    }

    public void setCenterLabels(boolean centerLabels) {
        this.centerLabels = centerLabels;
    }

    public void setCustomLabelOffset(float customLabelOffset) {
        this.customLabelOffset = customLabelOffset;
    }

    public boolean isDrawDivider() {
        return drawDivider;
    }

    public void setDrawDivider(boolean drawDivider) {
        this.drawDivider = drawDivider;
    }

    public String getEmptyLabel() {
        return emptyLabel;
    }

    public void setEmptyLabel(String emptyLabel) {
        this.emptyLabel = emptyLabel;
    }

    /**
     * Returns the value as stored, in dp, with no conversion, unlike getSpacing and getPadding,
     * which return pixels.
     */
    public float getAxisHeight() {
        return axisHeight;
    }

    public void setAxisHeight(float axisHeight) {
        this.axisHeight = axisHeight;
    }
}
