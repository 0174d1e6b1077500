/*
 * Shows a month-to-date weather summary: a combined chart of daily max and min temperature lines
 * and rainfall bars, plus text readouts for the day under a draggable indicator. setObservations
 * is the entry point. It clears and configures the chart, stores the observations and climate
 * data, then calls drawChart, which builds the data sets, the dashed long-term reference lines and
 * the axis ranges. Tapping a legend flips one of three hidden flags and redraws from the stored
 * list. Chart redraws and indicator moves both call updateSelectedObservation, which turns the
 * indicator's pixel position into an observation index and fills the text views through
 * showObservation.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.charts.ObservationHistoryChart;
import au.com.garvilor.android.weatherzonefreeapp.charts.SplitLineDataSets;
import au.com.garvilor.android.weatherzonefreeapp.charts.WeatherYAxisRenderer;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.PrecipitationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.weatherzonewebservice.model.ClimateData;
import au.com.garvilor.weatherzonewebservice.model.DailyObservation;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Period;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

/**
 * Vertical layout that inflates view_monthtodate into itself and owns the chart, the indicator,
 * the readout text views and three legend toggles.
 */
public class MonthToDateView extends LinearLayout {

    private TextView minTempText;
    private TextView monthText;
    private TextView minAnomalyText;
    private TextView maxTempText;
    private TextView maxAnomalyText;
    private TextView rainText;
    private ObservationHistoryChart chart;
    private TextView timeText;
    private ChartIndicatorView indicator;
    private TextView maxTempLegend;
    private TextView minTempLegend;
    private TextView rainLegend;

    /**
     * Visibility flags read by drawChart; each starts false, so all three series show until a
     * legend is tapped.
     */
    private boolean maxTempHidden = false;
    private boolean minTempHidden = false;
    private boolean rainHidden = false;
    /**
     * Set only by setObservations once it has at least two entries; the legend handlers redraw
     * from this list and updateSelectedObservation indexes into it.
     */
    private List<DailyObservation> observations;
    /**
     * Taken from the LocalWeather passed to setObservations; its first period, when available,
     * supplies the long-term mean lines.
     */
    private ClimateData climateData;

    /**
     * Read once from preferences in the constructor and used by every axis formatter and text
     * readout afterwards.
     */
    private TemperatureUnit tempUnit;
    private PrecipitationUnit rainUnit;
    /**
     * Height in dp of a 10dp label, measured in configureChart and added to the chart's bottom
     * offset.
     */
    private float labelTextHeight;

