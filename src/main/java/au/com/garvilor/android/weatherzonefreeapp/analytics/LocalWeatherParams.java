/*
 * Builds analytics parameters from a LocalWeather: key 1 is the country name, 2 the
 * related-location code of the rain-dates forecast, 3 the location name and 4 the state. Null
 * fields are skipped, and a null LocalWeather gives an empty map.
 */
package au.com.garvilor.android.weatherzonefreeapp.analytics;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import java.util.HashMap;
import java.util.Map;

public class LocalWeatherParams implements AnalyticsParamsProvider {

    private Map<Integer, String> params = new HashMap<>();

    public LocalWeatherParams(LocalWeather localWeather) {
        Map<Integer, String> paramMap = new HashMap<>();
        if (localWeather != null) {
            if (localWeather.getCountryName() != null) {
                params.put(1, localWeather.getCountryName());
            }
            // Each link of the chain is checked, so any missing part simply omits key 2.
            if (localWeather.getForecastRainDates() != null
                && localWeather.getForecastRainDates().getRelatedLocation() != null
                && localWeather.getForecastRainDates().getRelatedLocation().getCode() != null) {
                String forecastLocation = localWeather.getForecastRainDates().getRelatedLocation().getCode();
                if (forecastLocation != null) {
                    params.put(2, forecastLocation);
                }
            }
            String locationName = localWeather.getName();
            if (locationName != null) {
                params.put(3, locationName);
            }
            String state = localWeather.getState();
            if (state != null) {
                params.put(4, state);
            }
        }
    }

    @Override
    public Map<Integer, String> getParams() {
        // Returns the internal map itself, so changes made by a caller show up in later reads.
        return params;
    }


}
