package au.com.garvilor.android.weatherzonefreeapp.listeners;

import androidx.fragment.app.Fragment;

/**
 * Notified when the close button of a Fragment is clicked.
 */
public interface CloseButtonListener {

  /**
   * caller is the fragment whose close button was clicked, so one listener can serve several
   * fragments.
   */
  public void onCloseButtonClicked(Fragment caller);
}
