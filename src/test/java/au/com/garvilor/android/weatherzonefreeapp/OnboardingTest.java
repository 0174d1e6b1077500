package au.com.garvilor.android.weatherzonefreeapp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroLocationFragment2;
import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroNotificationsFragment2;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;

import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import app.api.params.StandInRule;

import com.google.firebase.iid.FirebaseInstanceId;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The two onboarding flows from their starts to the home screen, against the stand-in server: the
 * pager the launcher opens on a first run, and the steps that start from IntroActivity's intent.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void forgetSubscriptionManager() throws Exception {
        // A new start of the app: SubscriptionManager is made again, for this server.
        Field instance = SubscriptionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aNewUserWalksThePagerAndLandsHomeWithThePlacePicked() {
        Activity launcher = Robolectric.buildActivity(LocalWeatherActivity.class).setup().get();
        SAIntroActivity intro = start(SAIntroActivity.class, shadowOf(launcher).getNextStartedActivity());
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        for (int page = 0; page < 3; page++) {
            intro.findViewById(R.id.button_next).performClick();
            idle();
        }

        // The location page: a place searched by name and picked; its weather moves the pager on.
        View location = page(intro, IntroLocationFragment2.class);
        pick(location, "Cape");
        await(() -> pager.getCurrentItem() == 4 ? pager : null);
        View notifications = page(intro, IntroNotificationsFragment2.class);
        await(() -> notifications.findViewById(R.id.weatherpulse_container).isShown() ? notifications : null);
        notifications.findViewById(R.id.checkbox_notifications).performClick();
        notifications.findViewById(R.id.checkbox_warning_alerts).performClick();
        intro.findViewById(R.id.button_next).performClick();
        idle();
        intro.findViewById(R.id.button_letsgo).performClick();

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LocalWeatherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        assertTrue(FirstRunPrefs.isFirstLaunchCompleted(context));
        assertEquals("ZA0001", LocationPrefs.getSelectedLocation(context).getCode());
        assertEquals("ZA0001", AppPrefs.getCurrentWeatherLocation(context).getCode());
        assertChoicesStoredAfterTheServerAnswered();
        assertHomeShows("Cape Town", next);
    }

    @Test
    public void followingTheDeviceInThePagerLandsHomeWhereTheDeviceIs() {
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(-29.86);
        fix.setLongitude(31.03);
        shadowOf(context.getSystemService(LocationManager.class)).simulateLocation(fix);
        Activity launcher = Robolectric.buildActivity(LocalWeatherActivity.class).setup().get();
        SAIntroActivity intro = start(SAIntroActivity.class, shadowOf(launcher).getNextStartedActivity());
        ViewPager pager = intro.findViewById(R.id.intro_pager);
        for (int page = 0; page < 3; page++) {
            intro.findViewById(R.id.button_next).performClick();
            idle();
        }

        // Follow asks for the location permissions, which the user grants; the device's location, once it is
        // saved, brings its weather, which moves the pager on.
        page(intro, IntroLocationFragment2.class).findViewById(R.id.button_follow).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        await(() -> pager.getCurrentItem() == 4 ? pager : null);
        intro.findViewById(R.id.button_next).performClick();
        idle();
        intro.findViewById(R.id.button_letsgo).performClick();

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LocalWeatherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(LocationPrefs.isFollowMe(context));
        assertEquals("ZA0004", AppPrefs.getCurrentWeatherLocation(context).getCode());
        assertHomeShows("Durban", next);
    }

    @Test
    public void theStepsLeadFromIntroActivityToHome() {
        IntroActivity intro = start(IntroActivity.class, new Intent(context, IntroActivity.class));
        intro.findViewById(R.id.get_started).performClick();

        // No location permission yet: the location step, with its texts from Remote Config.
        IntroLocationActivity location = start(IntroLocationActivity.class, shadowOf(intro).getNextStartedActivity());
        assertEquals("Get the weather where you are", ((TextView) location.findViewById(R.id.location_intro_header)).getText().toString());
        location.findViewById(R.id.add_location_manually).performClick();
        pick(location.findViewById(R.id.fragment_intro_location_layout), "Durban");

        // Notifications asked for without background location: the permission dialog sends the user to
        // the app's settings, where it is granted.
        IntroNotificationSettingsActivity notifications = start(IntroNotificationSettingsActivity.class, shadowOf(location).getNextStartedActivity());
        notifications.findViewById(R.id.checkbox_notifications).performClick();
        notifications.findViewById(R.id.next).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.update_location_permission_settings).performClick();
        Intent settings = shadowOf(notifications).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(notifications).receiveResult(settings, Activity.RESULT_OK, null);

        assertTrue(FirstRunPrefs.isFirstLaunchCompleted(context));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), UserPreferences.getStoreNotificationToken(context));
        IntroSubscriptionActivity subscription = start(IntroSubscriptionActivity.class, shadowOf(notifications).getNextStartedActivity());
        subscription.findViewById(R.id.lets_go).performClick();
        Intent home = shadowOf(subscription).getNextStartedActivity();
        assertEquals(LocalWeatherActivity.class.getName(), home.getComponent().getClassName());
        assertChoicesStoredAfterTheServerAnswered();
        assertHomeShows("Durban", home);
    }

    @Test
    public void aSearchUnderThreeCharactersSendsNoRequest() {
        AtomicInteger searches = new AtomicInteger();
        standIn.server.route("/", request -> {
            if (request.getRequestUrl().queryParameter("ln") != null) {
                searches.incrementAndGet();
            }
            return StandInServer.json(404, "{}");
        });
        IntroLocationActivity activity = start(IntroLocationActivity.class, new Intent(context, IntroLocationActivity.class));
        activity.findViewById(R.id.add_location_manually).performClick();
        SearchView search = activity.findViewById(R.id.searchview);

        search.setQuery("Du", false);
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(0, searches.get());

        search.setQuery("Dur", false);
        await(() -> searches.get() == 1 ? searches : null);
    }

    /** Rain alerts (frequency 3, today and tomorrow) and district warnings, kept once the account server took them. */
    private void assertChoicesStoredAfterTheServerAnswered() {
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(3, AppPrefs.getCurrentWeatherFrequency(context));
        assertEquals(context.getString(R.string.pref_value_warning_area_district), AppPrefs.getWarningArea(context));
    }

    /**
     * The home screen started by the intent shows the place's weather: its name is the title once it came. Remote
     * Config's defaults show the observation history: in the drawer, and as the history panel (6).
     */
    private static void assertHomeShows(String place, Intent home) {
        LocalWeatherActivity activity = start(LocalWeatherActivity.class, home);
        await(() -> place.contentEquals(activity.getSupportActionBar().getTitle()) ? activity : null);
        RecyclerView menu = activity.findViewById(R.id.drawer_navigation_recycler);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView title = menu.getChildAt(i).findViewById(R.id.text_title);
            items.add(title == null ? null : title.getText().toString());
        }
        assertTrue(items.toString(), items.contains("Observation History"));
        RecyclerView.Adapter panels = ((RecyclerView) activity.findViewById(R.id.local_weather_recyclerview)).getAdapter();
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < panels.getItemCount(); i++) {
            types.add(panels.getItemViewType(i));
        }
        assertTrue(types.toString(), types.contains(6));
    }

    /** Searches for the query in a location page and picks the first place found. */
    private static void pick(View page, String query) {
        ((SearchView) page.findViewById(R.id.searchview)).setQuery(query, false);
        RecyclerView list = page.findViewById(R.id.location_recyclerview);
        await(() -> list.findViewHolderForAdapterPosition(0) != null ? list : null)
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
    }

    private static View page(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper (answers and animations arrive there) until the value is there. */
    private static <T> T await(Supplier<T> value) {
        long end = System.currentTimeMillis() + 15000;
        T result;
        while ((result = value.get()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("nothing came");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return result;
    }
}
