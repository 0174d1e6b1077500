/*
 * Shows one temperature map image, loaded with Glide, in a full-width panel. Tapping the item
 * sends 35, the same value getViewType returns, to an IntListener. bind ignores the weather data,
 * so the image appears only after loadTemperatureMap is called.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.bumptech.glide.Glide;

import za.co.weathersa.R;

public class RadarImageViewHolder extends BaseWeatherViewHolder {

    ImageView radarImage;
    private IntListener listener;

    public RadarImageViewHolder(View itemView) {
        super(itemView);
        radarImage = itemView.findViewById(R.id.radar_image);

        // The listener is read when clicked, so it can be attached after construction.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onValueChanged(35);
                }
            }
        });

    }


    public void loadTemperatureMap(Context context) {

        // Glide.with(view) ties the request to that view's lifecycle, and into() replaces any
        // earlier request on the same ImageView.
        Glide.with(radarImage)
                .load("https://maps.example/pictures/maps/Temperature/South%20Africa/South%20Africa/0000")
                .into(radarImage);

    }


    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        return;
    }

    @Override
    public int getViewType() {
        return 35;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }


}
