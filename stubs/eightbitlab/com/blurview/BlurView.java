/*
 * Replacement for BlurView (eightbitlab), which the registry does not serve: written from the
 * app's calls, with only the members it uses.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * A frame whose background is a blurred copy of what the root view (set with setupWith) shows
 * behind it. The copy is drawn at an eighth of the size, blurred, and stretched back, each time
 * this view draws; a change in the root redraws it.
 */
public class BlurView extends FrameLayout {

    private static final int SCALE = 8;

    private ViewGroup root;
    private BlurAlgorithm algorithm;
    private float blurRadius = 16f;
    private boolean capturing;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final ViewTreeObserver.OnPreDrawListener rootChanged = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            if (root != null && root.isDirty()) {
                invalidate();
            }
            return true;
        }
    };

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup rootView) {
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(rootChanged);
        }
        root = rootView;
        root.getViewTreeObserver().addOnPreDrawListener(rootChanged);
        invalidate();
        return this;
    }

    public BlurView setBlurAlgorithm(BlurAlgorithm algorithm) {
        this.algorithm = algorithm;
        invalidate();
        return this;
    }

    /**
     * The radius in pixels of this view.
     */
    public BlurView setBlurRadius(float radius) {
        blurRadius = radius;
        invalidate();
        return this;
    }

    @Override
    public void draw(Canvas canvas) {
        // The root is drawn into the copy; if this view is inside it, it draws nothing there.
        if (capturing) {
            return;
        }
        if (root != null && algorithm != null && getWidth() > 0 && getHeight() > 0) {
            Bitmap copy = Bitmap.createBitmap(Math.max(1, getWidth() / SCALE), Math.max(1, getHeight() / SCALE),
                    Bitmap.Config.ARGB_8888);
            Canvas copyCanvas = new Canvas(copy);
            int[] rootLocation = new int[2];
            int[] location = new int[2];
            root.getLocationInWindow(rootLocation);
            getLocationInWindow(location);
            copyCanvas.scale(1f / SCALE, 1f / SCALE);
            copyCanvas.translate(rootLocation[0] - location[0], rootLocation[1] - location[1]);
            capturing = true;
            try {
                root.draw(copyCanvas);
            } finally {
                capturing = false;
            }
            Bitmap blurred = algorithm.blur(copy, blurRadius / SCALE);
            canvas.drawBitmap(blurred, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
        super.draw(canvas);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (root != null) {
            root.getViewTreeObserver().removeOnPreDrawListener(rootChanged);
        }
        super.onDetachedFromWindow();
    }
}
