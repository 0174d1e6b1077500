/*
 * Plots a list of point forecasts on a draggable line chart and fills a detail box for the
 * forecast under a movable indicator. setForecasts stores the forecasts and day bounds, loads
 * fonts and styles the chart through configureChart. buildDataSets then turns the forecasts into
 * series, value ranges, a time-label axis, an icon axis and night shading. The windsGraph flag
 * picks one of two layouts: temperature on the left with wind and scaled rain on the right, or
 * gusts on the left with wind on the right. Legend taps flip hidden flags, clear the chart and
 * rebuild it from the stored forecasts. Chart updates and indicator moves map the indicator to a
 * forecast index and refill the detail box.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import au.com.garvilor.android.weatherzonefreeapp.charts.ForecastChartRenderer;
import au.com.garvilor.android.weatherzonefreeapp.charts.PDFLineChart;
import au.com.garvilor.android.weatherzonefreeapp.charts.WeatherYAxisRenderer;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.SubscriptionPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.TemperatureColors;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.PartDayForecasts;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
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
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

/**
 * Callers use two public entry points, setWindsGraph and setForecasts. The mode flag is read by
 * configureChart and showForecast as well as by buildDataSets, so set it before setForecasts if
 * the axis formatter, unit labels and detail box should follow it.
 */
public class PDFView extends LinearLayout {
    private LinearLayout legendLayout;
    private LinearLayout windLegendLayout;
    private ChartIndicatorView indicator;
    private RelativeLayout dataBox;
    private RelativeLayout windDataBox;
    private AppCompatImageView iconImage;
    private TextView tempText;
    private TextView rainChanceText;
    private TextView windText;
    private TextView windLocationText;
    private TextView windTimeText;
    private TextView windWindLabel;
    private TextView windGustsLabel;

    private TextView humidityText;
    private TextView dewPointText;
    private TextView timeText;

    private Typeface semiboldTypeface;
    private Typeface regularTypeface;

    /**
     * Kept after setForecasts so legend toggles can rebuild the chart and the indicator can look
     * up forecasts; chart x index i is forecasts.get(i).
     */
    private List<PointForecast> forecasts;
    private PartDayForecasts partDayForecasts;
    /**
     * Day bounds choose day or night icons and place the night shading. setForecasts fills them
     * with 6:00 and 18:00 on the first forecast's date when either bound is null.
     */
    private DateTime dayStart;
    private DateTime dayEnd;

    /**
     * Index of the forecast shown in the detail box. setForecasts sets it to -1, so the first
     * indicator update always fills the box; after that, showForecast runs only when the index
     * changes.
     */
    private int currentIndex;

    private TextView legendTempText;
    private TextView legendRainText;
    private TextView legendWindText;
    private TextView legendGustText;
    private TextView legendWindWindText;
    private ImageView legendWindUnderline;
    private ImageView windLegendUnderline;

    /**
     * All series start shown. Each hide or show method sets one flag and then rebuilds, and
     * buildDataSets reads the flags to choose which data sets go into the chart.
     */
    boolean rainHidden = false;
    boolean tempHidden = false;
    boolean windHidden= false;
    boolean gustHidden= false;
    /**
     * true gives the wind layout: gusts on the left axis, wind on the right, and no plotted rain
     * or temperature. false gives temperature on the left with wind and scaled rain on the right.
     */
    private boolean windsGraph = true;

    private WeatherUnits.TemperatureUnit tempUnit;
    private WeatherUnits.SpeedUnit windUnit;

    /**
     * Created in configureChart and null until then; rebuildDataSets treats null as "chart not
     * ready".
     */
    ForecastChartRenderer windRenderer;

