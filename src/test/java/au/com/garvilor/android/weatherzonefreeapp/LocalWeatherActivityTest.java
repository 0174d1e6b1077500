package au.com.garvilor.android.weatherzonefreeapp;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.fragments.LocalWeatherFragment;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.views.HistorySummaryGraph;
import au.com.garvilor.android.weatherzonefreeapp.views.MarineWindsView;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Summary;

import app.api.params.StandInRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Collections;
import java.util.IdentityHashMap;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.WeatherService;

import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class LocalWeatherActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    private LocalWeatherActivity startHome() {
        FirstRunPrefs.setFirstLaunchCompleted(context, true);
        LocationPrefs.setSelectedLocation(context, StandInRule.location("ZA0001"));
        // the device location, which the home asks for once onboarding is done, was granted then
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(LocalWeatherActivity.class).setup().get();
    }

    /** Runs the main looper until the condition holds. */
    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private static List<String> texts(View view) {
        return texts(view, new ArrayList<>());
    }

    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    @Test
    public void firstLaunchGoesToOnboarding() {
        LocalWeatherActivity activity = Robolectric.buildActivity(LocalWeatherActivity.class).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("au.com.garvilor.android.weatherzonefreeapp.SAIntroActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void completedUserSeesTheStandInWeatherOfTheirLocation() throws Exception {
        LocalWeatherActivity activity = startHome();
        RecyclerView panels = activity.findViewById(R.id.local_weather_recyclerview);
        await(() -> panels.getAdapter().getItemCount() > 1);
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 19, StandInRule.location("ZA0001"), UnitPreferences.getDayRollover(context));
        LocalWeather weather = answers.await(1).get(0);

        assertEquals("Cape Town", activity.getSupportActionBar().getTitle());
        assertTrue(texts(activity.findViewById(R.id.landing_panel)).contains(
                WeatherUnits.formatTemperature(weather.getConditions(0).getTemperature(), UnitPreferences.getTempUnitType(context)) + "°"));
        // The panels of the default home-panel settings: the observations, today, the hourly forecast, the advert of a
        // free user, the other forecast days, the video, the news and the marine forecast.
        List<Integer> types = new ArrayList<>(Arrays.asList(0, 1, 2, 3, 37));
        for (int day = 1; day < weather.getLocalForecastCount(); day++) {
            types.add(2);
        }
        types.add(39);
        types.add(41);
        types.add(38);
        RecyclerView.Adapter adapter = panels.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            assertEquals("panel " + i, types.get(i), (Integer) adapter.getItemViewType(i));
        }
        assertEquals(types.size(), adapter.getItemCount());
        RecyclerView.ViewHolder lastDay = adapter.createViewHolder(panels, 2);
        adapter.bindViewHolder(lastDay, adapter.getItemCount() - 4);
        Forecast forecast = weather.getLocalForecast(weather.getLocalForecastCount() - 1);
        assertTrue(texts(lastDay.itemView).contains(forecast.getMax() + "°"));

        // Each day's icon has art in every size the app looks it up in (the day rows, the landing panel and the widgets'
        // large day and night icons, the small icon), and the day rows and the landing panel's Today show it.
        for (int day = 0; day < weather.getLocalForecastCount(); day++) {
            Forecast each = weather.getLocalForecast(day);
            String icon = "day " + day + " " + each.getIconFilename();
            assertTrue(icon, each.getIconResource(context) != 0 && each.getSmallIconResource(context) != 0
                    && each.getLargeIconResource(context, false) != 0 && each.getLargeIconResource(context, true) != 0);
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == 2) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(panels, 2);
                adapter.bindViewHolder(row, i);
                assertNotNull("panel " + i, ((ImageView) row.itemView.findViewById(R.id.image_icon)).getDrawable());
            }
        }
        assertNotNull(((ImageView) activity.findViewById(R.id.landing_panel).findViewById(R.id.icon_forecast)).getDrawable());
    }

    /** The first forecast day (today) opens on a tap, showing the stand-in's district precis and rain chance. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aTapOnAForecastDayOpensItsDetailsAndAnotherClosesIt() throws Exception {
        LocalWeatherActivity activity = startHome();
        RecyclerView panels = activity.findViewById(R.id.local_weather_recyclerview);
        await(() -> panels.getAdapter().getItemCount() > 1);
        assertEquals(2, panels.getAdapter().getItemViewType(2));
        panels.scrollToPosition(2);
        await(() -> panels.findViewHolderForAdapterPosition(2) != null);
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 19, StandInRule.location("ZA0001"), UnitPreferences.getDayRollover(context));
        Forecast today = answers.await(1).<LocalWeather>get(0).getLocalForecast(0);
        View day = panels.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.forecast_view);
        View details = day.findViewById(R.id.forecast_extended);

        day.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, details.getVisibility());
        assertTrue(details.getHeight() > 0);
        List<String> shown = texts(details);
        assertTrue(shown.toString(), shown.contains(today.getDistrictForecast().getPrecis()));
        assertTrue(shown.toString(), shown.contains(today.getRainProb() + "%"));
        // rain, fire and air quality stand beside the pollen, each as wide as its content at least
        assertTrue(details.findViewById(R.id.data_air_quality).getWidth() > 0);
        // the morning wind reads on one line and the afternoon wind beside it shows
        View wind = details.findViewById(R.id.data_wind);
        assertEquals(1, ((TextView) wind.findViewById(R.id.data_icon_value_1)).getLineCount());
        assertTrue(wind.findViewById(R.id.data_icon_value_2).getWidth() > 0);

        day.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void newsPanelPagesTheStandInsNewestItemsAndOpensTheNews() throws Exception {
        LocalWeatherActivity activity = startHome();
        RecyclerView panels = activity.findViewById(R.id.local_weather_recyclerview);
        await(() -> panels.getAdapter().getItemCount() > 1);
        int position = panels.getAdapter().getItemCount() - 2;
        assertEquals(41, panels.getAdapter().getItemViewType(position));
        panels.scrollToPosition(position);
        await(() -> panels.findViewHolderForAdapterPosition(position) != null);
        View panel = panels.findViewHolderForAdapterPosition(position).itemView;
        ViewPager pager = panel.findViewById(R.id.news_pager);
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);

        // 7 items give 3 pages of 2
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        assertEquals(Arrays.asList("Weatherpulse: the week ahead", "Cold front brings rain to the Western Cape"), Arrays.asList(
                ((TextView) firstPage.findViewById(R.id.item_box_1).findViewById(R.id.news_box_title)).getText().toString(),
                ((TextView) firstPage.findViewById(R.id.item_box_2).findViewById(R.id.news_box_title)).getText().toString()));
        firstPage.findViewById(R.id.item_box_2).performClick();
        assertEquals("mixedmedianews.page.MixedMediaNewsActivity", describe(shadowOf(activity).getNextStartedActivity()));
    }

    @Test
    public void observationsAndMarinePanelsShowTheStandInsValuesAndOpenTheirScreens() throws Exception {
        MiscPrefs.setShowObs(context, "on");
        LocalWeatherActivity activity = startHome();
        RecyclerView panels = activity.findViewById(R.id.local_weather_recyclerview);
        await(() -> panels.getAdapter().getItemCount() > 1);
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 19, StandInRule.location("ZA0001"), UnitPreferences.getDayRollover(context));
        LocalWeather weather = answers.await(1).get(0);

        // the landing panel's observations scroll the list to the observations panel, below the landing panel
        assertNull(panels.findViewHolderForAdapterPosition(1));
        activity.findViewById(R.id.landing_panel).findViewById(R.id.obs_clickable).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (panels.findViewHolderForAdapterPosition(1) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        ViewPager observations = (ViewPager) panels.findViewHolderForAdapterPosition(1).itemView;
        await(() -> observations.getChildCount() > 0);
        assertEquals(WeatherUnits.formatTemperature(weather.getConditions(0).getTemperature(), UnitPreferences.getTempUnitType(context)) + "°",
                ((TextView) observations.getChildAt(0).findViewById(R.id.text_temp_now)).getText().toString());
        // the pager takes its page's height
        assertTrue(observations.getHeight() > 0);

        int marine = panels.getAdapter().getItemCount() - 1;
        assertEquals(38, panels.getAdapter().getItemViewType(marine));
        panels.scrollToPosition(marine);
        await(() -> panels.findViewHolderForAdapterPosition(marine) != null);
        View panel = panels.findViewHolderForAdapterPosition(marine).itemView;
        assertEquals(context.getString(R.string.forecast_for) + " Cape Town", ((TextView) panel.findViewById(R.id.title_forecast)).getText().toString());
        List<String> days = new ArrayList<>();
        for (Summary summary : weather.getMarineForecast().getSummaries()) {
            days.add(summary.getDayName());
        }
        List<String> shown = new ArrayList<>();
        ViewGroup table = panel.findViewById(R.id.summary_list);
        for (int i = 0; i < table.getChildCount(); i++) {
            shown.add(((TextView) table.getChildAt(i).findViewById(R.id.wind_day_test)).getText().toString());
        }
        assertEquals(days, shown);
        // its pager shows one wind page for each of the three closest stations
        ViewPager winds = panel.findViewById(R.id.marine_pager);
        await(() -> winds.getAdapter() != null && winds.getChildCount() > 0);
        assertEquals(3, winds.getAdapter().getCount());
        assertTrue(winds.getChildAt(0) instanceof MarineWindsView);
        // the history panel, above it, graphs the last days ending today
        panels.scrollToPosition(marine - 1);
        await(() -> panels.findViewHolderForAdapterPosition(marine - 1) != null);
        List<String> graphed = ((HistorySummaryGraph) panels.findViewHolderForAdapterPosition(marine - 1).itemView.findViewById(R.id.history_summary_graph)).getXAxis().getValues();
        assertEquals(new LocalDate(DateTimeZone.forID("Africa/Johannesburg")).toString("d MMM"), graphed.get(graphed.size() - 1).split("\n")[1]);
        panel.performClick();
        assertEquals("LocalWeatherFragmentContainerActivity 9", describe(shadowOf(activity).getNextStartedActivity()));
    }

    /** The screen an intent opens: its activity and the panel or content it asks for, or its action. */
    private static String describe(Intent intent) {
        if (intent == null) {
            return "nothing";
        }
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        if (intent.getComponent() == null) {
            return intent.getAction() + " " + (intent.getData() != null ? intent.getDataString() : intent.getType());
        }
        String name = intent.getComponent().getClassName().replace("au.com.garvilor.android.weatherzonefreeapp.", "");
        int type = intent.getIntExtra(LocalWeatherActivity.EXTRA_CONTENT_TYPE, intent.getIntExtra("ContentType", -1));
        return type == -1 ? name : name + " " + type;
    }

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        MiscPrefs.setShowWarnings(context, "on");
        MiscPrefs.setShowMaps(context, "on");
        MiscPrefs.setShowObs(context, "on");
        LocalWeatherActivity activity = startHome();
        RecyclerView menu = activity.findViewById(R.id.drawer_navigation_recycler);

        Map<String, String> opened = new LinkedHashMap<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.text_title);
            if (title != null) {
                title.performClick();
                opened.put(title.getText().toString(), describe(shadowOf(activity).getNextStartedActivity()));
            }
        }

        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("Local Weather", "nothing");
        expected.put("Warnings", "LocalWeatherFragmentContainerActivity 25");
        expected.put("Maps", "MapsActivity");
        expected.put("Observation History", "LocalWeatherFragmentContainerActivity 3");
        expected.put("Stormtracker", "NationalWeatherActivity 1");
        expected.put("Subscriptions", "subscriptions.SubscriptionsActivity");
        expected.put("Notifications", "NotificationSettingsActivity");
        expected.put("Settings", "SettingsActivity");
        expected.put("About Us", "about.AboutActivity");
        expected.put("FAQ", Intent.ACTION_VIEW + " " + context.getString(R.string.url_faq));
        expected.put("Support", "SupportActivity");
        expected.put("Tell a friend", Intent.ACTION_SEND + " text/plain");
        expected.put("Rate our App", Intent.ACTION_VIEW + " market://details?id=" + context.getPackageName());
        // Debug Settings is for guru subscribers only, and the stand-in's account is free.
        assertEquals(expected, opened);
    }

    @Test
    public void pullToRefreshFetchesAgain() throws Exception {
        Set<WeatherService.Query> requests = Collections.newSetFromMap(new IdentityHashMap<>());
        for (Map.Entry<String, WeatherService.Block> block : standIn.server.weather.blocks.entrySet()) {
            WeatherService.Block answer = block.getValue();
            block.setValue((place, site, query) -> {
                requests.add(query);
                answer.add(place, site, query);
            });
        }
        LocalWeatherActivity activity = startHome();
        RecyclerView panels = activity.findViewById(R.id.local_weather_recyclerview);
        await(() -> panels.getAdapter().getItemCount() > 1);
        int before = requests.size();

        LocalWeatherFragment home = (LocalWeatherFragment) activity.getSupportFragmentManager().findFragmentById(R.id.local_weather_container);
        home.onRefresh();

        await(() -> requests.size() > before);
    }
}
