package au.com.garvilor.android.weatherzonefreeapp.listeners;

import android.graphics.Bitmap;

/**
 * Handles when a bitmap is available.
 */
public interface BitmapListener {

  /**
   * Fired when a bitmap has been loaded.
   *
   * @param bitmap the loaded bitmap
   */
  public void onBitmapLoaded(Bitmap bitmap);
}
