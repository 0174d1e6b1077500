/*
 * Shows a marine forecast as a header and three fixed day views from the layout. bind first blanks
 * the subtitle and all three days. It then sets the subtitle from the forecast's related location
 * and gives the first three daily outlooks, in order, to the day views. Missing weather, forecast
 * or outlooks leave everything blank.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.res.Resources;
import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.MarineOutlookDayView;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.MarineForecast;

import java.util.List;

import za.co.weathersa.R;

public class MarineOutlookViewHolder extends BaseWeatherViewHolder {

    private PanelHeaderView header;
    /**
     * Always three slots, and the constructor fills each one from its own layout id.
     */
    private MarineOutlookDayView[] outlookViews = new MarineOutlookDayView[3];

    public MarineOutlookViewHolder(View itemView) {
        super(itemView);

        header = itemView.findViewById(R.id.panel_header);

        outlookViews[0] = itemView.findViewById(R.id.marine_outlook_d0);
        outlookViews[1] = itemView.findViewById(R.id.marine_outlook_d1);
        outlookViews[2] = itemView.findViewById(R.id.marine_outlook_d2);
    }

    /**
     * Resets every slot so that a recycled holder shows nothing from its previous bind.
     */
    private void clearOutlooks() {
        header.setSubtitle(null);
        for (MarineOutlookDayView outlook : outlookViews) {
            outlook.setData(null);
        }
    }

    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        clearOutlooks();

        if (localWeather == null) {
            return;
        }

        MarineForecast forecast = localWeather.getMarineForecast();

        if (forecast == null) {
            return;
        }

        Resources resources = header.getResources();

        Location location = forecast.getRelatedLocation();
        if (location != null) {
            header.setSubtitle(resources.getString(R.string.forecast_for_location,
                    location.getName()));
        } else {
            header.setSubtitle(null);
        }

        List<MarineForecast.DailyOutlook> outlooks = forecast.getDailyOutlooks();
        if (outlooks != null && outlooks.size() > 0) {
            // Loops over the three slots, not over the outlook list, so extra outlooks are
            // ignored. With only two outlooks, the third slot keeps the null set by clearOutlooks.
            for (int i = 0; i < outlookViews.length; i++) {
                if (i < outlooks.size()) {
                    outlookViews[i].setData(outlooks.get(i));
                }
            }
        }
    }

    @Override
    public int getViewType() {
        return 16;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
