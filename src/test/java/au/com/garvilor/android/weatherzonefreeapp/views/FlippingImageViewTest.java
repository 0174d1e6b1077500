package au.com.garvilor.android.weatherzonefreeapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The caret of the expandable panels: a tap turns it with an animation that holds its end frame,
 * a rebind sets it straight.
 */
@RunWith(RobolectricTestRunner.class)
public class FlippingImageViewTest {

    @Test
    public void aCollapseWithoutAnimationAfterAnAnimatedExpandShowsTheCaretCollapsed() {
        FlippingImageView caret = new FlippingImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());

        caret.expand(true);
        caret.collapse(false);

        // no held half turn stays drawn over the collapsed rotation
        assertNull(caret.getAnimation());
        assertEquals(0f, caret.getRotation(), 0f);
    }
}
