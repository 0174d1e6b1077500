/*
 * Clips an image view's content to a rectangle whose top corners are rounded. draw paints a white
 * rounded rectangle into an offscreen layer, then draws the image into a second layer composited
 * with SRC_IN. The image therefore keeps only the pixels covered by that shape. The shape is made
 * taller than the view by the corner radius, which pushes its bottom rounded corners out of the
 * visible area.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView with only the top corners rounded
 */
public class TopRoundImageView extends AppCompatImageView {

    private final RectF bounds = new RectF();
    // Top corners radius
    private float cornerRadius = 25;
    private final Paint maskPaint;
    private final Paint backgroundPaint;

    public TopRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maskPaint = new Paint();
        this.backgroundPaint = new Paint();
        initPaints();
    }

    private void initPaints() {
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        this.backgroundPaint.setAntiAlias(true);
        this.backgroundPaint.setColor(0xffffffff);

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        cornerRadius *= displayMetrics.density; // Scale the corner radius from dp to pixels.
    }

    @Override
    public void draw(Canvas canvas) {
        // Restoring the inner mask layer first composites the image onto the rounded shape; the
        // outer restore then draws the result onto the canvas.
        canvas.saveLayer(this.bounds, this.backgroundPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(this.bounds, this.cornerRadius, this.cornerRadius, this.backgroundPaint);
        canvas.saveLayer(this.bounds, this.maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas); // This will draw the image onto the canvas
        canvas.restore();
        canvas.restore();
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        int height = getHeight();
        bounds.set(0, 0, width, height + cornerRadius);
    }

    /**
     * Takes the radius in pixels and uses it as given, with no density scaling, unlike the default
     * scaled in initPaints.
     */
    public void setRectAdius(float radius){
        cornerRadius = radius;
        bounds.set(0, 0, getWidth(), getHeight() + cornerRadius);
        invalidate();
    }

}
