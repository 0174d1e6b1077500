package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.views.RainfallCalendarView;
import au.com.garvilor.weatherzonewebservice.model.CurrentWarning;
import au.com.garvilor.weatherzonewebservice.model.DailyExtremes;
import au.com.garvilor.weatherzonewebservice.model.DailyObservation;
import au.com.garvilor.weatherzonewebservice.model.Extreme;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.MoonPhase;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;
import au.com.garvilor.weatherzonewebservice.model.RainfallForecast;

import app.api.params.StandInRule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.WeatherService;

import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen panels, each opened from the home screen for a location, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalWeatherFragmentContainerActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();
    private final String key = UnitPreferences.getDayRollover(context);

    private LocalWeatherActivity startHome() {
        FirstRunPrefs.setFirstLaunchCompleted(context, true);
        LocationPrefs.setSelectedLocation(context, StandInRule.location("ZA0001"));
        return Robolectric.buildActivity(LocalWeatherActivity.class).setup().get();
    }

    /** The panel that the home screen's last started intent opens. */
    private static LocalWeatherFragmentContainerActivity panelOpenedBy(LocalWeatherActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(LocalWeatherFragmentContainerActivity.class, intent).setup().get();
    }

    private LocalWeatherFragmentContainerActivity popOut(int type, Location location) {
        LocalWeatherActivity home = startHome();
        home.onPopoutButtonClicked(type, location);
        return panelOpenedBy(home);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static List<String> texts(View view, int id, List<String> into) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), id, into);
            }
        }
        return into;
    }

    private static List<String> texts(View view, int id) {
        return texts(view, id, new ArrayList<>());
    }

    @Test
    public void warningsFromTheDrawerShowTheStandInsWarningsForTheLocation() throws Exception {
        // A day on which Cape Town's coast has a strong wind warning in the next three days.
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 12, 17, 12, 0, DateTimeZone.forID("Africa/Johannesburg")).getMillis());
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 6, StandInRule.location("ZA0001"), key);
        List<String> expected = new ArrayList<>();
        for (CurrentWarning warning : answers.await(1).<LocalWeather>get(0).getWarnings().getCurrentWarnings()) {
            expected.add(warning.getSummary());
        }
        assertFalse(expected.isEmpty());

        LocalWeatherActivity home = startHome();
        home.onNavigationMenuItemSelected(25, 0);
        LocalWeatherFragmentContainerActivity panel = panelOpenedBy(home);
        RecyclerView list = panel.findViewById(R.id.warnings_recyclerview);
        await(() -> texts(list, R.id.warning_type).size() == expected.size());

        assertEquals(expected, texts(list, R.id.warning_type));
        assertEquals(View.GONE, panel.findViewById(R.id.text_info_summary).getVisibility());
    }

    /** The wind observations (the tides' request) fail: the marine and moon panels load all the same. */
    @Test
    public void marinePopOutShowsTheStandInsMoonForecastForTheLocation() throws Exception {
        WeatherService.Block observations = standIn.server.weather.blocks.get("obs");
        standIn.server.weather.blocks.put("obs", (place, site, query) -> {
            if ("windobs".equals(query.options("obs").get("context"))) {
                throw new IllegalStateException("wind observations down");
            }
            observations.add(place, site, query);
        });
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 4, StandInRule.location("ZA0004"), key);
        LocalWeather weather = answers.await(1).get(0);

        RecyclerView panels = popOut(9, StandInRule.location("ZA0004")).findViewById(R.id.marine_recyclerview);
        await(() -> panels.getChildCount() == 2);

        List<String> phases = new ArrayList<>();
        for (MoonPhase phase : weather.getMoon().getPhases()) {
            phases.add(phase.getText());
        }
        assertEquals(4, phases.size());
        assertEquals(phases, texts(panels, R.id.text_moon_phase));
        assertEquals(weather.getLocalForecastsList().size(), texts(panels, R.id.text_day_name).size());
        // each day is a row of the moon summary, as wide as the panel, with its moonrise and moonset
        ViewGroup days = panels.findViewById(R.id.moon_summary_container);
        for (int i = 0; i < days.getChildCount(); i += 2) {
            assertEquals(days.getWidth() - days.getPaddingLeft() - days.getPaddingRight(), days.getChildAt(i).getWidth());
        }
        assertFalse(texts(days, R.id.text_moonrise_time).contains(context.getString(R.string.data_blank)));
        assertFalse(texts(days, R.id.text_moonset_time).contains(context.getString(R.string.data_blank)));
    }

    @Test
    public void rainfallPopOutShowsTheStandInsRainfallCalendarForTheLocation() throws Exception {
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 12, StandInRule.location("ZA0004"), key);
        LocalWeather weather = answers.await(1).get(0);

        LocalWeatherFragmentContainerActivity panel = popOut(7, StandInRule.location("ZA0004"));
        TextView script = panel.findViewById(R.id.text_rainfall_script);
        await(() -> script.getText().length() > 0);

        assertEquals(context.getString(R.string.rain_chance_subtitle, "Durban"), ((TextView) panel.findViewById(R.id.text_chance_subtitle)).getText().toString());
        assertEquals(weather.getScripts().get(0).getText(), script.getText().toString());
        assertEquals(LocalDate.parse(weather.getScripts().get(0).getIssued().getLocalIssueDateString()).toString("d MMMM yyyy"),
                ((TextView) panel.findViewById(R.id.issue_notes_date_label)).getText().toString());
        Field shown = RainfallCalendarView.class.getDeclaredField("rainfallForecasts");
        shown.setAccessible(true);
        List<LocalDate> days = new ArrayList<>();
        for (RainfallForecast forecast : (List<RainfallForecast>) shown.get(panel.findViewById(R.id.rainfall_calendar))) {
            days.add(forecast.getDate());
        }
        List<RainfallForecast> all = weather.getRainfallForecasts().getForecasts();
        assertEquals(all.get(1).getDate(), days.get(0));
        assertEquals(all.size() - 1, days.size());
        // the answer came from the network: the refresh spinner is off again
        assertFalse(((SwipeRefreshLayout) panel.findViewById(R.id.rainfall_swipe_refresh)).isRefreshing());
    }

    private List<String> maxima(Location location, LocalDate month) throws Exception {
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherForDate(answers, location, month, key);
        List<String> maxima = new ArrayList<>();
        for (DailyObservation day : answers.await(1).<LocalWeather>get(0).getMonthToDateObservationList()) {
            maxima.add(WeatherUnits.formatTemperature(day.getMax(), UnitPreferences.getTempUnitType(context)));
        }
        Collections.reverse(maxima);
        return maxima;
    }

    @Test
    public void historyPopOutShowsTheStandInsMonthForTheLocationAndItsMonthPickerReloads() throws Exception {
        Location pretoria = StandInRule.location("ZA0003");
        LocalDate month = new LocalDate();
        List<String> thisMonth = maxima(pretoria, month);
        List<String> lastMonth = maxima(pretoria, month.withDayOfMonth(1).minusMonths(1));

        // The spinner tells its listener of a selection once it has laid out the selected row, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            historyPanel(pretoria, thisMonth, lastMonth);
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void historyPanel(Location pretoria, List<String> thisMonth, List<String> lastMonth) throws Exception {
        LocalWeatherFragmentContainerActivity panel = popOut(6, pretoria);
        RecyclerView panels = panel.findViewById(R.id.history_recyclerview);
        await(() -> panels.findViewById(R.id.monthtodate_table) != null);
        // the table's rows after its header row
        assertEquals(thisMonth, texts(panels.findViewById(R.id.monthtodate_table), R.id.text_max_temp).subList(1, thisMonth.size() + 1));
        // the summary row shows the extremes of the history summary
        await(() -> panels.findViewById(R.id.extreme_max) != null);
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 2, pretoria, key);
        Extreme max = answers.await(1).<LocalWeather>get(0).getDailyExtremes().getExtreme(DailyExtremes.ExtremeType.MAX_TEMP);
        WeatherUnits.TemperatureUnit unit = UnitPreferences.getTempUnitType(context);
        assertEquals(WeatherUnits.formatTemperature(max.getValue(), unit) + unit.getDegreeSymbol(),
                ((TextView) panels.findViewById(R.id.extreme_max).findViewById(R.id.text_value)).getText().toString());

        ((Spinner) panels.findViewById(R.id.spinner_month)).setSelection(1);
        await(() -> texts(panels.findViewById(R.id.monthtodate_table), R.id.text_max_temp).size() == lastMonth.size() + 1);
        assertEquals(lastMonth, texts(panels.findViewById(R.id.monthtodate_table), R.id.text_max_temp).subList(1, lastMonth.size() + 1));

        // the last row, the almanac, shows the month's record and the month to date's long-term mean
        panels.scrollToPosition(panels.getAdapter().getItemCount() - 1);
        await(() -> panels.findViewById(R.id.almanac_hottest_highest_on_record) != null);
        StandInRule.Answers almanac = new StandInRule.Answers();
        standIn.repository().fetchWeatherForDate(almanac, pretoria, new LocalDate().withDayOfMonth(1).minusMonths(1), key);
        LocalWeather month = almanac.await(1).get(0);
        assertEquals(Arrays.asList(WeatherUnits.formatTemperature(month.getClimateData().getPeriods().get(0).getHighMaxTemp(), unit) + unit.getDegreeSymbol(),
                        WeatherUnits.formatTemperature(month.getAggregatedDailyObservations().getPeriods().get(0).getLongTermMax(), unit) + unit.getDegreeSymbol()),
                Arrays.asList(texts(panels.findViewById(R.id.almanac_hottest_highest_on_record), R.id.text_almanac_value).get(0),
                        texts(panels.findViewById(R.id.almanac_hottest_long_term_average), R.id.text_almanac_value).get(0)));
    }

    @Test
    public void lightningStatusColourIsRedToFifteenKilometresAndYellowToThirty() throws Exception {
        LocalWeatherActivity home = startHome();
        long[] distances = {15000, 30000, 30001};
        int[] circles = {R.drawable.circle_background_red, R.drawable.circle_background_yellow, R.drawable.circle_background_grey};
        for (int i = 0; i < distances.length; i++) {
            ProximityAlert alert = new ProximityAlert();
            alert.setDistance(distances[i]);
            alert.setUtcTime(new DateTime());
            home.onLightningProximityAlertsReceived(Collections.singletonList(alert));
            shadowOf(home).clickMenuItem(R.id.action_lightning);

            View circle = panelOpenedBy(home).findViewById(R.id.lightning_alert_circle);
            assertEquals(distances[i] + " m", circles[i], shadowOf(circle.getBackground()).getCreatedFromResId());
        }
    }
}
