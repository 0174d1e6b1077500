/*
 * An ImageView that shows an arrow icon in one of two orientations by rotating it 180 degrees
 * around its centre, optionally animated over a duration read from XML. expand and collapse record
 * the state in flipped and either animate or set the rotation property directly.
 * onAttachedToWindow reapplies the expanded rotation when the view is attached again.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;

import za.co.weathersa.R;

public class FlippingImageView extends ImageView {
    private int flipDuration = 500;
    private boolean flipped = false;

    public FlippingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                StyleableResourceIds.flippingImageView,
                0, 0);

        try {
            // Index 0 of StyleableResourceIds.flippingImageView is the duration in ms, defaulting to 500.
            flipDuration = a.getInt(0, 500);
        } finally {
            a.recycle();
        }
    }

    private void animateFlip(boolean expand) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        // RotateAnimation only transforms drawing and leaves getRotation unchanged, so after an
        // animated flip prev still holds the last directly set angle, while fill-after keeps the
        // animation's end angle on screen.
        final float prev = getRotation();
        float from = 0;


        if (expand) {
            from = prev;
        } else {
            // With prev 0, expanding rotates from 0 to 180 and collapsing rotates from 180 to 0.
            from = 180f - prev;
        }

        final RotateAnimation rotationAnimation = new RotateAnimation(
                from, 180f - from,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setDuration(flipDuration);
        rotationAnimation.setFillAfter(true);

        animationSet.addAnimation(rotationAnimation);
        startAnimation(animationSet);
    }

    public void expand(boolean animate) {
        flipped = true;
        if (animate) {
            animateFlip(true);
        } else {
            // Clearing first drops any filled-after animation, which would otherwise keep drawing
            // its end angle over the new rotation.
            clearAnimation();
            setRotation(180);
        }

        // Both states set the same drawable, so only the rotation tells them apart.
        setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_white));
    }

    public void collapse(boolean animate) {
        flipped = false;
        if (animate) {
            animateFlip(false);
        } else {
            clearAnimation();
            setRotation(0);
        }

        setImageDrawable(getResources().getDrawable(R.drawable.ic_expand_white));
    }

    public int getFlipDuration() {
        return flipDuration;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (flipped) {
            setRotation(180);
        }
    }

    public void setFlipDuration(int duration) {
        this.flipDuration = duration;
    }
}
