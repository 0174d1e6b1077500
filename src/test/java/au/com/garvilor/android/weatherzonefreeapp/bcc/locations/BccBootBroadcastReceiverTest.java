package au.com.garvilor.android.weatherzonefreeapp.bcc.locations;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.AlertSignUpRule;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.PushStatus;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.UserDetails;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static au.com.garvilor.android.weatherzonefreeapp.bcc.api.AlertSignUpRule.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BccBootBroadcastReceiverTest {

    @Rule
    public final AlertSignUpRule standIn = new AlertSignUpRule();

    @Test
    public void afterABootTheDeviceLocationIsSentWhenMyLocationAlertsAreOn() {
        Application app = RuntimeEnvironment.getApplication();
        EwaApiClient.getInstance().login(new EwaApiClient.LoginCallback() {
            @Override public void onSuccess(UserDetails userDetails) {
            }

            @Override public void onError(int code, String message) {
            }
        }, "nomsa@weathersa.example", "Stormwatch9");
        await(() -> EwaPreferences.getInstance().isLoggedIn());
        boot(app);
        assertNull(shadowOf(app).getNextStartedService());

        EwaApiClient.getInstance().manageAlerts(new EwaApiClient.AlertStatusCallback() {
            @Override public void onSuccess(PushStatus pushStatus) {
            }

            @Override public void onError(int code, String message, PushStatus pushStatus) {
            }
        }, new PushStatus("PUSH_MOBILE", true));
        await(() -> EwaPreferences.getInstance().isPushStatusMyLocation());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).simulateLocation(fix(-33.9249, 18.4241));
        boot(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BccRegisterLocationUpdateService.class.getName(), start.getComponent().getClassName());
        // The service sends the device's last location at once and registers for its updates, which keep coming
        // after it stopped.
        Robolectric.buildService(BccRegisterLocationUpdateService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertSent(app, -33.9249, 18.4241);
        shadowOf(locations).simulateLocation(fix(-29.86, 31.03));
        assertSent(app, -29.86, 31.03);
    }

    private static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        return fix;
    }

    private static void assertSent(Application app, double latitude, double longitude) {
        Robolectric.buildService(BccModifyLocationIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 2);
        await(() -> Math.abs(EwaPreferences.getInstance().getApiLat() - latitude) < 1e-4);
        assertEquals(longitude, EwaPreferences.getInstance().getApiLng(), 1e-4);
    }

    private static void boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
