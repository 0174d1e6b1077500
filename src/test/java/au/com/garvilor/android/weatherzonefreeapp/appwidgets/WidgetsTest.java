package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorWidgetProviderLarge;
import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.LocationListActivity;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.RadarWidgetUpdateService;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.widgets.ClockWidget;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.widgets.WeatherWidgetMedium;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.widgets.WeatherWidgetSmall;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import app.api.params.StandInRule;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each widget as a launcher places it: the widget is added, its configure screen picks a location
 * through the location list, and closing the screen updates the widget with the stand-in's weather.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

    @Test
    public void theSmallWidgetShowsTheWeatherOfItsLocationAndOpensItsHome() throws Exception {
        int id = widgets.createWidget(WeatherWidgetSmall.class, R.layout.widget_weather_small);
        configure(WeatherWidgetSmallConfigurationActivity.class, id, "ZA0002");

        View view = awaitText(id, R.id.widget_location, "Johannesburg");
        assertEquals(temperature("ZA0002") + "°", text(view, R.id.widget_now_temp));
        assertOpensHome(view.findViewById(R.id.weather_panel), "ZA0002");
    }

    @Test
    public void theMediumWidgetShowsThreeDaysOfItsLocationAndOpensItsHome() throws Exception {
        int id = widgets.createWidget(WeatherWidgetMedium.class, R.layout.widget_weather_medium);
        configure(WeatherWidgetMediumConfigurationActivity.class, id, "ZA0001");

        View view = awaitText(id, R.id.widget_location, "Cape Town");
        assertEquals(temperature("ZA0001") + "°", text(view, R.id.widget_now_temp));
        assertEquals(weather("ZA0001").getLocalForecast(2).getDayName(), text(view, R.id.forecast_day_after));
        assertOpensHome(view.findViewById(R.id.weather_panel), "ZA0001");
    }

    @Test
    public void theClockWidgetShowsTheWeatherOfItsLocationAndOpensItsHome() throws Exception {
        int id = widgets.createWidget(ClockWidget.class, R.layout.widget_large);
        configure(WeatherWidgetConfigurationClassicActivity.class, id, "ZA0004");

        View view = awaitText(id, R.id.classic_widget_location, "Durban");
        assertEquals(temperature("ZA0004") + "°", text(view, R.id.classic_widget_now_temp));
        assertOpensHome(view.findViewById(R.id.classic_weather_panel), "ZA0004");
    }

    @Test
    public void theLargeWidgetShowsTheWeatherOfItsLocationAndOpensItsHome() throws Exception {
        int id = widgets.createWidget(GarvilorWidgetProviderLarge.class, R.layout.widget_weather_white);
        configure(WeatherWidgetConfigurationActivity.class, id, "ZA0003");

        View view = awaitText(id, R.id.widget_location_forecast, "Pretoria");
        assertEquals(temperature("ZA0003") + "°", text(view, R.id.widget_now_temp));
        assertEquals(weather("ZA0003").getLocalForecast(0).getPrecis(), text(view, R.id.forecast_precis));
        assertOpensHome(view.findViewById(R.id.widget_icon), "ZA0003");
    }

    @Test
    public void theRadarWidgetShowsTheLatestRadarFrameOfItsLocationAndOpensItsRadar() throws Exception {
        int id = widgets.createWidget(RadarWidget.class, R.layout.radar_widget);
        Bundle size = new Bundle();
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 300);
        size.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 150);
        AppWidgetManager.getInstance(context).updateAppWidgetOptions(id, size);
        RadarWidgetConfigureActivity activity = Robolectric.buildActivity(RadarWidgetConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        activity.findViewById(R.id.layout_select_location).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION", pick.getAction());
        Location capeTown = StandInRule.location("ZA0001");
        capeTown.setName("Cape Town");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("au.com.garvilor.weatherzonewebservice.location", capeTown));
        assertEquals("Cape Town", text(activity.findViewById(R.id.fragment), R.id.text_location_name));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.add_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        Intent update = shadowOf(context).getNextStartedService();
        Robolectric.buildService(RadarWidgetUpdateService.class, update).create().startCommand(0, 1);
        await(() -> !context.getString(R.string.widget_radar_loading).equals(text(widgets.getViewFor(id), R.id.text_radar_timestamp)));
        View view = widgets.getViewFor(id);
        assertEquals(standIn.repository().getAnimator(capeTown, new AnimatorOptions(), "16").weather.getAnimator()
                .getTimestampStringForIndex(0), text(view, R.id.text_radar_timestamp));
        Bitmap frame = ((BitmapDrawable) ((ImageView) view.findViewById(R.id.radar_image)).getDrawable()).getBitmap();
        assertEquals(2.0, (double) frame.getWidth() / frame.getHeight(), 0.05);
        assertEquals(2, assertOpensHome(view.findViewById(R.id.radar_image), "ZA0001")
                .getIntExtra("au.com.garvilor.android.weatherzonefreeapp.SHOW_PAGE", 0));
    }

    @Test
    public void theRadarWidgetsConfigureScreenReopensWithItsUseMyLocationChoice() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int id = widgets.createWidget(RadarWidget.class, R.layout.radar_widget);
        Intent open = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        RadarWidgetConfigureActivity first = Robolectric.buildActivity(RadarWidgetConfigureActivity.class, open).setup().get();
        first.findViewById(R.id.switch_my_location).performClick();
        first.findViewById(R.id.add_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        RadarWidgetConfigureActivity again = Robolectric.buildActivity(RadarWidgetConfigureActivity.class, open).setup().get();
        assertTrue(((Checkable) again.findViewById(R.id.switch_my_location)).isChecked());
        assertFalse(again.findViewById(R.id.layout_select_location).isEnabled());
    }

    @Test
    public void theRadarWidgetWaitsForItsConfigurationAndOpensTheRadarMeanwhile() throws Exception {
        int id = widgets.createWidget(RadarWidget.class, R.layout.radar_widget);

        // the first update, before the configure screen has stored a location
        await(() -> widgets.getViewFor(id).findViewById(R.id.radar_image).performClick());
        assertEquals(context.getString(R.string.widget_radar_loading), text(widgets.getViewFor(id), R.id.text_radar_timestamp));
        Intent home = shadowOf(context).getNextStartedActivity();
        assertEquals(2, home.getIntExtra("au.com.garvilor.android.weatherzonefreeapp.SHOW_PAGE", 0));
        assertFalse(home.hasExtra(LocalWeatherActivity.EXTRA_LOCATION));
    }

    /** Adds the widget's location through its configure screen, saves and closes it. */
    private void configure(Class<? extends PreferenceActivity> screen, int id, String code) {
        ActivityController<? extends PreferenceActivity> controller = Robolectric.buildActivity(screen,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        PreferenceActivity activity = controller.get();
        activity.getPreferenceScreen().findPreference("Location").getOnPreferenceClickListener()
                .onPreferenceClick(activity.getPreferenceScreen().findPreference("Location"));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LocationListActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION", pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("au.com.garvilor.weatherzonewebservice.location", StandInRule.location(code)));

        activity.findViewById(R.id.widget_config_save_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        controller.pause().stop();
    }

    private LocalWeather weather(String code) {
        return standIn.repository().getCachedWeather(9, StandInRule.location(code), "16").weather;
    }

    private String temperature(String code) {
        return WeatherUnits.formatTemperature(weather(code).getConditions(0).getTemperature(), WeatherUnits.TemperatureUnit.CELCIUS);
    }

    private Intent assertOpensHome(View target, String code) {
        target.performClick();
        Intent home = shadowOf(context).getNextStartedActivity();
        assertEquals(LocalWeatherActivity.class.getName(), home.getComponent().getClassName());
        Location location = home.getParcelableExtra(LocalWeatherActivity.EXTRA_LOCATION);
        assertEquals(code, location.getCode());
        return home;
    }

    private View awaitText(int id, int textId, String expected) throws InterruptedException {
        await(() -> expected.equals(text(widgets.getViewFor(id), textId)));
        return widgets.getViewFor(id);
    }

    private static String text(View view, int id) {
        return String.valueOf(((TextView) view.findViewById(id)).getText());
    }

    /** Runs the main looper, where the widgets' answers arrive, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("the widget was not updated");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
