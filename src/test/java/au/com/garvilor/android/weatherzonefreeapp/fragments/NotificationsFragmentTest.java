package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;

import au.com.garvilor.android.weatherzonefreeapp.NotificationSettingsActivity;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.services.EwaAlertManager;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.weatherzonewebservice.model.Location;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.params.StandInRule;
import standin.StandInServer;
import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification settings screen, from its intent, against the stand-in server's account and alert services.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /** The stand-in server, keeping every request it answers. */
    private final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    private final StandInServer server = new StandInServer() {
        @Override
        public MockResponse dispatch(RecordedRequest request) {
            requests.add(request);
            return super.dispatch(request);
        }
    };
    private Application context;

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server.start(context);
        StandInRule.forgetRepository();
        // A new start of the app: the managers are made again, for this application and server.
        for (Class<?> type : new Class<?>[]{SubscriptionManager.class, EwaAlertManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Location johannesburg = new Location("locality", "ZA0002");
        johannesburg.setName("Johannesburg");
        AppPrefs.setCurrentWeatherLocation(context, johannesburg);
        MiscPrefs.setShowWarnings(context, "on");
    }

    @After
    public void stop() throws Exception {
        server.stop();
    }

    @Test
    public void choosingAWarningAreaSendsItToTheServerAndStoresIt() {
        NotificationSettingsActivity screen = open();
        Spinner area = screen.findViewById(R.id.spinner_warning_area);
        area.setSelection(2);

        JsonObject sent = await(() -> last("/api/v1.0/alert/manage"), body -> "STATE".equals(settings(body, "warning_area")));
        assertEquals("WARNING", sent.get("alertType").getAsString());
        assertTrue(sent.get("status").getAsBoolean());
        assertEquals("ZA0002", settings(sent, "loc_code"));
        assertEquals("state", AppPrefs.getWarningArea(context));
        // Opened again, the screen shows the stored area.
        assertEquals(2, ((Spinner) open().findViewById(R.id.spinner_warning_area)).getSelectedItemPosition());
    }

    @Test
    public void aRefusalOfTheServerPutsTheSwitchBack() {
        server.route("/api/v1.0/alert/manage", request -> StandInServer.json(200,
                "{\"messageCode\":1510,\"messageDescription\":\"Lightning alerts are not offered here.\"}"));
        NotificationSettingsActivity screen = open();
        SwitchCompat lightning = screen.findViewById(R.id.lightning_alerts_switch);
        lightning.setChecked(true);

        awaitTrue(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Lightning alerts are not offered here.", ShadowToast.getTextOfLatestToast());
        assertFalse(lightning.isChecked());
        assertFalse(AppPrefs.isLightningEnabled(context));
    }

    @Test
    public void quietTimeSendsItsWindowWithTheDevicesTimeZone() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationPrefs.setLastLocation(context, -26.204, 28.047);
        NotificationSettingsActivity screen = open();
        ((SwitchCompat) screen.findViewById(R.id.severe_weather_alerts_switch)).setChecked(true);
        await(() -> last("/ewa/v1/status"), body -> body.get("severeWeatherAlerts").getAsBoolean());

        ((SwitchCompat) screen.findViewById(R.id.quiet_time_switch)).setChecked(true);
        JsonObject alerts = await(() -> last("/ewa/v1/quiet_time"), body -> body.get("quietTime").getAsBoolean());
        String zone = TimeZone.getDefault().getID();
        assertEquals("ewa-1", alerts.get("userId").getAsString());
        assertEquals(-26.204, alerts.get("latitude").getAsDouble(), 0.001);
        assertWindow(alerts, "23:00", "05:00", zone);
        assertWindow(await(() -> last("/api/v1.0/user/device/app/update_settings"), body -> true).getAsJsonObject("settings"),
                "23:00", "05:00", zone);

        // Off: the window closes (midnight to midnight).
        ((SwitchCompat) screen.findViewById(R.id.quiet_time_switch)).setChecked(false);
        assertWindow(await(() -> last("/ewa/v1/quiet_time"), body -> !body.get("quietTime").getAsBoolean()), "00:00", "00:00", zone);
    }

    private static void assertWindow(JsonObject settings, String start, String end, String zone) {
        assertEquals(start, settings.get("embargo_start_time").getAsString());
        assertEquals(end, settings.get("embargo_end_time").getAsString());
        assertEquals(zone, settings.get("device_timezone").getAsString());
    }

    private NotificationSettingsActivity open() {
        NotificationSettingsActivity screen = Robolectric.buildActivity(NotificationSettingsActivity.class,
                new Intent(context, NotificationSettingsActivity.class)).setup().get();
        idle();
        return screen;
    }

    private JsonObject last(String path) {
        JsonObject found = null;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals(path)) {
                found = JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
            }
        }
        return found;
    }

    private static String settings(JsonObject body, String name) {
        JsonObject settings = body.getAsJsonObject("settings");
        return settings.has(name) && !settings.get(name).isJsonNull() ? settings.get(name).getAsString() : null;
    }

    private interface Check {
        boolean holds(JsonObject body);
    }

    /** Runs the main looper until the last request to a path passes the check, and answers that request. */
    private static JsonObject await(java.util.function.Supplier<JsonObject> last, Check check) {
        JsonObject[] found = new JsonObject[1];
        awaitTrue(() -> (found[0] = last.get()) != null && check.holds(found[0]));
        return found[0];
    }

    private static void awaitTrue(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer from the stand-in");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
