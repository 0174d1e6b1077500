/*
 * Timed radar reflectivity tile layer. For each date, createRadarTileProvider gives a 512-pixel
 * URL provider that fills the formatted date and the tile's x, y and zoom into a fixed template.
 * createTileProvider delegates to it, and getZIndex reports the value set through setOpacity7.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

/**
 * Wrapper for the radar product, including sources and parameter customisations.
 */
public class RadarLayer extends TimedTileLayer {
    /**
     * Returned as the z-index by getZIndex; it stays 0 until setOpacity7 is called.
     */
    private int opacity = 0;

    @Override
    public int getLayerType() {
        return 0;
    }

    @Override
    protected TileProvider createTileProvider(final Date date) {
        return createRadarTileProvider(date);
    }

    @Override
    public int getZIndex() {
        return opacity;
    }

    public void setOpacity7(int opacity) {
        this.opacity = opacity;
    }

    /**
     * Public, so callers can build a provider for any date directly; each call returns a new
     * provider bound to that date.
     */
    public UrlTileProvider createRadarTileProvider(final Date date) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String timestamp;
                // Locks the layer's shared timestampFormat, since providers for several dates may
                // format at once.
                synchronized (timestampFormat) {
                    timestamp = timestampFormat.format(date);
                }
                String radarTimestampURLString = String.format(Locale.US, "http://otf.maptiles.example/otfimage/timestamped/radar/reflectivity/%s/twc15/0/google512/%d/%d/%d/image.png", timestamp, x, y, zoom);
                try
                {
                    return new URL(GeoserverDomain.url(radarTimestampURLString));
                }
                catch (MalformedURLException mu)
                {
                    // The template is fixed, so a malformed URL is raised as an error instead of
                    // returning an empty tile.
                    throw new AssertionError(mu);
                }
            }
        };
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public boolean hasTimeline() {
        return true;
    }
}
