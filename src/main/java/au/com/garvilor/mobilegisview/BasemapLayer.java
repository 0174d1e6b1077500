/*
 * Supplies a static basemap as 512-pixel tiles. getTileProvider hands the map a UrlTileProvider
 * whose per-tile URL is built by tileUrl from a fixed base address with the tag "basemap". The
 * value stored through setOpacity2 is reported as the layer's z-index.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

public class BasemapLayer extends StaticTileLayer{

    private int opacity;

    @Override
    protected TileProvider getTileProvider() {
        return createUrlTileProvider();
    }

    @Override
    public int getLayerZIndex() {
        return opacity;
    }

    public UrlTileProvider createUrlTileProvider() {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String url = tileUrl(getBaseUrl(), x, y, zoom, "basemap");
                URL ret = null;
                try {
                    ret = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return ret;
            }};
    }

    public void setOpacity2(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public int getLayerType() {
        return 17;
    }

    protected String getBaseUrl() { return GeoserverDomain.url("https://gs.mapservice.example"); }

}
