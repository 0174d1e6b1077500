package au.com.garvilor.android.weatherzonefreeapp.videos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import app.api.params.StandInRule;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /**
     * A new start of the app before and after: SubscriptionManager is made again for this test's
     * application, and no other test finds it holding this one's.
     */
    @Before
    @After
    public void forgetSubscriptions() throws Exception {
        Field instance = SubscriptionManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void playsTheVideoItIsGivenAndClosesWhenItHasPlayed() throws Exception {
        // every source plays for 3 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent intent = new Intent().putExtra("au.com.garvilor.android.weatherzonefreeapp.extras.VIDEO_ID", "V2002");
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        long end = System.currentTimeMillis() + 15000;
        while (!activity.isFinishing()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue("not played to its end", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
