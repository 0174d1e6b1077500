/*
 * Combined chart that fixes the draw order to bar, bubble, line, candle, scatter and, on each data
 * change, replaces the library's renderer with a CombinedDataRenderer built from the new data.
 */
package au.com.garvilor.android.weatherzonefreeapp.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.highlight.CombinedHighlighter;

public class CombinedWeatherChart extends CombinedChart
{
    public CombinedWeatherChart(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mDrawOrder = new DrawOrder[]
        {
                DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER
        };
    }

    @Override
    protected void init()
    {
        super.init();

        setHighlighter(new CombinedHighlighter(this));
    }

    @Override
    public void setData(CombinedData data)
    {
        // The renderer has to be rebuilt after super.setData so that it sees the new data when
        // choosing its children, and its buffers are initialised only after that.
        mData = null;
        mRenderer = null;
        super.setData(data);
        mRenderer = new CombinedDataRenderer(this, mAnimator, mViewPortHandler);
        mRenderer.initBuffers();
    }
}
