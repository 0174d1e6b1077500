/*
 * Replacement for BlurView (eightbitlab), which the registry does not serve: written from the
 * app's calls, with only the members it uses.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap by a radius in its own pixels.
 */
public interface BlurAlgorithm {

    Bitmap blur(Bitmap bitmap, float blurRadius);
}
