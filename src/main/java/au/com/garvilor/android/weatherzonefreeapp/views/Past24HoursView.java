/*
 * Shows a day of weather observations as a draggable combined chart, with a temperature line on
 * the left axis and stacked rain bars on the right, and beside it text boxes for the observation
 * under a movable indicator. setConditions stores the observations, the rainfall in the prior hour
 * and a daylight window, reconfigures the chart and calls populateChart. populateChart builds the
 * data sets, the night shading, the time labels and the axis ranges. Each time the chart finishes
 * drawing or the indicator moves, updateSelectedCondition maps the indicator's pixel position to
 * an observation index and refreshes the text boxes only when that index changes. The three legend
 * labels toggle flags that populateChart reads, and each toggle clears and rebuilds the chart from
 * the stored state.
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
import au.com.garvilor.android.weatherzonefreeapp.charts.WeatherYAxisRenderer;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.TemperatureColors;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.PrecipitationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.SpeedUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.weatherzonewebservice.model.Condition;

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
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

import static au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.formatRainfall;
import static au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.formatRainfallInt;
import static au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.formatTemperature;
import static au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.formatTemperatureInt;
import static au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.formatWindSpeed;

public class Past24HoursView extends LinearLayout {

    /**
     * Series visibility flags read by populateChart. They start false, so all three series show,
     * and only the legend toggles change them.
     */
    boolean temperatureHidden = false;
    boolean lastHourRainHidden = false;
    boolean since9amRainHidden = false;

    /**
     * Observations in display order. Index i is x position i on the chart and pairs with index i
     * in priorRainfall. Stays null until setConditions accepts a list of at least six.
     */
    private List<Condition> conditions;
    /**
     * Rainfall in the hour before each observation, matched by index to conditions. Null entries,
     * a null array or a shorter array all make the text box show 0.
     */
    private Double[] priorRainfall;
    /**
     * Index currently shown in the text boxes. setConditions resets it to -1 so the next selection
     * update always refreshes them.
     */
    private int selectedIndex;

    private TemperatureUnit temperatureUnit;
    private PrecipitationUnit rainUnit;
    private SpeedUnit windUnit;

    private ObservationHistoryChart chart;
    private ChartIndicatorView indicator;
    private TextView temperatureText;
    private TextView rainLastHourText;
    private TextView rainSince9amText;
    private TextView windText;
    private TextView humidityText;
    private TextView dewPointText;
    private TextView timeText;
    private TextView temperatureLegend;
    private TextView rainLastHourLegend;
    private TextView rainSince9amLegend;

    /**
     * Daylight window. Each day's time outside it is drawn as shading.
     */
    private DateTime startTime;
    private DateTime endTime;

    /**
     * Height in dp of a 12dp label in the chart font. configureChart measures it and adds it to
     * the top offset.
     */
    private float textHeightDp;

    /**
     * Units are read once here, so a changed unit preference applies only to a newly built view. A
     * failure while setting up the legends is printed and otherwise ignored, so the view is still
     * built.
     */
    public Past24HoursView(Context context, AttributeSet attrs) {
        super(context, attrs);
        temperatureUnit = UnitPreferences.getTempUnitType(context);
        rainUnit = UnitPreferences.getRainUnitType(context);
        windUnit = UnitPreferences.getWindUnitType(context);

        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.view_past24hours, this, true);

        chart = (ObservationHistoryChart) findViewById(R.id.chart_past24hours);

        indicator = (ChartIndicatorView)findViewById(R.id.chart_indicator);
        indicator.setScrollPassThroughView(chart);

        temperatureText = (TextView) findViewById(R.id.text_temp);
        rainLastHourText = (TextView) findViewById(R.id.text_rain_thishour);
        rainSince9amText = (TextView) findViewById(R.id.text_rain_9am);
        windText = (TextView) findViewById(R.id.text_wind);
        humidityText = (TextView) findViewById(R.id.text_humidity);
        dewPointText = (TextView) findViewById(R.id.text_dp);
        timeText = (TextView) findViewById(R.id.text_time);

        temperatureLegend = (TextView) findViewById(R.id.legend_temperature);
        rainLastHourLegend = (TextView) findViewById(R.id.legend_rain_lasthour);
        rainSince9amLegend = (TextView) findViewById(R.id.legend_rain_since9am);

        try {
            setupTemperatureLegend();
            setupLastHourLegend();
            setupSince9amLegend();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The legend starts selected. Its selected state is what the click listener tests to choose
     * between hide and show, so it must stay in step with temperatureHidden.
     */
    private void setupTemperatureLegend() {
        temperatureLegend.setSelected(true);
        temperatureLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        temperatureLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                getResources().getDrawable(R.drawable.temp_legend_shape));
        temperatureLegend.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (temperatureLegend.isSelected()) hideTemperature();
                else showTemperature();
            }
        });
    }

    /**
     * Despite its name, xRange holds the lowest and highest temperature. rainRange holds the
     * lowest and highest since-9am rainfall, and only its maximum is used.
     */
    private void configureAxes(double[] xRange, double[] rainRange) {

        // At most 24 x steps are visible at once; with more observations the rest are reached by
        // dragging.
        chart.setVisibleXRangeMaximum(24);

        YAxis yAxis2 = chart.getAxisRight();
        yAxis2.setAxisMinValue(0.0f);
        // The right axis runs from 0 up to a rounded maximum, for example 12 mm of rain gives 20.
        yAxis2.setAxisMaxValue(computeRightAxisMax(0.0f, (float)rainRange[1]));

        yAxis2.setDrawGridLines(false);
        yAxis2.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        yAxis2.setLabelCount(6, false);

        // rainfall is in mm; fewer labels when the maximum is under 2 inches
        if (rainUnit.equals(PrecipitationUnit.INCHES) &&
                (float)rainRange[1] * 0.03937008F < 2) {
            // Example: a 40 mm maximum is about 1.57 inches, which is under 2, so exactly four
            // evenly spaced labels are forced instead of six.
            yAxis2.setLabelCount(4, true);
        }

        yAxis2.setDrawAxisLine(false);

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // Example: temperatures from 12 to 29 give an axis from 7 to 37.
        float lowerX = computeLeftAxisMin((float)xRange[0]);
        yAxis.setAxisMinValue(lowerX);
        yAxis.setAxisMaxValue(computeLeftAxisMax(lowerX, (float)xRange[1]));
        yAxis.setLabelCount(6, false);

        yAxis.setGridColor(getResources().getColor(R.color.garvilor_color_graph_grid));
        yAxis.setDrawAxisLine(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);


    }

    /**
     * Sets interaction, colours, fonts, label formatters, offsets and listeners. setConditions
     * calls it on every update, before any data is added. Dragging is allowed, but zooming and
     * highlight-on-drag are not.
     */
    private void configureChart() {

        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setHighlightPerDragEnabled(false);

        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_background));
        chart.setPadding(0, 0, 0, 0);

        YAxis yAxis = chart.getAxisLeft();
        yAxis.removeAllLimitLines();
        // Turning off start-at-zero lets the temperature minimum chosen in configureAxes apply,
        // which can be above or below zero.
        yAxis.setStartAtZero(false);

        yAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {

                // The cast truncates toward zero, so a label value of 17.9 is shown as 17.
                return formatTemperatureInt((int) value, temperatureUnit) +
                        temperatureUnit.getDegreeSymbol();
            }
        });

        yAxis.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        yAxis.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
                "fonts/worksans-regular.otf"));
        yAxis.setTextSize(12);
        yAxis.setDrawTopYLabelEntry(false);

        // Both casts need the chart to use WeatherYAxisRenderer; any other renderer throws
        // ClassCastException.
        WeatherYAxisRenderer leftYAxisRenderer = (WeatherYAxisRenderer) chart.getRendererLeftYAxis();
        leftYAxisRenderer.setShowBackground(true);
        leftYAxisRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        leftYAxisRenderer.setBackgroundWidth(32);

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(true);
        yAxisRight.removeAllLimitLines();

        yAxisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {

                return formatRainfallInt((int) value, rainUnit) + rainUnit.getLabel();
            }
        });

        yAxisRight.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_lasthour));

        yAxisRight.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
                "fonts/worksans-regular.otf"));
        yAxisRight.setTextSize(12);
        yAxisRight.setDrawTopYLabelEntry(false);

        WeatherYAxisRenderer rightYAxisRenderer = (WeatherYAxisRenderer) chart.getRendererRightYAxis();
        rightYAxisRenderer.setShowBackground(true);
        rightYAxisRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        rightYAxisRenderer.setBackgroundWidth(32);

        chart.setDescription(null);

        chart.getLegend().setEnabled(false);
        Paint p = new Paint();
        p.setTypeface(Typeface.createFromAsset(getResources().getAssets(),
                "fonts/worksans-regular.otf"));
        p.setTextSize(Utils.convertDpToPixel(12));
        // The text height is measured in pixels for a 12dp font and then converted back to dp,
        // because the extra offsets are given in dp. The top offset is 24dp plus that height.
        int textHeight = Utils.calcTextHeight(p, "Q");
        textHeightDp = Utils.convertPixelsToDp(textHeight);
        chart.setExtraOffsets(32, 24 + textHeightDp, 32, 0);

        // Both listeners run the same update. Dragging redraws the chart and moving the indicator
        // changes its position, and either one can change which observation lies under the
        // indicator.
        chart.setObservationHistoryChartUpdateListener(new ObservationHistoryChart.ObservationHistoryChartUpdateListener() {
            @Override
            public void onDrawn() {
                updateSelectedCondition();
            }
        });

        indicator.setIndicatorPositionChangedListener(new ChartIndicatorView.IndicatorPositionListener() {
            @Override
            public void onIndicatorPositionChanged(float position) {
                updateSelectedCondition();
            }
        });

        chart.setDrawCustomShadingEnabled(true);
        chart.setCustomShadingColor(getResources().getColor(R.color.garvilor_color_graph_shading));


    }

    /**
     * Turns the indicator's screen x into an observation index and shows that observation.
     */
    private void updateSelectedCondition() {
        // Does nothing until setConditions has stored data.
        if (conditions == null) return;

        float x = indicator.getIndicatorPosition();
        int newSelection;

        float[] points = new float[]{x, 0};

        float maxX = chart.getXAxis().getValues().size() - 1;
        float[] extremes = new float[]{maxX, 0};

        Transformer t = chart.getRendererXAxis().getTransformer();
        t.pointValuesToPixel(new float[]{0, 0});
        t.pointValuesToPixel(extremes);

        // Converts the indicator's pixel x into a chart x value in place, taking the current drag
        // into account, so the same pixel selects a different observation after scrolling.
        t.pixelsToValue(points);

        // Example: an x value of 7.6 rounds to index 8. Positions past either end clamp to the
        // first or the last observation.
        int newIndex = Math.round(points[0]);

        if (newIndex < 0) newIndex = 0;
        if (newIndex >= conditions.size()) newIndex = conditions.size() - 1;

        newSelection = newIndex;

        // The boxes are refreshed only on a change, not on every redraw.
        if (selectedIndex != newSelection) {
            selectedIndex = newSelection;

            double lastHourRain = 0;
            if (priorRainfall != null && priorRainfall.length > selectedIndex) {
                Double prior = priorRainfall[selectedIndex];
                if (prior != null) lastHourRain = prior;
            }

            updateDataBoxes(conditions.get(selectedIndex), lastHourRain);
        }
    }

    /**
     * Fills every text box from one observation. A null observation leaves the previous text in
     * place.
     */
    private void updateDataBoxes(Condition condition, double lastHourRain) {

        if (condition == null) return;
        temperatureText.setText(formatTemperature(condition.getTemperature(), temperatureUnit) +
                temperatureUnit.getDegreeSymbol());

        temperatureText.setTextColor(TemperatureColors.getTemperatureColor(getContext(), condition.getTemperature()));

        rainLastHourText.setText(formatRainfall(lastHourRain, rainUnit) + rainUnit.getLabel() + " " +
                getResources().getString(R.string.past24_databox_thishour));

        if (condition.getRainfallSince9am() == null) {
            // A missing since-9am value is shown as a dash rather than as zero.
            rainSince9amText.setText("-");
        } else {
            rainSince9amText.setText(formatRainfall(
                    condition.getRainfallSince9am(),
                    rainUnit) + rainUnit.getLabel() + " " +
                    getResources().getString(R.string.past24_databox_since9am));
        }

        windText.setText(condition.getWindDirectionCompassFormatted() + " " +
                formatWindSpeed(condition.getWindSpeed(), windUnit) + windUnit.getLabel());
        humidityText.setText(condition.getRelativeHumidity() + "%");
        dewPointText.setText(formatTemperature(condition.getDewPoint(), temperatureUnit) +
                temperatureUnit.getDegreeSymbol());

        // Follows the device's 24-hour setting. For example, a Tuesday 3pm observation shows as
        // "Tue 3PM" in 12-hour mode and "Tue 15:00" in 24-hour mode.
        DateTimeFormatter fmt12h = DateTimeFormat.forPattern("EEE ha");
        DateTimeFormatter fmt24h = DateTimeFormat.forPattern("EEE H:mm");
        DateTimeFormatter fmt = fmt12h;
        if (android.text.format.DateFormat.is24HourFormat(getContext())) fmt = fmt24h;
        timeText.setText(condition.getLocalTime().toString(fmt));
    }



    /**
     * Plots the first take observations. The list needs at least two entries for the interval
     * calculation below, and rainfall needs at least take entries, or indexing throws.
     */
    private void populateChart(List<Condition> conditions, Double[] rainfall,
                               DateTime startTime, DateTime endTime, int take) {

        ArrayList<Entry> tempValues = new ArrayList<>();
        ArrayList<BarEntry> rainValues = new ArrayList<>();

        // The ranges are seeded from the first observation, using 0 when its value is missing. For
        // example, a missing first temperature with the others between 20 and 25 gives a range of
        // 0 to 25.
        double lowTemp = conditions.get(0).getTemperature() != null ? conditions.get(0).getTemperature() : 0;
        double highTemp = lowTemp;
        double maxRain = conditions.get(0).getRainfallSince9am() != null ? conditions.get(0).getRainfallSince9am() : 0 ;
        double[] xRange = new double[] { lowTemp, highTemp };
        double[] rainRange = new double[] { maxRain, maxRain };


        // Each entry's x value is its list index. An observation with no temperature adds no line
        // point.
        for(int index = 0; index < take; index++) {

            Condition condition = conditions.get(index);
            Double currTemp = condition.getTemperature();
            Double rainfallSince9am = condition.getRainfallSince9am();
            Double lastHourRainfall = rainfall[index];

            if (currTemp != null) {
                tempValues.add(new Entry(currTemp.floatValue(), index));
                if (currTemp < xRange[0]) xRange[0] = currTemp;
                else if (currTemp > xRange[1]) xRange[1] = currTemp;
            }

            // A rain bar is drawn only when since-9am rainfall is present; a last-hour value on
            // its own draws nothing.
            if (rainfallSince9am != null) {

                if (lastHourRainfall != null && rainfallSince9am != null && !lastHourRainHidden && !since9amRainHidden) {
                    // The bar is stacked, with last-hour rain at the bottom and the rest of the
                    // since-9am total on top. For example, 5.0 since 9am with 1.2 in the last hour
                    // gives 1.2 and 3.8, so the bar's full height is 5.0.
                    BarEntry value = new BarEntry(new float[]{lastHourRainfall.floatValue(),
                            (float) (rainfallSince9am.doubleValue() - lastHourRainfall.doubleValue())}, index);
                    rainValues.add(value);
                }
                else if (rainfallSince9am != null && !since9amRainHidden) {
                    // With last-hour rain hidden or missing, the bottom part is 0 and the whole
                    // since-9am total is drawn in the top colour.
                    BarEntry value = new BarEntry(new float[]{0f, rainfallSince9am.floatValue()}, index);
                    rainValues.add(value);

                }
                else if (lastHourRainfall != null && !lastHourRainHidden) {
                    // With since-9am hidden, only the last-hour part is drawn. With both hidden,
                    // no entry is added.
                    BarEntry value = new BarEntry(new float[]{lastHourRainfall.floatValue(), 0f}, index);
                    rainValues.add(value);

                }

                if (rainfallSince9am < rainRange[0]) rainRange[0] = rainfallSince9am;
                else if (rainfallSince9am > rainRange[1]) rainRange[1] = rainfallSince9am;
            }
        }




        LineDataSet tempSet = new LineDataSet(tempValues, "Temperature");
        tempSet.setColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        tempSet.setLineWidth(3f);

        if (temperatureHidden) tempSet.enableDashedLine(1, 10000, 0);

        tempSet.setDrawCircles(false);
        tempSet.setDrawValues(false);
        tempSet.setColors(new int[] {
                getResources().getColor(R.color.garvilor_color_graph_temp),
                getResources().getColor(R.color.garvilor_color_graph_temp) });
        tempSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        tempSet.setDrawCubic(true);
        tempSet.setCubicIntensity(0.1f);
        tempSet.setHighlightEnabled(false);

        BarDataSet rainSet = null;
        ArrayList<IBarDataSet> rainSets = new ArrayList<>();

        // The two colours apply by stack level: the first to the last-hour part and the second to
        // the since-9am remainder.
        rainSet = new BarDataSet(rainValues, "Rain");
        rainSet.setDrawValues(false);
        rainSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        rainSet.setBarSpacePercent(0);
        rainSet.setColors(new int[] {
                getResources().getColor(R.color.garvilor_color_graph_rain_lasthour),
                getResources().getColor(R.color.garvilor_color_graph_rain_9am)});
        rainSet.setHighlightEnabled(false);

        ArrayList<String> xValues = new ArrayList<String>();
        // Gives one empty x value per observation, so both data sets have the same number of x
        // positions. The visible time labels come from addAxis below.
        for (int i = 0; i < conditions.size(); i++) xValues.add("");

        Duration d = new Duration(
                conditions.get(0).getLocalTime(),
                conditions.get(conditions.size() - 1).getLocalTime());
        int totalDurationInMins = (int) d.getStandardMinutes();
        // The span in whole minutes is divided by the number of gaps as a float. For example,
        // 1400 minutes over 24 observations gives 1400 / 23 = 60.87. At least two observations
        // are needed, or this divides by zero.
        float intervalDurationInMins = (float) d.getStandardMinutes() /
                (conditions.size() - 1);

        // Example: 1400 minutes is 0.97 days, which rounds to 1, so ds gets 3 slots and shading
        // can start before, during and after the data.
        int daysInShadingAroundGraphView = Math.round(totalDurationInMins / 60f / 24f);

        // x positions where each day's shading starts (at the end time), and its width in x-axis steps
        MutableDateTime schedulePeriodStartTime = new MutableDateTime(conditions.get(0).getLocalTime());
        DateTime schedulePeriodCurrentTime = conditions.get(0).getLocalTime();
        float[] ds = new float[daysInShadingAroundGraphView + 2];
        // Example: a 06:00 to 18:00 window leaves 720 minutes of shade per day, which is 12 steps
        // at 60 minutes per step.
        float totalSunlightInMins = (24 * 60) - (float) (new Duration(startTime, endTime).getStandardMinutes());
        float totalSunlightInXAxisSteps = totalSunlightInMins / intervalDurationInMins;

        // The first shading start is the end time on the day before the first observation, and
        // each later one is a day further on. Example: first observation Tuesday 10:00, end 18:00,
        // 60 minutes per step gives positions -16, 8 and 32.
        schedulePeriodStartTime.addHours(-24);
        schedulePeriodStartTime.setHourOfDay(endTime.getHourOfDay());
        schedulePeriodStartTime.setMinuteOfHour(endTime.getMinuteOfHour());

        for (int i = 0; i < ds.length; i++) {
            ds[i] = new Duration(schedulePeriodCurrentTime, schedulePeriodStartTime).getStandardMinutes() / intervalDurationInMins;
            schedulePeriodStartTime.addHours(24);
        }

        chart.setShadingData(ds, totalSunlightInXAxisSteps);

        LineData lineData = new LineData(xValues, tempSet);
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(rainSet);
        BarData barData = new BarData(xValues, dataSets);
        CombinedData combinedData = new CombinedData(xValues);


        // A series left out of combinedData is not drawn at all, so hiding temperature removes the
        // line whatever its dash setting.
        if (!since9amRainHidden || !lastHourRainHidden) combinedData.setData(barData);
        if (!temperatureHidden) combinedData.setData(lineData);


        chart.setData(combinedData);
        chart.addAxis(getContext(), buildTimeLabels(conditions), XAxis.XAxisPosition.TOP, 16, 32);

        chart.getAxisValues(0).setTypeface(Typeface
                .createFromAsset(getResources().getAssets(),"fonts/worksans-regular.otf"));
        chart.getAxisValues(0).setTextColor(getResources().getColor(R.color.garvilor_color_text_default));
        chart.getAxisValues(0).setTextSize(12f);
        chart.getAxisValues(0).setWrapLabels(true);
        chart.getAxisValues(0).setCutoffIndex(getResources().getColor(R.color.garvilor_color_pdf_labels_background));
        chart.getAxisValues(0).setSpacingDp(8f);

        // The axes are set up after the data so that notifyDataSetChanged recomputes the chart
        // with the final ranges.
        configureAxes(xRange, rainRange);

        chart.notifyDataSetChanged();

    }

    /**
     * Each hide or show method updates the legend's look first, then the flag, then clears and
     * rebuilds the chart from all stored observations. Exceptions are discarded, so the legend and
     * flag keep their new state even if the rebuild throws, for example when no data has been set
     * yet.
     */
    private void hideTemperature() {
        try {
            temperatureLegend.setSelected(false);
            temperatureLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
            temperatureLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.legend_shape_disabled));
            temperatureHidden = true;
            chart.clear();
            populateChart(conditions, priorRainfall, startTime, endTime, conditions.size());
        } catch (Exception ex) { }
    }

    /**
     * Same sequence as hideTemperature, applied to the last-hour rain part of each bar.
     */
    private void hideLastHourRain() {
        try {
            rainLastHourLegend.setSelected(false);
            rainLastHourLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
            rainLastHourLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.legend_shape_disabled));
            lastHourRainHidden = true;
            chart.clear();
            populateChart(conditions, priorRainfall, startTime, endTime, conditions.size());
        } catch (Exception ex) { }
    }

    /**
     * Same sequence as hideTemperature, applied to the since-9am part of each bar.
     */
    private void hideSince9amRain() {
        try {
            rainSince9amLegend.setSelected(false);
            rainSince9amLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
            rainSince9amLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.legend_shape_disabled));
            since9amRainHidden = true;
            chart.clear();
            populateChart(conditions, priorRainfall, startTime, endTime, conditions.size());
        } catch (Exception ex) { }
    }

    private void showTemperature() {
        try {
            temperatureLegend.setSelected(true);
            temperatureLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
            temperatureLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.temp_legend_shape));
            temperatureHidden = false;
            chart.clear();
            populateChart(conditions, priorRainfall, startTime, endTime, conditions.size());
        } catch (Exception ex) { }
    }

    /**
     * Restores the solid last-hour colour and shape before rebuilding with the flag cleared.
     */
    private void showLastHourRain() {
        try {
            rainLastHourLegend.setSelected(true);
            rainLastHourLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_lasthour_solid));
            rainLastHourLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.rain_legend_lasthour_shape));
            lastHourRainHidden = false;
            chart.clear();
            populateChart(conditions, priorRainfall, startTime, endTime, conditions.size());
        } catch (Exception ex) { }
    }

    private void showSince9amRain() {
        try {
            rainSince9amLegend.setSelected(true);
            rainSince9amLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_9am_solid));
            rainSince9amLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    getResources().getDrawable(R.drawable.rain_legend_since9am_shape));
            since9amRainHidden = false;
            chart.clear();
            populateChart(conditions, priorRainfall, startTime, endTime, conditions.size());
        } catch (Exception ex) { }
    }


    /**
     * Gives one label per observation, aligned by index with the x values. Only hours divisible by
     * 3 get text and all others stay empty. Example: 15:00 becomes "3pm" in 12-hour mode and
     * "15:00" in 24-hour mode, while 14:00 gets no label.
     */
    private ArrayList<String> buildTimeLabels(List<Condition> conditions) {

        ArrayList<String> labels = new ArrayList<>();

        DateTimeFormatter fmt12h = DateTimeFormat.forPattern("ha");
        DateTimeFormatter chartFmt = DateTimeFormat.forPattern("ha");

        if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            fmt12h = DateTimeFormat.forPattern("H:mm");
            chartFmt = fmt12h;
        }

        for (int i = 0; i < conditions.size(); i++) {
            String label = "";
            DateTime date = conditions.get(i).getLocalTime();
            if (date.hourOfDay().get() % 3 == 0) {
                if (date.hourOfDay().get() % 12 == 0) {
                    label = date.toString(fmt12h).toLowerCase(Locale.getDefault());
                } else {

                    label = date.toString(chartFmt);

                }
            }
            // Every label is lowercased, so "3PM" is shown as "3pm".
            labels.add(label.toLowerCase());

        }
        return labels;
    }

    /**
     * Uses the same selected-state toggle pattern as the temperature legend, for last-hour rain.
     */
    private void setupLastHourLegend() {
        rainLastHourLegend.setSelected(true);
        rainLastHourLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_lasthour_solid));
        rainLastHourLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                getResources().getDrawable(R.drawable.rain_legend_lasthour_shape));
        rainLastHourLegend.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (rainLastHourLegend.isSelected()) hideLastHourRain();
                else showLastHourRain();
            }
        });
    }

    /**
     * Uses the same selected-state toggle pattern as the temperature legend, for since-9am rain.
     */
    private void setupSince9amLegend() {
        rainSince9amLegend.setSelected(true);
        rainSince9amLegend.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain_9am_solid));
        rainSince9amLegend.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                getResources().getDrawable(R.drawable.rain_legend_since9am_shape));
        rainSince9amLegend.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if (rainSince9amLegend.isSelected()) hideSince9amRain();
                else showSince9amRain();
            }
        });
    }

    /**
     * Public entry point. The chart is cleared and reconfigured before the input checks, so null
     * or short input leaves an empty chart. A null start or end is replaced by a default window.
     */
    public void setConditions(List<Condition> conditions,
                              Double[] priorRainfall, DateTime start, DateTime end) {

        chart.clear();

        configureChart();
        if (conditions == null) return;

        int take = conditions.size();
        // With fewer than six observations nothing is plotted and the stored state is not
        // replaced.
        if (take < 6) return;

        // default to a 6am-6pm period on the first observation's day
        if ((start == null || end == null) && conditions.size() > 0) {
            DateTime t = conditions.get(0).getLocalTime();
            // If the first observation has no time, the current date is used for the default
            // window.
            if (t == null) t = new DateTime();
            start = new DateTime(t.getYear(), t.getMonthOfYear(), t.getDayOfMonth(), 6, 0, t.getZone());
            end = new DateTime(t.getYear(), t.getMonthOfYear(), t.getDayOfMonth(), 18, 0, t.getZone());
        }

        this.conditions = conditions;
        this.priorRainfall = priorRainfall;
        this.selectedIndex = -1;
        this.startTime = start;
        this.endTime = end;

        // Once the data is plotted and the chart draws, its draw listener makes the first text-box
        // update.
        populateChart(conditions, priorRainfall, start, end, take);

    }

    /**
     * Places the axis floor 5 degrees below the lowest temperature, for example 12 gives 7.
     */
    private float computeLeftAxisMin(float dataMin) {
        return dataMin - 5;
    }

    /**
     * Pads the top by 5 and rounds the span up to a multiple of 5. Example: minimum 7 and maximum
     * 29 give a span of 27, which rounds up to 30, so the axis top is 37.
     */
    private float computeLeftAxisMax(float choosenMin, float dataMax) {
        float range = dataMax + 5 - choosenMin;

        int STEP_SIZE = 5;
        int MIN_LABEL_COUNT = 6;

        if (range < MIN_LABEL_COUNT) return choosenMin + MIN_LABEL_COUNT;
        float rem = range % STEP_SIZE;
        if (rem != 0) {
            range += (STEP_SIZE - rem);
        }

        return choosenMin + range;
    }

    /**
     * Uses at least 10 as the top, otherwise the maximum plus 5, then rounds the span up to a
     * multiple of 5. Example: 3 mm gives 10, and 12.3 mm gives 17.3, a remainder of 2.3, so the
     * top is 20.
     */
    private float computeRightAxisMax(float bottomMin, float dataMax) {
        float range = (dataMax < 10 ? 10 : dataMax + 5) - bottomMin;

        int STEP_SIZE = 5;
        int MIN_LABEL_COUNT = 6;

        if (range < MIN_LABEL_COUNT) return bottomMin + MIN_LABEL_COUNT;
        float rem = range % STEP_SIZE;
        if (rem != 0) {
            range += (STEP_SIZE - rem);
        }

        return bottomMin + range;

    }

}
