/*
 * Tile layer base whose overlay options wrap the subclass's provider in
 * CachingTileProvider.forZoom, using the last percentage passed to setOpacity. Until setOpacity is
 * called, the plain provider is used.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.Maybe;

import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.TileProvider;

public abstract class OpacityTileLayer extends AbstractLayer {
    /**
     * Empty until setOpacity is called; each call replaces the value.
     */
    private Maybe<Integer> alpha = Maybe.nothing();

    protected abstract TileProvider getTileProvider();

    @Override
    public void setOpacity(int pct) {
        alpha = Maybe.isThis(pct);
    }

    protected TileOverlayOptions createOverlayOptions() {
        TileProvider tileProvider = getTileProvider();

        if (alpha.isSomething()) {
            int opacityPercentage = alpha.getThis();
            tileProvider = CachingTileProvider.forZoom(opacityPercentage, tileProvider);
        }

        return new TileOverlayOptions().tileProvider(tileProvider);
    }
}
