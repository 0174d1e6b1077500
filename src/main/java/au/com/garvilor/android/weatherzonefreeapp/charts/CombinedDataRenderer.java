/*
 * Draws a combined weather chart by keeping one renderer per data type that has data, in the
 * chart's draw order, and forwarding every drawing and buffer call to each of them in list order.
 * Line data goes to ForecastChartRenderer with a temperature color scale when it has a color list
 * and exactly one data set, and otherwise to PlainLineRenderer. The list is fixed when this
 * renderer is built, so it must be created after the chart's data is set.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarLineScatterCandleBubbleDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.BubbleChartRenderer;
import com.github.mikephil.charting.renderer.CandleStickChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.ScatterChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import au.com.garvilor.android.weatherzonefreeapp.utils.TemperatureColors;

import java.util.ArrayList;
import java.util.List;

public class CombinedDataRenderer extends DataRenderer
{
    /**
     * Child renderers in draw order; later entries paint over earlier ones because every pass
     * walks the list from the start.
     */
    protected List<DataRenderer> renderers;

    public CombinedDataRenderer(CombinedWeatherChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        super(animator, viewPortHandler);

        createRenderers(chart, animator, viewPortHandler);
    }

    /**
     * A type whose data is null at this point gets no renderer, so data added later is not drawn
     * until a new CombinedDataRenderer is built.
     */
    protected void createRenderers(CombinedWeatherChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler)
    {
        renderers = new ArrayList<>();

        CombinedChart.DrawOrder[] orders = chart.getDrawOrder();

        for (CombinedChart.DrawOrder order : orders)
        {
            switch (order)
            {
            case BAR:
                if (chart.getBarData() != null)
                    renderers.add(new BarChartRenderer(chart, animator, viewPortHandler));
                break;
            case BUBBLE:
                if (chart.getBubbleData() != null)
                    renderers.add(new BubbleChartRenderer(chart, animator, viewPortHandler));
                break;
            case LINE:
                // A single colored line data set gets the gradient renderer; two or more data
                // sets, or a null color list, fall through to the plain line branch.
                if (chart.getLineData() != null 
                    && chart.getLineData().getColors() != null 
                    && chart.getLineData().getDataSets().size() == 1)
                {
                    ForecastChartRenderer renderer = new ForecastChartRenderer(chart, animator, viewPortHandler);
                    // The scale is looked up from the chart's context once, when the renderer is
                    // built.
                    renderer.setColorScale(TemperatureColors.forContext(chart.getContext()));

                    renderers.add(renderer);
                }
                else if (chart.getLineData() != null) {
                    PlainLineRenderer renderer = new PlainLineRenderer(chart, animator, viewPortHandler);

                    renderers.add(renderer);
                }
                break;
            case CANDLE:
                if (chart.getCandleData() != null)
                    renderers.add(new CandleStickChartRenderer(chart, animator, viewPortHandler));
                break;
            case SCATTER:
                if (chart.getScatterData() != null)
                    renderers.add(new ScatterChartRenderer(chart, animator, viewPortHandler));
                break;
            }
        }
    }

    @Override
    public void calcXBounds(BarLineScatterCandleBubbleDataProvider chart, int xAxisModulus)
    {
        // Each child works out its own visible x range from the same chart and modulus.
        for (DataRenderer renderer : renderers)
        {
            renderer.calcXBounds(chart, xAxisModulus);
        }
    }

    @Override
    public void drawData(Canvas c)
    {
        // Children draw in list order, so with this chart's order of BAR before LINE, lines end up
        // over bars.
        for (DataRenderer renderer : renderers)
        {
            renderer.drawData(c);
        }
    }

    @Override
    public void drawExtras(Canvas c)
    {
        for (DataRenderer renderer : renderers)
        {
            renderer.drawExtras(c);
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices)
    {
        // The same full highlight array goes to every child, without being split by data type.
        for (DataRenderer renderer : renderers)
        {
            renderer.drawHighlighted(c, indices);
        }
    }

    @Override
    public void drawValues(Canvas c)
    {
        for (DataRenderer renderer : renderers)
        {
            renderer.drawValues(c);
        }
    }
    
    @Override
    public void initBuffers()
    {
        // Each child sizes its buffers from the data present now, which is why the chart calls
        // this right after building the renderer.
        for (DataRenderer renderer : renderers)
        {
            renderer.initBuffers();
        }
    }
}
