/*
 * Shows a wave forecast as a scrollable chart with a details panel above it. setForecast stores
 * the daytime window, restyles the chart through setupChart and then calls updateChartData.
 * updateChartData turns the waves' forecasts into a filled height curve on the left axis and a
 * period curve on the right axis, adds night shading, a top row of time labels and a row of
 * rotated direction icons. The two legend toggles hide a series by clearing the chart and
 * rebuilding it with the stored window. When the chart updates or the indicator moves,
 * onIndicatorMoved maps the indicator's pixel position to the nearest forecast index and fills the
 * text fields for that forecast.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.charts.WaveLineChart;
import au.com.garvilor.android.weatherzonefreeapp.charts.ForecastChartRenderer;
import au.com.garvilor.android.weatherzonefreeapp.charts.WeatherYAxisRenderer;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;
import au.com.garvilor.weatherzonewebservice.model.Waves;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.MutableDateTime;
import org.joda.time.base.AbstractInstant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

/**
 * Built from XML through the two-argument constructor; nothing is plotted until setForecast
 * supplies at least six forecasts and a LocalWeather whose waves carry values.
 */
public class WavesView extends LinearLayout {

    private WaveLineChart chart;
    private ChartIndicatorView indicator;

    private TextView locationText;
    private TextView heightText;
    private TextView periodText;
    private TextView windText;
    private TextView timeText;
    /**
     * Units are read from preferences once, at construction. Their labels are appended to the
     * detail text and shown as the y-axis unit captions.
     */
    private WeatherUnits.DistanceUnit heightUnits;
    private WeatherUnits.DurationUnit periodUnits;

    private List<PointForecast> forecasts;
    /**
     * Index of the forecast whose details are showing. setForecast resets it to -1 so the next
     * indicator update always refreshes the text.
     */
    private int currentIndex;
    /**
     * Source of every chart series and detail value. While it is null, updateChartData and
     * onIndicatorMoved return without doing anything.
     */
    private Waves waves;

    /**
     * Daytime window, used only for the night shading. It is kept so the legend toggles can
     * rebuild the chart with the same window.
     */
    private DateTime startTime;
    private DateTime endTime;

    /**
     * Series visibility flags. The legend toggles flip them, and they are applied to the datasets
     * each time the chart data is rebuilt.
     */
    private boolean waveHeightVisible;

    private TextView waveHeightLegend;
    private TextView directionLegend;
    private TextView periodLegend;
    private boolean periodVisible;

    /**
     * Inflates the layout into this vertical LinearLayout, looks up the child views, wires both
     * legend toggles and builds the direction legend icon. Chart styling and data come later, from
     * setForecast.
     */
    public WavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.waveHeightVisible = true;
        this.periodVisible = true;

