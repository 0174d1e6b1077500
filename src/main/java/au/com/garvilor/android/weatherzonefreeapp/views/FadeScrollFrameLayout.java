package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Fades itself out as the attached RecyclerView scrolls away from the top. The fade-in view
 * follows this view's alpha, and the fade-out view gets the inverse.
 */
public class FadeScrollFrameLayout extends FrameLayout {

    private RecyclerView recyclerView;
    private View fadeOutView;
    private View fadeInView;

    public FadeScrollFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
        Estimates the vertical scroll offset of the recycler view from its first visible item.
     */
    private int getScrollYPosition() {
        LinearLayoutManager layoutManager;
        try {
            // Only LinearLayoutManager is supported. Any other manager, or none, ends in
            // IllegalStateException.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        } catch (ClassCastException c) {
            throw new IllegalStateException("Must be using LinearLayoutManager");
        }

        if(layoutManager == null) throw new IllegalStateException("Must be using LinearLayoutManager");

        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstItem = layoutManager.findViewByPosition(firstVisibleItemPosition);

        // If Top Item is not the first item, We have already scrolled off the Title Bar
        // If Top Item is the first item, We need to check by how much has it been scrolled
        int scrollY;

        if (firstItem != null) {
            int top = firstItem.getTop();

            //Determine the title height.
            int titleHeight = 0;
            if (firstVisibleItemPosition >= 1) {
                //The title has scrolled off once the first position is >= 1
                titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        240, getResources().getDisplayMetrics());
            }

            // This assumes every row is as tall as the first visible one. For example, position 2
            // with 300px rows and top -50 gives 240dp + 50 + 600px.
            scrollY = titleHeight -
                    top  +
                    (firstVisibleItemPosition * firstItem.getHeight());
        }
        else {
            // If no view is laid out at that position, it is treated as the top, so the layout
            // stays fully opaque.
            scrollY = 0;
        }

        return scrollY;
    }

    public static float clamp(float val, float min, float max) {
        return Math.max(Math.min(val, max), min);
    }

    public void setFadeOutView(View fadeOutView) {
        this.fadeOutView = fadeOutView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;

        if(recyclerView == null) return;

        // This replaces any scroll listener set earlier through this method.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Calculate scroll position
                int scrollY = getScrollYPosition();

                // Fade over the first 240dp of scrolling
                float displacement, range;
                float hideRange = (float)(-(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        240, getResources().getDisplayMetrics()));

                displacement = Math.max(-scrollY, hideRange);
                range = displacement/hideRange;
                // A negative scrollY gives a negative range, which is clamped to 0 so this view
                // stays opaque.
                range = clamp(range, 0.0f, 1.0f);

                // Nothing fades in the first 80dp. For example, 120dp gives 0.5 → 0.25, so alpha
                // is 0.75, and 240dp or more gives alpha 0.
                range = clamp(range * 1.5f - 0.5f, 0.0f, 1.0f);

                // Apply changes
                float alpha = 1 - range;
                setAlpha(alpha);

                if (fadeOutView != null) {
                    fadeOutView.setAlpha(1 - alpha);
                }

                if (fadeInView != null) {
                    fadeInView.setAlpha(alpha);
                }
            }
        });
    }

    public void setFadeBackground(View fadeInView) {
        this.fadeInView = fadeInView;
    }
}
