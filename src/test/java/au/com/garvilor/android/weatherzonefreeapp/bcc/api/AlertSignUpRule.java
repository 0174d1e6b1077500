package au.com.garvilor.android.weatherzonefreeapp.bcc.api;

import android.os.Looper;

import app.api.params.StandInRule;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server, which points the alert sign-up API's setting at itself, and makes the API
 * client again for it, as a new start of the app does.
 */
public class AlertSignUpRule extends StandInRule {

    @Override
    protected void before() throws Throwable {
        super.before();
        Field instance = EwaApiClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper, where the API's answers arrive, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer from the alert sign-up API");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
