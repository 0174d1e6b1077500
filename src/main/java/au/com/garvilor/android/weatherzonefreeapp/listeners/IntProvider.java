package au.com.garvilor.android.weatherzonefreeapp.listeners;

/**
 * Provides a value.
 */
public interface IntProvider {

  /**
   * Get the current value.
   *
   * @return the current value
   */
  public int getValue();
}
