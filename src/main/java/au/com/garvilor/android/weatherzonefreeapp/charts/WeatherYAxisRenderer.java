/*
 * Draws a y axis whose tick values are spread evenly from the minimum, with an optional background
 * strip beside the labels, an optional unit caption above them and optional per-label wind colors.
 * Setters store these options, and the drawYLabels override applies them during rendering. The
 * shared mAxisLabelPaint is switched to the unit typeface and size only while measuring or drawing
 * the unit, then put back to the axis settings.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class WeatherYAxisRenderer extends YAxisRenderer {

    /**
     * Pixel height of the unit text, -1 until setUnit measures it.
     */
    private float unitHeight = -1.0f;
    private String unit;
    private Typeface unitTypeface;
    private float unitTextSize = 0.0f;
    private boolean windColorEnabled = false;
    private boolean showBackground = false;
    private boolean showUnit;
    private Paint backgroundPaint = new Paint();
    /**
     * Strip width in pixels, 16dp by default; setBackgroundWidth also takes dp.
     */
    private float backgroundWidth = Utils.convertDpToPixel((float)16);
    private Context context;

    public WeatherYAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
    }

    /**
     * Fills a strip of backgroundWidth over the content height. For a left axis it starts at
     * contentLeft when labels are inside, otherwise at the canvas's left edge. For a right axis it
     * ends at contentRight when inside, otherwise it starts there and extends outward.
     */
    private void drawBackground(Canvas c) {

        if (mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT) {
            if (mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) {
                    c.drawRect(mViewPortHandler.contentLeft(), mViewPortHandler.contentTop(), mViewPortHandler.contentLeft() + backgroundWidth, mViewPortHandler
                            .contentBottom(), backgroundPaint);
            } else {
                c.drawRect(0, mViewPortHandler.contentTop(), backgroundWidth, mViewPortHandler.contentBottom(), backgroundPaint);
            }
        } else {
            if (mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART) {
                c.drawRect(mViewPortHandler.contentRight() - backgroundWidth, mViewPortHandler.contentTop(), mViewPortHandler.contentRight(), mViewPortHandler
                        .contentBottom(), backgroundPaint);
            } else {
                c.drawRect(mViewPortHandler.contentRight(), mViewPortHandler.contentTop(), mViewPortHandler.contentRight() + backgroundWidth, mViewPortHandler
                        .contentBottom(), backgroundPaint);
            }
        }
    }

    public void setWindColorEnabled(boolean enabled){
        this.windColorEnabled = enabled;
    }
    
    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Replaces the library's rounded intervals with exactly labelCount entries from min in equal
     * steps, widening a range smaller than labelCount to labelCount so the top entry can pass max;
     * min 0, max 3 and five labels give range 5, interval 1.25 and entries 0, 1.25, 2.5, 3.75 and
     * 5.
     */
    @Override
    protected void computeAxisValues(float min, float max) {
        int labelCount = this.mYAxis.getLabelCount();
        double range = Math.abs((double)(max - min));
        if (labelCount == 0 || range <= 0.0D) {
            this.mYAxis.mEntries = new float[0];
            this.mYAxis.mEntryCount = 0;
        } else {
            if (range < (double)labelCount) {
                range = (double)labelCount;
            }

            this.mYAxis.mEntryCount = labelCount;
            this.mYAxis.mEntries = new float[labelCount];

            double interval = range / (double)(labelCount - 1);
            for(int i = 0; i < labelCount; ++i) {
                this.mYAxis.mEntries[i] = (float)(min + i * interval);
            }

            this.mYAxis.mDecimals = 0;
        }
    }

    public void setShowBackground(boolean showBackground) {
        this.showBackground = showBackground;
    }

    @Override
    protected void drawYLabels(Canvas c, float fixedPosition, float[] positions, float offset) {

        // The strip is painted before any text so the labels sit on top of it.
        if(showBackground)
            drawBackground(c);

        if(showUnit && !TextUtils.isEmpty(unit)) {
            if(unitTypeface != null)
            mAxisLabelPaint.setTypeface(unitTypeface);
            mAxisLabelPaint.setTextSize(unitTextSize);
            // The unit is drawn at the axis x, unitHeight plus the axis x-offset below offsetTop;
            // the paint is then restored so the tick labels use the axis typeface and size.
            c.drawText(unit, fixedPosition, mViewPortHandler.offsetTop() + unitHeight + mYAxis.getXOffset(), mAxisLabelPaint);

            mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
            mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        }

        for (int i = 0; i < mYAxis.mEntryCount; i++) {

            String text = mYAxis.getFormattedLabel(i);

            // With the top entry disabled the loop ends at the last index, skipping only that
            // label.
            if (!mYAxis.isDrawTopYLabelEntryEnabled() && i >= mYAxis.mEntryCount - 1)
                return;
            // Wind coloring needs setContext to have been called; a label that does not parse as
            // an integer is logged and drawn in the paint's current color.
            if(windColorEnabled && context != null){
                if( text != null) {
                    try{
                        int windSpeed = Integer.parseInt(text);
                        int res = WindColorHelper.getWindColorRes(windSpeed);
                        int color = ContextCompat.getColor(context, res);
                        mAxisLabelPaint.setColor(color);
                    }catch (Exception e){
                        Log.e("PDFYAxisRenderer", "error parsing wind label");
                    }
                }
            }
            // Each label's y is its tick's pixel y from the odd slots of positions, shifted by
            // -1.5 times offset.
            c.drawText(text, fixedPosition, positions[i * 2 + 1] + -1.5f * offset, mAxisLabelPaint);
        }
    }

    public void setShowUnit(boolean showUnit) {
        this.showUnit = showUnit;
    }

    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
    }

    public void setBackgroundWidth(float width) {
        backgroundWidth = Utils.convertDpToPixel(width);
    }

    /**
     * Measures the unit height with the current unit typeface and size, so setUnitTypeface and
     * setUnitTextSize must come before setUnit for the height to match what drawYLabels draws; the
     * paint is then put back to the axis settings.
     */
    public void setUnit(String unit) {
        this.unit = unit;
        if(unitTypeface != null)
            mAxisLabelPaint.setTypeface(unitTypeface);

        mAxisLabelPaint.setTextSize(unitTextSize);
        unitHeight = Utils.calcTextHeight(mAxisLabelPaint, "CFkmh");

        mAxisLabelPaint.setTypeface(mYAxis.getTypeface());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
    }


    public void setUnitTextSize(float unitTextSize) {
        // Takes dp and stores pixels.
        this.unitTextSize = Utils.convertDpToPixel(unitTextSize);
    }

    public void setUnitTypeface(Typeface unitTypeface) {
        this.unitTypeface = unitTypeface;
    }
}
