package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    private final StandInServer server = new StandInServer();
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        String url = server.start(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ServiceProvider.ACCOUNT_API_URL, url).commit();
        // A new start of the app: SubscriptionManager is made again, for this application and server.
        Field instance = SubscriptionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void signingInShowsTheUserOnTheAccountPageStillFree() {
        LoginActivity login = signIn("thandi@weathersa.example", "Umbrella7");
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        SubscriptionsActivity screen = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.logout_layout).getVisibility());
        assertEquals("Hi Thandi", text(screen, R.id.your_account));
        assertEquals("thandi@weathersa.example", text(screen, R.id.logged_in_email_id));
        assertEquals("Subscribe to Pro for R29.99 a month", text(screen, R.id.button_buy_pro));
        SubscriptionManager subscriptions = SubscriptionManager.getInstance(context);
        assertTrue(subscriptions.isFreeUser());
        assertFalse(subscriptions.hasProSubscription());
    }

    @Test
    public void aWrongPasswordShowsTheServersRefusalAndStaysOnTheLoginScreen() {
        LoginActivity login = signIn("thandi@weathersa.example", "Umbrella8");
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The e-mail address or password is incorrect.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", text(login, R.id.login_password));
        assertNull(UserPreferences.getUser(context));
    }

    @Test
    public void aNewDeviceGetsAGhostAccountThatIsFreeWithProLocked() {
        // What the intro does when no user is stored.
        SubscriptionManager subscriptions = SubscriptionManager.getInstance(context);
        subscriptions.refreshSubscriptionState();
        await(() -> UserPreferences.getUser(context) != null);

        assertFalse(UserPreferences.getUser(context).isLoggedIn());
        assertTrue(subscriptions.isFreeUser());
        assertFalse(subscriptions.hasProSubscription());
        assertFalse(subscriptions.hasGuruSubscription());
        SubscriptionsActivity screen = Robolectric.buildActivity(SubscriptionsActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.login_layout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.logout_layout).getVisibility());
    }

    @Test
    public void aPaidSubscriptionSetByTestCodeUnlocksPro() {
        paidUntil(DateTime.now().plusDays(30));
        await(signIn("pieter@weathersa.example", "Windbreak3")::isFinishing);
        SubscriptionManager subscriptions = SubscriptionManager.getInstance(context);
        assertEquals(User.ACCESS_LEVEL_PRO, UserPreferences.getUser(context).getAccessLevel());
        assertTrue(subscriptions.hasProSubscription());
        assertFalse(subscriptions.isFreeUser());
    }

    /** Test code only: the stand-in's subscription check answers with a pro subscription expiring then. */
    private void paidUntil(DateTime expiry) {
        server.route("/api/v1.0/user/subscriptions", request -> {
            String userId = request.getBody().clone().readUtf8().replaceAll(".*\"userId\":\"(\\d+)\".*", "$1");
            return StandInServer.json(200, "{\"messageCode\":0,\"userId\":\"" + userId + "\",\"deviceAuthToken\":\"T\","
                    + "\"data\":{\"1\":{\"out_status\":\"1\",\"out_first_name\":\"Pieter\",\"out_last_name\":\"van Wyk\","
                    + "\"out_email_address\":\"pieter@weathersa.example\",\"out_access_level\":100,\"out_product_id\":0},\"2\":{\"serviceCode\":\"africaweatherpromonthly\",\"expiryTime\":\"" + expiry + "\"}}}");
        });
    }

    private LoginActivity signIn(String email, String password) {
        Intent intent = new Intent(context, LoginActivity.class).putExtra("inflow", "intro");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((Button) login.findViewById(R.id.login_submit)).performClick();
        return login;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, where the account API's answers arrive, until the condition holds. */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no answer from the account API");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
