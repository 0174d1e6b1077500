/*
 * Draws fire hotspots as a timed layer whose 512-pixel tiles are WMS GetMap requests.
 * createTileProvider builds a provider for one date, and each tile URL fills the '#' slots of one
 * of two fixed templates with the tile's bounding box from tileBounds. The constructor's source
 * string picks the template per tile: "SENTINEL" uses the first, which carries a date-based _CB
 * value, and any other value uses the second, which ignores the date.
 */
package au.com.garvilor.mobilegisview;

import android.net.Uri;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class HotspotLayer extends TimedTileLayer {
    /**
     * Built once when the class loads, so the domain is read at that moment. Its five '#' slots
     * are filled in order by replaceFirst: the four bounding-box values, then the encoded
     * timestamp.
     */
    private static final String sentinelUrlTemplate = "http://" + GeoserverDomain.geoserverDomain() + "/dea-hotspots/wms" +
            "?" +
            "SERVICE=WMS&" +
            "VERSION=1.3.0&" +
            "REQUEST=GetMap&" +
            "FORMAT=image%2Fpng&" +
            "SRS=EPSG%3A900913&" +
            "BBOX=#%2C#%2C#%2C#&" +
            "WIDTH=512&" +
            "HEIGHT=512&" +
            "_CB=#&" +
            "TRANSPARENT=true&" +
            "LAYERS=public%3Ahotspots_three_days&" +
            "CQL_FILTER=(%20sensor%20%3D%20%27MODIS%27%20or%20sensor%20%3D%20%27AVHRR%27%20or%20sensor%20%3D%20%27VIIRS%27%20)%20and%20hours_since_hotspot%20%3C%3D%2024&" +
            "TILED=true";

    /**
     * Has four '#' slots, all for the bounding box, and no time parameter.
     */
    private static final String firmsUrlTemplate = "http://" + GeoserverDomain.geoserverDomain() + "/public/firms/wms" +
            "?" +
            "SERVICE=WMS&" +
            "VERSION=1.3.0&" +
            "REQUEST=GetMap&" +
            "FORMAT=image%2Fpng&" +
            "SRS=EPSG%3A900913&" +
            "BBOX=#%2C#%2C#%2C#&" +
            "WIDTH=512&" +
            "HEIGHT=512&" +
            "TRANSPARENT=true&" +
            "LAYERS=fires_viirs_7";

    private String source;
    /**
     * Minute-precision format for the _CB value. The constructor sets the UTC zone before any tile
     * can be requested.
     */
    private final DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmm", Locale.US);

    public HotspotLayer(String source) {
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.source = source;
    }

    @Override
    protected TileProvider createTileProvider(final Date date) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                try {
                    double[] bbox = tileBounds(x, y, zoom);
                    String url;
                    if(source.equals("SENTINEL")) {
                        String cb;
                        // SimpleDateFormat keeps internal state, and tiles can be requested from
                        // several threads, so formatting is locked on the shared instance.
                        synchronized (dateFormat) {
                            cb = dateFormat.format(date);
                        }
                        url = GeoserverDomain.url(sentinelUrlTemplate)
                                .replaceFirst("#", String.valueOf(bbox[0]))
                                .replaceFirst("#", String.valueOf(bbox[1]))
                                .replaceFirst("#", String.valueOf(bbox[2]))
                                .replaceFirst("#", String.valueOf(bbox[3]))
                                .replaceFirst("#", Uri.encode(cb)); // date
                    } else {
                        url = GeoserverDomain.url(firmsUrlTemplate)
                                .replaceFirst("#", String.valueOf(bbox[0]))
                                .replaceFirst("#", String.valueOf(bbox[1]))
                                .replaceFirst("#", String.valueOf(bbox[2]))
                                .replaceFirst("#", String.valueOf(bbox[3]));
                    }

                    // Any failure, including a malformed URL, is logged and rethrown as an
                    // AssertionError instead of returning null.
                    URL ret = new URL(url);
                    return ret;
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Override
    public int getLayerType() {
        return 13;
    }

    @Override
    public String getCode() {
        return null;
    }

    @Override
    public boolean hasTimeline() {
        return true;
    }

    @Override
    public int getZIndex() {
        return 10;
    }
}
