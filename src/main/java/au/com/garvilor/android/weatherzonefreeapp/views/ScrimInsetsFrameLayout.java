/*
 * Draws a scrim drawable over the bands of the view covered by the system window insets, on top of
 * the normal drawing of the layout and its children. The scrim comes from the first entry of a
 * styled attribute group read once at construction, and drawing stays switched off until
 * fitSystemWindows delivers insets. Each inset change stores a copy of the rectangle, turns
 * drawing on when a scrim exists, schedules a redraw and passes the insets to the registered
 * InsetsCallback. The scrim's drawable callback is bound only while the view is attached to a
 * window.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import androidx.core.view.ViewCompat;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

/******************************************************************************************
 Class: ScrimInsetsFrameLayout

 Purpose: A FrameLayout that draws a scrim drawable over the areas covered by the
 system window insets (top, bottom, left and right), and reports inset changes to an
 optional InsetsCallback so that its owner can adjust its children accordingly.

 ******************************************************************************************/
public class ScrimInsetsFrameLayout extends FrameLayout {

    /**
     * Null when the attribute is absent; every drawing and callback step checks for that.
     */
    private Drawable scrim;
    /**
     * Null until the first fitSystemWindows call, so draw paints no scrim before then.
     */
    private Rect insets;
    /**
     * Reused for all four bands on each draw so that drawing allocates no Rect.
     */
    private Rect bounds = new Rect();
    private InsetsCallback insetsCallback;

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadScrimAttributes(context, attrs,0);
    }

    private void loadScrimAttributes(Context context, AttributeSet attrs, int defStyle) {
        // Reads only index 0 of the styleable group, which is where the scrim drawable is taken
        // from.
        final TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableResourceIds.attrsGroupK, defStyle, 0);
        if (attributes == null) return;

        scrim = attributes.getDrawable(0);
        attributes.recycle();

        // Drawing stays off until insets are known; fitSystemWindows turns it on again only when a
        // scrim was loaded.
        setWillNotDraw(true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (insets != null && scrim != null) {
            final int saveCount = canvas.save();
            // Shifting by the scroll offset keeps the bands fixed to the visible area instead of
            // the scrolled content.
            canvas.translate(getScrollX(), getScrollY());
            // Top
            bounds.set(0, 0, width, insets.top);
            scrim.setBounds(bounds);
            scrim.draw(canvas);

            // Bottom
            bounds.set(0, height - insets.bottom, width, height);
            scrim.setBounds(bounds);
            scrim.draw(canvas);

            // Left
            bounds.set(0, insets.top, insets.left, height - insets.bottom);
            scrim.setBounds(bounds);
            scrim.draw(canvas);

            // Right
            bounds.set(width - insets.right, insets.top, width, height - insets.bottom);
            scrim.setBounds(bounds);
            scrim.draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Copies the rectangle, so later changes to the caller's Rect do not alter what draw uses.
        this.insets = new Rect(insets);
        setWillNotDraw(scrim == null);
        ViewCompat.postInvalidateOnAnimation(this);
        if (insetsCallback != null) {
            insetsCallback.onInsetsChanged(insets);
        }
        // Returning true marks the insets as consumed by this layout, and the callback is how the
        // owner learns of them.
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (scrim != null) {
            // Binding lets the drawable request redraws of this view; clearing it on detach drops
            // that reference.
            scrim.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scrim != null) {
            scrim.setCallback(null);
        }
    }

    public void setOnInsetsCallback(InsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    public interface InsetsCallback {
        void onInsetsChanged(Rect insets);
    }

}
