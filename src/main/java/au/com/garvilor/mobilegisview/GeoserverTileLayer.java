/*
 * Supplies static 512-pixel tiles from the GeoServer domain. Each tile URL is built by utilUrl
 * from the domain base address, and the value stored through setOpacity3 is reported as the
 * z-index.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class GeoserverTileLayer extends StaticTileLayer {

    private int opacity;

    /**
     * A new provider is built on each call. A malformed URL is logged and gives a null URL for
     * that tile.
     */
    @Override
    protected TileProvider getTileProvider() {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String url = utilUrl(getBaseUrl(), x, y, zoom);
                URL ret = null;
                try {
                    ret = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        };
    }

    @Override
    public int getLayerZIndex() {
        return opacity;
    }

    /**
     * The domain is re-read for every tile URL, since getTileUrl calls this method per tile.
     */
    protected String getBaseUrl() {
        return GeoserverDomain.url("http://" + GeoserverDomain.geoserverDomain());
    }
    public void setOpacity3(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public int getLayerType() {
        return 9;
    }
}
