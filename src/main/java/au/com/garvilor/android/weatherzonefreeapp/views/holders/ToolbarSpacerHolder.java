/*
 * Full-width spacer item whose height is set by setSpacerHeight from the panel mode and whose
 * touches are passed on by a listener installed in the constructor. bind and updateBackground do
 * nothing, so the spacer shows only what its layout gives it. The touch and fallback targets must
 * be passed in at construction because the listener captures them.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.graphics.Matrix;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class ToolbarSpacerHolder extends BaseWeatherViewHolder {

    private FrameLayout spacer;
    private ViewGroup parentGroup;
    private View touchTarget;

    /**
     * Forwards touches on the spacer, moved down by the spacer's position and the action bar height,
     * to the touch target and, if it doesn't consume them, to the fallback target.
     */
    public ToolbarSpacerHolder(FrameLayout spacer, ViewGroup parentGroup, final View touchTarget, final View fallbackTarget) {
        super(spacer);
        this.spacer = spacer;
        this.parentGroup = parentGroup;

        this.touchTarget = touchTarget;

        TypedValue typedValue = new TypedValue();

        // If the theme does not resolve actionBarSize, no touch listener is set and the spacer
        // handles touches like a plain view.
        if (spacer.getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true)) {
            // holds dimension of an ActionBar size, in pixels
            final float spacerHeight = TypedValue.complexToDimension(typedValue.data, spacer.getResources().getDisplayMetrics());

            spacer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    MotionEvent flippedEvent = MotionEvent.obtain(event);
                    Matrix flipMatrix = new Matrix();

                    // The shift is recomputed on every event from the spacer's current Y. A spacer
                    // at Y -100 with a 168-pixel action bar moves a touch at y 50 to y 118.
                    flipMatrix.setTranslate(0, spacer.getY() + spacerHeight);

                    flippedEvent.transform(flipMatrix);

                    boolean consumed = false;

                    if (touchTarget != null) {
                        consumed = touchTarget.dispatchTouchEvent(flippedEvent);
                    }

                    if (!consumed && fallbackTarget != null) {
                        consumed = fallbackTarget.dispatchTouchEvent(flippedEvent);
                    }

                    // The copy made by MotionEvent.obtain is recycled after both dispatches. Only
                    // the copy is transformed, so the original event reaches the spacer unchanged.
                    flippedEvent.recycle();

                    return consumed;
                }
            });
        }
    }

    @Override
    public void bind(LocalWeather data, int pos) {
    }

    public void setSpacerHeight(int panelMode) {
        // panelMode 1 takes the parent's current height, which is 0 before the parent has been
        // laid out. Any other mode collapses the spacer to zero. New layout params replace
        // whatever the spacer had before.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                panelMode == 1 ? parentGroup.getHeight() : 0);
        spacer.setLayoutParams(params);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public void updateBackground(boolean isToolbarTransparent) {
        return;
    }
}
