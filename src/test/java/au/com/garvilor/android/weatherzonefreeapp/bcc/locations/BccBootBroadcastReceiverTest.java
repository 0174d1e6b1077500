package au.com.garvilor.android.weatherzonefreeapp.bcc.locations;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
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
        boot(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BccRegisterLocationUpdateService.class.getName(), start.getComponent().getClassName());
        // The service asks Google Play services for the device's location; they do not run here, so it stops.
        // Their last known location is handed on as the service hands it on.
        Robolectric.buildService(BccRegisterLocationUpdateService.class, start).create().startCommand(0, 1);
        Location fix = new Location("fused");
        fix.setLatitude(-33.9249);
        fix.setLongitude(18.4241);
        BccModifyLocationIntentService.enqueueLocation(app, fix);
        Robolectric.buildService(BccModifyLocationIntentService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 2);
        await(() -> EwaPreferences.getInstance().getApiLat() != 0);
        assertEquals(-33.9249, EwaPreferences.getInstance().getApiLat(), 1e-4);
        assertEquals(18.4241, EwaPreferences.getInstance().getApiLng(), 1e-4);
    }

    private static void boot(Application app) {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
