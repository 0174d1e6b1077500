/*
 * Holder, not full width, for a snow report's lift data. The two-argument constructor first runs
 * the one-argument one, which finds the LiftsView, makes this holder its click handler and
 * collapses it, and then stores the ItemClickListener. Taps are forwarded with the holder's
 * position. bind copies the report into the view when snow and report exist, and setExpanded lets
 * the owner toggle the view's expanded state.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;

import au.com.garvilor.android.weatherzonefreeapp.views.LiftsView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class LiftsViewHolder extends BaseWeatherViewHolder implements View.OnClickListener{
    private LiftsView liftsView;
    private ItemClickListener listener;

    public LiftsViewHolder(View root, ItemClickListener listener) {
        this(root);
        setListener(listener);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener !=null) {
            listener.onItemClick(view, getPosition());
        }
    }

    @Override
    public int getViewType() {
        return 27;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        if (data != null && data.getSnow() !=  null && data.getSnow().getReport() != null) {
            liftsView.setLiftData(data.getSnow().getReport());
        }
    }

    public void setExpanded(boolean expanded) {
        liftsView.setExpanded(expanded);
    }

    @Override
    public boolean isFullWidth() {
        return false;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public LiftsViewHolder(View root) {
        super(root);
        liftsView = (LiftsView) root.findViewById(R.id.lifts_view);
        liftsView.setOnClickListener(this);
        // Every new holder starts collapsed, whichever constructor is used.
        setExpanded(false);
    }
}
