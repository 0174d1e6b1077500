package app.alerts;

import app.alerts.geo.Segment;

import au.com.garvilor.gisservice.model.Threshold;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The range-ring rules: a geometry is buffered by casting rays onto the shapes around it, and the buffered
 * contours of one threshold are merged.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertZoneIndexTest {
    private static final LatLng WEST = new LatLng(-26.2, 28.0);
    private static final LatLng EAST = new LatLng(-26.2, 28.06);
    private final List<Threshold> redAt5km = new Gson().fromJson("[{\"identifier\":\"THRESHOLD_RED\",\"thresholdInMeters\":5000}]",
            new TypeToken<List<Threshold>>() {}.getType());

    private static JSONObject point(LatLng at) throws Exception {
        return new JSONObject("{\"geometry\":{\"type\":\"Point\",\"coordinates\":[" + at.longitude + "," + at.latitude + "]}}");
    }

    private static List<LatLng> ends(AlertZoneIndex index) {
        List<LatLng> ends = new ArrayList<>();
        index.loadZone("THRESHOLD_RED", (Segment s) -> {
            ends.add(new LatLng(s.getStart().getLatitude(), s.getStart().getLongitude()));
            ends.add(new LatLng(s.getEnd().getLatitude(), s.getEnd().getLongitude()));
            return true;
        });
        return ends;
    }

    @Test
    public void aPointIsBufferedByTwentyRaysOntoTheCircleOfItsThreshold() throws Exception {
        AlertZoneIndex index = new AlertZoneIndex();
        index.parseGeoJson(point(WEST), redAt5km);

        List<LatLng> ends = ends(index);
        assertEquals(40, ends.size());
        for (LatLng end : ends) {
            assertEquals(5000, SphericalUtil.computeDistanceBetween(WEST, end), 50);
        }
    }

    @Test
    public void mergingDropsWhatEachContourCoversOfTheOther() throws Exception {
        AlertZoneIndex index = new AlertZoneIndex();
        index.parseGeoJson(point(WEST), redAt5km);
        index.parseGeoJson(point(EAST), redAt5km);

        List<LatLng> ends = ends(index);
        assertTrue(ends.size() < 80);
        int onWest = 0;
        for (LatLng end : ends) {
            double west = SphericalUtil.computeDistanceBetween(WEST, end);
            double east = SphericalUtil.computeDistanceBetween(EAST, end);
            assertTrue(west > 4900 && east > 4900);
            onWest += west < east ? 1 : 0;
        }
        assertTrue(onWest > 0 && onWest < ends.size());
    }
}
