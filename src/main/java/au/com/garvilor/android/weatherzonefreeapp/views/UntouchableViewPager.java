package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

/**
 * A ViewPager that optionally allows user input to be blocked
 */
public class UntouchableViewPager extends ViewPager {

    // Whether user swipes to the next view are allowed.
    private boolean allowNext = true;

    // Whether user swipes to the previous view are allowed.
    private boolean allowPrevious = true;

    private float lastTouchX;

    public UntouchableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read XML attributes
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableResourceIds.attrsGroupJ,
                0, 0);
        try {
            a.getBoolean(0, true);
        } finally {
            a.recycle();
        }
    }

    /**
     * Returns whether user swiping back (to the previous view) is disabled.
     *
     * @return whether user swiping back (to the previous view) is disabled
     */
    private boolean blocksPrevious() {
        return !allowPrevious;
    }

    /**
     * Returns whether user swipes to the next view are disabled.
     *
     * @return whether user swipes to the next view are disabled
     */
    private boolean blocksNext() {
        return !allowNext;
    }

    /**
     * Sets the swipe directions that the user can swipe
     *
     * @param previous Whether swiping back (to the previous view) is enabled
     * @param next Whether swiping forward (to the next view) is enabled*/
    public void setPagingEnabled(boolean next, boolean previous) {
        allowPrevious = previous;
        allowNext = next;
    }

    /**
     * Direction is measured from the ACTION_DOWN position, so it is the net displacement of the
     * gesture. Example: down at 100 and a move to 140 gives +40, which is a swipe toward the
     * previous page. Zero movement and other actions are never blocked.
     */
    private boolean shouldBlockTouch(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                return false;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float deltaX = ev.getX() - lastTouchX;
                if (deltaX > 0) return blocksPrevious();
                if (deltaX < 0) return blocksNext();
                break;
        }

        return false;
    }

    /**
     * Returning false here leaves the event to children instead of starting a page drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Ignore swipes in a disabled direction
        if (shouldBlockTouch(ev)) return false;

        // Handle all other types of event
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning false means the event is not consumed, so the pager does not move in a blocked
     * direction.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Ignore swipes in a disabled direction; a release always reaches the pager
        if (ev.getActionMasked() != MotionEvent.ACTION_UP && shouldBlockTouch(ev)) return false;

        // Handle all other types of event
        return super.onTouchEvent(ev);
    }
}
