/*
 * Card holder that draws tide heights as a filled cubic line chart, with time labels above it and
 * the wind at each tide below it. bind reads tides and part-day forecasts from a LocalWeather and
 * calls drawTides. drawTides resets the chart, plots one entry per tide at height times 100 and
 * pairs each tide with its nearest forecast. It then adds three extra axes: tide times, wind text,
 * and rotated, colour-tinted wind icons. configureAxes fits the right Y axis to the height range,
 * and computeAxisMax rounds its span up to a multiple of five. The time format and wind unit are
 * fixed when the holder is built.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.charts.ForecastChartRenderer;
import au.com.garvilor.android.weatherzonefreeapp.charts.PDFLineChart;
import au.com.garvilor.android.weatherzonefreeapp.charts.WeatherYAxisRenderer;
import au.com.garvilor.android.weatherzonefreeapp.charts.ForecastXAxis;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;
import au.com.garvilor.weatherzonewebservice.model.Tide;
import au.com.garvilor.weatherzonewebservice.model.Tides;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class TidesHolder extends BaseWeatherViewHolder {
    private PanelHeaderView headerView;
    /**
     * Chosen once in the constructor from the device's 24-hour setting, so a later change to that
     * setting needs a new holder.
     */
    private DateTimeFormatter timeFormatter;
    private PDFLineChart chart;
    /**
     * Height of one 10dp text line in dp, measured in configureChart and used for its extra
     * offsets.
     */
    private float textHeight;

    public TidesHolder(View itemView) {
        super(itemView);
        chart = (PDFLineChart) itemView.findViewById(R.id.tides_detail_chart);
        headerView = (PanelHeaderView) itemView.findViewById(R.id.panel_header);

        if (DateFormat.is24HourFormat(chart.getContext())) {
            timeFormatter = DateTimeFormat.forPattern("EEE HH:mm");
        } else {
            timeFormatter = DateTimeFormat.forPattern("EEE h:mma");
        }

        // Read once from the application context; windLabels uses this unit for every later bind.
        units = UnitPreferences.getWindUnitType(chart.getContext().getApplicationContext());

        // Configured here so the chart has its styling before any data arrives; drawTides repeats
        // this after each clear.
        configureChart();
    }

    /**
     * Returns one entry per tide: the forecast nearest in time, or null if even the nearest is 6
     * hours or more away. For a tide at 12:00 with forecasts at 09:00 and 15:00, both are 3 hours
     * off, and the strict less-than keeps the earlier 09:00 one. Every tide scans every forecast.
     */
    private List<PointForecast> alignForecasts(List<Tide> tides, List<PointForecast> forecasts) {
        List<PointForecast> alignedForecasts = new ArrayList<>();
        // Any exception ends the loop and returns the entries made so far, so the result can be
        // shorter than tides. Examples are a null or empty forecasts list, where get(0) throws, or
        // a tide without a time.
        try {
            for(int i = 0; i < tides.size(); i++) {
                BaseDateTime tideTime = tides.get(i).getLocalTime();
                PointForecast firstForecast = forecasts.get(0);
                long minDistance = Long.MAX_VALUE;
                for(int iForecast = 0; iForecast < forecasts.size(); iForecast++) {
                    PointForecast currentForecast = forecasts.get(iForecast);
                    long distance = Math.abs(currentForecast.getLocalTime().getMillis() -
                                        tideTime.getMillis());
                    if (distance < minDistance) {
                        minDistance = distance;
                        firstForecast = currentForecast;
                    }
                }
                //only use forecasts less than 6 hours away
                if (minDistance < 21600000) {
                    // add(i, ...) acts as an append here, because i equals the list's current size
                    // on each pass.
                    alignedForecasts.add(i, firstForecast);
                } else {
                    alignedForecasts.add(i, null);
                }
            }
        } catch (Exception e) {
            //prevent crash here
        }
        return alignedForecasts;
    }

    /**
     * Every tide yields a label, empty when it has no time, so labels keep the same index as the
     * chart entries. The first space becomes a line break, so "Tue 14:30" prints as Tue above
     * 14:30.
     */
    private List<String> formatTideLabels(List<Tide> tides) {
        List<String> formattedTides = new ArrayList<>();
        for(Tide tide : tides) {
            String labelString = "";
            if (tide.getLocalTime() != null) {
                labelString = timeFormatter.print(tide.getLocalTime());
                labelString = StringUtils.replaceOnce(labelString, " ", "\n");
            }
            formattedTides.add(labelString);
        }
        return formattedTides;
    }

    /**
     * Null forecasts give null filters, so each filter stays at its tide's index. The colour comes
     * from windColorRes applied to the raw forecast speed truncated to an int, and MULTIPLY tints
     * the icon with it.
     */
    private List<ColorFilter> windColorFilters(Resources resources, List<PointForecast> forecasts) {
        List<ColorFilter> windColors = new ArrayList<>();
        for(PointForecast forecast : forecasts) {
            if (forecast != null) {
                int speedColor = windColorRes(forecast.getWindSpeed().intValue());
                windColors.add(new PorterDuffColorFilter(
                        resources.getColor(speedColor), PorterDuff.Mode.MULTIPLY));
            } else {
                windColors.add(null);
            }
        }
        return windColors;
    }

    /**
     * Joins compass direction, formatted speed and unit label for each tide, using "-" where no
     * forecast was aligned.
     */
    private List<String> windLabels(List<PointForecast> forecasts) {
        List<String> windLabels = new ArrayList<>();
        for(PointForecast forecast : forecasts) {
            if (forecast != null) {
                String windString = forecast.getWindDirectionCompass() + " "
                        + WeatherUnits.formatWindSpeed(forecast.getWindSpeed(), units)
                        + units.getLabel();
                windLabels.add(windString);
            } else {
                windLabels.add("-");
            }
        }
        return windLabels;
    }

    private List<Integer> windRotations(List<PointForecast> forecasts) {
        List<Integer> rotations = new ArrayList<>();
        for(PointForecast forecast : forecasts) {
            if (forecast != null) {
                // Adds 180 degrees to the forecast direction, so 90 becomes 270. The result is not
                // wrapped, so 270 becomes 450.
                rotations.add(forecast.getWindDirection().intValue() + 180);
            } else {
                // Integer.MIN_VALUE marks a tide with no aligned forecast while keeping the
                // indices in step.
                rotations.add(Integer.MIN_VALUE);
            }
        }
        return rotations;
    }

    private WeatherUnits.SpeedUnit units;

    private void drawTides(Tides tides, List<PointForecast> forecasts) {
        // Clearing and reconfiguring first means the early returns below leave an empty, styled
        // chart rather than the previous card's data.
        chart.clear();
        configureChart();
        if (tides == null) {
            return;
        }
        List<Tide> tidesList = tides.getTidesList();
        // With fewer than four tides nothing is drawn; four is also the visible x range set in
        // configureAxes.
        if (tidesList.size() < 4) {
            return;
        }
        ArrayList<Entry> entries = new ArrayList<>();
        double[] valueRange = new double[]{0,0};

        //Set up range so mins and maxes can be calculated in one pass
        double firstHeight = Math.round(tidesList.get(0).getHeight() * 100);
        // Seeding both ends with the first height makes the else-if below sufficient, since after
        // seeding no single value can be both a new minimum and a new maximum.
        valueRange[0] = firstHeight;
        valueRange[1] = firstHeight;

        for(int i = 0; i < tidesList.size(); i++) {
            Tide tide = tidesList.get(i);
            // Heights are scaled by 100 and rounded, so 1.234 becomes 123. The value and axis
            // formatters divide by 100 again and show 1.2m.
            double tideHeight = Math.round(tide.getHeight() * 100);
            // The x index is the tide's position in the list, so tides are evenly spaced whatever
            // the time between them.
            Entry entry = new Entry((float)tideHeight, i);
            entries.add(entry);
            if (tideHeight < valueRange[0]) {
                valueRange[0] = tideHeight;
            } else if (tideHeight > valueRange[1]) {
                valueRange[1] = tideHeight;
            }
        }

        Resources res = chart.getResources();

        LineDataSet dataSet = new LineDataSet(entries, "Tides");
        dataSet.setColor(res.getColor(R.color.garvilor_color_graph_rain));
        dataSet.setFillColor(res.getColor(R.color.garvilor_color_graph_rain));
        dataSet.setDrawFilled(true);
        dataSet.setDrawCubic(true);
        dataSet.setHighlightEnabled(false);
        dataSet.setCubicIntensity(0.2f);
        // Bound to the right axis, the only Y axis enabled in configureChart and the one
        // configureAxes sizes.
        dataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        dataSet.setDrawCircles(true);
        dataSet.setCircleColor(res.getColor(R.color.garvilor_color_tides_circle_color));
        dataSet.setCircleRadius(24f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextColor(res.getColor(R.color.garvilor_color_graph_history_temp_labels));
        dataSet.setValueTextSize(15);
        dataSet.setDrawValues(true);
        float lineWidth = 1f;
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return String.format(Locale.getDefault(), "%.1fm", (value / 100.0f));
            }
        });

        dataSet.setLineWidth(lineWidth);

        ArrayList<ILineDataSet> dataSetList = new ArrayList<>();
        dataSetList.add(dataSet);
        //empty labels for the base x axis
        ArrayList<String> xAxisLabels = new ArrayList<>();
        for(int i = 0; i < tidesList.size(); i++) {
            xAxisLabels.add("");
        }

        LineData lineData = new LineData(xAxisLabels, dataSetList);
        chart.setData(lineData);

        Context context = chart.getContext();

        //tide time labels
        chart.addAxis(context, formatTideLabels(tidesList), XAxis.XAxisPosition.TOP, 14.f, false);

        //wind axes
        List<PointForecast> alignedForecasts = alignForecasts(tidesList, forecasts);
        // The same aligned list feeds the wind labels, rotations and colour filters, so all three
        // stay indexed by tide.
        chart.addAxis(context, windLabels(alignedForecasts), XAxis.XAxisPosition.BOTTOM, 32.f, false);
        chart.addIntegerAxisWithLabel(context, R.drawable.ic_graph_wind_n,
                windRotations(alignedForecasts), XAxis.XAxisPosition.BOTTOM, 8.0f);

        // The extra axes are styled by positions 0, 1 and 2, which this code pairs with the time,
        // wind-text and wind-icon axes added above. Each block is skipped if the chart returns
        // null.
        ForecastXAxis timeAxis = chart.getAxisValues(0);
        if (timeAxis != null) {
            timeAxis.setTypeface(Typeface.createFromAsset(res.getAssets(), "fonts/worksans-regular.otf"));
            timeAxis.setTextColor(res.getColor(R.color.garvilor_color_text_default));
            timeAxis.setTextSize(10);
            timeAxis.setCompact(false);
            timeAxis.setWrapLabels(true);
            timeAxis.setCutoffIndex(res.getColor(R.color.garvilor_color_graph_labels_background));
            timeAxis.setSpacingDp(8);
        }

        ForecastXAxis windAxis = chart.getAxisValues(1);
        if (windAxis != null) {
            windAxis.setTypeface(Typeface.createFromAsset(res.getAssets(), "fonts/worksans-regular.otf"));
            windAxis.setTextColor(res.getColor(R.color.garvilor_color_text_default));
            windAxis.setTextSize(10);
            windAxis.setCompact(false);
            windAxis.setWrapLabels(false);
        }

        ForecastXAxis iconAxis = chart.getAxisValues(2);
        if (iconAxis != null) {
            iconAxis.setLabelOffset(Utils.convertDpToPixel(16));
            iconAxis.setCenteredLabels(true);
            iconAxis.setCompact(false);
            iconAxis.setWrapLabels(false);
            iconAxis.setBoldLabels(true);
            iconAxis.setItalicLabels(true);
            iconAxis.setIconFilters(windColorFilters(context.getResources(), alignedForecasts));
        }

        // Y limits are set after the data and axes are in place, and notifyDataSetChanged then
        // makes the chart recompute.
        configureAxes(valueRange);
        chart.notifyDataSetChanged();
    }

    private void configureAxes(double[] valueRange) {
        //Show at most four tides at a time
        chart.setVisibleXRangeMaximum(4);
        float horizontalPadding = 32f;
        chart.setDragOffsetX(horizontalPadding);

        Resources res = chart.getResources();

        YAxis yAxisRight = chart.getAxisRight();
        // Padding is 16% of the height span, rounded. For heights 50 and 250 (0.5m and 2.5m), the
        // span of 200 gives padding 32, so yMin is 18 and computeAxisMax returns 283.
        double valuePadding = Math.round(((valueRange[1] - valueRange[0]) * 0.16f));
        float yMin = (float) (valueRange[0] - valuePadding);
        yAxisRight.setAxisMinValue(yMin);

        float yMax = computeAxisMax(yMin, (float) valueRange[1], (float) valuePadding);
        yAxisRight.setAxisMaxValue(yMax);
        yAxisRight.setDrawGridLines(true);
        yAxisRight.setGridColor(res.getColor(R.color.garvilor_color_graph_grid));
        yAxisRight.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART);
        // Asks for six labels without forcing them, so the chart is free to choose its own steps.
        yAxisRight.setLabelCount(6, false);

        yAxisRight.setDrawAxisLine(false);

        AxisBase xAxis = chart.getXAxis();
        xAxis.setDrawLabels(false);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
    }

    /**
     * Set up colours and display settings
     */
    private void configureChart() {
        Resources res = chart.getResources();

        // A fresh renderer is created on every call, which includes every drawTides.
        ForecastChartRenderer renderer = new ForecastChartRenderer(chart, chart.getAnimator(), chart.getViewPortHandler());
        renderer.setCustomValues(true);
        renderer.setLabel("");
        chart.setRenderer(renderer);

        //Make the chart draggable, but not scalable by pinch/double tap or any other stuff
        chart.setDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setClickable(false);

        chart.setHighlightPerDragEnabled(false);

        //Transparent grid background
        chart.setGridBackgroundColor(Color.TRANSPARENT);
        chart.setBackgroundColor(res.getColor(R.color.garvilor_color_graph_background));

        chart.setPadding(0, 0, 0, 0);

        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisLeft.setEnabled(false);

        YAxis yAxisRight = chart.getAxisRight();
        yAxisRight.setEnabled(true);
        yAxisRight.removeAllLimitLines();
        yAxisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return String.format(Locale.getDefault(), "%.1fm", (value / 100.0f));
            }
        });

        yAxisRight.setTextColor(Color.WHITE);
        yAxisRight.setTypeface(Typeface.createFromAsset(res.getAssets(), "fonts/worksans-semibold.otf"));
        yAxisRight.setTextSize(10);
        yAxisRight.setDrawTopYLabelEntry(false);

        // The cast requires the chart to supply a WeatherYAxisRenderer for its right axis;
        // otherwise it throws ClassCastException.
        WeatherYAxisRenderer rendererRight = (WeatherYAxisRenderer) chart.getRendererRightYAxis();
        rendererRight.setShowBackground(true);
        rendererRight.setBackgroundColor(Color.TRANSPARENT);
        rendererRight.setBackgroundWidth(32f);
        rendererRight.setUnitTextSize(8);
        rendererRight.setUnitTypeface(Typeface.createFromAsset(res.getAssets(), "fonts/worksans-regular.otf"));
        rendererRight.setShowUnit(false);

        chart.setDescription(null);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        Paint textPaint = new Paint();
        textPaint.setTypeface(Typeface.createFromAsset(res.getAssets(), "fonts/worksans-regular.otf"));
        textPaint.setTextSize(Utils.convertDpToPixel(10));
        // Measures a capital letter at 10dp and converts the result back to dp, because
        // setExtraOffsets takes dp values.
        textHeight = Utils.convertPixelsToDp(Utils.calcTextHeight(textPaint, "Q"));
        // The extra top space holds the tide time labels and the extra bottom space holds the wind
        // text and icons, each widened by one text line.
        chart.setExtraOffsets(0f, 28 + textHeight,0f, 24 + textHeight + 16);

        chart.setDrawCustomShadingEnabled(true);
        chart.setCustomShadingColor(res.getColor(R.color.garvilor_color_graph_shading));
    }

    /**
     * Rounds the axis span up to the next multiple of five, with six as the floor, and returns min
     * plus that span. With min 18, max 250 and padding 32, the span of 264 leaves remainder 4, so
     * 1 is added and the result is 18 + 265 = 283. A flat tide at 100 gives a span of 0, which is
     * below 6, so the top is 106.
     */
    private float computeAxisMax(float min, float max, float valuePadding) {
        float Y_AXIS_UNITS = 5;
        int adjMax = Math.round((max + valuePadding) - min);
        float top;
        if (adjMax < Y_AXIS_UNITS + 1) {
            top = (Y_AXIS_UNITS + 1);
        } else {
            int remainder = adjMax % Math.round(Y_AXIS_UNITS);
            if (remainder != 0) {
                top = (Y_AXIS_UNITS) - remainder;
            } else {
                top = 0;
            }
            top += adjMax;
        }
        top += min;
        return top;
    }


    @Override
    public void bind(LocalWeather fullCard, int index) {
        // With no card, the chart and header keep what they last showed.
        if (fullCard == null) {
            return;
        }
        Tides tides = fullCard.getTides();
        // Missing tides blank the subtitle and leave an empty chart through drawTides.
        if (tides == null) {
            headerView.setSubtitle(headerView.getContext().getString(R.string.data_blank));
            drawTides(null, null);
            return;
        }

        // The subtitle names the tides' related location when there is one, and is blank
        // otherwise.
        if (tides.getRelatedLocation() != null) {
            headerView.setSubtitle(headerView.getContext().getString(R.string.tides_for_location,
                    tides.getRelatedLocation().getName()));
        } else {
            headerView.setSubtitle(headerView.getContext().getString(R.string.data_blank));
        }

        // Part-day forecasts supply the wind data that alignForecasts matches to each tide.
        drawTides(tides, fullCard.getPartDayForecastsList());
    }

    @Override
    public int getViewType() {
        return 17;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    /**
     * Maps a speed to a colour resource using exclusive upper bounds: below 20, 20–30, 31–39,
     * 40–61, 62–87, and 88 or more. For example, 35 gives wind_fresh.
     */
    public static int windColorRes(int windSpeed) {
        if (windSpeed < 20) {
            return R.color.wind_calm_light;
        } else if (windSpeed < 31) {
            return R.color.wind_moderate;
        } else if (windSpeed < 40) {
            return R.color.wind_fresh;
        } else if (windSpeed < 62) {
            return R.color.wind_strong;
        } else if (windSpeed < 88) {
            return R.color.wind_gale;
        } else {
            return R.color.wind_storm;
        }
    }
}