    /**
     * Only finds views, reads unit preferences and wires the legends. The chart gets no renderer,
     * fonts or data until setForecasts runs, so a legend tap before then just clears the chart and
     * returns from rebuildDataSets.
     */
    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pdf, this, true);

        chart = findViewById(R.id.chart_pdf);
        chart.setCustomAxisBackgroundEnabled(true);

        legendLayout = findViewById(R.id.legend_layout);
        windLegendLayout = findViewById(R.id.wind_legend_layout);
        indicator = findViewById(R.id.chart_indicator);
        indicator.setScrollPassThroughView(chart);
        dataBox = findViewById(R.id.data_box);
        iconImage = findViewById(R.id.img_icon);
        tempText = findViewById(R.id.text_temp);
        rainChanceText = findViewById(R.id.text_rain_chance);
        windText = findViewById(R.id.text_wind);
        humidityText = findViewById(R.id.text_humidity);
        dewPointText = findViewById(R.id.text_dp);
        timeText = findViewById(R.id.text_time);

        windLocationText = findViewById(R.id.wind_text_location);
        windTimeText = findViewById(R.id.wind_time);
        windWindLabel = findViewById(R.id.wind_wind_label);
        windGustsLabel = findViewById(R.id.wind_gusts_label);

        windDataBox = findViewById(R.id.wind_databox);


        // Units are read once here, so a later change in unit preferences shows only in a newly
        // created view.
        tempUnit = UnitPreferences.getTempUnitType(context);
        windUnit = UnitPreferences.getWindUnitType(context);
        UnitPreferences.getRainUnitType(context);

        legendTempText = findViewById(R.id.legend_temperature);
        legendRainText = findViewById(R.id.legend_chance_rain);

        legendWindText = findViewById(R.id.legend_wind);
        legendGustText = findViewById(R.id.wind_legend_gust);
        legendWindWindText = findViewById(R.id.wind_legend_wind);
        legendWindUnderline = findViewById(R.id.legend_wind_underline);
        windLegendUnderline = findViewById(R.id.wind_legend_wind_underline);

        // Each legend label starts selected, meaning its series is shown; the click listeners test
        // that selection to choose between hide and show.
        setupTempLegend();
        setupRainLegend();
        setupWindLegend();
        setupGustLegend();
    }

    /**
     * Returns one entry per forecast so the list index matches the chart x index. Only times on a
     * multiple of 3 hours get an icon resource; the rest are null. For example, hourly forecasts
     * starting at 1:00 get icons at 3:00, 6:00, 9:00 and so on.
     */
    private ArrayList<Integer> buildIconIds(List<PointForecast> pointForecasts, DateTime todayStart, DateTime todayEnd) {
        ArrayList<Integer> list = new ArrayList<>();

        for (int i = 0; i < pointForecasts.size(); i++) {
            Integer resId = null;

            PointForecast pointForecast = pointForecasts.get(i);
            DateTime time = pointForecast.getLocalTime();

            if (time.hourOfDay().get() % 3 == 0) {
                // draw 3-hourly icons
                boolean isDaytime = DateFormatter.isDaytime(time, todayStart, todayEnd);
                // The day or night icon comes from comparing the forecast time with the day bounds
                // passed in.
                resId = pointForecast.getSmallIconResource(getContext(), isDaytime);
            }

            list.add(resId);
        }

        return list;
    }

    /**
     * Builds one top-axis label per forecast, with empty strings at hours that are not a multiple
     * of 3, so labels line up with the icons from buildIconIds. A 15:00 forecast gives "3pm" on a
     * 12-hour device and "15:00" on a 24-hour one; a 14:00 forecast gives "".
     */
    private ArrayList<String> buildTimeLabels(List<PointForecast> pointForecasts) {
        ArrayList<String> list = new ArrayList<>();

        DateTimeFormatter timeFormat = DateTimeFormat.forPattern("ha");
        DateTimeFormatter timeFormat12 = DateTimeFormat.forPattern("ha");
        if (DateFormat.is24HourFormat(getContext())) {
            timeFormat = DateTimeFormat.forPattern("H:mm");
            timeFormat12 = DateTimeFormat.forPattern("H:mm");
        }


        for (int i = 0; i < pointForecasts.size(); i++) {
            PointForecast pointForecast = pointForecasts.get(i);
            DateTime time = pointForecast.getLocalTime();
            // Both formatters hold the same pattern, so the branch for hours 0 and 12 gives the
            // same text as the other branch; lower-casing uses the device locale.
            String label = time.hourOfDay().get() % 3 == 0 ? (time.hourOfDay().get() % 12 == 0 ? time.toString(timeFormat12).toLowerCase(Locale.getDefault()) : time.toString(timeFormat).toLowerCase(Locale.getDefault())) : "";
            list.add(label);
        }

        return list;
    }

    /**
     * When selected, the rain label uses the rain colour and the rain underline drawable at the
     * bottom. A tap swaps to the disabled look and rebuilds without rain.
     */
    private void setupRainLegend(){
        legendRainText.setSelected(true);
        legendRainText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain));
        Drawable rainColour = getResources().getDrawable(R.drawable.rain_legend_shape);
        legendRainText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, rainColour);

        legendRainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (legendRainText.isSelected()) {
                    hideRainSeries();
                } else {
                    showRainSeries();
                }
            }
        });
    }

    /**
     * No underline drawable is set here for gusts; the label gets one only after hideGustSeries or
     * showGustSeries has run.
     */
    private void setupGustLegend(){
        legendGustText.setSelected(true);
        legendGustText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));

        legendGustText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (legendGustText.isSelected()) {
                hideGustSeries();
            } else {
                showGustSeries();
            }
            }
        });
    }

    private void setupTempLegend() {
        legendTempText.setSelected(true);
        legendTempText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        Drawable tempColour = getResources().getDrawable(R.drawable.temp_legend_shape);
        legendTempText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tempColour);
        legendTempText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (legendTempText.isSelected()) {
                    hideTempSeries();
                } else {
                    showTempSeries();
                }
            }
        });
    }

    /**
     * One wind label sits in each legend layout, and both toggle the same windHidden flag.
     * hideWindSeries and showWindSeries restyle both labels together, so they stay in step
     * whichever layout is visible.
     */
    private void setupWindLegend(){
        legendWindText.setSelected(true);
        legendWindText.setTextColor(getResources().getColor(R.color.white));
        legendWindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (legendWindText.isSelected()) {
                    hideWindSeries();
                } else {
                    showWindSeries();
                }
            }
        });

        // Secondary label on the wind legend layout
        legendWindWindText.setSelected(true);
        legendWindWindText.setTextColor(getResources().getColor(R.color.white));
        legendWindWindText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (legendWindWindText.isSelected()) {
                    hideWindSeries();
                } else {
                    showWindSeries();
                }
            }
        });
    }

    /**
     * Receives the minimum and maximum found in buildDataSets. It runs after setData and before
     * notifyDataSetChanged there, so the ranges apply to the data just loaded.
     */
    private void configureAxes(int[] tempRange, int[] windRange) {

        // At most 24 x entries are visible at once, so with hourly forecasts the chart shows about
        // a day and the rest is reached by dragging.
        chart.setVisibleXRangeMaximum(24.0f);
        chart.setDragOffsetX(24.0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setAxisMinValue(0f);
        // The right axis runs from 0 to the rounded wind maximum, but never below 50. A peak wind
        // of 48 gives 53, a peak of 40 gives 45 and so 50, and a peak of 20 gives 30 and so 50.
        if(roundWindMax(windRange[1])>=50){
            rightAxis.setAxisMaxValue(roundWindMax(windRange[1]));
        }else{
            rightAxis.setAxisMaxValue(50f);
        }
        rightAxis.setDrawGridLines(false);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        int wind_axis_label_count = 6;
        // false lets the library place about 6 labels rather than forcing exactly 6 evenly spread
        // ones.
        rightAxis.setLabelCount(wind_axis_label_count, false);
        rightAxis.setDrawAxisLine(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);

        // temperature axis min is 2 degrees less than lowest point to provide spacing
        int min_temp_axis = computeAxisMin(tempRange[0]);
        leftAxis.setAxisMinValue(min_temp_axis);
        int axis_max = computeAxisMax(min_temp_axis, tempRange[1]);
        leftAxis.setAxisMaxValue(axis_max);

        leftAxis.setLabelCount(6, false);

        leftAxis.setGridColor(getResources().getColor(R.color.garvilor_color_graph_grid));
        leftAxis.setDrawAxisLine(false);


        // The default x labels, grid and line are off; times and icons are drawn on the extra top
        // axes that buildDataSets adds, and the default x values are empty strings.
        AxisBase xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
    }

    /**
     * Needs semiboldTypeface and regularTypeface already loaded. It must run before buildDataSets,
     * which calls setColorScale on the renderer created here. Each call replaces the renderer and
     * the listeners set by the previous call.
     */
    private void configureChart() {

        windRenderer = new ForecastChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        // The renderer's wind direction indicator is enabled in wind mode, or for pro users in
        // either mode.
        windRenderer.setIndicator(getResources().getDrawable(R.drawable.ic_graph_wind_n), ( windsGraph || SubscriptionPrefs.isPro(getContext())), getResources());
        chart.setRenderer(windRenderer);

        chart.setDragEnabled(true);
        // Dragging pans the chart, but scaling and double-tap zoom are off, so the 24-entry
        // visible range from configureAxes stays fixed.
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setClickable(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setGridBackgroundColor(0);
        chart.setBackgroundColor(getResources().getColor(R.color.garvilor_color_graph_background));
        chart.setPadding(0, 0, 0, 0);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setStartAtZero(false);
        // The temperature formatter is installed only outside wind mode; in wind mode the left
        // axis holds gust speeds and its formatter is not changed here.
        if(!windsGraph) {
            leftAxis.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    // Axis values are cast to int before formatting, so a tick at 17.5 is
                    // formatted from 17.
                    return WeatherUnits.formatTemperatureInt((int) value, tempUnit) + tempUnit.getDegreeSymbol();
                }

            });
        }
        leftAxis.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        leftAxis.setTypeface(semiboldTypeface);
        leftAxis.setTextSize(10f);
        leftAxis.setDrawTopYLabelEntry(false);

        // These casts expect WeatherYAxisRenderer. Anything else throws ClassCastException, which
        // setForecasts catches and prints.
        WeatherYAxisRenderer leftAxisRenderer = (WeatherYAxisRenderer) chart.getRendererLeftYAxis();
        leftAxisRenderer.setShowBackground(true);
        leftAxisRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_pdf_labels_backgroundyaxis));
        int background_width = 24;
        leftAxisRenderer.setBackgroundWidth(background_width);


        leftAxisRenderer.setUnitTextSize(8f);
        leftAxisRenderer.setUnitTypeface(regularTypeface);
        // The left axis unit label follows the mode: the temperature unit normally, the wind unit
        // when the left axis holds gusts.
        if(!windsGraph) {
            leftAxisRenderer.setUnit(tempUnit.getLabel());
        }else{
            leftAxisRenderer.setUnit(windUnit.getLabel());
        }
        leftAxisRenderer.setShowUnit(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.removeAllLimitLines();
        rightAxis.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return WeatherUnits.formatWindSpeed((int) value, windUnit);
            }
        });

        rightAxis.setTextColor(Color.WHITE);
        rightAxis.setTypeface(semiboldTypeface);
        rightAxis.setTextSize(10f);
        rightAxis.setDrawTopYLabelEntry(false);

        WeatherYAxisRenderer rightAxisRenderer = (WeatherYAxisRenderer) chart.getRendererRightYAxis();

        // Pro users get coloured wind labels on the right axis, and only then does the renderer
        // receive a context.
        if(SubscriptionPrefs.isPro(getContext())){
            rightAxisRenderer.setWindColorEnabled(true);
            rightAxisRenderer.setContext(getContext());
        }
        rightAxisRenderer.setShowBackground(true);
        rightAxisRenderer.setBackgroundColor(getResources().getColor(R.color.garvilor_color_pdf_labels_backgroundyaxis));

        rightAxisRenderer.setBackgroundWidth(background_width);
        rightAxisRenderer.setUnitTextSize(8f);
        rightAxisRenderer.setUnitTypeface(regularTypeface);
        rightAxisRenderer.setUnit(windUnit.getLabel());
        rightAxisRenderer.setShowUnit(true);

        chart.setDescription(null);


        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        Paint p = new Paint();
        p.setTypeface(regularTypeface);
        p.setTextSize(Utils.convertDpToPixel(10f));
        double box_pad_height = Utils.calcTextHeight(p, "Q");
        float text_height = Utils.convertPixelsToDp((float) box_pad_height);
        float top_offset = 68f;
        chart.setExtraOffsets(0, top_offset, 0, 0);
        // Both chart updates and indicator moves resolve the index under the indicator again, so
        // the detail box follows whichever one moved.
        chart.setUpdateListener(new PDFLineChart.UpdateListener() {
            @Override
            public void onUpdate() {
                updateSelectedForecast();
            }
        });

        indicator.setIndicatorPositionChangedListener(new ChartIndicatorView.IndicatorPositionListener() {
            @Override
            public void onIndicatorPositionChanged(float x) {
                updateSelectedForecast();
            }
        });

        chart.setDrawCustomShadingEnabled(true);
        chart.setCustomShadingColor(getResources().getColor(R.color.garvilor_color_graph_shading));
    }

    /**
     * Converts the indicator's pixel position to an x value through the x-axis transformer, rounds
     * it to the nearest index and clamps it to the forecast list. A position mapping to 7.6
     * selects index 8, -0.4 rounds to 0, and 30.2 with 25 forecasts clamps to 24.
     */
    private void updateSelectedForecast() {
        // indicator is positioned to a value on the x axis, which we use to select nearest integer.
        float x = indicator.getIndicatorPosition();
        float[] position = new float[]{x, 0};
        float[] positionMax = new float[]{chart.getXAxis().getValues().size()-1, 0};

        Transformer t = chart.getRendererXAxis().getTransformer();

        t.pointValuesToPixel(new float[]{0, 0});
        t.pointValuesToPixel(positionMax);

        t.pixelsToValue(position);
        int y = (int) Math.round(position[0]);
        // With no forecasts nothing is shown and currentIndex keeps its value.
        if (forecasts == null || forecasts.isEmpty()) return;
        y = (y < 0) ? 0 : ((y >= forecasts.size()) ? forecasts.size() - 1 : y);
        if (currentIndex != y) {
            currentIndex = y;
            showForecast(forecasts.get(y));
        }
    }

    /**
     * Shows one of the two detail boxes and the matching legend layout, based on windsGraph at the
     * time of the call; null input leaves everything as it was. In temperature mode the time is
     * upper-cased, such as "MON 3PM"; in wind mode it keeps the formatter's case, such as "Mon
     * 3PM".
     */
    private void showForecast(PointForecast pointForecast) {
        if (pointForecast == null) return;

        DateTimeFormatter timeFormat = DateTimeFormat.forPattern("EEE ha");

        if (DateFormat.is24HourFormat(getContext())) {
            timeFormat = DateTimeFormat.forPattern("EEE H:mm");
        }
        
        if(!windsGraph) {

            dataBox.setVisibility(VISIBLE);
            windDataBox.setVisibility(GONE);

            legendLayout.setVisibility(VISIBLE);
            windLegendLayout.setVisibility(GONE);


            // Day or night art depends on the stored day bounds. setForecasts makes these non-null
            // whenever the list has a first forecast with a time.
            boolean isDay = DateFormatter.isDaytime(pointForecast.getLocalTime(), dayStart,dayEnd);
            iconImage.setImageResource(pointForecast.getNormalIconResource(getContext(), isDay));

            // Pro users get formatTemperatureRounded on the full value. Others have the value
            // truncated toward zero by intValue first, so 21.7 enters the formatter as 21.
            if (SubscriptionPrefs.isPro(getContext())) {
                tempText.setText(WeatherUnits.formatTemperatureRounded(pointForecast.getTemperature(), tempUnit) + tempUnit.getDegreeSymbol());
            } else {
                tempText.setText(WeatherUnits.formatTemperatureInt(pointForecast.getTemperature().intValue(), tempUnit) + tempUnit.getDegreeSymbol());
            }
            // The text colour is chosen from the raw temperature value, whatever unit is
            // displayed.
            tempText.setTextColor(TemperatureColors.getTemperatureColor(getContext(), pointForecast.getTemperature()));



            // Rain chance and humidity are shown as raw numbers with a percent sign; the dew point
            // goes through the integer temperature formatter in the chosen unit.
            rainChanceText.setText(pointForecast.getRainProb() + "%");
            windText.setText(pointForecast.getWindDirectionCompassFormatted() + " " + WeatherUnits.formatWindSpeed(pointForecast.getWindSpeed(), windUnit) + windUnit.getLabel());
            humidityText.setText(pointForecast.getRelativeHumidity() + "%");
            dewPointText.setText(WeatherUnits.formatTemperatureInt(pointForecast.getDewPoint(), tempUnit) + tempUnit.getDegreeSymbol());
            timeText.setText(pointForecast.getLocalTime().toString(timeFormat).toUpperCase());
        }else{


            legendLayout.setVisibility(GONE);
            windLegendLayout.setVisibility(VISIBLE);

            dataBox.setVisibility(GONE);
            windDataBox.setVisibility(VISIBLE);

            // Wind mode reads the location name from partDayForecasts, so this branch relies on
            // setForecasts having stored a source with a related location.
            windLocationText.setText(partDayForecasts.getRelatedLocation().getName());
            windTimeText.setText((pointForecast.getLocalTime().toString(timeFormat)));

            windWindLabel.setText(pointForecast.getWindDirectionCompassFormatted() + " " + WeatherUnits.formatWindSpeed(pointForecast.getWindSpeed(), windUnit) + windUnit.getLabel());
            // A missing gust shows the blank-data string instead of a speed.
            windGustsLabel.setText(pointForecast.getWindGust() == null ? getContext().getString(R.string.data_blank) : WeatherUnits.formatWindSpeed(pointForecast.getWindGust(), windUnit) + windUnit.getLabel());

        }
    }


    /**
     * A minimum of 12 gives a floor of 10, and a minimum of -3 gives -5.
     */
    private int computeAxisMin(int minTemp){
            int PADDING = 2;
            minTemp -=PADDING;
           return minTemp;
    }

    /**
     * The range is measured from the floor to the maximum plus 2, so both ends get 2 of padding.
     * Ranges under 6 get a fixed span of 6; larger ones round up to the next multiple of 5. With
     * floor 10 and max 25, the range is 17 and is padded to 20, so the axis max is 30. With floor
     * 18 and max 21, the range is 5, so the max is 24.
     */
    private int computeAxisMax(int axisMin, int tempMax){

               int temperature_range = tempMax+2 - axisMin;

               if(temperature_range<6){
                   return axisMin +6;

               } else {
                   // pad the range up to the next multiple of 5
                   int diff = temperature_range%5;
                   int maxAxisValuePadded = diff !=0? temperature_range +(5-diff ):temperature_range;
                   tempMax = axisMin +maxAxisValuePadded;
                   return tempMax;
               }
    }


    /**
     * Assigned in the constructor from the inflated layout and shared by every method here.
     */
    private PDFLineChart chart;

    /**
     * Turns the forecasts into series for the current mode and flags and finds value ranges for
     * the axes. It also builds the x labels, icon row and night shading, then loads everything
     * into the chart. It needs at least 2 forecasts, because the spacing divides by count minus 1,
     * plus resultsToShow no larger than the list and windRenderer from configureChart. Callers
     * here always pass the full size.
     */
    private void buildDataSets(List<PointForecast> forecasts, DateTime todayStart, DateTime todayEnd, int resultsToShow) {

        ArrayList<Entry> valuesTemp = new ArrayList<>();
        ArrayList<Entry> valuesWind = new ArrayList<>();
        ArrayList<Entry> valuesGust = new ArrayList<>();
        ArrayList<Entry> valuesRain = new ArrayList<>();
        // Ranges start from the first forecast, so each later value needs only one below-minimum
        // or above-maximum test. A null first gust counts as 0.
        int firstTemp = forecasts.get(0).getTemperature().intValue();
        int firstWind = forecasts.get(0).getWindSpeed();
        int firstGust = forecasts.get(0).getWindGust() != null ? forecasts.get(0).getWindGust() : 0;

        int[] tempRange = new int[]{firstTemp, firstTemp};
        int[] windRange = new int[]{firstWind, firstWind};
        int[] gustRange = new int[]{firstGust, firstGust};

        for (int i = 0; i < resultsToShow; i++) {
            PointForecast pointForecast = forecasts.get(i);

            // Temperature is truncated to int before plotting and before range tracking.
            int temp = pointForecast.getTemperature().intValue();
            int wind = pointForecast.getWindSpeed();
            valuesTemp.add(new Entry(temp, i));

            Entry windEntry = new Entry(wind, i);

            // A null gust adds no gust entry at that index but still feeds 0 into the gust range.
            // In wind mode the left-axis floor then becomes -2.
            int gust = 0;
            if (pointForecast.getWindGust() != null) {
                gust = pointForecast.getWindGust();
               valuesGust.add(new Entry(gust, i));
            }
            DateTime time = pointForecast.getLocalTime();

            // Both branches attach the forecast to the wind entry as its data object.
            if(windsGraph){
                windEntry.setData(pointForecast);
            }else{
                windEntry.setData(pointForecast);
            }

            valuesWind.add(windEntry);


            if (temp < tempRange[0]) {
                tempRange[0] = temp;
            } else if (temp > tempRange[1]) {
                tempRange[1] = temp;
            }

            if (wind < windRange[0]) {
                windRange[0] = wind;
            } else if (wind > windRange[1]) {
                windRange[1] = wind;
            }

            if (gust < gustRange[0]) {
                gustRange[0] = gust;
            } else if (gust > gustRange[1]) {
                gustRange[1] = gust;
            }

        }

        LineDataSet set1 = null, set2, set3, set4 = null;
        // The temperature series exists only when shown. Otherwise set1 stays null, and later
        // steps check for null or rely on tempHidden.
        if (!tempHidden) {
            set1 = new LineDataSet(valuesTemp, "Temperature");

            int[] colorsTemp = new int[]{R.color.status_red, R.color.status_red};

            set1.setColors(colorsTemp);
            // The renderer gets the temperature colour scale each time the temperature series is
            // built.
            windRenderer.setColorScale(TemperatureColors.getColorScale(getContext()));


                    set1.setLineWidth(3f);

            if(tempHidden){
                set1.setColor(R.color.transparent);
                set1.enableDashedLine(1f, 10000f, 0f);
            }
            set1.setDrawCircles(false);
            set1.setDrawValues(false);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            set1.setDrawCubic(true);
            set1.setHighlightEnabled(false);
            set1.setCubicIntensity(0.2f);
            set1.setDrawCubic(true);
            set1.setDrawFilled(false);


        }

        // The gust series exists only in wind mode and uses the left axis. Hiding gusts keeps the
        // set but draws it as 1-length dashes with 10000-length gaps, so almost none of the line
        // shows while the axis scale stays the same.
        if(windsGraph){

            set4 = new LineDataSet(valuesGust, "Gust"); // add entries to dataset
            set4.setColor(getResources().getColor(R.color.garvilor_color_graph_temp));
            set4.setLineWidth(3f);

            if (gustHidden) {
            set4.enableDashedLine(1f, 10000f, 0f);
            }
            set4.setDrawCircles(false);
            set4.setDrawValues(false);
            set4.setAxisDependency(YAxis.AxisDependency.LEFT);
            set4.setDrawCubic(true);
            set4.setHighlightEnabled(false);
            set4.setCubicIntensity(0.2f);

        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

        int maxWindSpeedRounded = 1;

        set2 = new LineDataSet(valuesWind, "Wind"); // add entries to dataset


            set2.setColor(getResources().getColor(R.color.garvilor_color_graph_wind));


        set2.setLineWidth(3f);
        // Circles are on but with radius 0, so no dots show on the wind line.
        set2.setDrawCircles(true);
        set2.setCircleRadius(0f);
        set2.setDrawValues(false);
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set2.setDrawCubic(true);
        set2.setHighlightEnabled(false);
        set2.setCubicIntensity(0.2f);
         maxWindSpeedRounded = roundWindMax(windRange[1]);

        // scale rain chance to the wind axis
        for (int i = 0; i < resultsToShow; i++) {
            // Rain is multiplied by the rounded wind maximum and by a factor chosen from that
            // maximum's band. A peak wind of 20 rounds to 30 and uses 0.0167, so 100% rain plots
            // at 50.1 and 60% at about 30 on a 0–50 axis. A peak of 60 rounds to 65 and uses
            // 0.0047, so 100% plots at about 30.6 on a 0–65 axis.
            if (maxWindSpeedRounded <= 30) {
                valuesRain.add(new Entry(forecasts.get(i).getRainProb() * maxWindSpeedRounded * 0.0167f, i));

            } else if (maxWindSpeedRounded <= 49) {
                valuesRain.add(new Entry(forecasts.get(i).getRainProb() * maxWindSpeedRounded * 0.0099f, i));

            } else if (maxWindSpeedRounded <= 99) {
                valuesRain.add(new Entry(forecasts.get(i).getRainProb() * maxWindSpeedRounded * 0.0047f, i));

            } else {
                valuesRain.add(new Entry(forecasts.get(i).getRainProb() * maxWindSpeedRounded * 0.0025f, i));
            }
        }

        // The rain set is always built. When hidden it gets the transparent colour and no fill;
        // whether it is added depends on the assembly below.
        set3 = new LineDataSet(valuesRain, "Rain Chance"); // add entries to dataset
        if (!rainHidden) {
            set3.setColor(getResources().getColor(R.color.garvilor_color_graph_rain));
            set3.setFillColor(getResources().getColor(R.color.garvilor_color_graph_rain));
            set3.setDrawFilled(true);
            set3.setDrawCubic(true);

        }else{
            set3.setColor(getResources().getColor(R.color.garvilor_color_graph_transparent));
            set3.setDrawFilled(false);
        }
        set3.setHighlightEnabled(false);
        set3.setCubicIntensity(0.2f);
        set3.setAxisDependency(YAxis.AxisDependency.RIGHT);
        set3.setDrawCircles(false);
        set3.setDrawValues(false);
        set3.setLineWidth(1f);
        // Outside wind mode the assembly gives these lists: all shown gives wind, rain,
        // temperature; rain hidden gives temperature then wind, each only if its flag allows;
        // temperature hidden drops temperature; wind hidden drops wind.
        if(!windHidden) {
                dataSets.add(set2); // add the datasets
        } else {
            dataSets.clear();
        }

// When rain is hidden the list is rebuilt from scratch, so the wind set added above is cleared and
// re-added after temperature.
if(!rainHidden) {
    dataSets.add(set3);
} else {
    dataSets.remove(set1);
    dataSets.remove(set2);
    dataSets.clear();
    if(set1!=null && tempHidden) {
        set1.setColor(R.color.transparent);
        set1.enableDashedLine(1f, 10000f, 0f);
    }

    if(!tempHidden) {
        int[] colorsTemp = new int[]{R.color.status_red, R.color.status_red};
        set1.setColors(colorsTemp);
        dataSets.add(set1);
    }

        if(!windHidden) {
            dataSets.add(set2);

        }
}
        // Temperature goes last in the rain-shown path; it is skipped here in the rain-hidden path
        // because it was already added there.
        if(!tempHidden && !rainHidden) {
            dataSets.add(set1);
        }
        // Wind mode discards that assembly and plots only wind (when shown) and gusts. set4 is
        // never null in this mode, so gusts are always added and their hidden state shows only
        // through the dashed style.
        if(windsGraph){
            dataSets.clear();
            if(set1!=null) {
                set1.setColor(R.color.transparent);
                set1.enableDashedLine(1f, 10000f, 0f);
            }
            if(!windHidden) {
                    dataSets.add(set2);
            }
            if(set4!=null) {
                    dataSets.add(set4);
            }
        }
        // One empty x value per forecast, taken from the full list size rather than resultsToShow;
        // visible time text comes from the custom axis added below.
        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < forecasts.size(); i++) {
            xVals.add("");
        }





        // For example, 25 hourly forecasts over 24 hours give 1440 / 24 = 60 minutes per x unit
        // and forecastDays = 1, so 3 shading starts are computed. The integer division averages
        // and truncates uneven spacing.
        Duration forecastDur = new Duration(forecasts.get(0).getLocalTime(), forecasts.get(forecasts.size() - 1).getLocalTime());
        int forecastStandardMinutes = (int) forecastDur.getStandardMinutes();

        // calculate  the spacing between forecasts
        int minutesBetween = (int) forecastDur.getStandardMinutes() / (forecasts.size() - 1);

        int forecastHours = (int) (forecastStandardMinutes / 60f);
        int forecastDays = Math.round(forecastHours / 24f);

        // starts at the first forecast's time
        MutableDateTime darkFirstEnd = new MutableDateTime(forecasts.get(0).getLocalTime());

        DateTime dayFirstStart = forecasts.get(0).getLocalTime();

        float[] shadingRanges = new float[forecastDays + 2];

        Duration sunDur = new Duration(todayStart, todayEnd);
        int sunStandardMinute = (int) sunDur.getStandardMinutes();


        long fullDayMin = 24 * 60;

        // Night covers the minutes outside the day bounds: 6:00 to 18:00 leaves 1440 - 720 = 720
        // minutes, which is 12 x units at 60 minutes per unit.
        int firstForecastMin = (int) (fullDayMin - sunStandardMinute);


        // length of the night, in x-axis units
        float darkFirstEnded = (float) (firstForecastMin) / (float) minutesBetween;

        // loop based on days in future, with extra entries for padding
        darkFirstEnd.addHours(-24);
        // Starts at the day-end clock time on the day before the first forecast. Each loop records
        // that evening's offset from the first forecast in x units and steps forward a day. With
        // the first forecast at 9:00, day end 18:00 and 60-minute spacing, the starts are -15, 9
        // and 33, each lasting 12 units, so the first night ends at -3, which is 6:00.
        darkFirstEnd.setHourOfDay(todayEnd.getHourOfDay());
        darkFirstEnd.setMinuteOfHour(todayEnd.getMinuteOfHour());

        int i = 0;

        while (i < forecastDays + 2) {
            Duration dayDur = new Duration(dayFirstStart, darkFirstEnd);
            float startMinutes = (float) (dayDur.getStandardMinutes() / (float) minutesBetween);
            shadingRanges[i] = startMinutes;
            // move forward by 1 day
            darkFirstEnd.addHours(24);
            i++;
        }

        // night shading start positions on the x axis
        chart.setShadingData(shadingRanges, darkFirstEnded);

        LineData data = new LineData(xVals, dataSets);

        chart.setData(data);

        // getAxisValues(0) below is the time-label axis and getAxisValues(1) the icon axis, in the
        // order they are added here; both lists have one entry per forecast.
        chart.addAxis(getContext(), buildTimeLabels(forecasts), XAxis.XAxisPosition.TOP, 14.4f, true);
        chart.addIntegerAxis(getContext(), buildIconIds(forecasts, todayStart, todayEnd), XAxis.XAxisPosition.TOP, 13.6f);

        // set the size and style of x axis secondary
        chart.getAxisValues(0).setTypeface(regularTypeface);
        chart.getAxisValues(0).setTextColor(getResources().getColor(R.color.garvilor_color_text_default));
        chart.getAxisValues(0).setTextSize(12f);

        chart.getAxisValues(0).setWrapLabels(true); // draw a custom background for the labels
        chart.getAxisValues(0).setCustomLabelMarker(" ");// using this as a flag for the renderer
        chart.getAxisValues(0).setCenterLabels(true);// center using true for now
        chart.getAxisValues(0).setCustomLabelOffset(12f); // using this to get the offset for the custom axis labels

        chart.setCustomAxisBackgroundEnabled(true);
        chart.setCustomBackground(getResources().getColor(R.color.garvilor_color_pdf_labels_background));

        chart.getAxisValues(0).setCutoffIndex(getResources().getColor(R.color.garvilor_color_graph_labels_background));
        chart.getAxisValues(0).setSpacingDp(8f);//padding for bg for time labels


        chart.getAxisValues(1).setCenteredLabels(true);
        chart.getAxisValues(1).setLabelOffset(Utils.convertDpToPixel(64f / 2));
        chart.getAxisValues(1).setWrapLabels(true); // draw a custom background for the labels
        chart.getAxisValues(1).setCustomLabelOffset(12f);

           // In wind mode the gust range drives the left axis, so gusts get the padded scale from
           // computeAxisMin and computeAxisMax, while wind keeps the right axis.
           if(!windsGraph) {
               configureAxes(tempRange, windRange);
           }else{
               configureAxes(gustRange, windRange);
           }


        // Runs last so the chart recalculates with the new data, extra axes and ranges all in
        // place.
        chart.notifyDataSetChanged();
    }

    /**
     * Values below 30 become 30 and anything else gains 5, so 30 becomes 35 and 48 becomes 53.
     */
    private int roundWindMax(int max){
        if(max<30){
            max = 30;
        }else{
            max+=5;
        }
        return max;
    }

    /**
     * buildDataSets divides by size minus 1 and uses windRenderer, so a rebuild needs 2 or more
     * forecasts and a prior configureChart. It reuses the stored day bounds, so icons and shading
     * stay the same across toggles.
     */
    private void rebuildDataSets() {
        if (forecasts == null || forecasts.size() < 2 || windRenderer == null) return;
        buildDataSets(forecasts, dayStart, dayEnd, forecasts.size());
    }

    /**
     * Every hide and show method follows the same order: update the legend look, clear the chart,
     * set the flag, rebuild. The flag must be set before rebuildDataSets because buildDataSets
     * reads it.
     */
    private void hideRainSeries(){
        legendRainText.setSelected(false);
        legendRainText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));

        Drawable rainColour = getResources().getDrawable(R.drawable.legend_shape_disabled);
        legendRainText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, rainColour);

        // rebuild the chart without the rain series
        chart.clear();
        rainHidden = true;
        rebuildDataSets();
    }

    private void showRainSeries(){
        legendRainText.setSelected(true);
        legendRainText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_rain));
        Drawable rainColour = getResources().getDrawable(R.drawable.rain_legend_shape);
        legendRainText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, rainColour);


        // rebuild the chart with the rain series
        chart.clear();
        rainHidden = false;
        rebuildDataSets();
    }

    private void hideGustSeries(){
        legendGustText.setSelected(false);
        legendGustText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));

        Drawable gustColour = getResources().getDrawable(R.drawable.legend_shape_half_disabled);
        legendGustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, gustColour);

        // rebuild the chart without the gust series
        chart.clear();
        gustHidden = true;
        rebuildDataSets();
    }
    private void showGustSeries(){
        legendGustText.setSelected(true);
        legendGustText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        Drawable gustColour = getResources().getDrawable(R.drawable.gust_legend_shape);
        legendGustText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, gustColour);

        // rebuild the chart with the gust series
        chart.clear();
        gustHidden = false;
        rebuildDataSets();
    }

    private void hideTempSeries(){
        legendTempText.setSelected(false);
        legendTempText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));

        Drawable tempColour = getResources().getDrawable(R.drawable.legend_shape_disabled);
        legendTempText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tempColour);

        // rebuild the chart without the temp series
        chart.clear();
        tempHidden = true;
        rebuildDataSets();
    }


    private void showTempSeries(){
        legendTempText.setSelected(true);
        legendTempText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_temp));
        Drawable tempColour = getResources().getDrawable(R.drawable.temp_legend_shape);
        legendTempText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, tempColour);

        // rebuild the chart with the temp series
        chart.clear();
        tempHidden = false;
        rebuildDataSets();
    }

    /**
     * Both wind labels get the same dimmed icon, at alpha 78 of 255 (about 31%), and the disabled
     * underline; showWindSeries restores alpha 255.
     */
    private void hideWindSeries(){
        legendWindText.setSelected(false);
        legendWindText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
        legendWindUnderline.setImageDrawable(getResources().getDrawable(R.drawable.legend_shape_half_disabled));
        Drawable drawable=getResources().getDrawable(R.drawable.ic_windbutton);
        drawable.setAlpha(78);
        legendWindText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        legendWindWindText.setSelected(false);
        legendWindWindText.setTextColor(getResources().getColor(R.color.garvilor_color_graph_disabled));
        windLegendUnderline.setImageDrawable(getResources().getDrawable(R.drawable.legend_shape_half_disabled));
        legendWindWindText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // rebuild the chart without the wind series
        chart.clear();
        windHidden = true;
        rebuildDataSets();
    }


    private void showWindSeries(){
        legendWindText.setSelected(true);
        legendWindText.setTextColor(getResources().getColor(R.color.white));

        Drawable drawable=getResources().getDrawable(R.drawable.ic_windbutton);
        drawable.setAlpha(255);
        legendWindText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        legendWindUnderline.setImageDrawable(getResources().getDrawable(R.drawable.wind_legend_shape));

        legendWindWindText.setSelected(true);
        legendWindWindText.setTextColor(getResources().getColor(R.color.white));
        windLegendUnderline.setImageDrawable(getResources().getDrawable(R.drawable.wind_legend_shape));
        legendWindWindText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // rebuild the chart with the wind series
        chart.clear();
        windHidden = false;
        rebuildDataSets();
    }

    /**
     * Stores the list, day bounds and source, resets the selection and clears the chart, then
     * loads fonts, configures the chart and builds it. Any exception in the try block is printed
     * and swallowed, leaving a cleared chart.
     */
    public void setForecasts(PartDayForecasts partDayForecasts, DateTime dayStart, DateTime dayEnd) {

        List<PointForecast> forecasts = partDayForecasts.getForecasts();
        this.partDayForecasts = partDayForecasts;

        // default to 6am - 6pm on the first forecast's day
        if ((dayStart == null || dayEnd == null) && forecasts != null && forecasts.size() > 0) {
            DateTime firstForecast = forecasts.get(0).getLocalTime();
            if (firstForecast != null) {
                dayStart = new DateTime(firstForecast.getYear(), firstForecast.getMonthOfYear(), firstForecast.getDayOfMonth(), 6, 0, firstForecast.getZone());
                dayEnd = new DateTime(firstForecast.getYear(), firstForecast.getMonthOfYear(), firstForecast.getDayOfMonth(), 18, 0, firstForecast.getZone());

            }
        }

        this.dayStart = dayStart;
        this.dayEnd = dayEnd;

        this.forecasts = forecasts;
        // -1 never matches a real index, so the next updateSelectedForecast always shows a
        // forecast.
        currentIndex = -1;
        chart.clear();
        // Fonts load before configureChart because axis and renderer setup read these two fields.
        this.semiboldTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-semibold.otf");
        this.regularTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-regular.otf");
        Typeface lightTypeface = Typeface.createFromAsset(getResources().getAssets(), "fonts/worksans-light.otf");

        try {
            // configureChart runs even without usable data, so styling and listeners are always in
            // place.
            configureChart();




            if(forecasts==null){
                return;
            }

            // With fewer than 6 forecasts the chart stays empty and no error is raised.
            if(forecasts.size()<6){
                return;
            }
            buildDataSets(this.forecasts, this.dayStart, this.dayEnd, this.forecasts.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only stores the flag. It takes effect in the next setForecasts, and in buildDataSets and
     * showForecast on their next run.
     */
    public void setWindsGraph(boolean windsGraph){
        this.windsGraph = windsGraph;
    }


}
