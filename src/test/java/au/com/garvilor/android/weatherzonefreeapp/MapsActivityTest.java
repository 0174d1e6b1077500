package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionsActivity;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import app.api.params.StandInRule;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.MapsAndSnow;
import za.co.weathersa.R;

/** The country and province maps against the stand-in's map hosts. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {
    private static final String COUNTRY = "/pictures/maps/%s/South%%20Africa/South%%20Africa/%s";

    @Rule
    public final StandInRule standIn = new StandInRule();
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private MapsActivity activity;

    @Before
    public void open() throws Exception {
        forgetSubscriptions();
        for (String maps : new String[]{"/pictures/maps/*", "/maps/output/*"}) {
            standIn.server.route(maps, request -> {
                asked.add(request.getPath());
                return MapsAndSnow.map(request);
            });
        }
        activity = Robolectric.setupActivity(MapsActivity.class);
    }

    /** A new start of the app: SubscriptionManager is made again, for the application then running. */
    @After
    public void forgetSubscriptions() throws Exception {
        Field instance = SubscriptionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private void pick(int position) {
        ListView list = activity.findViewById(R.id.maps_list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Clicks, then lets the main looper run (the buttons take one click at a time). */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String type() {
        return ((TextView) activity.findViewById(R.id.map_type)).getText().toString();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.maps_view)).getDrawable()).getBitmap();
    }

    @Test
    public void showsTheChosenMapTypeForTheChosenDayAndStepsDays() throws Exception {
        ImageView map = activity.findViewById(R.id.maps_view);
        await(() -> map.getDrawable() != null);
        assertEquals(String.format(COUNTRY, "Temperature", "0000"), asked.get(0));

        TextView type = activity.findViewById(R.id.map_type);
        type.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maps_list).getVisibility());
        pick(1);
        assertEquals("Rain", type.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.day_settings).getVisibility());
        await(() -> asked.contains(String.format(COUNTRY, "Rain", "0000")));

        Calendar day = Calendar.getInstance();
        SimpleDateFormat title = new SimpleDateFormat("EEE dd MMM");
        TextView settingsTitle = activity.findViewById(R.id.settings_title);
        for (int step : new int[]{2, 1}) {
            activity.findViewById(step == 2 ? R.id.day2 : R.id.day1).performClick();
            await(() -> asked.contains(String.format(COUNTRY, "Rain", "000" + step)) && map.getDrawable() != null);
            Calendar shown = (Calendar) day.clone();
            shown.add(Calendar.DATE, step);
            assertEquals(title.format(shown.getTime()), settingsTitle.getText().toString());
        }
        // the map type keeps its day: a new visit opens on it
        activity = Robolectric.setupActivity(MapsActivity.class);
        pick(1);
        day.add(Calendar.DATE, 1);
        assertEquals(title.format(day.getTime()), ((TextView) activity.findViewById(R.id.settings_title)).getText().toString());
    }

    @Test
    public void theAnimatedMapPlaysAndSeeksThroughItsFrames() throws Exception {
        pick(5);
        SeekBar seek = activity.findViewById(R.id.play_controls);
        await(seek::isEnabled);
        assertTrue(asked.contains(String.format(COUNTRY, "Storms", "?anim=1.gif")));
        assertEquals(6, seek.getMax());
        int first = shown().getPixel(130, 120);
        seek.setProgress(3);
        assertNotEquals(first, shown().getPixel(130, 120));

        seek.setProgress(0);
        activity.findViewById(R.id.play_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(seek.getProgress() > 0);
    }

    @Test
    public void provinceMapsWithoutProOpenThePaywall() {
        click(R.id.province_button);
        assertEquals(SubscriptionsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Temperature", type());
        assertEquals(7, ((ListView) activity.findViewById(R.id.maps_list)).getAdapter().getCount());
    }

    @Test
    public void countryAndProvinceMapsKeepTheirOwnPickAndTime() throws Exception {
        // test code only: a pro subscriber
        User pro = new User();
        pro.setUserId(7);
        pro.setAccessLevel(User.ACCESS_LEVEL_PRO);
        UserPreferences.saveUser(activity, pro);

        pick(2);
        click(R.id.province_button);
        assertEquals(17, ((ListView) activity.findViewById(R.id.maps_list)).getAdapter().getCount());
        // tomorrow 08:00 on the province temperature map
        ((ViewGroup) activity.findViewById(R.id.tdtm_tomorrow_row)).getChildAt(1).performClick();
        await(() -> asked.contains("/maps/output/South%20Africa/Gauteng/temperature/0010"));
        pick(9);
        click(R.id.province_button);
        assertEquals("Ultraviolet Index", type());
        click(R.id.country_button);
        assertEquals("Humidity", type());
        click(R.id.province_button);
        assertEquals("Ultraviolet Index", type());

        // the province map is back on its time, the country map on its own
        TextView time = activity.findViewById(R.id.settings_title);
        pick(0);
        assertEquals("Tomorrow", time.getText().toString());
        click(R.id.country_button);
        pick(0);
        assertEquals("Today", time.getText().toString());
    }
}
