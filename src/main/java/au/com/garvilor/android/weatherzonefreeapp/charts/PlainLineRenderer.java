package au.com.garvilor.android.weatherzonefreeapp.charts;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * The line renderer CombinedDataRenderer falls back to when the line data has no single set to
 * colour by temperature: the library's plain line drawing.
 */
public class PlainLineRenderer extends LineChartRenderer {

    public PlainLineRenderer(CombinedWeatherChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }
}
