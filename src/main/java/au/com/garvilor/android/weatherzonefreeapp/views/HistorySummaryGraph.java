/*
 * Draws a fixed, non-interactive combined chart of the last four daily observations. Rainfall is
 * drawn as bars on the left axis and a daily temperature range as candles on the right axis, with
 * a two-row date label under each day. The base chart constructor calls init, which swaps in a
 * multi-row x-axis; only then does initChart style the chart, and its cast of that axis depends on
 * this order. setObservationData builds the entries and calls setData, which installs a fresh
 * WeatherCombinedRenderer, so the label settings on its sub-renderers must be applied after
 * setData.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import au.com.garvilor.android.weatherzonefreeapp.Defaults;
import au.com.garvilor.android.weatherzonefreeapp.charts.BarLabelRenderer;
import au.com.garvilor.android.weatherzonefreeapp.charts.CandleLabelRenderer;
import au.com.garvilor.android.weatherzonefreeapp.charts.WeatherCombinedRenderer;
import au.com.garvilor.android.weatherzonefreeapp.charts.MultiRowXAxis;
import au.com.garvilor.android.weatherzonefreeapp.charts.MultiRowXAxisRenderer;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.DailyObservation;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class HistorySummaryGraph extends CombinedChart {
    /**
     * Unit preferences are read once, at construction; the value formatters read these fields at
     * draw time, so a later preference change shows only after the view is rebuilt.
     */
    private WeatherUnits.TemperatureUnit tempUnits;
    private WeatherUnits.PrecipitationUnit rainUnits;

    public HistorySummaryGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        initChart();
    }

    private void initChart() {
        tempUnits = UnitPreferences.getTempUnitType(getContext());
        rainUnits = UnitPreferences.getRainUnitType(getContext());

        // Every drag, tap-zoom, pinch and scale gesture is turned off so the four days always fill
        // the chart.
        setDragEnabled(false);
        setDoubleTapToZoomEnabled(false);
        setPinchZoom(false);
        setScaleEnabled(false);

        setDescription("");
        setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_background));

        setDrawGridBackground(false);
        setDrawBarShadow(false);
        // Bars are drawn first so the temperature candles paint over any rain bar they overlap.
        setDrawOrder(new CombinedChart.DrawOrder[] {
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.CANDLE});

        Legend l = getLegend();
        l.setEnabled(false);

        YAxis rightAxis = getAxisRight();
        YAxis leftAxis = getAxisLeft();
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(getResources().getColor(R.color.garvilor_color_graph_grid));
        leftAxis.setStartAtZero(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawGridLines(false);
        rightAxis.setStartAtZero(false);
        // The padding is a percentage of the value range: 50% below and 25% above push the candles
        // toward the top, leaving the lower part for the rain bars.
        rightAxis.setSpaceBottom(50);
        rightAxis.setSpaceTop(25);

        setDrawBorders(false);

        // This cast only works because init replaced the default axis before this method ran.
        MultiRowXAxis xAxis = (MultiRowXAxis) getXAxis();
        xAxis.setBackgroundEnabled(true);
        xAxis.setLines(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        xAxis.setLineOffset(10f);
        xAxis.setRowSpacing(4f);
        xAxis.setRows(2);
        xAxis.setTextSize(12f);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setLabelsToSkip(0);
        Typeface font = Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf");
        xAxis.setTypeface(font);

        Paint p = new Paint();
        p.setTextSize(Utils.convertDpToPixel(12f));
        p.setTypeface(font);
        // The top extra offset reserves room for the labels above the plot. That is two rows of
        // 12dp text measured on "Q" and converted back to dp, plus 24dp more. For example, a 14dp
        // text height gives 2*14+24 = 52dp. The bottom offset comes from Defaults.defaultInterval.
        setExtraOffsets(0, 2 * Utils.convertPixelsToDp(Utils.calcTextHeight(p, "Q")) + 20f + 4f, 0, Defaults.defaultInterval.intValue());
    }

    @Override
    public void calculateOffsets() {
        super.calculateOffsets();
        // Whatever offsets the base class computed, such as axis label widths, the content area is
        // forced to exactly the extra top and bottom offsets with no left or right inset. The
        // offset matrix is then rebuilt to match.
        mViewPortHandler.restrainViewPort(0, getExtraTopOffset(), 0, getExtraBottomOffset());
        prepareOffsetMatrix();
        // Update the Y scaling whenever the extra top/bottom offsets are adjusted.
        prepareValuePxMatrix();
    }

    @Override
    protected void init() {
        // super.init() must run first because it creates mLeftAxisTransformer and
        // mViewPortHandler, which the new renderer is built with. This runs inside the base
        // constructor, before initChart.
        super.init();

        MultiRowXAxis xAxis = new MultiRowXAxis();
        mXAxis = xAxis;
        mXAxisRenderer = new MultiRowXAxisRenderer(mViewPortHandler, xAxis, mLeftAxisTransformer);
    }

    public void setObservationData(List<DailyObservation> forecasts) {
        // A null list returns early, so the chart keeps whatever data it had before.
        if (forecasts == null) {
            return;
        }

        BarData barDataSet = new BarData();
        CandleData candleData = new CandleData();

        ArrayList<BarEntry> rainEntries = new ArrayList<>();
        ArrayList<CandleEntry> tempEntries = new ArrayList<>();
        List<String> xLabels = new ArrayList<>();

        DateTimeFormatter df = DateTimeFormat.forPattern("d MMM");
        DateTimeFormatter du = DateTimeFormat.forPattern("EEE");

        // Only the newest four observations are plotted. With 7 observations, indices 3..6 become
        // x positions 0..3. With 2 observations, startIdx clamps to 0 and positions 0..1 are used.
        int startIdx = forecasts.size() - 4;
        if (startIdx < 0) {
            startIdx = 0;
        }

        for (int i = startIdx; i < forecasts.size(); i++) {
            DailyObservation observation = forecasts.get(i);
            if (observation != null) {
                LocalDate date = observation.getDate();

                // The upper-cased weekday abbreviation and the day-month text are joined by a
                // newline to fill the two label rows. Any periods are stripped, as some locales
                // abbreviate with dots, giving for example "MON\n3 Mar".
                xLabels.add(du.print(date).toUpperCase(Locale.getDefault()).replace(".", "")
                        + "\n" + df.print(date).replace(".", ""));

                Double rain = observation.getRainfall();
                // A day with no rainfall gets no bar but keeps its x position, because the index
                // comes from i rather than from the list size.
                if (rain != null) {
                    rainEntries.add(new BarEntry(rain.floatValue(), i - startIdx));
                }

                Double min = observation.getMin();
                Double max = observation.getMax();

                float minVal;
                float maxVal;
                maxVal = min == null ? -1 : min.floatValue();
                minVal = max == null ? maxVal : max.floatValue();
                tempEntries.add(new CandleEntry(i - startIdx, minVal, maxVal, maxVal, minVal));
            }
        }

        BarDataSet rainSet = new BarDataSet(rainEntries, "");
        rainSet.setColor(getResources().getColor(R.color.garvilor_color_graph_rain));
        rainSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        rainSet.setBarSpacePercent(40f);
        rainSet.setValueTextColor(getResources().getColor(R.color.garvilor_color_graph_history_rain_labels));
        rainSet.setValueTextSize(12f);
        rainSet.setValueTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        rainSet.setHighlightEnabled(false);
        rainSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int dataSet, ViewPortHandler viewPortHandler) {
                // The current rainUnits field is read at draw time, so each bar's value text
                // follows the unit chosen at construction.
                return WeatherUnits.formatRainfall((double) v, rainUnits);
            }
        });
        rainSet.setHighlightEnabled(false);


        CandleDataSet maxMinDataSet = new CandleDataSet(tempEntries, "");
        maxMinDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        maxMinDataSet.setBarSpace(0.45f);
        maxMinDataSet.setIncreasingColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        maxMinDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        maxMinDataSet.setDecreasingColor(Color.WHITE);
        maxMinDataSet.setDrawValues(false);
        maxMinDataSet.setValueTextColor(getResources().getColor(R.color.garvilor_color_graph_history_temp_labels));
        maxMinDataSet.setValueTextSize(12f);
        maxMinDataSet.setValueTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        maxMinDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v, Entry entry, int dataSet, ViewPortHandler viewPortHandler) {
                // The degree symbol comes from the temperature unit and is appended after the
                // formatted number.
                return WeatherUnits.formatTemperature((double) v, tempUnits) + tempUnits.getDegreeSymbol();
            }
        });
        maxMinDataSet.setHighlightEnabled(false);

        YAxis leftAxis = getAxisLeft();
        // The rain axis always starts at zero. A maximum under 9 is replaced by a fixed 10, so
        // light rain doesn't fill the chart height. Otherwise 10% headroom is added, so 20 becomes
        // 22 and 9.5 becomes 10.45.
        leftAxis.setAxisMinValue(0);
        float maxRain = rainSet.getYMax();
        if (maxRain < 9) {
            maxRain = 10;
        } else {
            maxRain = maxRain+(maxRain*.1f);
        }
        leftAxis.setAxisMaxValue(maxRain);

        barDataSet.addDataSet(rainSet);
        candleData.addDataSet(maxMinDataSet);

        CombinedData data = new CombinedData(xLabels);
        data.setData(barDataSet);
        data.setData(candleData);

        // setData is overridden below to replace the renderer, so the casts that follow see a
        // WeatherCombinedRenderer.
        setData(data);

        WeatherCombinedRenderer renderer = (WeatherCombinedRenderer) getRenderer();

        // The casts expect sub-renderer 0 to draw bars and sub-renderer 1 to draw candles,
        // matching the BAR then CANDLE draw order set in initChart.
        BarLabelRenderer barRenderer = (BarLabelRenderer) renderer.getSubRenderer(0);
        barRenderer.setLabelEnabled(true);
        barRenderer.setLabel(rainUnits.getLabel().trim());
        barRenderer.setLabelSpacing(4f);
        barRenderer.setTopOffset(12f);

        CandleLabelRenderer candleRenderer = (CandleLabelRenderer) renderer.getSubRenderer(1);
        candleRenderer.setBottomLabel("max");
        candleRenderer.setTopLabel("min");

        invalidate();
    }

    @Override
    public void setData(CombinedData data) {
        // The base setData creates its own renderer; it is replaced here and its buffers are sized
        // for the new data. Each call therefore discards earlier label settings, and
        // setObservationData reapplies them after calling this.
        super.setData(data);
        mRenderer = new WeatherCombinedRenderer(this, mAnimator, mViewPortHandler);
        mRenderer.initBuffers();
    }

}
