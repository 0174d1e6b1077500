/*
 * Draws a vertical dashed line with a small downward triangle at its top, and lets the user drag,
 * fling or tap it sideways. A touch within 48 dp of the line grabs it. GestureDetector callbacks
 * then move indicatorPosition through setIndicatorPosition, which clamps it, redraws and tells the
 * listener. A fling runs a Scroller advanced each frame by a ValueAnimator. During a drag the
 * parent is kept from intercepting, and gestures that do not grab the line also go to the
 * pass-through view.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import androidx.core.view.ViewCompat;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

public class ChartIndicatorView extends View {

    private Paint linePaint;
    private Paint trianglePaint;
    private GestureDetector gestureDetector;
    private Scroller scroller;
    private ValueAnimator animator;
    // Half-width of the triangle marker at the top of the line, in pixels
    private float triangleSize;

    /**
     * X position in pixels. The attribute value read in the constructor is drawn unclamped until
     * setIndicatorPosition first runs.
     */
    private float indicatorPosition = 54;
    /**
     * Set by onDown for the current gesture and cleared on up or cancel; gates dragging, flinging
     * and pass-through forwarding.
     */
    private boolean indicatorTouched = false;
    private boolean scrolling = false;

    private View passThroughView;
    // Notified whenever the indicator position changes
    private IndicatorPositionListener positionListener;

    public ChartIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableResourceIds.chartIndicatorViewAttrs,
                0, 0);

        try {
            indicatorPosition = a.getDimensionPixelSize(0, 54);
        } finally {
            a.recycle();
        }

        initPaints();
    }

    private void initPaints() {

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setPathEffect(new DashPathEffect(new float[]{25,20}, 0));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(6);
        trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trianglePaint.setStyle(Paint.Style.FILL);
        trianglePaint.setColor(Color.WHITE);

        // 8 dp; at density 2 this is 16 px, giving a triangle 32 px wide and 16 px tall.
        triangleSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());

        gestureDetector = new GestureDetector(getContext(), new IndicatorGestureListener());
        // With long press off, a finger held still before dragging still produces onScroll calls.
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new Scroller(getContext(), null, true);

        // The animated 0 to 1 value is ignored; each frame just calls updateScroll.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateScroll();
            }
        });
    }

    private boolean isScrollerRunning() {
        return !scroller.isFinished();
    }

    private void stopScroll() {
        scroller.forceFinished(true);
        setIsScrolling(false);
    }

    /**
     * Moves the indicator to the Scroller's current x, then cancels the animator once the Scroller
     * finishes.
     */
    private void updateScroll() {
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            setIndicatorPosition(scroller.getCurrX());
        }
        else {
            animator.cancel();
        }
    }

    public float getIndicatorPosition() {
        return indicatorPosition;
    }

    public View getScrollPassThroughView() {
        return passThroughView;
    }

    public boolean isScrolling(){
        return scrolling;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Paths are rebuilt each frame; the line spans the full canvas height and the triangle
        // points down from the top edge.
        Path line = new Path();
        line.moveTo(indicatorPosition, 0);
        line.lineTo(indicatorPosition, canvas.getHeight());

        Path triangle = new Path();
        triangle.moveTo(indicatorPosition - triangleSize, 0);
        triangle.lineTo(indicatorPosition, 0 + triangleSize);
        triangle.lineTo(indicatorPosition + triangleSize, 0);
        triangle.lineTo(indicatorPosition - triangleSize, 0);


        canvas.drawPath(line, linePaint);
        canvas.drawPath(triangle, trianglePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is checked before the detector runs, so when a pass-through view is set, a down
        // event is forwarded: the flag still holds false from the previous gesture's up or cancel.
        if (passThroughView != null && !indicatorTouched) {
            passThroughView.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);

        // If the detector did not consume an up or cancel, the gesture ends here. The touch flag
        // is cleared, any fling is stopped, and the parent may intercept again. A consumed up or
        // cancel still clears the touch flag and lets the parent intercept, but keeps the fling.
        if (handled && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            indicatorTouched = false;
            setIsScrolling(false);
        }
        if (!handled) {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                indicatorTouched = false;
                handled = true;
                stopScroll();
            }
        }
        return handled;
    }

    /**
     * Clamps to [54, width - 54]: with width 1080, 20 becomes 54 and 1050 becomes 1026. The lower
     * bound is checked first, so below 108 px of width the upper clamp wins; at width 0, an input
     * of 100 becomes -54. Only a real change redraws and notifies the listener, which gets the
     * clamped value.
     */
    public void setIndicatorPosition(float position) {
        if (position < 54){
            position = 54;
        }
        else if (position > (getWidth() - 54 )) {
            position = getWidth() - 54;
        }
        if (indicatorPosition != position) {
            indicatorPosition = position;
            ViewCompat.postInvalidateOnAnimation(this);

            if (positionListener != null) {
                positionListener.onIndicatorPositionChanged(position);
            }
        }
    }

    public void setIndicatorPositionChangedListener(IndicatorPositionListener listener) {
        positionListener = listener;
    }

    /**
     * Must be called while the view has a parent, since the request goes straight to getParent().
     */
    public void setIsScrolling(boolean isScrolling) {
        scrolling = isScrolling;
        getParent().requestDisallowInterceptTouchEvent(isScrolling);
    }

    public void setScrollPassThroughView(View view) {
        passThroughView = view;
    }

    private class IndicatorGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Allows 48 dp on each side of the line; at density 3, a touch within 144 px grabs it
            // and stops any running fling. Returning true marks the down event handled, so this
            // view receives the rest of the gesture.
            float touchableDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    getResources().getDisplayMetrics());

            if (e.getX() >= indicatorPosition - touchableDistance && e.getX() <= indicatorPosition + touchableDistance) {
                indicatorTouched = true;

                if (isScrollerRunning()) {
                    stopScroll();
                }
            } else {
                indicatorTouched = false;
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (indicatorTouched) {
                int chartAreaWidth = getWidth();
                // Starts at the finger's x, not the indicator's, with half the velocity and x
                // bounded 0 to width + 100. A release at 500 px moving 3000 px/s starts at 500
                // with 1500 px/s.
                scroller.fling((int) e2.getX(), 0, (int) velocityX / 2, 0, 0, chartAreaWidth + 100, 0, 0);
                animator.setDuration(scroller.getDuration());
                animator.start();

                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (indicatorTouched) {

                if (!isScrolling()) {
                    setIsScrolling(true);
                }
                // distanceX is the previous x minus the new x, so a 12 px move right gives -12 and
                // adds 12 to the position.
                setIndicatorPosition(indicatorPosition - distanceX);
                return true;
            }
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Any tap moves the indicator to the tap's x, whether or not it was near the line.
            setIndicatorPosition(e.getX());
            return true;
        }
    }

    public interface IndicatorPositionListener  {
        void onIndicatorPositionChanged(float pos);
    }
}
