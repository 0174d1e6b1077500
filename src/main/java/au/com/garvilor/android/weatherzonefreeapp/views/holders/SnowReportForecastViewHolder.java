/*
 * Holder, not full width, that hands LocalWeather to a SnowReportForecastView. The logo URI is
 * applied once at construction and stays fixed for the holder's life. bind refreshes the snow data
 * on each call and skips null data. Taps on the forecast view are passed, with getPosition(), to
 * an ItemClickListener if one is held.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.SnowReportForecastView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class SnowReportForecastViewHolder extends BaseWeatherViewHolder implements View.OnClickListener {
    private SnowReportForecastView forecastView;
    private ItemClickListener listener;

    public SnowReportForecastViewHolder(View root, int viewResId, String logoUri) {
        super(root);
        forecastView = root.findViewById(R.id.forecast_view);
        forecastView.setOnClickListener(this);
        forecastView.setLogoUri(logoUri);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, getPosition());
        }
    }

    @Override
    public int getViewType() {
        return 26;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        if (data == null) {
            return;
        }
        forecastView.setSnowData(data);
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
