package au.com.garvilor.android.weatherzonefreeapp.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decorator that draws a color divider between cells.  Like:
 * <pre>
 *     +-----------------+
 *     | Item 1          |
 *     +-----------------+
 *     | Item 2          |
 *     +-----------------+
 *     | Item 3          |
 *     +-----------------+
 * </pre>
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private final int dividerHeight;
    private final Paint dividerPaint;

    /**
     * Creates a divider with given dimensions and color.
     * @param dividerHeight The height of the divider between items, in px.
     * @param dividerColor  The color integer (ARGB, AARRGGBB).
     */
    public ColorDividerDecoration(int dividerHeight, int dividerColor) {
        this.dividerHeight = dividerHeight;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves dividerHeight px below every item, including the last, so onDraw has a gap to
        // paint into.
        outRect.set(0, 0, 0, dividerHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The divider spans the list's width inside its left and right padding.
        final int startX = parent.getPaddingLeft();
        final int endX = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin, in the gap reserved by
            // getItemOffsets. For example, bottom 200, margin 4 and height 2 give a band from y
            // 204 to 206.
            final int startY = child.getBottom() + params.bottomMargin;
            final int endY = startY + dividerHeight;
            c.drawRect(startX, startY, endX, endY, dividerPaint);
        }
    }
}
