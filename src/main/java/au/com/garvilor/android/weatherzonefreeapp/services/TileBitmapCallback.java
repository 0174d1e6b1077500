/*
 * Receives one downloaded tile bitmap and, through the task's shared Delivery, hands it to a
 * TileDrawCallback. That callback also gets this tile's GeoBounds and completion action, and
 * paints the tile into the layer's composer.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.graphics.Bitmap;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.mobilegisview.geometry.GeoBounds;

class TileBitmapCallback implements Receiver<Bitmap> {
    final TileFetchTask task;
    final GeoBounds bounds;
    final Action action;

    TileBitmapCallback(TileFetchTask task, GeoBounds bounds, Action action) {
        this.task = task;
        this.bounds = bounds;
        this.action = action;
    }

    @Override
    public void receive(final Bitmap bitmap) {
        // The tile is drawn once the shared composer is delivered.
        task.delivery.deliver(new TileDrawCallback(this, bitmap));
    }

}
