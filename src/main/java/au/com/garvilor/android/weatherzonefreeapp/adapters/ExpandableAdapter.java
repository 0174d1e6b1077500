/*
 * Expands and collapses a sub-view inside RecyclerView rows by animating its layout height, and
 * remembers which positions are open. toggle is the entry point: it casts the row to
 * ExpandableItem, picks expand or collapse from the in-memory state, flips the indicator and saves
 * the choice through InteractionPrefs under an adapter key. While a row expands, the attached
 * RecyclerView is scrolled so the growing row stays in view. That scrolling uses the recyclerView
 * field, which is filled only by onAttachedToRecyclerView, so expand must run after the adapter is
 * attached.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.InteractionPrefs;
import au.com.garvilor.android.weatherzonefreeapp.views.FlippingImageView;

/**
 * Simple class for recycler view which can expand and collapse items as part of adapter (as handled
 * by each list item view)
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Keyed by adapter position; a key that was never set reads as false, so every row counts as
     * collapsed until it is toggled.
     */
    protected SparseBooleanArray expandedStates = new SparseBooleanArray();
    private RecyclerView recyclerView;

    /**
     * Row views passed to toggle must implement this, because toggle casts the view directly and
     * any other view throws ClassCastException.
     */
    public interface ExpandableItem {
        View getExpandingView();

        FlippingImageView getIndicatorView();
    }

    /**
     * Each frame writes the animated value into v's layout height and reapplies the params so
     * layout reruns; for example, start 0 and end 300 grows the view from 0 to 300 px. The caller
     * adds listeners and starts the animator.
     */
    public static ValueAnimator createHeightAnimator(View v, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });
        return animator;
    }

    /**
     * Climbs the parent chain until the next parent is recyclerView and returns the view just
     * below it, which is the row that directly contains the expanding view.
     */
    private static View findRecyclerChild(View view, RecyclerView recyclerView) {
        View last, p;
        last = view;
        p = (View) view.getParent();
        while (p != recyclerView) {
            last = p;
            p = (View) p.getParent();
        }
        return last;
    }

    private void storeExpandState(Context context, String adapterKey, int position, boolean expanded) {
        InteractionPrefs.setCellExpanded(context, position, adapterKey, expanded);
    }


    /**
     * Shrinks the view from its current height to 0, then sets it GONE so it takes no space. The
     * state is marked collapsed at once, before the animation runs.
     */
    public void collapse(final View view, final int position) {
        ValueAnimator collapser = createHeightAnimator(view, view.getHeight(), 0);
        collapser.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                animation.removeAllListeners();
            }
        });
        setExpanded(position, false);
        collapser.start();

    }

    /**
     * The view is made visible and measured at most as wide as the parent's inner width, with
     * unbounded height, to get its natural height; it then grows from 0 to that height.
     */
    public void expand(final View view, final int position) {
        view.setVisibility(View.VISIBLE);
        View parent = (View) view.getParent();
        // This uses the parent's last measured width minus horizontal padding, so the parent must
        // already have been laid out.
        int parentWidth = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        view.measure(
                View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        final ValueAnimator expander = createHeightAnimator(view, 0, view.getMeasuredHeight());

        expander.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // These values are captured once, when the listener is created, so the recycler
            // height, the row and the bottom padding stay fixed for the whole animation.
            final int recyclerHeight = recyclerView.getHeight();
            final View childView = findRecyclerChild(view, recyclerView);
            final int paddingBottom = recyclerView.getPaddingBottom();

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (recyclerView == null
                        || !recyclerView.getLayoutManager().canScrollVertically()) {
                    return;
                }
                int childBottom = childView.getBottom();

                // Scrolling happens only while the row's bottom is past the recycler's height and
                // its top is below 0. The step is the overflow plus bottom padding plus 4 px,
                // capped at childTop so the row's top never scrolls above the recycler's top. For
                // example, height 1000, bottom 1100, padding 20 and top 50 give min(124, 50) = 50.
                if (childBottom > recyclerHeight) {
                    int childTop = childView.getTop();
                    if (childTop > 0) {
                        int scrollBy = Math.min(childBottom - recyclerHeight + paddingBottom + 4, childTop);
                        recyclerView.smoothScrollBy(0, scrollBy);
                    }
                }
            }
        });
        expander.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animation.removeAllListeners();
            }
        });
        setExpanded(position, true);
        expander.start();
    }

    /**
     * position indexes expandedStates, while pos is the value saved to prefs with adapterKey; the
     * two can differ. expand and collapse already record the new state, so the put calls below
     * store the same value again.
     */
    protected void toggle(View view, int position, String adapterKey, int pos) {
        ExpandableItem expandableItem = (ExpandableItem) view;
        if (expandedStates.get(position)) {
            collapse(expandableItem.getExpandingView(), position);
            updateIndicator(expandableItem, false);
            storeExpandState(view.getContext().getApplicationContext(), adapterKey, pos, false);
            expandedStates.put(position, false);
        } else {
            expand(expandableItem.getExpandingView(), position);
            updateIndicator(expandableItem, true);
            storeExpandState(view.getContext().getApplicationContext(), adapterKey, pos, true);
            expandedStates.put(position, true);
        }
    }

    /**
     * A null item or a null indicator is skipped, so rows without a caret can still expand.
     */
    protected void updateIndicator(ExpandableItem expandableItem, boolean expand) {
        if (expandableItem == null)
            return;
        FlippingImageView caret = expandableItem.getIndicatorView();
        if (caret == null)
            return;

        if (expand) {
            caret.expand(true);
        } else {
            caret.collapse(true);
        }
    }

    protected boolean isExpanded(int position) {
        return expandedStates.get(position);
    }

    protected void setExpanded(int position, boolean expanded) {
        expandedStates.put(position, expanded);
    }

    /**
     * The reference is stored only after super returns, and expand depends on it being set.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = null;
        super.onDetachedFromRecyclerView(recyclerView);
    }
}
