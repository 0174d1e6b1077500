package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that can be scrolled to its top and can have
 * touch scrolling disabled.
 */
public class ExtendedRecyclerView extends RecyclerView {

    private boolean scrollingDisabled = false;

    public ExtendedRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Scrolls the list to the top item (position 0).
     */
    public void scrollToTop() {

        scrollToPosition(0);
    }

    public void setScrollingIsDisabled(boolean isDisabled) {
        scrollingDisabled = isDisabled;
    }

    public ExtendedRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // While disabled, MOVE events are consumed before RecyclerView sees them, so drags cannot
        // scroll. DOWN and UP still pass through, so taps and scrollToTop keep working.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scrollingDisabled && event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });
    }
}
