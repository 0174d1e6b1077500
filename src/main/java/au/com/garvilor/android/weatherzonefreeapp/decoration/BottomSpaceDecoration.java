package au.com.garvilor.android.weatherzonefreeapp.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import za.co.weathersa.R;

/**
 * Adds spacing below each item; the first item gets its own spacing and
 * items tagged with BOTTOM_SPACE_TAG get none.
 */
public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {


    private int spacing;
    private int firstItemSpacing;


    /**
     * Set this as the view's tag under id_garvilor_panel_bottom_space to suppress that item's
     * bottom spacing.
     */
    public static final Integer BOTTOM_SPACE_TAG = 1;
    public BottomSpaceDecoration(int spacing, int firstItemSpacing) {
        this.spacing = spacing;
        this.firstItemSpacing = firstItemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = 0;
        outRect.right = 0;
        outRect.top = 0;
        // The item at position 0 always gets firstItemSpacing and ignores its tag.
        if (parent.getChildPosition(view) == 0) {
            outRect.bottom = firstItemSpacing;
        } else {
            Object bottomSpace = view.getTag(R.id.id_garvilor_panel_bottom_space);
            // Calling equals on the constant copes with a missing (null) tag, which gets normal
            // spacing. The tag must be the Integer 1; a String "1" does not match.
            if (BOTTOM_SPACE_TAG.equals(bottomSpace)) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = spacing;
            }
        }
    }
}
