package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that pinch-zooms (1x to 4x) and drags its image. At 1x the image fits the view as
 * its scale type asks (centre crop or fit); it never moves past its edges. A tap still clicks the
 * view. Once the user has zoomed or moved the image, the recenter listener is told, and recenter()
 * brings back the fitted, centred image.
 */
public class ZoomImageView extends AppCompatImageView {

    public interface RecenterListener {
        void showRecenterButton();
    }

    private static final float MAX_ZOOM = 4f;

    private Matrix imageMatrix;
    private ScaleType fitType;
    private float zoom = 1f;
    // The point of the image (as fractions of its width and height) at the middle of the view.
    private PointF center = new PointF(0.5f, 0.5f);
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private RecenterListener recenterListener;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageMatrix = new Matrix();
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), MAX_ZOOM));
                userMoved();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                float scale = currentScale();
                if (scale > 0f) {
                    center.x += distanceX / (getDrawable().getIntrinsicWidth() * scale);
                    center.y += distanceY / (getDrawable().getIntrinsicHeight() * scale);
                    userMoved();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    /**
     * The scale type sets how the image fits at 1x; the view itself always draws through its
     * matrix.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType != ScaleType.MATRIX) {
            fitType = scaleType;
        }
        super.setScaleType(ScaleType.MATRIX);
        updateMatrix();
    }

    public void setOnTouchImageViewListener(RecenterListener listener) {
        recenterListener = listener;
    }

    public float getCurrentZoom() {
        return zoom;
    }

    /**
     * The point of the image at the middle of the view, as fractions of the image's width and
     * height (0.5, 0.5 is the image's centre).
     */
    public PointF getScrollPosition() {
        return new PointF(center.x, center.y);
    }

    public void recenter() {
        zoom = 1f;
        center.set(0.5f, 0.5f);
        updateMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void userMoved() {
        updateMatrix();
        if (recenterListener != null) {
            recenterListener.showRecenterButton();
        }
    }

    /**
     * Image pixels to view pixels at the current zoom; 0 without an image or size.
     */
    private float currentScale() {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0 || getHeight() == 0) {
            return 0f;
        }
        float scaleX = getWidth() / (float) d.getIntrinsicWidth();
        float scaleY = getHeight() / (float) d.getIntrinsicHeight();
        float fit = fitType == ScaleType.CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        return fit * zoom;
    }

    private void updateMatrix() {
        // Runs from the superclass constructor too, before this view's fields are set.
        if (imageMatrix == null) {
            return;
        }
        float scale = currentScale();
        if (scale == 0f) {
            return;
        }
        float width = getDrawable().getIntrinsicWidth() * scale;
        float height = getDrawable().getIntrinsicHeight() * scale;
        center.x = limitCenter(center.x, getWidth(), width);
        center.y = limitCenter(center.y, getHeight(), height);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(getWidth() / 2f - center.x * width, getHeight() / 2f - center.y * height);
        setImageMatrix(imageMatrix);
    }

    /**
     * Keeps the image's edges outside the view (or an image smaller than the view centred).
     */
    private static float limitCenter(float center, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return 0.5f;
        }
        float half = viewSize / 2f / imageSize;
        return Math.max(half, Math.min(center, 1f - half));
    }
}
