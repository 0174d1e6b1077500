/*
 * Draws an animated intro: a phone image, a blurred screen image that fades in, and a panel image
 * revealed upward from the bottom of the phone's screen area. Each onDraw first rebuilds the
 * scaled bitmaps and layout rects if the canvas size changed, then moves progress toward the
 * target chosen by setAnimationStage (0 for Start, 1 for Scroll), draws, and calls invalidate to
 * schedule the next frame. onDraw relies on rebuildBitmaps having filled the rects and bitmaps
 * earlier in the same call.
 */
package au.com.garvilor.android.weatherzonefreeapp.intro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;
import au.com.garvilor.android.weatherzonefreeapp.utils.Bounds;

import za.co.weathersa.R;

public class IntroPhoneAnimationView extends View {

    /**
     * Canvas pixel coordinates: phoneRect is derived from canvasRect by Bounds.cropToAspectRatio,
     * and screenRect and blurRect are inset from phoneRect.
     */
    private Rect canvasRect;
    private Rect phoneRect;
    private Rect screenRect;
    private Rect blurRect;

    /**
     * Null forces a build on the first draw.
     */
    private Rect lastCanvasRect = null;

    public enum AnimationStage {
        IntroPhoneAnimationStageStart,
        IntroPhoneAnimationStageScroll
    }

    private AnimationStage stage = AnimationStage.IntroPhoneAnimationStageStart;
    /**
     * Kept in the range 0 to 1 by advanceProgress.
     */
    private double progress = 0.0;

    private Bitmap phoneBitmap = null;
    private Bitmap panelBitmap = null;

    private Bitmap scaledPhoneBitmap = null;
    private Bitmap scaledPanelBitmap = null;

    private Bitmap blurredImage;


    public IntroPhoneAnimationView(Context context) {
        super(context);
    }

    // Rebuilds the scaled bitmaps and layout rects whenever the canvas size changes.
    private void rebuildBitmaps(Canvas canvas) {
        Rect newRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        // Bitmaps are rebuilt only when the canvas size differs from the last build.
        if (lastCanvasRect == null || !lastCanvasRect.equals(newRect)) {
            lastCanvasRect = newRect;

            // Old scaled bitmaps are recycled before being replaced to free their pixel memory.
            if (scaledPhoneBitmap != null) {
                scaledPhoneBitmap.recycle();
                scaledPhoneBitmap = null;
            }

            if (scaledPanelBitmap != null) {
                scaledPanelBitmap.recycle();
                scaledPanelBitmap = null;
            }

            phoneBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.screen_intro_phone_overview, BitmapOptions.getDecodeOptions());
            panelBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.screen_panel, BitmapOptions.getDecodeOptions());

            canvasRect = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

            int screenWidth = canvasRect.width();
            int screenHeight = canvasRect.height();

            phoneRect = Bounds.cropToAspectRatio(0.5058246474555488, canvasRect);

            double cropRatio = phoneRect.width() / (double) canvasRect.width();
            double ratioB = phoneRect.height() / (double) canvasRect.height();

            double phoneTopMarginRatio = 0.15941140404659718;
            double blurTopMarginRatio = 0.10852237890864501;
            double rightMarginRatio = 0.052121212121212124;
            double leftMarginRatio = 0.07515151515151515;
            double bottomMarginRatio = 0.1354996934396076;

            // Margins are fixed fractions of phoneRect, truncated to ints. blurRect differs from
            // screenRect only in its smaller top fraction, so it starts higher.
            int phoneScreenLeftMargin = (int) (phoneRect.width() * leftMarginRatio);
            int phoneScreenRightMargin = (int) (phoneRect.width() * rightMarginRatio);
            int phoneScreenTopMargin = (int) (phoneRect.height() * phoneTopMarginRatio);
            int blurScreenTopMargin = (int) (phoneRect.height() * blurTopMarginRatio);
            int phoneScreenBottomMargin = (int) (phoneRect.height() * bottomMarginRatio);

            screenRect = new Rect(
                    phoneRect.left + phoneScreenLeftMargin,
                    phoneRect.top + phoneScreenTopMargin,
                    phoneRect.right - phoneScreenRightMargin,
                    phoneRect.bottom - phoneScreenBottomMargin
            );

            blurRect = new Rect(
                    phoneRect.left + phoneScreenLeftMargin,
                    phoneRect.top + blurScreenTopMargin,
                    phoneRect.right - phoneScreenRightMargin,
                    phoneRect.bottom - phoneScreenBottomMargin
            );

            scaledPhoneBitmap = scaleBitmap(phoneBitmap, phoneRect);

