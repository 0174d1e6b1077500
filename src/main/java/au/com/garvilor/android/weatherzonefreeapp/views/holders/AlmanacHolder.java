/*
 * Fills a full-width almanac panel of temperature and rainfall entries from one LocalWeather
 * object. The constructor reads the unit preferences once and looks up thirteen entry views and
 * the header. bind resets every entry, then fills them from three sources in turn: the daily
 * observation list (this month's extremes with their dates), the aggregated period described "MTD"
 * (averages, anomalies, totals and long-term values) and the climate period of type "Month"
 * (records). Any entry whose source is missing keeps its reset text. The header subtitle is set
 * only when the climate data names a related location.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.PrecipitationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.android.weatherzonefreeapp.views.AlmanacEntryView;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.AggregatedDailyObservations;
import au.com.garvilor.weatherzonewebservice.model.ClimateData;
import au.com.garvilor.weatherzonewebservice.model.DailyObservation;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Period;

import java.text.DecimalFormat;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

import static au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.formatRainfall;
import static au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.formatTemperature;

public class AlmanacHolder extends BaseWeatherViewHolder {
    /**
     * Text placed before the related location's name, with one space between them, in the header
     * subtitle.
     */
    private String subtitlePrefix;

    /**
     * Read once in the constructor, so a holder built before the user changes a unit preference
     * keeps formatting with the old unit. Every temperature and its degree symbol use this unit,
     * and units other than CELCIUS also rescale anomalies.
     */
    private TemperatureUnit temperatureUnit;
    private PrecipitationUnit rainfallUnit;

    /**
     * Entries for lows: the lowest daily minimum this month, the record low from climate data,
     * this month's mean minimum with its anomaly, and the long-term mean minimum.
     */
    private AlmanacEntryView coldestLowestThisMonth;
    private AlmanacEntryView coldestLowestOnRecord;
    private AlmanacEntryView coldestAverageThisMonth;
    private AlmanacEntryView coldestLongTermAverage;

    /**
     * Entries for highs, mirroring the low entries: the highest daily maximum this month, the
     * record high, the mean maximum with its anomaly, and the long-term mean maximum.
     */
    private AlmanacEntryView hottestHighestThisMonth;
    private AlmanacEntryView hottestHighestOnRecord;
    private AlmanacEntryView hottestAverageThisMonth;
    private AlmanacEntryView hottestLongTermAverage;

    /**
     * Rainfall entries: the running total with its rain-day count, the wettest single day this
     * month, and the climate period's highest and lowest mean rainfall, each with its year.
     */
    private AlmanacEntryView wettestTotalThisMonth;
    private AlmanacEntryView wettestThisMonth;
    private AlmanacEntryView wettestOnRecord;
    private AlmanacEntryView driestOnRecord;

    /**
     * Long-term mean rainfall, with the long-term rain-day count in its date slot.
     */
    private AlmanacEntryView wettestLongTermAverage;

    private PanelHeaderView headerView;

    /**
     * Every id looked up here must exist in itemView with the cast type. A missing view makes
     * clearValues throw on the first bind, and a view of another type throws ClassCastException
     * here.
     */
    public AlmanacHolder(View itemView, String subtitlePrefix) {
        super(itemView);

        this.subtitlePrefix = subtitlePrefix;

        temperatureUnit = UnitPreferences.getTempUnitType(itemView.getContext());
        rainfallUnit = UnitPreferences.getRainUnitType(itemView.getContext());

        coldestLowestThisMonth = (AlmanacEntryView) itemView.findViewById(R.id.almanac_coldest_lowest_this_month);
        coldestLowestOnRecord = (AlmanacEntryView) itemView.findViewById(R.id.almanac_coldest_lowest_on_record);
        coldestAverageThisMonth = (AlmanacEntryView) itemView.findViewById(R.id.almanac_coldest_average_this_month);
        coldestLongTermAverage = (AlmanacEntryView) itemView.findViewById(R.id.almanac_coldest_long_term_average);

        hottestHighestThisMonth = (AlmanacEntryView) itemView.findViewById(R.id.almanac_hottest_highest_this_month);
        hottestHighestOnRecord = (AlmanacEntryView) itemView.findViewById(R.id.almanac_hottest_highest_on_record);
        hottestAverageThisMonth = (AlmanacEntryView) itemView.findViewById(R.id.almanac_hottest_average_this_month);
        hottestLongTermAverage = (AlmanacEntryView) itemView.findViewById(R.id.almanac_hottest_long_term_average);

        wettestTotalThisMonth = (AlmanacEntryView) itemView.findViewById(R.id.almanac_wettest_total_this_month);
        wettestThisMonth = (AlmanacEntryView) itemView.findViewById(R.id.almanac_wettest_this_month);
        wettestOnRecord = (AlmanacEntryView) itemView.findViewById(R.id.almanac_wettest_on_record);
        driestOnRecord = (AlmanacEntryView) itemView.findViewById(R.id.almanac_driest_on_record);

        wettestLongTermAverage = (AlmanacEntryView) itemView.findViewById(R.id.almanac_wettest_long_term_average);

        headerView = (PanelHeaderView) itemView.findViewById(R.id.panel_header);

        DateTimeFormatter monthDateTimeFormatter = new DateTimeFormatterBuilder()
                .appendMonthOfYearText()
                .appendLiteral(" ")
                .appendYear(4, 4)
                .toFormatter();
    }

    @Override
    public int getViewType() {
        return 14;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    /**
     * Returns "+" for zero or positive anomalies, and an empty string for null or negative ones,
     * because a negative number already prints its own minus sign. For example, 1.2 is shown as
     * "+1.2", -0.8 as "-0.8" and 0.0 as "+0.0".
     */
    private CharSequence anomalySign(Double anomaly) {
        if (anomaly == null) {
            return "";
        }

        if (anomaly < 0) {
            return "";
        }

        return "+";
    }

    /**
     * Resets all thirteen entries so that a recycled holder never shows values from an earlier
     * bind when the new weather has fewer fields. Every entry except coldestLowestOnRecord then
     * shows a dash.
     */
    private void clearValues() {
        coldestLowestThisMonth.clear();
        coldestLowestOnRecord.clear();
        coldestAverageThisMonth.clear();
        coldestLongTermAverage.clear();
        hottestHighestThisMonth.clear();
        hottestHighestOnRecord.clear();
        hottestAverageThisMonth.clear();
        hottestLongTermAverage.clear();

        wettestTotalThisMonth.clear();
        wettestThisMonth.clear();
        wettestOnRecord.clear();
        wettestLongTermAverage.clear();
        driestOnRecord.clear();

        coldestLowestThisMonth.setValue("-");
        coldestAverageThisMonth.setValue("-");
        coldestLongTermAverage.setValue("-");

        hottestHighestThisMonth.setValue("-");
        hottestHighestOnRecord.setValue("-");
        hottestAverageThisMonth.setValue("-");
        hottestLongTermAverage.setValue("-");

        wettestTotalThisMonth.setValue("-");
        wettestThisMonth.setValue("-");
        wettestOnRecord.setValue("-");
        wettestLongTermAverage.setValue("-");
        driestOnRecord.setValue("-");
    }

    @Override
    public void bind(LocalWeather weather, int position) {
        // The reset runs before the null check, so a null weather leaves the panel in its reset
        // state instead of showing the previous location's data.
        clearValues();

        // Observation and record dates print as a two-digit day, a two-digit month and a
        // four-digit year, separated by slashes.
        final DateTimeFormatter fmt = DateTimeFormat.forPattern("dd/MM/yyyy");

        if (weather == null) {
            return;
        }

        // The aggregated observations, the period lists, and each period's description and type
        // must be non-null, or the loops below throw NullPointerException. Without climate data the
        // record entries keep their dashes.
        AggregatedDailyObservations aggregatedDailyObservations = weather.getAggregatedDailyObservations();
        ClimateData climateData = weather.getClimateData();

        // Takes the first period whose description equals "MTD" and ignores any later match. It
        // stays null when there is none, and the averages section below is then skipped.
        Period dailyAggregatedData = null;
        for (Period p : aggregatedDailyObservations.getPeriods()) {
            if (p.getDescription().equals("MTD")) {
                dailyAggregatedData = p;
                break;
            }
        }

        // Takes the first climate period whose type equals "Month". It stays null when climate
        // data is absent or has no such period, and the record entries then keep their reset text.
        Period climateMonthlyData = null;
        if (climateData != null) {
            for (Period p : climateData.getPeriods()) {
                if (p.getType().equals("Month")) {
                    climateMonthlyData = p;
                    break;
                }
            }
        }

        // The extremes section runs only for a non-empty day list, because the picks below start
        // from get(0).
        if (weather.getDailyObservations() != null && weather.getDailyObservations().getDays() != null && !weather.getDailyObservations().getDays().isEmpty()) {

            // All three searches start from the first day. A day with a non-null value replaces a
            // current pick whose value is null.
            DailyObservation mostExtremeMax = weather.getDailyObservations().getDays().get(0);
            DailyObservation mostExtremeMin = weather.getDailyObservations().getDays().get(0);
            DailyObservation mostExtremeRain = weather.getDailyObservations().getDays().get(0);

            // Strict comparisons keep the earliest day among equal values. For example, maxima of
            // 30, 32 and 32 select the second day. If no day has a value, the pick stays on the
            // first day with a null value.
            for (DailyObservation observation : weather.getDailyObservations().getDays()) {
                if (observation.getMax() != null) {
                    if (mostExtremeMax.getMax() == null || observation.getMax() > mostExtremeMax.getMax()) {
                        mostExtremeMax = observation;
                    }
                }

                if (observation.getMin() != null) {
                    if (mostExtremeMin.getMin() == null || observation.getMin() < mostExtremeMin.getMin()) {
                        mostExtremeMin = observation;
                    }
                }

                if (observation.getRainfall() != null){
                    if(mostExtremeRain.getRainfall() == null || observation.getRainfall() > mostExtremeRain.getRainfall()){
                        mostExtremeRain = observation;
                    }
                }
            }

            // A pick whose value is still null means no day reported one, and the entry keeps its
            // dash. A chosen day without a date shows "-" in the date slot.
            if (mostExtremeMax != null && mostExtremeMax.getMax() != null) {
                hottestHighestThisMonth.setValue(
                                formatTemperature(mostExtremeMax.getMax(),
                                        temperatureUnit) + temperatureUnit.getDegreeSymbol());
                hottestHighestThisMonth.setDate(mostExtremeMax.getDate() != null ? fmt.print(mostExtremeMax.getDate()) : "-");
            }

            if (mostExtremeMin != null && mostExtremeMin.getMin() != null) {
                coldestLowestThisMonth.setValue(
                        formatTemperature(mostExtremeMin.getMin(),
                                temperatureUnit) + temperatureUnit.getDegreeSymbol());
                coldestLowestThisMonth.setDate(mostExtremeMin.getDate() != null ? fmt.print(mostExtremeMin.getDate()) : "-");

            }

            if (mostExtremeRain != null && mostExtremeRain.getRainfall() != null){
                wettestThisMonth.setValue(formatRainfall(mostExtremeRain.getRainfall(), rainfallUnit) + rainfallUnit.getLabel());
                wettestThisMonth.setDate(mostExtremeRain.getDate() != null ? fmt.print(mostExtremeRain.getDate()) : "-");
            }
        }

        if (dailyAggregatedData != null) {

            // Rounds rescaled anomalies to one decimal place. Celsius anomalies are not passed
            // through this format and print as the Double's own text.
            final DecimalFormat decimalFormat = new DecimalFormat("0.0");

            if (dailyAggregatedData.getMeanMax() != null) {
                hottestAverageThisMonth.setValue(
                        formatTemperature(dailyAggregatedData.getMeanMax(),
                                temperatureUnit) + temperatureUnit.getDegreeSymbol());
                // For CELCIUS the anomaly prints as stored. Any other unit multiplies it by 1.8,
                // the size of a Celsius degree in Fahrenheit degrees, and rounds it. For example,
                // an anomaly of 1.5 becomes "+2.7" followed by the degree symbol.
                if (temperatureUnit == TemperatureUnit.CELCIUS) {
                    hottestAverageThisMonth.setDate("" +
                            anomalySign(dailyAggregatedData.getMeanMaxAnomaly()) +
                            dailyAggregatedData.getMeanMaxAnomaly() + temperatureUnit.getDegreeSymbol());
                } else {
                    hottestAverageThisMonth.setDate("" +
                            anomalySign(dailyAggregatedData.getMeanMaxAnomaly()) +
                            decimalFormat.format(dailyAggregatedData.getMeanMaxAnomaly() * 1.8) + temperatureUnit.getDegreeSymbol());
                }
            }

            // The long-term mean maximum comes from the same period and is written whenever that
            // period exists.
            hottestLongTermAverage.setValue(
                    formatTemperature(dailyAggregatedData.getLongTermMax(),
                            temperatureUnit) + temperatureUnit.getDegreeSymbol());

            // The mean minimum and its anomaly are checked separately, so the anomaly line can
            // appear while the value shows a dash, or be absent under a real value.
            if (dailyAggregatedData.getMeanMin() != null) {
                coldestAverageThisMonth.setValue(
                        formatTemperature(dailyAggregatedData.getMeanMin(),
                                temperatureUnit) + temperatureUnit.getDegreeSymbol());
            } else {
                coldestAverageThisMonth.setValue("-");
            }

            if (dailyAggregatedData.getMeanMinAnomaly() != null) {
                if (temperatureUnit == TemperatureUnit.CELCIUS) {
                    coldestAverageThisMonth.setDate("" +
                            anomalySign(dailyAggregatedData.getMeanMinAnomaly()) +
                            dailyAggregatedData.getMeanMinAnomaly() + temperatureUnit.getDegreeSymbol());
                } else {
                    coldestAverageThisMonth.setDate("" +
                            anomalySign(dailyAggregatedData.getMeanMinAnomaly()) +
                            decimalFormat.format(dailyAggregatedData.getMeanMinAnomaly() * 1.8) + temperatureUnit.getDegreeSymbol());
                }
            }

            coldestLongTermAverage.setValue(
                    formatTemperature(dailyAggregatedData.getLongTermMin(),
                            temperatureUnit) + temperatureUnit.getDegreeSymbol());

            // Shows the period's rainfall and its rain-day count in the date slot. For example, 4
            // rain days shows "4 Day(s)".
            wettestTotalThisMonth.setValue(formatRainfall(dailyAggregatedData.getRainFall(), rainfallUnit) + rainfallUnit.getLabel());
            wettestTotalThisMonth.setDate(dailyAggregatedData.getRainDays() + " Day(s)");

            // The long-term rainfall and its long-term rain-day count use the same value-and-days
            // layout as the running total.
            wettestLongTermAverage.setValue(formatRainfall((dailyAggregatedData.getLongTermRainfall()), rainfallUnit) + rainfallUnit.getLabel());
            wettestLongTermAverage.setDate(dailyAggregatedData.getLongTermRainDays() + " Day(s)");
        }

        if (climateMonthlyData != null) {
            hottestHighestOnRecord.setValue(
                    formatTemperature(climateMonthlyData.getHighMaxTemp(),
                            temperatureUnit) + temperatureUnit.getDegreeSymbol());
            // The record date's getTime() value is passed to the same day/month/year formatter. A
            // missing date shows "-".
            hottestHighestOnRecord.setDate(climateMonthlyData.getHighMaxTempDate() != null ? fmt.print(climateMonthlyData.getHighMaxTempDate().getTime()) : "-");

            coldestLowestOnRecord.setValue(
                    formatTemperature(climateMonthlyData.getLowMinTemp(), temperatureUnit)
                            + temperatureUnit.getDegreeSymbol());
            coldestLowestOnRecord.setDate(climateMonthlyData.getLowMinTempTempDate() != null ? fmt.print(climateMonthlyData.getLowMinTempTempDate().getTime()) : "-");

            wettestOnRecord.setValue(formatRainfall(climateMonthlyData.getHighMeanRainfall(), rainfallUnit) + rainfallUnit.getLabel());
            // The wettest and driest entries show a year in their date slot instead of a formatted
            // date.
            wettestOnRecord.setDate(climateMonthlyData.getHighMeanRainfallYear());

            driestOnRecord.setValue(formatRainfall(climateMonthlyData.getLowMeanRainfall(), rainfallUnit) + rainfallUnit.getLabel());
            driestOnRecord.setDate(climateMonthlyData.getLowMeanRainfallYear());

        }

        // Reads the climate data from weather again rather than using climateData. For example, a
        // prefix "Climate for" and the name "Perth" give "Climate for Perth". With no related
        // location, the subtitle is left as it was.
        if (weather.getClimateData() != null && weather.getClimateData().getRelatedLocation() != null) {
            headerView.setSubtitle(subtitlePrefix + " " + weather.getClimateData().getRelatedLocation().getName());
        }
    }
}
