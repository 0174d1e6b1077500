/*
 * Item that shows user images in a GalleryGridCellView. Tapping the item sends 8, the value
 * getViewType also returns, to an optional IntListener. bind does nothing here, so the images
 * change only when setImages is called.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.views.GalleryGridCellView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.ugc.UGCImage;

import java.util.List;

import za.co.weathersa.R;

public class GalleryHolder extends BaseWeatherViewHolder {

    private GalleryGridCellView gridCell;
    private IntListener listener;

    public GalleryHolder(final View itemView) {
        super(itemView);
        gridCell = (GalleryGridCellView) itemView.findViewById(R.id.gallery_grid_cell);

        // The click listener sits on the whole item view and reads the listener field at tap time,
        // so setListener can be called after construction.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(8);
                }
            }
        });
    }

    public void setImages(List<UGCImage> images) {
        gridCell.setImages(images);
    }

    @Override
    public void bind(LocalWeather data, int pos) {
        // not implemented
    }

    @Override
    public int getViewType() {
        return 8;
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }
}
