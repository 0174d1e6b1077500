package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.app.NavUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.api.params.StandInRule;

import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.RadarPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.gisservice.utils.TimeStampFormatter;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.animator.Animator;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import za.co.weathersa.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The national screens, each opened by the intent that names its content, showing what the stand-in
 * server holds: the national radar animation, the synoptic charts and the news.
 */
@RunWith(RobolectricTestRunner.class)
public class NationalWeatherActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private ActivityController<NationalWeatherActivity> controller;
    private NationalWeatherActivity activity;

    private void open(Intent intent) {
        controller = Robolectric.buildActivity(NationalWeatherActivity.class, intent).setup();
        activity = controller.get();
    }

    /** Stops the screen, so that its fragment leaves the event bus that the next test's screen uses. */
    @After
    public void close() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private static Intent content(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), NationalWeatherActivity.class).putExtra("ContentType", type);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.activity_action_bar).findViewById(R.id.page_header_title)).getText().toString();
    }

    /** Runs the main looper, where answers and composited frames arrive, until done holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("not shown");
            }
            Thread.sleep(10);
        }
    }

    /** Lets the main looper take what the compositor's threads send for a while, the clock standing. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The national animator as the radar screen asked for it (the hour's frames at country zoom), from the repository's cache. */
    private Animator nationalAnimator() {
        AnimatorOptions options = new AnimatorOptions();
        options.scope = 60;
        options.zoomLevel = "wzcountry";
        return standIn.repository().getAnimator(new Location("ccode", "au"), options, UnitPreferences.getDayRollover(activity)).weather.getAnimator();
    }

    @Test
    public void radarShowsTheStandInsFramesAndTheSeekBarMovesThroughThem() throws Exception {
        open(content(1));
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        TextView time = activity.findViewById(R.id.text_radar_timestamp);
        await(() -> time.length() > 0);

        assertEquals("Radar", title());
        // the stand-in's hour of radar: seven frames
        assertEquals(6, seekBar.getMax());

        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3, true);
        Animator animator = nationalAnimator();
        TextView expected = new TextView(activity);
        TimeStampFormatter.setTimestamp(expected, animator.getTimestampForIndex(3).toDate());
        await(() -> time.getText().toString().equals(expected.getText().toString()));
        assertEquals(3, seekBar.getProgress());
        assertNotNull(((ImageView) activity.findViewById(R.id.animator_image)).getDrawable());
    }

    @Test
    public void playbackHoldsEachFrameForTheSpeedAndTheLastForTheSpeedTimesTheDwell() throws Exception {
        // the national radar's own settings
        RadarPreferences.nationalMode = true;
        RadarPreferences.setSpeed(RuntimeEnvironment.getApplication(), 200);
        RadarPreferences.setDwell(RuntimeEnvironment.getApplication(), 10);
        open(content(1));
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        await(() -> ((TextView) activity.findViewById(R.id.text_radar_timestamp)).length() > 0);
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 6, true);
        await(() -> seekBar.getProgress() == 6);

        activity.findViewById(R.id.button_play_pause).performClick();
        settle();
        advance(1999);
        settle();
        assertEquals(6, seekBar.getProgress());
        advance(1);
        await(() -> seekBar.getProgress() == 0);
        advance(199);
        settle();
        assertEquals(0, seekBar.getProgress());
        advance(1);
        await(() -> seekBar.getProgress() == 1);
    }

    /** Up goes to the parent the manifest names (Robolectric does not start what Activity.navigateUpTo asks for). */
    @Test
    public void upFromTheRadarOpenedByTheHomeGoesToTheHome() {
        FirstRunPrefs.setFirstLaunchCompleted(RuntimeEnvironment.getApplication(), true);
        LocationPrefs.setSelectedLocation(RuntimeEnvironment.getApplication(), StandInRule.location("ZA0001"));
        LocalWeatherActivity home = Robolectric.buildActivity(LocalWeatherActivity.class).setup().get();
        home.onNavigationMenuItemSelected(21, 0);
        open(shadowOf(home).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(LocalWeatherActivity.class.getName(), NavUtils.getParentActivityIntent(activity).getComponent().getClassName());
    }

    /** An interval stored as a single digit without its unit letter skips the ad: close finishes the screen. */
    @Test
    public void closeWithAnIntervalOfOneDigitAndNoUnitFinishesAFreeUsersScreen() {
        UserPreferences.setShouldShowInterstitialAds(RuntimeEnvironment.getApplication(), true);
        UserPreferences.setInterstitialAdSessionThreshold(RuntimeEnvironment.getApplication(), 3);
        UserPreferences.setAppUsageCount(RuntimeEnvironment.getApplication(), 3);
        UserPreferences.setInterstitialAdTimeIntervalThreshold(RuntimeEnvironment.getApplication(), "5");
        NationalWeatherActivity.setLocalWeather(new LocalWeather());
        try {
            open(content(2));
            activity.findViewById(R.id.activity_action_bar).findViewById(R.id.btn_close).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            NationalWeatherActivity.setLocalWeather(null);
        }
    }

    @Test
    public void synopticChartsStepWithPreviousAndNext() throws Exception {
        open(content(2));
        ViewPager pager = activity.findViewById(R.id.synoptic_pager);
        View previous = activity.findViewById(R.id.button_prev);
        View next = activity.findViewById(R.id.button_next);
        // the stand-in's charts for today and the six days after
        await(() -> pager.getAdapter().getCount() == 7);

        assertEquals("Synoptic charts", title());
        assertFalse(previous.isEnabled());
        next.performClick();
        next.performClick();
        assertEquals(2, pager.getCurrentItem());
        previous.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(previous.isEnabled());
    }

    @Test
    public void aPlayingSlideshowStopsWhenTheChartsAreClosed() throws Exception {
        open(content(2));
        ViewPager pager = activity.findViewById(R.id.synoptic_pager);
        await(() -> pager.getAdapter().getCount() == 7);
        activity.findViewById(R.id.button_playpause).performClick();
        advance(2000);
        assertEquals(1, pager.getCurrentItem());

        controller.pause().stop().destroy();
        advance(4000);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void newsLinkListsTheStandInsNewsWithTheLinkedItemOpen() throws Exception {
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.skycast.example/news/N1002"))
                .setClass(RuntimeEnvironment.getApplication(), NationalWeatherActivity.class).putExtra("newsid", "N1002"));
        RecyclerView list = activity.findViewById(R.id.news_recyclerview);
        await(() -> list.getChildCount() == 3);

        assertEquals("News", title());
        assertEquals("Cold front brings rain to the Western Cape", ((TextView) list.getChildAt(0).findViewById(R.id.news_title)).getText().toString());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.news_expanded_layout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.news_expanded_layout).getVisibility());
    }
}
