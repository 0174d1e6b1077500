/*
 * One unit of work for a ParallelRunner: it fetches a single tile of one layer and draws it into
 * that layer's shared composer. The provider supplies the tile URL for the tile's x, y and zoom,
 * and the loader downloads it. The action given to dispatch is passed down through the callbacks
 * and runs after drawing.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.util.Pair;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.ActionSink;
import au.com.garvilor.android.weatherzonefreeapp.async.BitmapComposer;
import au.com.garvilor.android.weatherzonefreeapp.async.Delivery;
import au.com.garvilor.mobilegisview.geometry.GeoBounds;
import au.com.garvilor.mobilegisview.geometry.TileCoord;

import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.URL;

class TileFetchTask implements ActionSink {
    final RadarOverlayLoader loader;
    final Pair<TileCoord, GeoBounds> tile;
    final UrlTileProvider provider;
    final Delivery<BitmapComposer> delivery;

    TileFetchTask(
            RadarOverlayLoader loader,
            Pair<TileCoord, GeoBounds> tile,
            UrlTileProvider provider,
            Delivery<BitmapComposer> delivery
    ) {
        this.loader = loader;
        this.tile = tile;
        this.provider = provider;
        this.delivery = delivery;
    }
    @Override
    public void dispatch(Action action) {
        // The pair's first half addresses the tile for the URL; the second half is kept to place
        // the tile in the image.
        TileCoord tileCoord = tile.first;
        GeoBounds geoBounds = tile.second;
        URL url = provider.getTileUrl(tileCoord.x, tileCoord.y, tileCoord.zoom);
        loader.loadBitmap(url, new TileBitmapCallback(this, geoBounds, action));
    }
}
