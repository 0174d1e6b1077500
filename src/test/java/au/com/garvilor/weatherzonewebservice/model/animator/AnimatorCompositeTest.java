package au.com.garvilor.weatherzonewebservice.model.animator;

import app.api.params.StandInRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The name a composited frame is cached under: the radar cache finds a frame's image by it, so it names
 * each layer shown, in a fixed order, and the frame's time; past the last frame there is none.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimatorCompositeTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void compositedFileNameNamesTheShownLayersInOrderAndNoFramePastTheLast() {
        AnimatorOptions options = new AnimatorOptions();
        options.setScope(30);
        Animator animator = standIn.repository().getAnimator(StandInRule.location("ZA0001"), options, "16").weather.getAnimator();
        LayerOptions layers = new LayerOptions();
        layers.showTerrain = false;
        layers.showLocations = false;
        layers.showBorders = true;
        layers.showSatellite = true;
        layers.showLightning = true;
        layers.showMyLocation = true;
        animator.setLayerOptions(layers);

        assertEquals("wz_animator_CPT_radarz_960x720_radar_lightning_sat_borders_" + animator.getTimestampForIndex(3).getMillis() + ".png",
                animator.getCompositedFileName(3));
        assertNull(animator.getCompositedFileName(animator.getFrameCount()));
    }
}
