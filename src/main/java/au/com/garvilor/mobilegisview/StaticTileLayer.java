/*
 * Manages a single untimed tile overlay whose options come from createOverlayOptions, plus helpers
 * that build WMTS and WMS tile URLs for subclasses. show adds the overlay to the map when more is
 * true and none exists, and otherwise only toggles its visibility. clear removes it, so the next
 * such show adds a fresh one.
 */
package au.com.garvilor.mobilegisview;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.Date;
import java.util.Locale;

public abstract class StaticTileLayer extends OpacityTileLayer {
    /**
     * Null until a show with more set, and again after clear.
     */
    protected TileOverlay overlay;

    /**
     * Remove the overlay from the map.
     */
    @Override
    public void clear() {
        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }
    }

    public abstract int getLayerZIndex();

    /**
     * Does nothing; the overlay is added by {@link #show(boolean, GoogleMap, Date)}.
     */
    @Override
    public void preload(boolean more, GoogleMap map, Date date) {
    }

    @Override
    public void show(boolean more, GoogleMap map, Date date) {
        if (more && overlay == null) {
            TileOverlayOptions options = createOverlayOptions().zIndex(getLayerZIndex());
            if (options != null) {
                overlay = map.addTileOverlay(options);
            }
        }

        if (overlay != null) {
            overlay.setVisible(more);
        }
    }

    /**
     * The WMTS level is zoom + 1 and the path puts the row before the column; for example zoom 3,
     * x 5, y 2 gives EPSG:900913_512:4/2/5 for the fixed locations layer.
     */
    protected String wmtsUrl(String base, int x, int y, int zoom) {
        return base + String.format(Locale.US, "/map/wmts/rest/map:%s/EPSG:900913_512/EPSG:900913_512:%d/%d/%d?format=image/png",
                "locations",
                zoom + 1, y, x
        );
    }


    protected String utilUrl(String base, int x, int y, int zoom) {
        return wmsUrl(base, x, y, zoom, "util", "FRAMEWORK", "&style=borders");
    }

    /**
     * extra is appended unchanged after tilerow, so it must begin with an ampersand, as
     * "&style=borders" in utilUrl does.
     */
    protected String wmsUrl(String base, int x, int y, int zoom, String file, String layer, String extra) {
        return base + String.format(Locale.US, "/visual-weather/%s?service=WMS&version=1.3.0&request=GetGTile&format=image/png&transparent=true&layer=%s&crs=EPSG:900913&width=512&height=512&tilezoom=%d&tilecol=%d&tilerow=%d%s",
                file,
                layer,
                zoom, x, y,
                extra
        );
    }

    protected String tileUrl(String base, int x, int y, int zoom, String layer) {
        return jpegWmtsUrl(base, x, y, zoom, layer);
    }

    /**
     * Uses the same level and row-before-column scheme as wmtsUrl, but under the /map/v1 path,
     * with the caller's layer and JPEG format.
     */
    protected String jpegWmtsUrl(String base, int x, int y, int zoom, String layer) {
        return base + String.format(Locale.US, "/map/v1/wmts/rest/map:%s/EPSG:900913_512/EPSG:900913_512:%d/%d/%d?format=image/jpeg",
                layer,
                zoom + 1, y, x
        );
    }
}
