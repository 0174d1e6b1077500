/*
 * Shows the past 24 hours of historical observations in a Past24HoursView and in a
 * Past24HoursTableView, and sets a subtitle from an optional title template. Taps on the table go
 * to the listener together with the holder's adapter position. Expanding affects only the table.
 * bind changes nothing when it is given null data.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.views.Past24HoursTableView;
import au.com.garvilor.android.weatherzonefreeapp.views.Past24HoursView;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class Past24HoursHolder extends BaseWeatherViewHolder {


    private Past24TableClickListener listener;
    private Past24HoursView past24View;
    private Past24HoursTableView table;
    private TextView subtitle;
    private String titleTemplate;

    public interface Past24TableClickListener {
        void onTableClick(Past24HoursTableView view, int position);
    }

    public Past24HoursHolder(View itemView, Past24TableClickListener listener, String titleTemplate){
        super(itemView);
        this.listener = listener;
        past24View = (Past24HoursView) itemView.findViewById(R.id.past24_view);
        table = (Past24HoursTableView) itemView.findViewById(R.id.past24_table);
        subtitle = itemView.findViewById(R.id.text_subtitle);
        table.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // getAdapterPosition is read when the tap happens, so it reflects any moves in
                    // the adapter after bind.
                    listener.onTableClick((Past24HoursTableView) v, getAdapterPosition());
                }
            }
        });
        this.titleTemplate = titleTemplate;
    }

    public void setExpanded(boolean expanded){
        table.setExpanded(expanded);
    }

    @Override
    public void bind(LocalWeather data, int pos){
        if (data == null)
            return;

        DateTime sunrise = null;
        DateTime sunset = null;
        // Sunrise and sunset come from the local forecast at index 0 and stay null when it is
        // missing. Both views then receive the same observations list.
        if(data.getLocalForecast(0)!= null){
            sunrise = data.getLocalForecast(0).getSunrise();
            sunset = data.getLocalForecast(0).getSunset();
        }

        past24View.setConditions(data.getHistoricalObservations(),data.getRainfallLastHourArray(),sunrise,sunset);
        table.setData(data.getHistoricalObservations());

        if(titleTemplate != null) {
            try{
                // Every '#' in the template is replaced by the name of the first observation's
                // location, so "Observations for #" with a location named Foo becomes
                // "Observations for Foo".
                String newTitle = titleTemplate.replace("#", ((Condition) data.getHistoricalObservations().get(0)).getRelatedLocation().getName());
                subtitle.setText(newTitle);
                subtitle.setVisibility(View.VISIBLE);
            }catch (Exception e){
                subtitle.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }else{
            subtitle.setVisibility(View.GONE);
        }

    }

    @Override
    public int getViewType() {
        return 12;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
