package app.maps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import app.api.params.StandInRule;

import au.com.garvilor.android.weatherzonefreeapp.NationalWeatherActivity;
import au.com.garvilor.gisservice.model.ColourRef;
import au.com.garvilor.gisservice.model.Threshold;
import au.com.garvilor.gisservice.utils.MapFlags;
import au.com.garvilor.gisservice.utils.MapSettingsKeys;
import au.com.garvilor.gisservice.utils.MapState;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.MapServices;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The radar map of the layers page, opened from its stored settings in NationalWeatherActivity (ContentType 5, RadarFragment
 * "LAYERS"), against the stand-in server; the Google Maps stand-in records what the map is given.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarMapFragmentTest {
    private static final String REGION = "LAYERS";
    private final StandInServer server = new StandInServer();
    private final Context context = RuntimeEnvironment.getApplication();
    private final MapSettingsKeys.Companion settings = MapSettingsKeys.Companion;
    private final MapState config = new MapState();
    private ActivityController<NationalWeatherActivity> screen;
    private RadarMapFragment fragment;
    private String base;

    @Before
    public void start() throws Exception {
        base = server.start(context);
        StandInRule.forgetRepository();
        config.setActiveDatePreset(REGION);
    }

    @After
    public void stop() throws Exception {
        // the map's fragment leaves the event bus that the next test's screen uses
        screen.pause().stop().destroy();
        server.stop();
    }

    /** Runs the main looper, whose clock moves on, until done. */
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

    /** Stores what the app's map config offers for the layers page (as the remote config is stored) and opens the map. */
    private GoogleMap open(MapFlags flags, String... offered) throws Exception {
        List<ColourRef> order = new ArrayList<>();
        for (String code : offered) {
            ColourRef ref = new ColourRef();
            ref.setIdentifier(code);
            order.add(ref);
        }
        settings.saveMapLayers(context, REGION, order);
        settings.saveLayerVisibility(context, REGION, flags);
        settings.saveMapsConfig(context, REGION, config);
        screen = Robolectric.buildActivity(NationalWeatherActivity.class,
                new Intent(context, NationalWeatherActivity.class).putExtra("ContentType", 5)).setup();
        fragment = (RadarMapFragment) screen.get().getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> fragment.getGoogleMap() != null && fragment.getFrameTotal() > 0);
        return fragment.getGoogleMap();
    }

    /** The overlays shown for the current frame (preloaded ones are visible but fully transparent). */
    private static List<TileOverlay> visible(GoogleMap map) {
        List<TileOverlay> shown = new ArrayList<>();
        for (TileOverlay overlay : map.tileOverlays) {
            if (overlay.isVisible() && overlay.getTransparency() == 0) {
                shown.add(overlay);
            }
        }
        return shown;
    }

    private static String tileUrl(TileOverlay overlay) {
        return ((UrlTileProvider) overlay.getTileProvider()).getTileUrl(1, 2, 3).toString();
    }

    @Test
    public void openedMapAddsTheLayersTheStoredFlagsSayInTheStoredOrder() throws Exception {
        settings.showRadarLayer(context, REGION);
        settings.saveRainRadarZIndex(context, REGION, 5);
        settings.showLightningLayer(context, REGION);
        settings.saveLightningZIndex(context, REGION, 11);
        settings.showRainObsLayer(context, REGION);
        MapFlags flags = new MapFlags();
        flags.setShowTemperature(true);
        flags.setShowRadar(true);
        flags.setShowScale(false);
        GoogleMap map = open(flags, "RAINRADAR", "LIGHTNING", "RAINOBSERVATIONS");
        await(() -> visible(map).size() == 2);

        List<TileOverlay> shown = visible(map);
        Collections.sort(shown, (a, b) -> Float.compare(a.getZIndex(), b.getZIndex()));
        assertEquals(5f, shown.get(0).getZIndex(), 0f);
        assertTrue(tileUrl(shown.get(0)).startsWith(base + "otfimage/timestamped/radar/"));
        assertEquals(11f, shown.get(1).getZIndex(), 0f);
        assertTrue(tileUrl(shown.get(1)).startsWith(base + "otfimage/timestamped/lightning/"));
    }

    @Test
    public void warningPolygonsComeFromTheStandInColouredByType() throws Exception {
        settings.showBomWarningsLayer(context, REGION);
        MapFlags flags = new MapFlags();
        flags.setShowLocation(true);
        GoogleMap map = open(flags, "BOMWARNINGS");
        await(() -> map.polygons.size() == 4);

        int[] expected = {R.color.warning_severe, R.color.warning_wind, R.color.warning_fire_weather, R.color.warning_conditions};
        LatLng[] corners = {new LatLng(-26.0, 27.8), new LatLng(-33.7, 18.2), new LatLng(-29.6, 30.6), new LatLng(-28.9, 26.0)};
        for (int i = 0; i < corners.length; i++) {
            int colour = ContextCompat.getColor(context, expected[i]);
            Polygon polygon = find(map.polygons, corners[i]);
            assertEquals(ColorUtils.setAlphaComponent(colour, 100), polygon.getFillColor());
            assertEquals(colour, polygon.getStrokeColor());
        }
    }

    @Test
    public void warningWithoutATypeIsColouredAsAnOtherWarning() throws Exception {
        server.route("/public/wz/wfs", request -> StandInServer.json(200, "{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"id\":\"warnings_bom_areas.0\",\"properties\":{\"external_id\":\"ZA-GP-005\",\"headline\":\"Untyped warning\"},"
                + "\"geometry\":{\"type\":\"Polygon\",\"coordinates\":[[[27.8,-26.0],[28.3,-26.0],[28.3,-26.4],[27.8,-26.0]]]}}]}"));
        settings.showBomWarningsLayer(context, REGION);
        MapFlags flags = new MapFlags();
        flags.setShowLocation(true);
        GoogleMap map = open(flags, "BOMWARNINGS");
        await(() -> map.polygons.size() == 1);

        int colour = ContextCompat.getColor(context, R.color.warning_other);
        Polygon polygon = find(map.polygons, new LatLng(-26.0, 27.8));
        assertEquals(ColorUtils.setAlphaComponent(colour, 100), polygon.getFillColor());
        assertEquals(colour, polygon.getStrokeColor());
    }

    private static Polygon find(List<Polygon> polygons, LatLng corner) {
        for (Polygon polygon : polygons) {
            if (polygon.getPoints().contains(corner)) {
                return polygon;
            }
        }
        throw new AssertionError("no polygon at " + corner);
    }

    @Test
    public void togglingALayerInTheLayerPanelChangesWhatTheMapHolds() throws Exception {
        settings.showBomWarningsLayer(context, REGION);
        settings.showLightningLayer(context, REGION);
        MapFlags flags = new MapFlags();
        flags.setShowLocation(true);
        GoogleMap map = open(flags, "BOMWARNINGS", "LIGHTNING");
        await(() -> map.polygons.size() == 4);

        fragment.requireView().findViewById(ViewIds.layers).performClick();
        await(() -> fragment.getPanelContainer().getChildCount() == 1);
        CheckBox warnings = fragment.requireView().findViewById(R.id.layer_bomwarning);
        CheckBox lightning = fragment.requireView().findViewById(R.id.layer_lightning);
        assertTrue(warnings.isChecked());
        ((android.view.View) warnings.getParent()).performClick();
        // Lightning is for subscribers: outside compact mode the panel unticks it again.
        lightning.setChecked(true);
        assertFalse(lightning.isChecked());
        fragment.requireView().findViewById(R.id.close_btn).performClick();

        assertTrue(map.polygons.isEmpty());
        assertFalse(settings.loadLayerVisibility(context, REGION).isShowLocation());
        assertFalse(settings.loadLayerVisibility(context, REGION).isShowRadar());
    }

    @Test
    public void durationChosenInTheSettingsPanelChangesTheAnimatorRequest() throws Exception {
        settings.showRadarLayer(context, REGION);
        MapFlags flags = new MapFlags();
        flags.setShowTemperature(true);
        open(flags, "RAINRADAR");
        SeekBar seekBar = fragment.requireView().findViewById(ViewIds.seekBar);
        assertEquals(6, seekBar.getMax());

        fragment.requireView().findViewById(ViewIds.settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner duration = fragment.requireView().findViewById(R.id.duration_spinner);
        duration.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        fragment.requireView().findViewById(R.id.done_button).performClick();

        await(() -> seekBar.getMax() == 12);
        assertEquals(120, settings.loadDuration(context, REGION));
    }

    @Test
    public void rangeRingsAreBuiltFromTheStandInThresholds() throws Exception {
        HashMap<String, List<Threshold>> cache = new HashMap<>();
        cache.put("lightning_strikes", new Gson().fromJson(MapServices.thresholds("lightning_strikes"), new TypeToken<List<Threshold>>() {}.getType()));
        config.setLayerCache(cache);
        config.setSearchQuery(MapServices.DATA.getAsJsonObject("account").get("user").getAsString());
        config.setSearchHint(MapServices.DATA.getAsJsonObject("account").get("password").getAsString());
        config.setLayerNames(new String[]{"wz"});
        config.getLayerIds().add("lightning_strikes");
        // The remote config offers the geoserver layers and their range rings.
        context.getSharedPreferences(REGION, Context.MODE_PRIVATE).edit()
                .putBoolean("LayerInfrastructureShow", true).putBoolean("LayerRangeRingsShow", true).commit();
        MapFlags flags = new MapFlags();
        flags.setShowHumidity(true);
        GoogleMap map = open(flags);
        await(() -> map.polylines.size() > 20);

        LatLng[] strikes = {new LatLng(-26.2, 28.05), new LatLng(-26.25, 28.15)};
        int[] colours = {Color.RED, Color.YELLOW};
        double[] metres = {10000, 20000};
        for (int ring = 0; ring < 2; ring++) {
            int vertices = 0;
            for (Polyline line : map.polylines) {
                if (line.getColor() != colours[ring]) {
                    continue;
                }
                for (LatLng point : line.getPoints()) {
                    double near = Math.min(SphericalUtil.computeDistanceBetween(point, strikes[0]), SphericalUtil.computeDistanceBetween(point, strikes[1]));
                    assertEquals(metres[ring], near, metres[ring] * 0.05);
                    vertices++;
                }
            }
            assertTrue(vertices > 0);
        }
    }
}
