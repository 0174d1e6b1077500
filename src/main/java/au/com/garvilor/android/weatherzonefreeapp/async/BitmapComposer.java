/*
 * Draws several bitmaps onto one target of fixed width and height. The target bitmap and its
 * canvas are created lazily on the first draw, using the pixel config of that first source, so
 * getBitmap returns null until something has been drawn and later sources are converted to that
 * config.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BitmapComposer {

    private final int height;
    private final int width;
    private Bitmap bitmap = null;
    private Canvas canvas = null;

    public BitmapComposer(int width, int height) {
        this.height = height;
        this.width = width;
    }

    public static BitmapComposer create (int width, int height) {
        return new BitmapComposer(width, height);
    }

    /**
     * A null source rectangle draws the whole source, scaled to fill dst.
     */
    public void drawInto(Bitmap src, Rect dst) {
        if (this.bitmap == null || this.canvas == null) {
            this.bitmap = Bitmap.createBitmap(this.width, this.height, src.getConfig());
            this.canvas = new Canvas(this.bitmap);
        }
        this.canvas.drawBitmap(src, null, dst, null);
    }

    public void drawAt(Bitmap src, int x, int y) {
        if (this.bitmap == null || this.canvas == null) {
            this.bitmap = Bitmap.createBitmap(this.width, this.height, src.getConfig());
            this.canvas = new Canvas(this.bitmap);
        }
        this.canvas.drawBitmap(src, x, y, null);
    }

    /**
     * A nested composer that has not drawn yet has a null bitmap and is skipped; otherwise its
     * bitmap is drawn unscaled with its top-left at x, y.
     */
    public void drawComposer(BitmapComposer composer, int x, int y) {
        Bitmap src = composer.getBitmap();
        if (src != null) {
            this.drawAt(src, x, y);
        }
    }

    public Bitmap getBitmap () {
        return this.bitmap;
    }
}
