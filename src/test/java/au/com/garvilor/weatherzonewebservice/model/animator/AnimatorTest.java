package au.com.garvilor.weatherzonewebservice.model.animator;

import app.api.params.StandInRule;

import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * An animator block from the stand-in server (the last hour of radar), parsed by the app into an Animator.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatorTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void parsedAnimatorGivesItsValidFramesAndTheirTimes() {
        AnimatorOptions options = new AnimatorOptions();
        options.setScope(60);
        Animator animator = standIn.repository().getAnimator(StandInRule.location("ZA0004"), options, "16").weather.getAnimator();

        assertEquals(7, animator.getFrameCount());
        assertEquals(animator.getLatestFrame().getTimestamp(), animator.getTimestampForIndex(6));
        for (int i = 1; i < 7; i++) {
            assertEquals(10 * 60000, animator.getTimestampForIndex(i).getMillis() - animator.getTimestampForIndex(i - 1).getMillis());
        }
        assertEquals(animator.getTimestampForIndex(0).toDateTime(DateTimeZone.forID("Africa/Johannesburg")).toString("HH:mm"),
                animator.getTimestampStringForIndex(0));
        assertEquals("DBN", animator.getRadarCode());
        assertEquals("radarz", animator.getZoomLevel());
        assertEquals("960x720", animator.getResolution());
        assertEquals("wz_animator_DBN_radarz_960x720_terrain_radar_locations_" + animator.getTimestampForIndex(0).getMillis() + ".png",
                animator.getCompositedFileName(0));
    }

    @Test
    public void sixHoursOfFramesAreEachValidOnce() {
        AnimatorOptions options = new AnimatorOptions();
        options.setScope(360);
        Animator animator = standIn.repository().getAnimator(StandInRule.location("ZA0004"), options, "16").weather.getAnimator();

        // the stand-in's six hours of radar: thirty-seven frames, ten minutes apart
        assertEquals(37, animator.getFrames().size());
        assertEquals(37, animator.getFrameCount());
        assertEquals(animator.getFrames(), animator.getValidFrames());
        for (int i = 1; i < 37; i++) {
            assertEquals(10 * 60000, animator.getTimestampForIndex(i).getMillis() - animator.getTimestampForIndex(i - 1).getMillis());
        }
    }
}
