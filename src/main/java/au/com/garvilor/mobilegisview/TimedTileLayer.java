/*
 * Base class that shows time-stepped imagery as Google Maps tile overlays, keeping one overlay per
 * requested time in a map keyed by milliseconds. setDates replaces the list of available
 * timestamps. For a requested time, nearestTimestamp picks the latest timestamp not after it, the
 * subclass's createTileProvider builds the provider, and an opacity set through setOpacity wraps
 * it in a CachingTileProvider. preload adds an overlay that is visible but fully transparent; show
 * makes the requested one opaque and hides the rest; clear removes them all.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.Maybe;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public abstract class TimedTileLayer implements MapLayer2 {
    /**
     * Half-width of the Web Mercator square in metres; tiles are cut from the range between these
     * two values on both axes.
     */
    protected static final double[] mercatorExtent = {-20037508.34789244, 20037508.34789244};
    protected boolean enabled;
    /**
     * Created lazily by getOverlay. Keys are the requested time in milliseconds, not the matched
     * timestamp, so two requests that resolve to the same timestamp get separate overlays.
     */
    Map<Long, TileOverlay> overlays;
    List<Date> timestamps;
    /**
     * Controls the transparency of the overlay
     */
    private Maybe<Integer> variant = Maybe.nothing();

    /**
     * Timestamp pattern
     */
    final DateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);

    public TimedTileLayer() {
        timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Use this to show the overlay at {@code compareTimestamp} and hide all others.
     */
    private void showOnly(final Date compareTimestamp) {
        if (overlays == null) {
            return;
        }

        for (Map.Entry<Long, TileOverlay> entry : overlays.entrySet()) {
            TileOverlay overlay = entry.getValue();

            if (compareTimestamp == null) {
                overlay.setVisible(false);
            } else if (compareTimestamp.getTime() != entry.getKey()) {
                overlay.setVisible(false);
            } else {
                overlay.setVisible(true);
            }
        }
    }

    private TileOverlayOptions createOptions(final Date compareTimestamp) {
        TileProvider provider = providerFor(compareTimestamp);

        // The opacity only affects providers created after setOpacity; existing overlays keep
        // theirs.
        if (variant.isSomething()) {
            provider = CachingTileProvider.forZoom(variant.getThis(), provider);
        }

        return provider != null ? new TileOverlayOptions().tileProvider(provider).zIndex(getZIndex()) : null;
    }

    private TileProvider providerFor(Date compareTimestamp) {
        Date chosenTimestamp = nearestTimestamp(compareTimestamp);

        if (chosenTimestamp == null) {
            return null;
        }

        return createTileProvider(chosenTimestamp);
    }

    @Override
    public void setDates(final List<Date> timestamps) {
        // Old overlays are removed first because they were built for the previous list of
        // timestamps.
        clear();
        this.timestamps = timestamps;
    }

    @Override
    public void setOpacity(int opacity) {
        variant = Maybe.isThis(opacity);
    }

    @Override
    public void clear() {
        // An exception while removing stops the loop and is only printed; entries not yet reached
        // stay in the map.
        if (overlays != null && overlays.size() != 0) {
            try {
                Iterator<Map.Entry<Long, TileOverlay>> iter = overlays.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Long, TileOverlay> entry = iter.next();
                    TileOverlay overlay = entry.getValue();
                    overlay.setVisible(false);
                    overlay.remove();
                    iter.remove();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void preload(boolean transparent, GoogleMap map, Date timestamp) {
        // getOverlay must run first, because it creates the overlays map that put relies on. A
        // null timestamp makes nearestTimestamp throw.
        TileOverlay overlay = getOverlay(timestamp);
        if (overlay == null) {
            TileOverlayOptions options = createOptions(timestamp);
            if (options != null) {
                overlay = map.addTileOverlay(options);
                overlays.put(timestamp.getTime(), overlay);
            }
        }

        if (overlay != null) {
            overlay.setVisible(true);
            // The overlay is visible but has transparency 1, so its tiles load without being seen;
            // preloadTile later sets transparency 0 for the frame being shown.
            overlay.setTransparency(1.0f);
        }
    }

    @Override
    public void show(boolean transparent, GoogleMap map, final Date compareTimestamp) {
        // A false flag hides every overlay; true makes the overlay for compareTimestamp opaque and
        // hides the others.
        if (!transparent) {
            showOnly(null);
        } else {
            preloadTile(map, compareTimestamp);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    protected double[] tileBounds(int x, int y, int zoomLevel) {
        // The full world width is divided by 2^zoom. For zoom 1, x 0, y 0 the side is about
        // 20037508 m, giving minx -20037508, miny 0, maxx 0 and maxy 20037508: the north-west
        // quarter.
        double resultTileSize = 40075016.69578488 / Math.pow(2, zoomLevel);

        // minx  miny  maxx  maxy
        return new double[]{
                mercatorExtent[0] + resultTileSize * x, // minx
                mercatorExtent[1] - resultTileSize * (y + 1), // miny
                mercatorExtent[0] + resultTileSize * (x + 1), // maxx
                mercatorExtent[1] - resultTileSize * y, // maxy
        };
    }

    /**
     * Find the nearest timestamp that is less than or equal to {@code compareTimestamp}.
     */
    protected Date nearestTimestamp(final Date compareTimestamp) {
        if (compareTimestamp == null) {
            throw new IllegalArgumentException("compareTimestamp is null");
        }

        if (timestamps == null || timestamps.size() == 0) {
            return null;
        }

        if (compareTimestamp == null) {
            return null;
        }

        // If no timestamp is at or before compareTimestamp, the first entry is returned. Example:
        // with 10:00, 10:10 and 10:20, a request at 10:15 gives differences of 15, 5 and -5
        // minutes and picks 10:10, while a request at 09:00 gets 10:00.
        Date bestCandidate = timestamps.get(0);
        long minimumDifference = Long.MAX_VALUE;

        for (Date t : timestamps) {
            if (t == null) {
                continue;
            }

            long difference = compareTimestamp.getTime() - t.getTime();

            if (difference >= 0 && difference < minimumDifference) {
                bestCandidate = t;
                minimumDifference = difference;
            }
        }

        return bestCandidate;
    }

    public DateFormat getTimestampFormat() {
        return timestampFormat;
    }

    protected void preloadTile(GoogleMap map, final Date compareTimestamp) {
        // Without a map, nothing is added or hidden.
        if (map == null) {
            return;
        }

        TileOverlay overlay = getOverlay(compareTimestamp);
        if (overlay == null) {
            TileOverlayOptions options = createOptions(compareTimestamp);
            if (options != null) {
                overlay = map.addTileOverlay(options);
                overlays.put(compareTimestamp.getTime(), overlay);
            }
        }

        if (overlay != null) {
            overlay.setVisible(true);
            // Transparency 0 is fully opaque; showOnly then hides every other overlay, including
            // preloaded ones.
            overlay.setTransparency(0f);
        }

        showOnly(compareTimestamp);
    }

    public TileOverlay getOverlay(final Date compareTimestamp) {
        if (overlays == null) {
            overlays = new HashMap<>();
        }

        if (compareTimestamp != null) {
            return overlays.get(compareTimestamp.getTime());
        } else {
            return null;
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    protected abstract TileProvider createTileProvider(Date timestamp);

    public abstract boolean hasTimeline();

    public abstract int getZIndex();
}
