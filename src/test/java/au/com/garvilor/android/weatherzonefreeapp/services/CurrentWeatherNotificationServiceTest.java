package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.Location;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.params.StandInRule;
import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CurrentWeatherNotificationServiceTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void theOngoingNotificationShowsTheCurrentTemperatureOfTheNotificationLocation() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Location johannesburg = StandInRule.location("ZA0002");
        johannesburg.setName("Johannesburg");
        AppPrefs.setCurrentWeatherLocation(context, johannesburg);

        CurrentWeatherNotificationService.sendAlertIntent(context);
        Intent start = shadowOf(context).getNextStartedService();
        Robolectric.buildService(CurrentWeatherNotificationService.class, start).create().startCommand(0, 1);

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        long end = System.currentTimeMillis() + 15000;
        while (posted.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                fail("no notification");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            posted = shadowOf(manager).getAllNotifications();
        }
        Notification notification = posted.get(0);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        FrameLayout parent = new FrameLayout(context);
        TextView forecast = notification.contentView.apply(context, parent).findViewById(R.id.forecast);
        Double temperature = standIn.repository().getCachedWeather(10, johannesburg, "16").weather.getConditions(0).getTemperature();
        assertTrue(forecast.getText().toString(), forecast.getText().toString()
                .startsWith(WeatherUnits.formatTemperature(temperature, WeatherUnits.TemperatureUnit.CELCIUS) + "°C "));
        TextView subtitle = notification.contentView.apply(context, parent).findViewById(R.id.location_subtitle);
        assertTrue(subtitle.getText().toString().startsWith("Johannesburg "));
        assertEquals(context.getString(R.string.channel_id), notification.getChannelId());
    }
}
