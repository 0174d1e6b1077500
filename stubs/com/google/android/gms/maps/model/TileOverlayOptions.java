/* Stand-in for the Google Maps renderer (see GoogleMap): how a tile overlay is to be added. */
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {
    private TileProvider tileProvider;
    private float zIndex;
    private boolean visible = true;
    private float transparency;

    public TileOverlayOptions tileProvider(TileProvider provider) {
        tileProvider = provider;
        return this;
    }

    public TileOverlayOptions zIndex(float z) {
        zIndex = z;
        return this;
    }

    public TileOverlayOptions visible(boolean v) {
        visible = v;
        return this;
    }

    public TileOverlayOptions transparency(float t) {
        transparency = t;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public float getTransparency() {
        return transparency;
    }
}
