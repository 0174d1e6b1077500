/*
 * Holder, not full width, that passes the whole LocalWeather to an InfoView through setSnowData.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.InfoView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class InfoViewHolder extends BaseWeatherViewHolder {
    private InfoView infoView;

    public InfoViewHolder(View itemView) {
        super(itemView);
        this.infoView = itemView.findViewById(R.id.info_view);
    }

    @Override
    public int getViewType() {
        return 26;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        // Null data returns early, so the view keeps its previous contents.
        if (data == null) {
            return;
        }
        infoView.setSnowData(data);
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }
}
