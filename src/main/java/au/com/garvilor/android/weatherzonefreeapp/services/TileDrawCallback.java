/*
 * Paints one tile bitmap into the layer composer at the pixel rectangle that RadarOverlayLoader
 * computes from the tile's GeoBounds. It then runs the completion action the ParallelRunner gave
 * the task.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.graphics.Bitmap;
import android.graphics.Rect;

import au.com.garvilor.android.weatherzonefreeapp.async.BitmapComposer;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;

class TileDrawCallback implements Receiver<BitmapComposer> {
    final Bitmap bitmap;
    final TileBitmapCallback callback;

    TileDrawCallback(
            TileBitmapCallback callback,
            final Bitmap bitmap
    ) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void receive(BitmapComposer composer) {
        Rect pixels = callback.task.loader.toPixelRect(callback.bounds);
        composer.drawInto(bitmap, pixels);
        // Runs only after drawing, so completion is never signalled before the tile is in the
        // composer.
        callback.action.run();
    }
}
