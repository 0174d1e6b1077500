package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.utils.HtmlUtils;
import au.com.garvilor.weatherzonewebservice.model.Location;

import za.co.weathersa.R;

/**
 * Plain location row that reports clicks anywhere on the item, along with its adapter position.
 */
public class SimpleLocationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * The listener to call when the row is clicked.
     */
    private LocationClickListener listener;

    /**
     * View displaying the location name.
     */
    private TextView titleView;

    /**
     * View displaying the location state or country.
     */
    private TextView subtitleView;

    public SimpleLocationHolder(View itemView, LocationClickListener listener) {
        super(itemView);
        this.listener = listener;
        this.titleView = (TextView) itemView.findViewById(R.id.location_title);
        this.subtitleView = (TextView) itemView.findViewById(R.id.location_subtitle);

        // The holder itself handles clicks for the whole row.
        itemView.setOnClickListener(this);
        itemView.setClickable(true);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // The position can be RecyclerView.NO_POSITION (-1) during adapter updates. With a
            // null listener the click is dropped.
            listener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Bind the location's name and region to the views for this holder.
     *
     * @param location The Location object to bind.
     */
    public void bindLocation(Location location) {
        // On null the title shows a placeholder and the subtitle is cleared.
        if (location == null) {
            titleView.setText("Unknown");
            subtitleView.setText("");
        } else {
            titleView.setText(location.getName());
            if (TextUtils.isEmpty(location.getState())) {
                subtitleView.setText(location.getCountryName());
            } else {
                subtitleView.setText(location.getState());
                // The tag holds the raw state value, while the text shows the name resolved from
                // it.
                subtitleView.setTag(location.getState());
                subtitleView.setText(HtmlUtils.resolveLocationName(location.getState(),
                        subtitleView.getContext()));
            }
        }
    }

    public interface LocationClickListener {
        void onItemClick(View view, int position);
    }
}
