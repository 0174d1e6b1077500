package app.network.api;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.utils.ApiTokenManager;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import app.api.params.WeatherApiCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account client as SubscriptionManager has it (ServiceProvider.createWeatherConfig, through
 * WeatherApiCallbacks), against the stand-in account service.
 */
@RunWith(RobolectricTestRunner.class)
public class GarviLorApiImplTest {

    private final StandInServer server = new StandInServer();
    private WeatherApiCallbacks api;
    private ApiTokenManager tokens;

    @Before
    public void startServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(ServiceProvider.ACCOUNT_API_URL, server.start()).commit();
        api = ServiceProvider.createWeatherConfig();
        tokens = new ApiTokenManager(context);
        tokens.refreshTokens();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void signingInGivesTheAccountWhoseSubscriptionsReadFree() {
        Answers signIn = signIn("thandi@weathersa.example", "Umbrella7");
        assertEquals(700, signIn.result.getMessageCode());
        User user = subscriptions(signIn.user.getUserId());
        assertEquals("thandi@weathersa.example", user.getUsername());
        assertEquals("Thandi", user.getFirstName());
        assertTrue(user.isLoggedIn());
        assertFalse(user.isProUser());

        Answers refused = signIn("thandi@weathersa.example", "Umbrella8");
        assertEquals(701, refused.result.getMessageCode());
        assertEquals("The e-mail address or password is incorrect.", refused.result.getMessageDescription());
    }

    @Test
    public void aPaidSubscriptionGivesProAccessUntilItsExpiry() {
        long userId = signIn("pieter@weathersa.example", "Windbreak3").user.getUserId();
        paidUntil(DateTime.now().plusDays(30));
        assertTrue(subscriptions(userId).isProUser());
        paidUntil(DateTime.now().minusMinutes(1));
        assertEquals(0, subscriptions(userId).getAccessLevel());
    }

    /** Test code only: the stand-in's subscription check answers with a pro subscription expiring then. */
    private void paidUntil(DateTime expiry) {
        server.route("/api/v1.0/user/subscriptions", request -> {
            String userId = request.getBody().clone().readUtf8().replaceAll(".*\"userId\":\"(\\d+)\".*", "$1");
            return StandInServer.json(200, "{\"messageCode\":0,\"userId\":\"" + userId + "\",\"deviceAuthToken\":\"T\","
                    + "\"data\":{\"2\":{\"serviceCode\":\"africaweatherpromonthly\",\"expiryTime\":\"" + expiry + "\"}}}");
        });
    }

    private Answers signIn(String username, String password) {
        Answers answers = new Answers();
        api.mergeAccount(answers, tokens.getDeviceId(), tokens.getDeviceToken(), tokens.getPublicToken(),
                tokens.getRequestTime(), username, password, "");
        return answers.await();
    }

    private User subscriptions(long userId) {
        Answers answers = new Answers();
        api.getSubscriptions(answers, tokens.getDeviceId(), tokens.getDeviceToken(), tokens.getPublicToken(),
                tokens.getUserToken(), tokens.getRequestTime(), String.valueOf(userId));
        return answers.await().user;
    }

    /** Records the one answer of a call, which arrives on the main looper. */
    private static class Answers implements WeatherApiCallbacks.SubscriptionCallback, WeatherApiCallbacks.UserCallback {
        final List<String> errors = new ArrayList<>();
        boolean answered;
        User user;
        SubscriptionApiResult result;

        @Override
        public void onSubscribed(User user, SubscriptionApiResult result) {
            this.user = user;
            this.result = result;
            answered = true;
        }

        @Override
        public void onUser(User user) {
            this.user = user;
            answered = true;
        }

        @Override
        public void onError(String errorMessage) {
            errors.add(errorMessage);
            answered = true;
        }

        Answers await() {
            long end = System.currentTimeMillis() + 15000;
            while (!answered) {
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
            assertEquals(List.of(), errors);
            return this;
        }
    }
}
