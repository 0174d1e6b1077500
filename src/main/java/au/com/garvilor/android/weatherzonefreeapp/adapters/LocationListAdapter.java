/*
 * Lists a plain list of locations, inflating every row from a single layout given to the
 * constructor, and reports a tapped row to the listener. setLocations replaces the whole list and
 * refreshes everything; getLocation returns null for any position outside the list.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalWeatherListener;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.SimpleLocationHolder;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SimpleLocationHolder.LocationClickListener {

    private final int layoutRes;

    private List<Location> locations;

    private LocalWeatherListener listener;

    /**
     * Main Constructor
     *
     * @param listener   - notified when a list item is clicked
     * @param layoutRes layout resId for the list items
     */
    public LocationListAdapter(LocalWeatherListener listener, int layoutRes) {
        this.listener = listener;
        this.layoutRes = layoutRes;
        // Stable ids are off, so the hash-based values from getItemId are not used to track rows
        // across changes.
        setHasStableIds(false);
    }

    /**
     * Returns Location from position in list
     * @param pos int position in list
     * @return Location or null if not found
     */
    public Location getLocation(int pos) {
        if (locations == null || locations.size() <= pos || pos < 0)
            return null;
        return locations.get(pos);
    }

    /**
     * Sets the list of locations to display
     * @param locations locations shown in the list
     */
    public void setLocations(List<Location> locations) {
        this.locations = locations;
        notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View v, int pos) {
        Location location = getLocation(pos);
        if (location == null) {
            return;
        }
        LocalWeather localWeather = new LocalWeather();
        // The LocalWeather passed on carries only the location's name, state and country code.
        localWeather.setName(location.getName());
        localWeather.setState(location.getState());
        localWeather.setCountryCode(location.getCountryCode());
        if (listener != null) {
            listener.onLocalWeather(getLocation(pos), localWeather);
        }
    }

    @Override
    public int getItemCount() {
        if (locations != null) {
            return locations.size();
        } else
            return 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the location's hashCode as its id; outside the list, it falls back to the adapter's
        // own hashCode.
        return locations != null && position < locations.size() ? locations.get(position).hashCode() : this.hashCode();
    }

    @Override
    public int getItemViewType(int position) {
        // Any int modulo 1 is 0, so every row has the same view type.
        return position % 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(locations == null){
            ((SimpleLocationHolder) holder).bindLocation(null);
        }else if(position <= locations.size() && position != -1) {
            ((SimpleLocationHolder) holder).bindLocation(locations.get(position));
        }else{
            ((SimpleLocationHolder) holder).bindLocation(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout must be one that SimpleLocationHolder can bind; every row uses it.
        return new SimpleLocationHolder(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false), this);
    }

}
