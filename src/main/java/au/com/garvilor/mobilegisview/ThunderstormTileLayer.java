/*
 * Shows thunderstorm alerts for one profile code as transparent 512-pixel WMS GetMap tiles, with
 * one tile provider per timestamp from TimedTileLayer. Each tile request carries the tile's Web
 * Mercator bounding box and a VIEWPARAMS value holding the UTC time, an interval of 15 and the
 * profile code.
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

public class ThunderstormTileLayer extends TimedTileLayer {
    private final DateFormat timeFormat;
    private String profileCode;

    public ThunderstormTileLayer(String profileCode) {
        // Space-separated UTC pattern, in the form sent as the datetime view parameter.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        this.profileCode = profileCode;
    }

    @Override
    protected TileProvider createTileProvider(final Date timestamp) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                try {
                    double[] bbox = tileBounds(x, y, zoom);

                    // The # placeholder is replaced after formatting, so the percent signs of the
                    // encoded time never reach String.format. Uri.encode turns the space into %20
                    // and each colon into %3A, keeping them apart from the colon and semicolon
                    // separators of VIEWPARAMS.
                    String url = String.format(
                            Locale.US, GeoserverDomain.url("https://" + GeoserverDomain.geoserverDomain()) + "/public/wms?REQUEST=GetMap&SERVICE=WMS&FORMAT=image/png&SRS=EPSG:900913&BBOX=%f,%f,%f,%f&WIDTH=512&HEIGHT=512&TILED=true&TRANSPARENT=true&LAYERS=wz:thunderstorm_alerts_app_pub&VIEWPARAMS=datetime:#;interval:15;profile_code:" + profileCode,
                            bbox[0], bbox[1], bbox[2], bbox[3]
                    );

                    final String time;
                    synchronized (timeFormat) {
                        time = timeFormat.format(timestamp);
                    }
                    url = url.replace("#", Uri.encode(time));
                    return new URL(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new AssertionError(e);
                }
            }
        };
    }

    @Override
    public int getLayerType() {
        return 10;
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
        return 7;
    }
}