            double panelHeightAspect = 3.276388888888889;
            // The panel's height is a fixed multiple of the screen width; onDraw shows only its
            // top rows.
            int panelHeight = (int)(panelHeightAspect * screenRect.width());

            Rect r = new Rect(0, 0, screenRect.width(), panelHeight);
            scaledPanelBitmap = scaleBitmap(panelBitmap, r);

            Bitmap blurBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.screen_intro_blur);
            blurredImage = scaleBitmap(blurBitmap, blurRect);
            blurBitmap.recycle();

            // The unscaled sources are released, and only the scaled copies are kept.
            phoneBitmap.recycle();
            panelBitmap.recycle();
            phoneBitmap = null;
            panelBitmap = null;

        }
    }

    /**
     * Scales x and y separately to the exact size of the rect, without keeping the aspect ratio
     * and without filtering.
     */
    private Bitmap scaleBitmap(Bitmap source, Rect newSize) {
        float scaleX = (float) newSize.width() / (float) source.getWidth();
        float scaleY = (float) newSize.height() / (float) source.getHeight();
        Matrix m = new Matrix();
        m.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
    }

    public void setAnimationStage(AnimationStage stage) {
        this.stage = stage;
    }

    /**
     * Moves progress one step toward the target: max(0.0002, 0.01 × (1 − shuddering)) × rate. When
     * moving forward, shuddering ramps from 0 to 1 across 0.40–0.50 and 0.90–1.0, which slows the
     * steps near 0.50 and 1.0. For example, progress 0.45 gives shuddering 0.5 and a step of 0.005
     * × 0.85 = 0.00425. Moving backward always uses the full 0.01 × rate.
     */
    public void advanceProgress(double rate) {
        double shuddering = 0.0;

        double desiredProgress = 0.0;
        if (stage == AnimationStage.IntroPhoneAnimationStageStart) {
            desiredProgress = 0.0;
        } else {
            desiredProgress = 1.0;
            if (desiredProgress > progress) {
                double start1 = 0.40;
                double end1 = 0.50;
                double start2 = 0.90;
                double end2 = 1.0;

                if (progress >= start1 && progress <= end1) {
                    double scale = (end1 - start1);
                    shuddering = (progress - start1) / scale;
                } else {
                    if (progress >= start2 && progress <= end2) {
                        double scale = (end2 - start2);
                        shuddering = (progress - start2) / scale;
                    }
                }

            }
        }

        double extraShuddering = 1.0 - shuddering;
        if (extraShuddering < 0.0) {
            extraShuddering = 0.0;
        }

        double baseRate = 0.01;
        double goodRate = Math.max(0.0002, baseRate * extraShuddering) * rate;

        double delta = desiredProgress - progress;
        // Snaps to the target once it is within one step, so progress never overshoots.
        if (Math.abs(delta) < goodRate) {
            progress = desiredProgress;
        } else {
            if (progress > desiredProgress) {
                progress -= goodRate;
            } else {
                progress += goodRate;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rebuildBitmaps(canvas);
        // Progress advances once per frame, so the speed depends on the frame rate.
        advanceProgress(0.85);
        double progress = this.progress;
        // destRect shares screenRect's bottom and width, and its height is floor(screen height ×
        // progress); for example, 800 px at 0.25 gives 200 px.
        Rect destRect = new Rect(screenRect.left, screenRect.bottom - (int) Math.floor((screenRect.bottom - screenRect.top) * progress), screenRect.right, screenRect.bottom);

        canvas.drawBitmap(scaledPhoneBitmap, phoneRect.left, phoneRect.top, null);

        // The blur reaches full opacity from progress 1/1.8 (about 0.556) onward; at 0.25, alpha
        // is round(0.45 × 255) = 115.
        double screenAlphaProgress = Math.min(1.0,
                progress * 1.8
        );
        Paint p = new Paint();
        int alpha = (int) Math.round(screenAlphaProgress * 255.0);
        p.setAlpha(alpha);

        canvas.drawBitmap(blurredImage, blurRect.left, blurRect.top, p);

        int height = destRect.bottom - destRect.top;
        // At zero progress nothing is cropped, since createBitmap rejects a height of 0.
        if (height > 0) {
            Bitmap cropped = Bitmap.createBitmap(scaledPanelBitmap, 0, 0, scaledPanelBitmap.getWidth(), height);
            canvas.drawBitmap(cropped, destRect.left, destRect.top, null);
            cropped.recycle();
        }


        // Requests another frame right away, so the animation keeps redrawing for as long as the
        // view is drawn.
        invalidate();
    }

}