    /**
     * Units must be read before any formatting happens, and the layout must be inflated before the
     * findViewById lookups. The legend setup calls come last because they need those views.
     */
    public MonthToDateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        tempUnit = UnitPreferences.getTempUnitType(context);
        rainUnit = UnitPreferences.getRainUnitType(context);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_monthtodate, this, true);

        chart = (ObservationHistoryChart) findViewById(R.id.chart_monthtodate);
        indicator = (ChartIndicatorView) findViewById(R.id.chart_indicator);

        minTempText = (TextView) findViewById(R.id.text_min_temp);
        monthText = (TextView) findViewById(R.id.month_to_date_month);
        minAnomalyText = (TextView) findViewById(R.id.text_min_anomaly);
        maxTempText = (TextView) findViewById(R.id.text_max_temp);
        maxAnomalyText = (TextView) findViewById(R.id.text_max_anomaly);
        rainText = (TextView) findViewById(R.id.text_rain);
        timeText = (TextView) findViewById(R.id.text_time);
        maxTempLegend = (TextView) findViewById(R.id.legend_temperature_max);
        minTempLegend = (TextView) findViewById(R.id.legend_temperature_min);
        rainLegend = (TextView) findViewById(R.id.legend_daily_rainfall);

        // Each legend starts selected with its active colour and shape; the selected state is what
        // its click handler checks to choose hide or show.
        setupMaxTempLegend();
        setupMinTempLegend();
        setupRainLegend();
    }

    /**
     * Clicking toggles the rain bars: a selected legend calls hideRain and an unselected one calls
     * showRain, and both redraw the whole chart.
     */
    private void setupRainLegend() {
        rainLegend.setSelected(true);
        rainLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_lasthour_solid));
        rainLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.rain_legend_lasthour_shape));
        rainLegend.setOnClickListener(new OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              if (rainLegend.isSelected()) {
                                                  hideRain();
                                              } else {
                                                  showRain();
                                              }
                                          }
                                      }
        );
    }

    /**
     * Same toggle pattern as the rain legend, driving maxTempHidden through hideMaxTemp and
     * showMaxTemp.
     */
    private void setupMaxTempLegend() {
        maxTempLegend.setSelected(true);
        maxTempLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        maxTempLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.temp_legend_shape));
        maxTempLegend.setOnClickListener(new OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 if (maxTempLegend.isSelected()) {
                                                     hideMaxTemp();
                                                 } else {
                                                     showMaxTemp();
                                                 }
                                             }
                                         }
        );
    }

    /**
     * Same toggle pattern for the min line; it uses white to match the min line and its mean
     * reference line in drawChart.
     */
    private void setupMinTempLegend() {
        minTempLegend.setSelected(true);
        minTempLegend.setTextColor(getResources().getColor(R.color.white));
        minTempLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.rain_min_shape));
        minTempLegend.setOnClickListener(new OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 if (minTempLegend.isSelected()) {
                                                     hideMinTemp();
                                                 } else {
                                                     showMinTemp();
                                                 }
                                             }
                                         }
        );
    }

    /**
     * Sets axis bounds from the ranges collected in drawChart; tempRange and rainRange are {low,
     * high} pairs. Rain always starts at 0, while the temperature bounds come from
     * computeLeftAxisMin and computeLeftAxisMax.
     */
    private void configureAxes(double[] tempRange, double[] rainRange) {
        // At most 31 x values are visible at once, which covers the longest month; dragging is
        // enabled and scaling is disabled in configureChart.
        chart.setVisibleXRangeMaximum(31);

        YAxis rightAxis = chart.getAxisRight();

        rightAxis.setAxisMinValue(0);

        // Only the rain maximum matters here because the right axis is pinned at 0; for example, a
        // 12.3 peak gives 15, and a month with no rain gives 6.
        rightAxis.setAxisMaxValue(computeRightAxisMax(0, (float) rainRange[1]));

        rightAxis.setDrawGridLines(false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // fewer rain labels when the maximum rainfall in inches is small
        if (rainUnit.equals(PrecipitationUnit.INCHES)
                && (float) rainRange[1] * 0.03937008F < 2.0F) {
            // The second argument forces exactly four evenly spaced rain labels whenever the
            // converted maximum is below 2.
            rightAxis.setLabelCount(4, true);
        }
        rightAxis.setDrawAxisLine(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // The minimum goes first because the maximum is computed relative to it, which keeps the
        // span a multiple of 5 from the bottom edge.
        float minAxisY = computeLeftAxisMin((float) tempRange[0]);
        leftAxis.setAxisMinValue(minAxisY);

        leftAxis.setAxisMaxValue(computeLeftAxisMax(minAxisY, (float) tempRange[1]));

        // Six labels are not forced, so the library may choose other values; with a span of 25,
        // six labels fall 5 apart.
        leftAxis.setLabelCount(6, false);

        leftAxis.setGridColor(getResources().getColor(R.color.garvilor_color_graph_grid));

        leftAxis.setDrawAxisLine(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
    }

    /**
     * Called on every setObservations before drawing, so the formatters, fonts, offsets and
     * listeners are set up again each time new data arrives.
     */
    private void configureChart() {
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_background));
        chart.setPadding(0, 0, 0, 0);
        chart.setNoDataText(getResources().getString(R.string.no_chart_data));
        chart.setNoDataTextDescription(getResources().getString(R.string.no_monthtodate_data));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        // The left axis is allowed to start above zero, so the minimum set in configureAxes takes
        // effect instead of being pulled down to zero.
        leftAxis.setStartAtZero(false);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Axis values are cast to int before formatting, so labels show whole degrees with
                // the unit's degree symbol appended.
                return WeatherUnits.formatTemperatureInt((int) value, tempUnit) + tempUnit.getDegreeSymbol();
            }
        });
        leftAxis.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        leftAxis.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        leftAxis.setTextSize(10f);
        leftAxis.setDrawTopYLabelEntry(false);
        // The cast assumes the chart supplies a WeatherYAxisRenderer; the 32 background width
        // matches the 32 side offsets set below.
        WeatherYAxisRenderer leftRenderer = (WeatherYAxisRenderer) chart.getRendererLeftYAxis();
        leftRenderer.setShowBackground(true);
        leftRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        leftRenderer.setBackgroundWidth(32f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.removeAllLimitLines();
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // Rain labels are also truncated to int before unit formatting, with the unit
                // label appended.
                return WeatherUnits.formatRainfallInt((int) value, rainUnit) + rainUnit.getLabel();
            }
        });
        rightAxis.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_lasthour));
        rightAxis.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        rightAxis.setTextSize(10f);
        rightAxis.setDrawTopYLabelEntry(false);
        WeatherYAxisRenderer rightRenderer = (WeatherYAxisRenderer) chart.getRendererRightYAxis();
        rightRenderer.setShowBackground(true);
        rightRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        rightRenderer.setBackgroundWidth(32f);

        chart.setDescription(null);
        chart.getLegend().setEnabled(false);

        Paint p = new Paint();
        p.setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
        p.setTextSize(Utils.convertDpToPixel(10));
        // The text height of "Q" at 10dp is measured in pixels and converted back to dp, because
        // setExtraOffsets takes dp values.
        labelTextHeight = Utils.convertPixelsToDp(Utils.calcTextHeight(p, "Q"));

        // The 32 left and right offsets leave room for the label backgrounds. The bottom offset
        // adds 16 to the label height for the x labels added in drawChart.
        chart.setExtraOffsets(32f, 0f, 32f, labelTextHeight + 16f);

        // After each chart draw the readout is refreshed, so the text matches the indicator again
        // once the data or the viewport changes.
        chart.setObservationHistoryChartUpdateListener(new ObservationHistoryChart.ObservationHistoryChartUpdateListener() {
            @Override
            public void onDrawn() {
                updateSelectedObservation();
            }
        });

        // Moving the indicator only refreshes the text readout; the chart itself is not redrawn.
        indicator.setIndicatorPositionChangedListener(new ChartIndicatorView.IndicatorPositionListener() {
            @Override
            public void onIndicatorPositionChanged(float xPos) {
                updateSelectedObservation();
            }
        });

        chart.setDrawCustomShadingEnabled(false);
        int shading = getResources().getColor(R.color.garvilor_color_graph_shading);
        chart.setCustomShadingColor(shading);
    }

    /**
     * Maps the indicator's pixel x through the x-axis transformer to a value index and rounds it;
     * for example, 4.6 gives 5. The index is then clamped into the stored list, so 40 with 20
     * observations gives 19. Nothing happens until setObservations has stored a list.
     */
    private void updateSelectedObservation() {
        float xPos = indicator.getIndicatorPosition();

        float[] xPixel = {xPos, 0};

        float[] start = {0, 0};
        float[] end = {chart.getXAxis().getValues().size() - 1, 0};
        chart.getRendererXAxis().getTransformer().pointValuesToPixel(start);
        chart.getRendererXAxis().getTransformer().pointValuesToPixel(end);

        // pixelsToValue overwrites xPixel in place, so xPixel[0] holds the x value afterwards.
        chart.getRendererXAxis().getTransformer().pixelsToValue(xPixel);
        int index = Math.round(xPixel[0]);
        if (observations != null) {
            if (index < 0) {
                index = 0;
            } else if (index >= (observations != null ? observations.size() : 0)) {
                index = (observations != null ? observations.size() : 0) - 1;
            }
            showObservation((index >= 0 && index < (observations != null ? observations.size() : 0)) ? observations.get(index) : null);
        }
    }

    /**
     * A null observation leaves the previous readout in place. Min, max and rain are formatted
     * with the current units, and each anomaly goes through formatAnomaly.
     */
    private void showObservation(DailyObservation observation) {
        if (observation == null) {
            return;
        }
        minTempText.setText(WeatherUnits.formatTemperature(observation.getMin(), tempUnit) + tempUnit.getDegreeSymbol());
        minAnomalyText.setText(formatAnomaly(observation.getMinAnomaly()));
        maxTempText.setText(WeatherUnits.formatTemperature(observation.getMax(), tempUnit) + tempUnit.getDegreeSymbol());
        maxAnomalyText.setText(formatAnomaly(observation.getMaxAnomaly()));
        rainText.setText(WeatherUnits.formatRainfall(observation.getRainfall(), rainUnit) + rainUnit.getLabel());
        // "MMMM" gives the full month name, so day 22 of a month reads as "22nd" followed by that
        // name.
        DateTimeFormatter fmt = DateTimeFormat.forPattern("MMMM");
        int day = observation.getDate().getDayOfMonth();
        timeText.setText(day + getDayOrdinalSuffix(day) + " " + observation.getDate().toString(fmt));
    }

    /**
     * Plots the first i observations, where i is the list size at every call site. Any exception
     * is printed, including the one from get(0) on a null or empty list, and the chart is left as
     * it was after the caller's clear().
     */
    private void drawChart(List<DailyObservation> observations, int i) {
        try {
            ArrayList<Entry> lineMax = new ArrayList<>();
            ArrayList<Entry> lineMin = new ArrayList<>();
            ArrayList<BarEntry> barRain = new ArrayList<>();

            // The first observation seeds both ranges, with null values treated as 0; the loop
            // below then widens the {low, high} pairs.
            double max = observations.get(0).getMax() != null ? observations.get(0).getMax() : 0;
            double min = observations.get(0).getMin() != null ? observations.get(0).getMin() : 0;
            double rain = observations.get(0).getRainfall() != null ? observations.get(0).getRainfall() : 0;

            double[] tempRange = {min, max};
            double[] rainRange = {rain, rain};
            monthText.setText(observations.get(0).getDate().monthOfYear().getAsShortText());
            // Joda months run 1 to 12 while getDaysInMonth expects Calendar's 0-based month, hence
            // the minus one.
            int daysInThisMonth = getDaysInMonth(observations.get(0).getDate().monthOfYear().get() - 1, observations.get(0).getDate().year().get());
            // Ends up holding the min of the last observation in the loop, which may be null.
            Double lastTemp = 0d;
            for (int index = 0; index < i; index++) {
                DailyObservation observation = observations.get(index);
                Double currentMin = observation.getMin();
                lastTemp = currentMin;
                Double currentMax = observation.getMax();
                Double currentRain = observation.getRainfall();

                // Entries use the list index as the x position, so a null value leaves a gap in
                // that series instead of shifting later days left.
                if (currentMin != null) {
                    lineMin.add(new Entry(currentMin.floatValue(), index));
                    if (currentMin < tempRange[0]) {
                        tempRange[0] = currentMin;
                    } else if (currentMin > tempRange[1]) {
                        tempRange[1] = currentMin;
                    }
                }

                if (currentMax != null) {
                    lineMax.add(new Entry(currentMax.floatValue(), index));
                    if (currentMax < tempRange[0]) {
                        tempRange[0] = currentMax;
                    } else if (currentMax > tempRange[1]) {
                        tempRange[1] = currentMax;
                    }
                }

                if (currentRain != null) {
                    barRain.add(new BarEntry(currentRain.floatValue(), index));
                    if (currentRain < rainRange[0]) {
                        rainRange[0] = currentRain;
                    } else if (currentRain > rainRange[1]) {
                        rainRange[1] = currentRain;
                    }
                }
            }

            // When the month has days left, the last min value is repeated at x = i.
            if (i < daysInThisMonth && lastTemp != null) {
                lineMin.add(new Entry(lastTemp.floatValue(), i));
            }

            // Each later day of the month gets a -1000 entry. With 10 observations in a 31-day
            // month and every min present, lineMin ends up with 10 + 1 + 20 = 31 entries.
            for (int index = (i + 1); index < daysInThisMonth; index++) {
                lineMin.add(new Entry(-1000, index));
            }

            // The 1.1 argument and the styler are handed to SplitLineDataSets, which returns the
            // line data sets added below; both lines use the left axis and cubic smoothing.
            SplitLineDataSets minTempSets = new SplitLineDataSets(lineMin, "Min Temp", new SplitLineDataSets.DataSetStyler() {
                @Override
                public void apply(LineDataSet lineDataSet) {
                    lineDataSet.setColor(getResources().getColor(R.color.white));
                    lineDataSet.setLineWidth(3f);
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setDrawValues(false);
                    lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                    lineDataSet.setDrawCubic(true);
                    lineDataSet.setCubicIntensity(0.1f);
                }
            }, 1.1);

            SplitLineDataSets maxTempSets = new SplitLineDataSets(lineMax, "Max Temp", new SplitLineDataSets.DataSetStyler() {
                @Override
                public void apply(LineDataSet lineDataSet) {
                    lineDataSet.setColor(getResources().getColor(R.color.garvilor_color_graph_temp));
                    lineDataSet.setLineWidth(3f);
                    lineDataSet.setDrawCircles(false);
                    lineDataSet.setDrawValues(false);
                    lineDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
                    lineDataSet.setDrawCubic(true);
                    lineDataSet.setCubicIntensity(0.1f);
                }
            }, 1.1);

            List<Integer> colorsBarRain = new ArrayList<>();
            BarDataSet barDataSetRain = new BarDataSet(barRain, "Rain");
            barDataSetRain.setDrawValues(false);
            barDataSetRain.setAxisDependency(YAxis.AxisDependency.RIGHT);
            barDataSetRain.setBarSpacePercent(0);
            barDataSetRain.setColor(getResources().getColor(R.color.garvilor_color_graph_rain_lasthour));
            ArrayList<String> xAxisValues = new ArrayList<String>();
            // The x value count follows the longer line, which in a partial month is the padded
            // min line. Hiding a series therefore does not change the x range.
            for (int index = 0; index < Math.max(lineMin.size(), lineMax.size()); index++) {
                xAxisValues.add(" ");
            }
            ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();
            // A hidden series is left out of the chart data, but its values still feed tempRange,
            // so the axis bounds stay the same when it is toggled.
            if (!minTempHidden) {
                lineDataSets.addAll(minTempSets.getDataSets());
            }
            if (!maxTempHidden) {
                lineDataSets.addAll(maxTempSets.getDataSets());
            }
            LineData lineData = new LineData(xAxisValues, lineDataSets);

            ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
            if (!rainHidden) {
                barDataSets.add(barDataSetRain);
            }
            // Extra empty x labels are added whenever there are more rain bars than x values.
            if (barRain.size() > xAxisValues.size()) {
                int difference = barRain.size() - xAxisValues.size();
                for (int index = 0; index < difference; index++) {
                    xAxisValues.add("");
                }
            }
            BarData barData = new BarData(xAxisValues, barDataSets);
            CombinedData data = new CombinedData(xAxisValues);
            data.setData(lineData);
            data.setData(barData);

            AxisBase leftAxis = chart.getAxisLeft();
            leftAxis.removeAllLimitLines();

            Double meanTemp = null;
            Double historicTemp = null;
            // Long-term means are first derived from the first observation as value minus anomaly,
            // so a min of 12 with an anomaly of 2 gives 10.
            DailyObservation dailyObservation = observations.get(0);
            if (dailyObservation.getMin() != null && dailyObservation.getMinAnomaly() != null) {
                meanTemp = dailyObservation.getMin() - dailyObservation.getMinAnomaly();
            }
            if (dailyObservation.getMax() != null && dailyObservation.getMaxAnomaly() != null) {
                historicTemp = dailyObservation.getMax() - dailyObservation.getMaxAnomaly();
            }

            // If the first climate period can be read, its means replace the derived values. A
            // null climateData or an empty period list throws here and is caught.
            try {
                meanTemp = ((Period) climateData.getPeriods().get(0)).getMeanMinTemp();
                historicTemp = ((Period) climateData.getPeriods().get(0)).getMeanMaxTemp();
            } catch (Exception ignored) {
                //Climate data for the month not available, so keep the values derived from the anomalies
            }

            // Each mean becomes a dashed 1-width limit line (16 on, 16 off) on the left axis,
            // coloured to match its series.
            if (historicTemp != null) {
                LimitLine historicMaxTemp = new LimitLine(historicTemp.floatValue());
                historicMaxTemp.setLineWidth(1f);
                historicMaxTemp.enableDashedLine(16f, 16f, 0f);
                historicMaxTemp.setLineColor(getResources().getColor(R.color.garvilor_color_graph_temp));

                leftAxis.addLimitLine(historicMaxTemp);
            }

            if (meanTemp != null) {
                LimitLine historicMinTemp = new LimitLine(meanTemp.floatValue());
                historicMinTemp.setLineWidth(1f);
                historicMinTemp.enableDashedLine(16f, 16f, 0f);
                historicMinTemp.setLineColor(getResources().getColor(R.color.white));

                leftAxis.addLimitLine(historicMinTemp);
            }

            chart.setData(data);
            // The extra axis always carries the 31 labels from buildXLabels, whatever the month's
            // length.
            chart.addAxis(getContext(), buildXLabels(observations), XAxis.XAxisPosition.BOTTOM, 8f, 32f);

            chart.getAxisValues(0).setTypeface(Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf"));
            chart.getAxisValues(0).setTextColor(getResources().getColor(R.color.garvilor_color_text_default));
            chart.getAxisValues(0).setTextSize(12f);
            chart.getAxisValues(0).setWrapLabels(true);
            chart.getAxisValues(0).setCutoffIndex(getResources().getColor(R.color.garvilor_color_graph_labels_background));
            chart.getAxisValues(0).setSpacingDp(8f);

            // Axis bounds are applied after setData, and notifyDataSetChanged then makes the chart
            // recompute with the new data and bounds.
            configureAxes(tempRange, rainRange);
            chart.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each hide and show method updates the legend's look and selected state, sets its flag, and
     * then clears and fully redraws the chart from the stored observations.
     */
    private void hideRain() {
        rainLegend.setSelected(false);
        rainLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
        rainLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.legend_shape_disabled));
        rainHidden = true;
        chart.clear();
        drawChart(observations, observations != null ? observations.size() : 0);
    }

    private void hideMaxTemp() {
        maxTempLegend.setSelected(false);
        maxTempLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
        maxTempLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.legend_shape_disabled));
        maxTempHidden = true;
        chart.clear();
        drawChart(observations, observations != null ? observations.size() : 0);
    }

    private void hideMinTemp() {
        minTempLegend.setSelected(false);
        minTempLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
        minTempLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.legend_shape_disabled));
        minTempHidden = true;
        chart.clear();
        drawChart(observations, observations != null ? observations.size() : 0);
    }

    private void showRain() {
        rainLegend.setSelected(true);
        rainLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_lasthour_solid));
        rainLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.rain_legend_lasthour_shape));
        rainHidden = false;
        chart.clear();
        drawChart(observations, observations != null ? observations.size() : 0);
    }

    private void showMaxTemp() {
        maxTempLegend.setSelected(true);
        maxTempLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        maxTempLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.temp_legend_shape));
        maxTempHidden = false;
        chart.clear();
        drawChart(observations, observations != null ? observations.size() : 0);
    }

    private void showMinTemp() {
        minTempLegend.setSelected(true);
        minTempLegend.setTextColor(getResources().getColor(R.color.white));
        minTempLegend.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                null,
                getResources().getDrawable(R.drawable.rain_min_shape));
        minTempHidden = false;
        chart.clear();
        drawChart(observations, observations != null ? observations.size() : 0);
    }

    /**
     * Positive anomalies get an explicit plus sign, so 1.5 gives "+1.5", -0.7 gives "-0.7" and 0.0
     * gives "0.0"; null gives "-".
     */
    private String formatAnomaly(Double degrees) {
        if (degrees != null) {
            String string = String.valueOf(degrees);
            if (string != null) {
                if (degrees > 0) {
                    return "+" + degrees;
                } else {
                    return String.valueOf(degrees);
                }
            }
        }
        return "-";
    }

    /**
     * 11 to 13 are checked first because their last digit would otherwise give "st", "nd" or "rd";
     * 21 gives "st", 22 "nd", 23 "rd" and 30 "th".
     */
    static String getDayOrdinalSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Always builds 31 labels, one per possible day, with the observations argument not read.
     */
    private ArrayList<String> buildXLabels(List<DailyObservation> observations) {
        ArrayList<String> xLabels = new ArrayList<>();
        for (int i = 1, max = 32; i < max; i++) {
            DateTimeFormat.forPattern("d");
            // Only every fifth day is labelled, starting at 1: 1st, 6th, 11th, 16th, 21st, 26th
            // and 31st; the rest are empty strings.
            String xLabel = (i - 1) % 5 == 0 ? String.valueOf(i) + getDayOrdinalSuffix(i) : "";
            xLabels.add(xLabel);
        }
        return xLabels;
    }

    /**
     * month is 0-based, as Calendar expects, so getDaysInMonth(1, year) gives 29 in a leap year
     * and 28 otherwise.
     */
    public static int getDaysInMonth(int month, int year) {
        GregorianCalendar calendar = new GregorianCalendar(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Public entry point. The chart is cleared and reconfigured before the size check, so a list
     * with fewer than two entries leaves an empty chart while the previously stored observations
     * stay in place. localWeather must be non-null whenever two or more observations are passed.
     */
    public void setObservations(List<DailyObservation> observations, LocalWeather localWeather) {
        chart.clear();
        configureChart();
        if (observations != null) {
            int i = observations.size();
            if (i < 2) {
                return;
            }
            this.observations = observations;
            climateData = localWeather.getClimateData();
            drawChart(observations, i);
        }
    }

    /**
     * Grows the span from minAxisY to the data maximum plus 2 up to the next multiple of 5, with a
     * minimum span of 6. For example, 0 and 12.3 give a span of 14.3, padded by 0.7 to 15.
     */
    private float computeRightAxisMax(float minAxisY, float maxDataY) {
        int rainAxisStep = 5;
        //margin between the highest data point and the top of the graph
        float rainAxisPadding = 2f;
        //the minimum axis range
        int rainAxisMinimumAxisInterval = 6;

        float range = maxDataY + rainAxisPadding - minAxisY;
        float maxGraphDataY;
        if (range < rainAxisMinimumAxisInterval) {
            //make the range the minimum allowed
            maxGraphDataY = minAxisY + rainAxisMinimumAxisInterval;
        } else {
            //the minAxisY value should be at the bottom of a label
            float labelOffset = range % rainAxisStep;

            if (labelOffset != 0) {
                //increase the range so that it will be divisible by the axis step
                range += (rainAxisStep - labelOffset);
            }

            maxGraphDataY = minAxisY + range;
        }
        return maxGraphDataY;
    }

    /**
     * Same scheme for temperature. With minAxisY 8 and a maximum of 27, the span is 21, padded to
     * 25, giving a top of 33. With minAxisY 18 and a maximum of 21, the span is 5, which is below
     * 6, so the top is 24.
     */
    private float computeLeftAxisMax(float minAxisY, float maxDataY) {
        int temperatureAxisStep = 5;
        //margin between the max value and the top of the graph
        int temperatureAxisPadding = 2;
        //the minimum axis range
        int temperatureAxisMinimumAxisInterval = 6;

        float range = maxDataY + temperatureAxisPadding - minAxisY;
        float graphDataMax;
        if (range < temperatureAxisMinimumAxisInterval) {
            //make the range the minimum allowed
            graphDataMax = minAxisY + temperatureAxisMinimumAxisInterval;
        } else {
            //the minAxisY value should be at the bottom of a label
            float labelOffset = range % temperatureAxisStep;

            if (labelOffset != 0) {
                //increase the range so that it will be divisible by the axis step
                range += (temperatureAxisStep - labelOffset);
            }

            graphDataMax = minAxisY + range;
        }
        return graphDataMax;
    }

    /**
     * Places the bottom 2 units below the lowest temperature, so a lowest value of 10 gives an
     * axis minimum of 8.
     */
    private float computeLeftAxisMin(float minDataY) {
        //make the graph start rendering a bit below the minimum
        int temperatureMinimumPadding = 2;
        return minDataY - temperatureMinimumPadding;
    }

}
