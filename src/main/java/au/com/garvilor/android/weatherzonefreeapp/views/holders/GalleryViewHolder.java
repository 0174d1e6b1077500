/*
 * Shows snow-report camera images in a GalleryView that is not full width. bind feeds the cams
 * list to the gallery. onClick forwards the clicked view and the holder's position to an
 * ItemClickListener, if one is held.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.GalleryView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class GalleryViewHolder extends BaseWeatherViewHolder implements View.OnClickListener {
    private GalleryView galleryView;
    private ItemClickListener listener;

    public GalleryViewHolder(View itemView) {
        super(itemView);
        this.galleryView = itemView.findViewById(R.id.gallery_view);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, getPosition());
        }
    }

    @Override
    public int getViewType() {
        return 30;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        // Every link from data to cams must be non-null; otherwise the gallery is left as it was.
        if (data != null && data.getSnow() != null && data.getSnow().getReport() != null && data.getSnow().getReport().getCams() != null) {
            galleryView.setGalleryData(data.getSnow().getReport().getCams());
        }
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    /**
     * Callback that receives the clicked view and the adapter position from getPosition().
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
