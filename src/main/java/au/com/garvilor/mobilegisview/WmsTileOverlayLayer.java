/*
 * Tile layer that adds its Google Maps overlay lazily and builds WMS GetMap URLs from tile
 * coordinates. The first show creates the overlay at the subclass's z-index, with options from the
 * parent, and later calls only toggle visibility. clear removes the overlay, so the next show
 * builds a fresh one. tileBounds turns x, y and z tile indices into spherical-mercator metres, and
 * buildTileUrl adds them with the layer name to a prefix the caller supplies.
 */
package au.com.garvilor.mobilegisview;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.util.Date;
import java.util.Locale;

public abstract class WmsTileOverlayLayer extends OpacityTileLayer {
    /** Spherical mercator extent in meters */
    protected static final double mercatorExtent[] = {-2.003750834789244e7, 2.003750834789244e7};

    protected TileOverlay overlay;

    public abstract int getZIndex();

    @Override
    public void clear() {
        if (overlay != null) {
            overlay.remove();
            overlay = null;
        }
    }

    @Override
    public void show(boolean show, GoogleMap map, Date frameTime) {
        // Hiding a layer that was never shown creates nothing.
        if (show && overlay == null) {
            TileOverlayOptions overlayOptions = createOverlayOptions().zIndex(getZIndex());
            if (overlayOptions != null) {
                overlay = map.addTileOverlay(overlayOptions);
            }
        }
        if (overlay != null) {
            overlay.setVisible(show);
        }
    }

    protected abstract String getTitle();

    protected abstract String getDescription();

    protected abstract String getLayerName();

    /**
     * Get bounds (in meters) for tile.
     * @param x column number
     * @param y row number
     * @param z zoom level
     * @return double[4] -- [0] west meters, [1] south meters, [2] east meters, [3] north meters
     */
    protected double[] tileBounds(int x, int y, int z) {
        // Example: at z 1 the width is 2×20037508.34/2, about 20037508 m, so tile x 0, y 0 spans
        // west -20037508 to east 0 and south 0 to north 20037508. y counts down from the north
        // edge.
        double diameterAtZoom = 2. * mercatorExtent[1] / Math.pow(2, z); // tile width in meters at this zoom

        double bbox[] = new double[]{
                mercatorExtent[0] + (x * diameterAtZoom),       // west
                mercatorExtent[1] - ((y + 1) * diameterAtZoom), // south
                mercatorExtent[0] + ((x + 1) * diameterAtZoom), // east
                mercatorExtent[1] - (y * diameterAtZoom),       // north
        };
        return bbox;
    }

    protected String buildTileUrl(String prefix, int x, int y, int zoom) {
        double[] bbox = tileBounds(x, y, zoom);
        double west = bbox[0];
        double south = bbox[1];
        double east = bbox[2];
        double north = bbox[3];

        // The suffix begins with &, so the prefix must already hold the query's ?. Locale.US keeps
        // a dot as the decimal separator in the BBOX numbers.
        String suffix = String.format(Locale.US,
                "&LAYERS=%s&VERSION=1.3.0&SERVICE=WMS&REQUEST=GetMap&TRANSPARENT=TRUE&FORMAT=image/png&SRS=EPSG:900913&BBOX=%f,%f,%f,%f&WIDTH=512&HEIGHT=512&TILED=TRUE",
                getLayerName(),
                west, south, east, north
        );
        String url = prefix + suffix;
        return url;
    }
}
