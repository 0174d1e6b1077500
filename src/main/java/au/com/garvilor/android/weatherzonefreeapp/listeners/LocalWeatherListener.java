package au.com.garvilor.android.weatherzonefreeapp.listeners;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

/**
 * Receives the local weather for a location.
 */
public interface LocalWeatherListener {
  /**
   * Delivers the weather together with the location it was fetched for.
   */
  abstract public void onLocalWeather(Location location, LocalWeather localWeather);
}
