/*
 * Passes vertical flings on at 90 percent of their speed, which shortens scrolling; horizontal
 * flings are unchanged.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Extends a RecyclerView to damp the vertical fling velocity
 */
public class LocalWeatherRecyclerView extends RecyclerView {
    public LocalWeatherRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // For example, 1000 px/s becomes 900; the cast drops any fraction, so 15 becomes 13.
        return super.fling(velocityX, (int)((double)velocityY * 0.90d));
    }

}
