/*
 * Holder, not full width, showing road data from the snow report in a RoadsView held in the field
 * galleryView. The one-argument constructor finds the view and registers this holder as its click
 * handler. The two-argument constructor also stores the listener. Taps report the clicked view and
 * getPosition() to the listener.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.RoadsView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class RoadsViewHolder extends BaseWeatherViewHolder implements View.OnClickListener {
    private RoadsView galleryView;
    private ItemClickListener listener;

    public RoadsViewHolder(View itemView, ItemClickListener listener) {
        this(itemView);
        setListener(listener);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, getPosition());
        }
    }

    @Override
    public int getViewType() {
        return 29;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        // Needs snow and its report to be non-null; otherwise the view keeps its earlier data.
        if (data != null && data.getSnow() != null && data.getSnow().getReport() != null) {
            galleryView.setRoadsData(data.getSnow().getReport());
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public RoadsViewHolder(View itemView) {
        super(itemView);
        this.galleryView = itemView.findViewById(R.id.roads_view);
        galleryView.setOnClickListener(this);
    }
}
