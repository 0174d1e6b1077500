/*
 * Common base for the weather list's view holders: it keeps the root as a panel whose background
 * can be toggled, and each subclass supplies a view type number, a bind step and a full-width
 * flag.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public abstract class BaseWeatherViewHolder extends RecyclerView.ViewHolder {
    private View panel;

    public BaseWeatherViewHolder(View root) {
        super(root);
        panel = root;
    }

    public void updateBackground(boolean animated) {
        // true removes the background entirely; false restores the background_panel drawable.
        if (animated) {
            panel.setBackground(null);
        } else {
            panel.setBackground(panel.getResources().getDrawable(R.drawable.background_panel));
        }
    }

    public abstract int getViewType();

    public abstract void bind(LocalWeather data, int position);

    public abstract boolean isFullWidth();
}
