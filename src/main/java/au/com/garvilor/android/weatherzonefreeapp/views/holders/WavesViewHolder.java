/*
 * Passes the part-day forecasts to a full-width WavesView, together with sunrise and sunset taken
 * from the first local forecast. A null weather object leaves the view unchanged.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.WavesView;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class WavesViewHolder extends BaseWeatherViewHolder {

    private WavesView wavesView;

    public WavesViewHolder(View itemView) {
        super(itemView);

        wavesView = itemView.findViewById(R.id.waves_view);
    }

    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        if (localWeather != null) {
            // Both start as null, so WavesView still receives the forecasts when there is no
            // first-day forecast.
            DateTime sunrise = null;
            DateTime sunset = null;
            Forecast localForecast = localWeather.getLocalForecast(0);
            if (localForecast!=null) {
                // Calls getLocalForecast(0) again instead of reusing localForecast; both use the
                // same index.
                sunrise = localWeather.getLocalForecast(0).getSunrise();
                sunset = localWeather.getLocalForecast(0).getSunset();
            }
            wavesView.setForecast(localWeather.getPartDayForecastsList(),sunrise,sunset,localWeather);
        }
    }

    @Override
    public int getViewType() {
        return 3;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
