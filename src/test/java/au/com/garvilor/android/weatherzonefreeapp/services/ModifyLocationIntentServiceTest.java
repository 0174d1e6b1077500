package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorWidgetProviderLarge;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;

import app.api.params.StandInRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import za.co.weathersa.R;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyLocationIntentServiceTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void aNewDeviceLocationMovesTheLargeWidgetsThatFollowTheDevice() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        int id = widgets.createWidget(GarvilorWidgetProviderLarge.class, R.layout.widget_weather_white);
        WidgetPreferences.setUseCurrentLocation(context, id, true);

        move(-33.92, 18.42);
        await(widgets, id, "Cape Town");
        move(-29.86, 31.03);
        await(widgets, id, "Durban");
    }

    private static void move(double latitude, double longitude) {
        Location fix = new Location("fused");
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Intent moved = new Intent(ModifyLocationIntentService.ACTION_MODIFY_LOCATION)
                .putExtra("au.com.garvilor.android.v5.services.extras.location", fix);
        Robolectric.buildService(ModifyLocationIntentService.class, moved).create().startCommand(0, 1);
    }

    private static void await(ShadowAppWidgetManager widgets, int id, String place) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!place.equals(text(widgets.getViewFor(id)))) {
            if (System.currentTimeMillis() > end) {
                fail("the widget does not show " + place);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String text(View widget) {
        return String.valueOf(((TextView) widget.findViewById(R.id.widget_location_forecast)).getText());
    }
}
