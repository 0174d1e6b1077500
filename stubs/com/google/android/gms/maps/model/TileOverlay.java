/* Stand-in for the Google Maps renderer (see GoogleMap): a tile overlay on the map. */
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay extends MapElement {
    private final TileProvider tileProvider;
    private float transparency;

    public TileOverlay(List<TileOverlay> onMap, TileOverlayOptions options) {
        super(onMap);
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        transparency = options.getTransparency();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public void clearTileCache() {
    }
}
