/*
 * Timed observation-field tile layer. For each date the map requests, createTileProvider returns a
 * 512-pixel URL provider that puts the formatted date and the tile's x, y and zoom into a fixed
 * template. Its z-index comes from the value set through setOpacity9.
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
 * Wrapper for the ObservationField product, including sources and parameter customisations.
 */
public class ObservationFieldLayer extends TimedTileLayer {
    /**
     * Returned as the z-index by getZIndex; it stays 0 until setOpacity9 is called.
     */
    private int opacity = 0;

    @Override
    protected TileProvider createTileProvider(final Date date) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String timestamp;
                // timestampFormat belongs to the layer and is shared by all its providers, which
                // the map may call from several threads, so formatting runs under its lock.
                synchronized (timestampFormat) {
                    timestamp = timestampFormat.format(date);
                }
                String observationFieldTimestampURLString = String.format(Locale.US, "http://otf.maptiles.example/otfimage/timestamped/observationfield/%s/1/9/7/google512/%d/%d/%d/image.png", timestamp, x, y, zoom);
                try
                {
                    return new URL(GeoserverDomain.url(observationFieldTimestampURLString));
                }
                catch (MalformedURLException mu)
                {
                    // The template is fixed, so a malformed URL is treated as impossible and
                    // surfaces as an error rather than a missing tile.
                    throw new AssertionError(mu);
                }
            }
        };
    }

    @Override
    public int getZIndex() {
        return opacity;
    }

    @Override
    public int getLayerType() {
        return 8;
    }

    @Override
    public String getCode() {
        return "xobf";
    }

    public void setOpacity9(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public boolean hasTimeline() {
        return true;
    }
}
