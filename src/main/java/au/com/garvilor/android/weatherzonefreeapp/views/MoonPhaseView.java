/*
 * Draws a moon at a numbered phase into a cached bitmap, which is then drawn over a filled disc.
 * Any change of phase, colour, stroke width or size recomputes the geometry and drops the bitmap.
 * The geometry is an outer circle rectangle and an inner ellipse rectangle whose width depends on
 * the phase's position within a 15-step quarter. onDraw rebuilds the bitmap whenever it is
 * missing, using half-disc arcs in lit or clearing paint, and keeps it only through a soft
 * reference so it can be reclaimed. The phase is clamped so that values of 60 or more become 59,
 * values of 2 or less become 0, and 16 and 46 become 15 and 45.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

import java.lang.ref.SoftReference;

public class MoonPhaseView extends View {
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF outerRect = new RectF();
    private final RectF innerRect = new RectF();

    /**
     * Soft reference, so the garbage collector may drop the cached image under memory pressure;
     * onDraw then redraws it.
     */
    private SoftReference<Bitmap> bitmapRef;

    private int phase;
    private float centerX;
    private float centerY;
    private float radius;

    public MoonPhaseView(Context context, AttributeSet attrs, int defStyle,
                         int defStyleRes) {
        // At construction the width and height are still 0, so the geometry set by the setters
        // below is only provisional until onSizeChanged supplies the real size.
        super(context, attrs, defStyle);

        // Attributes are read by index into StyleableResourceIds.moonPhaseViewAttrs, so the
        // indices below must match that array's order.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                StyleableResourceIds.moonPhaseViewAttrs, defStyle, defStyleRes);

        // When the attribute is absent the phase defaults to 31, which falls in the third-quarter
        // branch with a fraction of (30 % 15) / 15 = 0.
        setPhase(typedArray.getInt(3, 31));
        setColor(typedArray.getColor(1, Color.BLACK));
        final int defOutline = Color.WHITE;
        // Replaces the outline colour that setColor just set, so the outline and the lit area can
        // differ; a later setColor call makes them the same again.
        outlinePaint.setColor(typedArray.getColor(2, defOutline));

        final int defDiscFill = 0xFFFF0000;
        final int discFill = typedArray.getColor(2, defDiscFill);

        setStrokeWidth(typedArray.getDimension(4, 0));

        outlinePaint.setStyle(Paint.Style.STROKE);

        discPaint.setStyle(Paint.Style.FILL);
        discPaint.setColor(discFill);

        // the clear paint erases the shadowed part of the moon
        clearPaint.setColor(0);
        // CLEAR turns the pixels it covers fully transparent whatever the paint colour, so the
        // disc drawn beneath the bitmap shows through there.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Returns the TypedArray for reuse, so it must come after every read from it.
        typedArray.recycle();
    }

    public MoonPhaseView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public MoonPhaseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Frees the cached bitmap's pixels and forgets the reference, so the next onDraw rebuilds it
     * from the current state.
     */
    private void recycleBitmap() {
        if (bitmapRef != null) {
            Bitmap bmp = bitmapRef.get();

            if (bmp != null) {
                bmp.recycle();
            }

            bitmapRef.clear();
            bitmapRef = null;
        }
    }

    private void updateGeometry() {
        final int w = getWidth();
        final int h = getHeight();

        computeGeometry(w, h);
    }

    private void computeGeometry(int w, int h) {
        // The outline stroke is centred on the circle's edge, so half its width is taken off the
        // radius to keep the stroke inside the view.
        final float hbw = outlinePaint.getStrokeWidth() / 2;

        // The clamped value is written back into the field, so getPhase returns it rather than the
        // value that was passed to setPhase.
        if (phase >= 60) {
            phase = 59;
        }
        if (phase <= 2) {
            phase = 0;
        }

        if (phase == 46) {
            phase = 45;
        }
        if (phase == 16) {
            phase = 15;
        }

        centerX = w / 2f;
        centerY = h / 2f;

        // Example: a 100x80 view with a stroke of 4 gives a centre of (50, 40) and a radius of
        // min(50, 40) - 2 = 38.
        radius = Math.min(centerX, centerY) - hbw;

        final float bottom = centerY + radius;
        final float top = centerY - radius;

        outerRect.set(centerX - radius, top, centerX + radius, bottom);

        // This is the fraction of the way through the current 15-step quarter; for example, phase
        // 8 gives (7 % 15) / 15 = 7/15, and phase 20 gives 4/15.
        final float fper = ((phase - 1) % 15) / 15f;

        // In the first and third quarters the inner ellipse narrows from full width as the
        // fraction grows, and in the second and fourth it widens; for example, phase 8 with radius
        // 38 gives a half-width of (1 - 7/15) * 38, about 20.3.
        if ((phase <= 15) || (30 < phase && phase <= 45)) {
            innerRect.set(centerX - (1 - fper) * radius, top,
                    centerX + (1 - fper) * radius, bottom);
        } else {
            innerRect.set(centerX - fper * radius, top, centerX + fper * radius,
                    bottom);
        }
    }

    public int getColor() {
        return outlinePaint.getColor();
    }

    public int getPhase() {
        return phase;
    }

    public float getStrokeWidth() {
        return outlinePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The bitmap is rebuilt when none has been made yet, when it was recycled after a change,
        // or when the soft reference has been cleared.
        if (bitmapRef == null || bitmapRef.get() == null) {
            // The disc is drawn straight onto the view canvas on every frame and sits under the
            // bitmap.
            canvas.drawCircle(centerX, centerY, radius, discPaint);

            final Bitmap bmp = Bitmap.createBitmap(canvas.getWidth(),
                    canvas.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas c = new Canvas(bmp);

            bitmapRef = new SoftReference<Bitmap>(bmp);

            if (phase >= 60) {
                phase = 59;
            }
            if (phase <= 2) {
                phase = 0;
            }

            if (phase == 46) {
                phase = 45;
            }
            if (phase == 16) {
                phase = 15;
            }

            // Android arcs run clockwise from 3 o'clock, so a start of 90 with a sweep of 180 is
            // the left half and a start of 270 is the right half. Up to 15 is the left half minus
            // half an ellipse, up to 30 is the left half plus the ellipse's right half, up to 45
            // is the right half plus the ellipse's left half, and the rest is the right half minus
            // half an ellipse.
            if (phase <= 15) {
                c.drawArc(outerRect, 90, 180, true, litPaint);
                c.drawArc(innerRect, 90, 180, true, clearPaint);
            } else if (phase <= 30) {
                c.drawArc(outerRect, 90, 180, true, litPaint);
                c.drawArc(innerRect, 270, 180, true, litPaint);
            } else if (phase <= 45) {
                c.drawArc(outerRect, 270, 180, true, litPaint);
                c.drawArc(innerRect, 90, 180, true, litPaint);
            } else {
                c.drawArc(outerRect, 270, 180, true, litPaint);
                c.drawArc(innerRect, 270, 180, true, clearPaint);
            }

            // The outline is drawn into the bitmap, so it is cached along with the lit shape.
            c.drawCircle(centerX, centerY, radius, outlinePaint);
        } else {
            canvas.drawCircle(centerX, centerY, radius, discPaint);
        }

        // The bitmap is drawn at the canvas origin after either branch, so its transparent areas
        // let the disc fill show through.
        canvas.drawBitmap(bitmapRef.get(), 0, 0, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The new size changes the centre and radius, and the cached bitmap was drawn for the old
        // geometry, so both are refreshed.
        computeGeometry(w, h);
        recycleBitmap();
    }

    /**
     * One colour is used for both the outline and the lit area.
     */
    public void setColor(int color) {
        outlinePaint.setColor(color);
        litPaint.setColor(color);

        recycleBitmap();
        invalidate();
    }

    /**
     * The value is stored as given; the updateGeometry call clamps it, then the cached image is
     * dropped and a redraw is requested.
     */
    public void setPhase(int newPhase) {
        phase = newPhase;

        updateGeometry();
        recycleBitmap();
        invalidate();
    }

    public void setStrokeWidth(float width) {
        outlinePaint.setStrokeWidth(width);

        updateGeometry();
        recycleBitmap();
        invalidate();
    }

}
