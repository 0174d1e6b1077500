/*
 * Shows one local forecast per position in a ForecastView and forwards taps on that view, with the
 * holder position, to an optional ForecastClickListener. The district forecast's related location
 * is passed along when district forecasts exist, and null otherwise. As in the alpine holder, the
 * listener is stored after the chained constructor has wired the click.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.ForecastView;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import za.co.weathersa.R;

public class ForecastHolder extends BaseWeatherViewHolder implements View.OnClickListener{

    private ForecastView forecastView;
    private ForecastClickListener listener;

    public ForecastHolder(View itemView, ForecastClickListener listener) {
        this(itemView);
        setListener(listener);
    }

    public void setListener(ForecastClickListener listener) {
        this.listener = listener;
    }

    public void setPanelDividerVisible(boolean visible){
        forecastView.setPanelDividerVisible(visible);
    }

    @Override
    public void onClick(View v) {
        if(listener != null){
            ForecastView forecastView = (ForecastView) v;
            listener.onItemClick(v, getPosition());
        }
    }

    @Override
    public int getViewType() {
        return 2;
    }

    public ForecastHolder(View itemView) {
        super(itemView);

        forecastView = (ForecastView) itemView.findViewById(R.id.forecast_view);
        forecastView.setOnClickListener(this);
    }

    @Override
    public void bind(LocalWeather data, int pos) {

        if(data == null || data.getLocalForecasts() == null)
            return;

        // Positions past the end of the local forecast list are ignored, so a recycled view keeps
        // its previous forecast.
        if(pos < data.getLocalForecastsList().size()) {

            Location districtLocation = data.getDistrictForecasts() != null ? data.getDistrictForecasts().getRelatedLocation() : null;
            forecastView.showForecast((Forecast) data.getLocalForecastsList().get(pos), districtLocation);

            // The divider shows only strictly between the first and last rows. With a forecast
            // count of 7, positions 1 to 5 get it and positions 0 and 6 do not. The count here is
            // getLocalForecastCount, not the list size checked above.
            if(pos != 0 && pos < data.getLocalForecastCount() - 1){
                setPanelDividerVisible(true);
            }else{
                setPanelDividerVisible(false);
            }
        }
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    public interface ForecastClickListener {
        public void onItemClick(View v, int position);
    }

    public void setExpanded(boolean expanded){
        forecastView.setExpanded(expanded);
    }


}