        this.setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_waves, this, true);

        this.chart = (WaveLineChart) findViewById(R.id.chart_pdf);
        chart.setCustomAxisBackgroundEnabled(true);
        
        this.indicator = (ChartIndicatorView) findViewById(R.id.chart_indicator);
        indicator.setScrollPassThroughView(chart);

        this.locationText = (TextView) findViewById(R.id.text_location);
        this.heightText = (TextView) findViewById(R.id.text_height);
        this.periodText = (TextView) findViewById(R.id.text_period);
        this.windText = (TextView) findViewById(R.id.text_wind_label);
        TextView dpText = (TextView) findViewById(R.id.text_dp);
        this.timeText = (TextView) findViewById(R.id.text_time);
        heightUnits = UnitPreferences.getLengthUnits(context);

        heightUnits = UnitPreferences.getLengthUnits(context);
        periodUnits = UnitPreferences.getTimeUnits(context);

        waveHeightLegend = (TextView) findViewById(R.id.legend_wave_height);
        periodLegend = (TextView) findViewById(R.id.legend_period);
        // Both legends start selected, which matches the initial true visibility flags set above.
        waveHeightLegend.setSelected(true);
        waveHeightLegend.setTextColor(getResources().getColor(R.color.white));
        waveHeightLegend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the selection. The text colour and the bottom compound drawable
                // then switch between the enabled and disabled resources.
                boolean selected = !waveHeightLegend.isSelected();
                waveHeightLegend.setSelected(selected);
                
                waveHeightLegend.setTextColor(getResources().getColor(selected ? R.color.white : R.color.garvilor_color_graph_disabled));
                if (selected) {
                    waveHeightLegend.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                           null,
                                                                           null,
                                                                           getResources().getDrawable(R.drawable.wave_legend_shape));
                } else {
                    waveHeightLegend.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                           null,
                                                                           null,
                                                                           getResources().getDrawable(R.drawable.wave_legend_shape_disabled));
                }
                // The chart is cleared and fully rebuilt rather than only toggling the dataset, so
                // axes and shading are recomputed with the stored startTime and endTime. Before
                // setForecast has set waves, the rebuild returns at once and leaves the chart
                // empty.
                chart.clear();
                
                waveHeightVisible = selected;
                updateChartData(startTime, endTime);
            }
        });


        periodLegend.setSelected(true);
        periodLegend.setTextColor(getResources().getColor(R.color.white));
        periodLegend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean selected = !periodLegend.isSelected();
                periodLegend.setSelected(selected);

                periodLegend.setTextColor(getResources().getColor(selected ? R.color.white : R.color.garvilor_color_graph_disabled));
                if (selected) {
                    periodLegend.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                         null,
                                                                         null,
                                                                         getResources().getDrawable(R.drawable.wave_period_legend_shape));
                } else {
                    periodLegend.setCompoundDrawablesWithIntrinsicBounds(null,
                                                                         null,
                                                                         null,
                                                                         getResources().getDrawable(R.drawable.wave_period_legend_shape_disabled));
                }
                chart.clear();
                
                periodVisible = selected;
                updateChartData(startTime, endTime);
            }
        });

        directionLegend = (TextView) findViewById(R.id.legend_direction);

        // The direction legend icon is the direction drawable rotated 20 degrees into a new bitmap
        // and set as the left compound drawable. The cast needs the resource to load as a
        // BitmapDrawable; any other drawable type would throw ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.ic_graph_wind_n)).getBitmap();
        Drawable drawable = getResources().getDrawable(R.drawable.ic_graph_wind_n);
        Matrix matrix = new Matrix();
        matrix.postRotate(20);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        directionLegend.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), rotatedBitmap),
                                                                null, 
                                                                null, 
                                                                null);
        
    }

    /**
     * Rebuilds the whole chart from waves.getForecasts(): both datasets, blank x values, night
     * shading, the two top axes and the y-axis ranges. The startTime and endTime parameters only
     * drive the shading. It returns without drawing if waves is null or if the first forecast
     * lacks a height or period, because that sample seeds both ranges.
     */
    private void updateChartData(DateTime startTime, DateTime endTime) {
        if (waves == null) {
            return;
        }
        List<PointForecast> forecasts = waves.getForecasts();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        ArrayList<Entry> yVals2 = new ArrayList<Entry>();

        if (forecasts.get(0).getWaveHeight()==null || forecasts.get(0).getWavePeriod()==null) {
            return;
        }
        
        // Both ranges start from the first value truncated to int, e.g. 2.7 becomes 2, except the
        // height maximum, which is rounded up. The loop keeps them as int min and max.
        int startValue = (int) forecasts.get(0).getWaveHeight().doubleValue();
        int startValue2 = (int) forecasts.get(0).getWavePeriod().doubleValue();
        int[]  yRange = {startValue, (int) Math.ceil(forecasts.get(0).getWaveHeight().doubleValue())};
        int[]  yRange2 = { startValue2, startValue2 };

        for (int i = 0; i < forecasts.size(); i++) {
            PointForecast forecast = forecasts.get(i);
            // Samples missing either value are skipped, but later entries still use the loop index
            // i as x. That keeps each entry's x equal to its forecast's position, in line with the
            // per-forecast labels and icons.
            if (forecast.getWaveHeight() == null || forecast.getWavePeriod() == null) {
                continue;
            }

            float val = (float) (forecast.getWaveHeight().doubleValue());
            float val2 = (float) (forecast.getWavePeriod().doubleValue());

            yVals.add(new Entry(val, i));
            yVals2.add(new Entry(val2, i));

            // Because both ends start around the first value, a sample can move at most one end, so
            // else-if is enough and min stays <= max.
            if (val < yRange[0]) {
                yRange[0] = (int) val;
            } else if (val > yRange[1]) {
                yRange[1] = (int) Math.ceil(val);
            }
            if (val2 < yRange2[0]) {
                yRange2[0] = (int) val2;
            } else if (val2 > yRange2[1]) {
                yRange2[1] = (int) val2;
            }
        }

        // Adds headroom above the highest period. configureAxes also lifts the right-axis maximum
        // to at least 12, so periods topping out at 8 give an axis of 0 to 18.
        yRange2[1] += 10;
        
        // create a dataset and give it a type
        final LineDataSet set1 = new LineDataSet(yVals, "Wave Height");
        set1.setColor(getResources().getColor(R.color.garvilor_color_graph_wave_height));
        set1.setFillColor(getResources().getColor(R.color.garvilor_color_graph_wave_height));
        set1.setLineWidth(.2f);
        set1.setDrawFilled(true);
        set1.setDrawCircles(false);
        set1.setDrawValues(false);
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        set1.setDrawCubic(true);
        set1.setHighlightEnabled(false);
        set1.setCubicIntensity(.10f);
        set1.setVisible(waveHeightVisible);

        List<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        
        final LineDataSet set2 = new LineDataSet(yVals2, "Period");
        set2.setColor(getResources().getColor(R.color.garvilor_color_graph_wave_period));
        set2.setLineWidth(6.f);
        set2.setDrawCircles(false);
        set2.setDrawFilled(false);
        set2.setDrawValues(false);
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set2.setDrawCubic(true);
        set2.setHighlightEnabled(false);
        set2.setVisible(periodVisible);
        // create a data object with the datasets
        sets.add(set1);
        sets.add(set2);

        // One empty x-value string per forecast; the visible times come from the custom string
        // axis added below.
        ArrayList<String> hourStrings = new ArrayList<String>();
        for (int i = 0; i < forecasts.size(); i++) {
            hourStrings.add("");
        }
        
        // Total span and per-sample spacing in minutes, which assumes evenly spaced samples. For
        // example, 48 hourly forecasts span 2820 minutes, so yAxisSpacing is 2820 / 47 = 60 and
        // days is round(1.96) = 2. The division needs at least two forecasts.
        Duration duration = new Duration(forecasts.get(0).getLocalTime(), forecasts.get(forecasts.size() - 1).getLocalTime());
        int forecastSpacing = (int) duration.getStandardMinutes();
        int yAxisSpacing = (int) duration.getStandardMinutes() / (forecasts.size() - 1);
        int days = Math.round(forecastSpacing / 60.0f / 24.0f);

        // add the shading
        MutableDateTime day1 = new MutableDateTime(forecasts.get(0).getLocalTime());
        DateTime day2 = forecasts.get(0).getLocalTime();
        // Two more slots than whole days, because the first boundary is taken from the day before
        // the first sample.
        float[]  dayOffsets = new float[days + 2];
        
        // Length of the night outside startTime to endTime, expressed in sample units. With the
        // default 06:00 to 18:00 window this is 1440 - 720 = 720 minutes, which at 60 minutes per
        // sample gives 12.
        float daytimeMinutesInOneDay = (24 * 60) - new Duration(startTime, endTime).getStandardMinutes();
        float daysPerActualDay = (float) daytimeMinutesInOneDay / (float) yAxisSpacing;

        // The first boundary is endTime's clock time on the day before the first sample, so the
        // night already under way at the first sample is covered.
        day1.addHours(-24);
        day1.setHourOfDay(endTime.getHourOfDay());
        day1.setMinuteOfHour(endTime.getMinuteOfHour());
        
        // Each offset is the distance of one evening boundary from the first sample, in sample
        // units. For a first sample at 09:00 with endTime at 18:00, the offsets run -15, 9, 33,
        // 57; Joda's Duration is negative when day1 falls before day2.
        for (int i = 0; i < dayOffsets.length; i++) {
            Duration shadingDuration = new Duration(day2, day1);
            dayOffsets[i] = shadingDuration.getStandardMinutes() / (float) yAxisSpacing;
            day1.addHours(24);
        }
        chart.setShadingValues(dayOffsets, daysPerActualDay);
        
        LineData data = new LineData(hourStrings, sets);
        chart.setData(data);

        // Adds two top axes, each with one entry per forecast: the time labels, then direction
        // icons rotated per forecast. The styling below treats axis model 0 as the time row and
        // model 1 as the icon row.
        chart.addStringAxis(getContext(), buildTimeLabels(waves.getForecasts()), XAxis.XAxisPosition.TOP, 21.599998f, false);
        chart.addIntegerAxis(getContext(), R.drawable.ic_graph_wind_n, buildDirectionRotations(waves.getForecasts()), XAxis.XAxisPosition.TOP, 20.400002f);
        chart.getAxisModel(0).setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-semibold.otf"));
        chart.getAxisModel(0).setTextColor(getResources().getColor(R.color.garvilor_color_text_default));

        chart.getAxisModel(0).setTextSize(14f);
        chart.getAxisModel(0).setDrawDivider(false);
        chart.getAxisModel(0).setEmptyLabel(" ");
        chart.getAxisModel(0).setWrapLabels(true);
        chart.getAxisModel(0).setAxisHeight(14f);
        
        chart.setCustomAxisBackgroundEnabled(true);
        chart.setCustomBackground(getResources().getColor(R.color.garvilor_color_graph_transparent));
        chart.getAxisModel(0).setSpacingDp(8);
        chart.getAxisModel(0).setSpaceBetweenLabels(10);

        chart.getAxisModel(1).setCenteredLabels(true);
        chart.getAxisModel(1).setBoldLabels(true);
        chart.getAxisModel(1).setLabelOffset(Utils.convertDpToPixel(16));
        chart.getAxisModel(1).setDrawDivider(true);
        chart.getAxisModel(1).setAxisHeight(12f);
        chart.getAxisModel(1).setItalicLabels(true);
        // One colour filter per forecast, in the same order as the rotations passed to the icon
        // axis.
        chart.getAxisModel(1).setIconFilters(buildColorFilters(getResources(), forecasts));
        
        chart.getAxisModel(0).setCutoffIndex(getResources().getColor(R.color.garvilor_color_pdf_labels_background));
        chart.getAxisModel(1).setCutoffIndex(getResources().getColor(R.color.garvilor_color_pdf_labels_background));
        
        // Axis limits are set before notifyDataSetChanged, so the recalculation it triggers works
        // with the new ranges.
        configureAxes(yRange, yRange2);
        chart.notifyDataSetChanged();
    }

    /**
     * Returns the left-axis top from the integer height range. If the range is under 4, the top is
     * minValue + 4. Otherwise the range is rounded up to a multiple of 3, so the 3 gaps between 4
     * labels can fall on whole numbers. For example, min 1 and max 3 give 5, while min 0 and max 7
     * give a range of 7 rounded to 9. The axis itself starts at 0, so this is an absolute top
     * value.
     */
    private int computeAxisMax(int minValue, int maxValue) {
        int spaceToMax = minValue + 0;
        if (maxValue + 0 - minValue < 4) {
            // The default space isn't big enough - make it bigger
            return minValue + 4;
        }

        // Round the range up to a multiple of 3
        int spaceValue = maxValue + 0 - minValue;
        int modValue = spaceValue % 3;
        if (modValue != 0) {
            spaceValue = spaceValue + (3 - modValue);
        }
        return spaceToMax + spaceValue;
    }

    /**
     * Returns one multiply filter in the wave direction colour for each non-null forecast, and
     * null for each null entry, so the list stays index-aligned with the forecasts and the icon
     * row.
     */
    private List<ColorFilter> buildColorFilters(Resources resources, List<PointForecast> forecast) {
        List<ColorFilter> filters = new ArrayList<ColorFilter>();
        for (PointForecast f : forecast) {
            if (f != null) {

                ColorFilter filter = new PorterDuffColorFilter(resources.getColor(R.color.wave_direction), PorterDuff.Mode.MULTIPLY);
                filters.add(filter);
            } else {
                filters.add(null);
            }
        }
        return filters;
    }

    /**
     * Turns each direction into an icon rotation: the direction truncated to whole degrees plus
     * 180, so 45.7 becomes 225. Results above 360, such as 380 for 200, are not wrapped. Null
     * forecasts get Integer.MIN_VALUE as a marker so indices stay aligned, and every non-null
     * forecast must have a direction to unbox.
     */
    private List<Integer> buildDirectionRotations(List<PointForecast> forecast) {
        List<Integer> filters = new ArrayList<Integer>();
        for (PointForecast f : forecast) {
            if (f != null) {
                filters.add((int) f.getWaveDirection().doubleValue() + 180);
            } else {
                filters.add(Integer.MIN_VALUE);
            }
        }
        return filters;
    }

    /**
     * Builds one label per forecast, filling only indices 0, 3, 6 and so on and leaving the rest
     * empty. In 12-hour mode the pattern "ha" gives for example "3pm" after lowercasing; in
     * 24-hour mode "H:mm" gives "15:00".
     */
    private ArrayList<String> buildTimeLabels(List<PointForecast> forecast) {
        ArrayList<String> time = new ArrayList<String>();

        DateTimeFormatter hFormat = DateTimeFormat.forPattern("h");
        DateTimeFormatter haFormat = DateTimeFormat.forPattern("ha");
        boolean is24h = DateFormat.is24HourFormat(getContext());
        if (is24h) {
            haFormat = DateTimeFormat.forPattern("H:mm");
        }

        for (int i = 0; i < forecast.size(); i++) {
            AbstractInstant time0 = forecast.get(i).getLocalTime();
            time.add(i % 3 == 0 ? time0.toString(haFormat).toLowerCase(Locale.getDefault()) : "");
        }
        return time;
    }

    /**
     * Applies the ranges from updateChartData. At most 24 samples are visible at once. The right
     * (period) axis runs from 0 to minimumAxisMax of the padded period maximum, and the left
     * (height) axis runs from 0 to computeAxisMax. Both request 4 labels without forcing the
     * count.
     */
    private void configureAxes(int[] yRange, int[] yRange2) {

        chart.setVisibleXRangeMaximum(24);
        chart.setDragOffsetX(24f);

        YAxis yaxis = chart.getAxisRight();
        yaxis.setAxisMaxValue(minimumAxisMax(yRange2[1]));
        yaxis.setStartAtZero(false);
        yaxis.setDrawGridLines(false);

        int labelCount = 4;

        yaxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        yaxis.setLabelCount(4, false);
        yaxis.setDrawAxisLine(false);
        yaxis.setAxisMinValue(0f);

        yaxis = chart.getAxisLeft();
        yaxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        // axisLeftMin returns its input, so the truncated height minimum is used as
        // computeAxisMax's base while the axis itself still starts at 0.
        int yMinValue = axisLeftMin(yRange[0]);

        yaxis.setAxisMinValue(0f);
        int maxValue = computeAxisMax(yMinValue, yRange[1]);
        yaxis.setAxisMaxValue(maxValue);
        labelCount = 4;
        yaxis.setLabelCount(labelCount, false);
        yaxis.setGridColor(getResources().getColor(R.color.garvilor_color_graph_grid));
        yaxis.setDrawAxisLine(false);

        XAxis xaxis = chart.getXAxis();
        xaxis.setDrawLabels(false);
        xaxis.setDrawGridLines(false);
        xaxis.setDrawAxisLine(false);


    }

    /**
     * Sets the chart's renderer, gestures, axis styling and listeners. setForecast calls it after
     * every chart.clear() and before any data is set. Dragging is on, but scaling and double-tap
     * zoom are off, and left-axis values are formatted with WeatherUnits.formatRoundedValue.
     */
    private void setupChart() {
        ForecastChartRenderer renderer = new ForecastChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        renderer.setIndicator(getResources().getDrawable(R.drawable.ic_graph_wind_n), false, getResources());
        chart.setRenderer(renderer);

        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setClickable(false);

        chart.setHighlightPerDragEnabled(false);

        chart.setGridBackgroundColor(0);
        chart.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_background));

        chart.setPadding(0, 0, 0, 0);

        YAxis yaxis = chart.getAxisLeft();

        yaxis.removeAllLimitLines();
        yaxis.setStartAtZero(true);
        yaxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return WeatherUnits.formatRoundedValue((double) value);
            }
        });
        yaxis.setTextColor(getResources().getColor(R.color.garvilor_color_graph_wave_height));
        yaxis.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-semibold.otf"));
        yaxis.setTextSize(12f);
        yaxis.setDrawTopYLabelEntry(false);

        // The casts require both y-axis renderers to be WeatherYAxisRenderer instances. Each one
        // gets a label background strip and a unit caption taken from the preferred units.
        WeatherYAxisRenderer yAxisRenderer = (WeatherYAxisRenderer) chart.getRendererLeftYAxis();
        yAxisRenderer.setShowBackground(true);
        yAxisRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        yAxisRenderer.setBackgroundWidth(24f);
        yAxisRenderer.setUnitTextSize(8f);
        yAxisRenderer.setUnitTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        yAxisRenderer.setUnit(heightUnits.getLabel());
        yAxisRenderer.setShowUnit(true);

        yaxis = chart.getAxisRight();

        yaxis.setEnabled(true);
        yaxis.removeAllLimitLines();
        yaxis.setTextColor(getResources().getColor(R.color.garvilor_color_graph_wave_period));
        yaxis.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-semibold.otf"));
        yaxis.setTextSize(12f);
        yaxis.setDrawTopYLabelEntry(false);


        yAxisRenderer = (WeatherYAxisRenderer) chart.getRendererRightYAxis();
        yAxisRenderer.setShowBackground(true);
        yAxisRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        yAxisRenderer.setBackgroundWidth(24f);
        yAxisRenderer.setUnitTextSize(8f);
        yAxisRenderer.setUnitTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        yAxisRenderer.setUnit(periodUnits.getLabel());
        yAxisRenderer.setShowUnit(true);

        chart.setDescription(null);
        chart.getLegend().setEnabled(false);
        
        

        Paint tpaint = new Paint();
        tpaint.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        
        tpaint.setTextSize(Utils.convertDpToPixel(12));

        float labelFontHeight = Utils.calcTextHeight(tpaint, "Q");
        labelFontHeight = Utils.convertPixelsToDp(labelFontHeight);
        // Adds 70 of extra top offset above the plot; the two axes added in updateChartData are
        // placed at the top.
        chart.setExtraOffsets(0, 70f, 0f, 0f);

        // A chart update and an indicator move both lead to the same recomputation of which
        // forecast lies under the indicator.
        chart.setUpdateListener(new WaveLineChart.UpdateListener() {
            @Override
            public void onUpdate() {
                onIndicatorMoved();
            }
        });
        indicator.setIndicatorPositionChangedListener(new ChartIndicatorView.IndicatorPositionListener() {
            @Override
            public void onIndicatorPositionChanged(float newPosition) {
                onIndicatorMoved();
            }
        });

        chart.setDrawCustomShadingEnabled(true);
        chart.setCustomShadingColor(getResources().getColor(R.color.garvilor_color_graph_shading));
    }

    /**
     * Maps the indicator's pixel x to a chart x value through the x-axis transformer, rounds it to
     * the nearest sample and clamps it to the forecast list. For example, 7.6 picks index 8, and
     * -1.3 rounds to -1 and is clamped to 0. The text only refreshes when the index changes.
     */
    private void onIndicatorMoved() {
        if (waves == null || waves.getForecasts() == null) {
            return;
        }
        float y = 0.0f;

        float x = indicator.getIndicatorPosition();

        float[] values = { x, y };
        float[] endValues = { chart.getXAxis().getValues().size() - 1, 0 };

        Transformer t = chart.getRendererXAxis().getTransformer();

        t.pointValuesToPixel(new float[] { 0, 0 });
        t.pointValuesToPixel(endValues);

        t.pixelsToValue(values);

        int index = Math.round(values[0]);
        if (index < 0) {
            index = 0;
        } else if (index >= waves.getForecasts().size()) {
            index = waves.getForecasts().size() - 1;
        }
        if (currentIndex != index) {
            currentIndex = index;

            showForecastDetails(waves, waves.getForecasts().get(currentIndex));
        }
    }

    /**
     * Fills the detail panel for one forecast: the location name, the day and hour uppercased (for
     * example "MON 3PM" or "MON 15:00"), the height as the raw value with its unit, the period
     * rounded up to whole units (8.2 shows as 9) and the direction as a compass point.
     */
    private void showForecastDetails(Waves waves, PointForecast pointForecast) {
        if (pointForecast == null) {
            return;
        }

        locationText.setText(waves.getRelatedLocation().getName());

        DateTimeFormatter dateTimeFormat = DateTimeFormat.forPattern("EEE ha");
        if (DateFormat.is24HourFormat(getContext())) {
            dateTimeFormat = DateTimeFormat.forPattern("EEE H:mm");
        }

        timeText.setText(pointForecast.getLocalTime().toString(dateTimeFormat).toUpperCase());

        heightText.setText(pointForecast.getWaveHeight() + " " + heightUnits.getLabel());
        periodText.setText((int) Math.ceil(pointForecast.getWavePeriod().doubleValue()) + " " + periodUnits.getLabel());
        windText.setText(WeatherUnits.getCompassPoint(pointForecast.getWaveDirection().doubleValue()));
    }

    /**
     * Entry point for new data. Missing start or end times default to 06:00 and 18:00 on the first
     * forecast's date, in that forecast's own zone. The chart is cleared and restyled even when no
     * data follows, so a null list or fewer than 6 forecasts leaves it empty. The plotted values
     * come from localWeather's waves, not from the forecasts argument, which only has to pass the
     * size check; localWeather must be non-null once it does.
     */
    public void setForecast(List<PointForecast> forecasts, DateTime startTime, DateTime endTime, LocalWeather localWeather) {
        if ((startTime == null || endTime == null) && forecasts != null && forecasts.size() > 0) {
            DateTime localTime = forecasts.get(0).getLocalTime();
            startTime = new DateTime(localTime.getYear(), localTime.getMonthOfYear(), localTime.getDayOfMonth(), 6, 0, localTime.getZone());
            endTime = new DateTime(localTime.getYear(), localTime.getMonthOfYear(), localTime.getDayOfMonth(), 18, 0, localTime.getZone());
        }
        this.startTime = startTime;
        this.endTime = endTime;

        chart.clear();
        setupChart();
        if (forecasts == null) {
            return;
        }
        if (forecasts.size() < 6) {
            return;
        }
        this.forecasts = forecasts;
        // No real index equals -1, so the first indicator update is sure to fill the details.
        currentIndex = -1;
        waves = localWeather.getWaves();

        updateChartData(this.startTime, this.endTime);
    }

    private int axisLeftMin(int yMinValue) {
        return yMinValue + 0;
    }

    /**
     * Keeps the right axis at least 12 tall: a padded maximum of 11 becomes 12, while 19 stays 19.
     */
    private int minimumAxisMax(int value) {
        if (value < 12) {
            return 12;
        }

        return value + 0;
    }
}
