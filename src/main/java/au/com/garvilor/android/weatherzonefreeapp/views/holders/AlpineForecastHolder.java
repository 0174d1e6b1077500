/*
 * Binds one snow forecast entry from the weather data into an AlpineForecastView and reports taps
 * on that view, with the holder's position, to an optional AlpineClickListener. The two-argument
 * constructor chains to the one-argument one, so the view lookup and click wiring are done before
 * the listener is stored.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.AlpineForecastView;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class AlpineForecastHolder extends BaseWeatherViewHolder implements View.OnClickListener {

    private AlpineClickListener listener;
    private AlpineForecastView forecastView;

    public interface AlpineClickListener {
        void onItemClick(View v, int pos);
    }

    public AlpineForecastHolder(View itemView, AlpineClickListener listener){
        this(itemView);
        setListener(listener);
    }

    public void setListener(AlpineClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            // The position is read when the click happens, not stored from bind.
            listener.onItemClick(v,getPosition());
        }
    }

    @Override
    public int getViewType() {
        return 2;
    }

    public AlpineForecastHolder(View itemView) {
        super(itemView);
        forecastView = (AlpineForecastView) itemView.findViewById(R.id.forecast_view);
        forecastView.setOnClickListener(this);
    }

    @Override
    public void bind(LocalWeather data, int pos){
        if(data == null)
            return;

        if(data.getSnow() != null) {
            // pos indexes the snow forecast list directly, so it must be a valid index there. With
            // no snow data the view keeps whatever it showed before.
            forecastView.bindForecast((Forecast) data.getSnow().getForecast().getForecasts().get(pos), pos);
        }
    }

    public void setExpanded(boolean expanded){
        forecastView.setExpanded(expanded);
    }


    @Override
    public boolean isFullWidth() {
        return false;
    }
}
