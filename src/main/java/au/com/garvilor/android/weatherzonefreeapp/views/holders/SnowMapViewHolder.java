/*
 * Full-width holder that builds an AlpineMapView in code and places it in the snow map container.
 * It takes nothing from LocalWeather, so bind is empty. The map only gets content when the owner
 * calls setMapListener with an ElevationMap, which is handed to the map's setMap.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;
import android.view.ViewGroup;

import au.com.garvilor.android.weatherzonefreeapp.u0.AlpineMapView;
import au.com.garvilor.android.weatherzonefreeapp.u0.ElevationMap;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class SnowMapViewHolder extends BaseWeatherViewHolder {
    private ViewGroup container;
    private AlpineMapView snowMap;

    public SnowMapViewHolder(View root) {
        super(root);
        container = (ViewGroup) root.findViewById(R.id.snow_map_container);
        // Created once per holder, so a recycled holder reuses the same map view rather than
        // adding another.
        snowMap = new AlpineMapView(root.getContext());
        container.addView(snowMap);
    }

    public void setMapListener(ElevationMap elevationMap) {
        snowMap.setMap(elevationMap);
    }

    @Override
    public int getViewType() {
        return 25;
    }

    @Override
    public void bind(LocalWeather data, int position) {
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
