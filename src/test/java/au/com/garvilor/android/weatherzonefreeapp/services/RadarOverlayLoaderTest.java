package au.com.garvilor.android.weatherzonefreeapp.services;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Pair;

import au.com.garvilor.mobilegisview.geometry.GeoBounds;
import au.com.garvilor.mobilegisview.geometry.LatLngProjection;
import au.com.garvilor.mobilegisview.geometry.TileCoord;
import au.com.garvilor.mobilegisview.geometry.TileMath;
import au.com.garvilor.mobilegisview.geometry.Viewport;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.StandInRule;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarOverlayLoaderTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void theSnapshotIsDrawnFromTheTilesOfTheLatestRadarFrameAroundTheLocation() throws Exception {
        RadarOverlayLoader loader = RadarOverlayLoader.create();
        boolean[] ready = {false};
        loader.startLoading(RuntimeEnvironment.getApplication(), new Location(-33.92, 18.42), () -> ready[0] = true);
        long end = System.currentTimeMillis() + 15000;
        while (!ready[0]) {
            if (System.currentTimeMillis() > end) {
                fail("no frame");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        Pair<Bitmap, Date> frame = loader.getLatestFrame().getValue();
        long step = 10 * 60000L;
        assertEquals((System.currentTimeMillis() / step - 1) * step, frame.second.getTime());
        // the frame's bitmap is made when its first tile is drawn
        assertEquals(720, frame.first.getHeight());
    }

    @Test
    public void aViewAcrossTheWorldEdgeTakesTheTilesOnEitherSideOfIt() {
        // 170 E to 170 W at zoom 2, four tiles across the world: the last column and the first
        Viewport view = Viewport.of(LatLngProjection.of(10, 170), LatLngProjection.of(-10, -170));
        List<Pair<TileCoord, GeoBounds>> tiles = TileMath.getTilesInView(view, 2);

        assertEquals(4, tiles.size());
        assertEquals(3, tiles.get(0).first.x);
        assertEquals(0, tiles.get(3).first.x);
        for (Pair<TileCoord, GeoBounds> tile : tiles) {
            assertTrue(tile.second.left < 1 && tile.second.right > 0);
        }
    }
}
