/*
 * Holds back refresh-indicator changes until the layout has been measured once. Before that,
 * setRefreshing only records the latest requested state. The first onMeasure marks the layout
 * ready and replays that state, so only the last call made before measurement takes effect.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * A SwipeRefreshLayout that defers setRefreshing until it has first been measured
 */
public class WZSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean laidOut = false;

    private boolean pendingRefreshing = false;

    public WZSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!laidOut) {
            // Set before replaying so the replayed call reaches the superclass instead of being
            // stored again.
            laidOut = true;
            setRefreshing(pendingRefreshing);
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (laidOut) {
            super.setRefreshing(refreshing);
        } else {
            pendingRefreshing = refreshing;
        }
    }

}
