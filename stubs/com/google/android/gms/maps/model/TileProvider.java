/* Stand-in for the Google Maps renderer (see GoogleMap): gives the tile image for a tile position. */
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
