/*
 * Draws lightning as a timed layer. For each date, createTileProvider returns a 512-pixel provider
 * whose tile URLs embed the lower-cased region code, the date formatted by the inherited
 * timestampFormat, and the tile x, y and zoom. setPriority supplies the z-index.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;

public class LightningLayer extends TimedTileLayer {
    private final String regionCode;
    private int priority;

    public LightningLayer(String regionCode) {
        this.regionCode = regionCode;
    }

    @Override
    protected TileProvider createTileProvider(final Date date) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String timestamp;
                // The shared format is locked because tile URLs can be built on several threads at
                // once.
                synchronized (timestampFormat) {
                    timestamp = timestampFormat.format(date);
                }
                // The US locale keeps the %d values in ASCII digits whatever the device locale.
                String urlString = String.format(Locale.US, "http://otf.mapservice.example/otfimage/timestamped/lightning/%s/%s/60/6/4/google512/%d/%d/%d/image.png", regionCode.toLowerCase(), timestamp, x, y, zoom);
                URL url = null;
                try {
                    url = new URL(GeoserverDomain.url(urlString));
                } catch (MalformedURLException e) {
                    // A malformed URL is turned into an AssertionError rather than returned as
                    // null.
                    throw new AssertionError(e);
                }
                return url;
            }
        };
    }

    @Override
    public int getZIndex() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    @Override
    public String getCode() {
        return "xli";
    }

    @Override
    public boolean hasTimeline() {
        return true;
    }
}
