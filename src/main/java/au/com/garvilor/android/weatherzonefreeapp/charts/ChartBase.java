package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Base of the app's line charts (the wave chart): a line chart, which is also the line data
 * provider its renderers draw from.
 */
public class ChartBase extends LineChart {

    public ChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
