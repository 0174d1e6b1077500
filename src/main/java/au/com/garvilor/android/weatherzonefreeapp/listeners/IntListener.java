package au.com.garvilor.android.weatherzonefreeapp.listeners;

/**
 * Receives an integer value.
 */
public interface IntListener {

  /**
   * Notifies the listener of the new integer value.
   *
   * @param newValue the new integer value.
   */
  public void onValueChanged(int newValue);
}
