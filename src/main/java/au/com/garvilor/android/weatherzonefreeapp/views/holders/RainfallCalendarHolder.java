/*
 * Shows rainfall and local forecasts in a RainfallCalendarView, leaving out the first entry of
 * each list. The constructor loads four cell colours and four matching date text colours and
 * passes them to the calendar before any bind. Tapping the item sends 7, the value getViewType
 * also returns, to an optional IntListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.views.RainfallCalendarView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class RainfallCalendarHolder extends BaseWeatherViewHolder {

    private RainfallCalendarView calendar;
    private IntListener listener;


    public RainfallCalendarHolder(View itemView) {
        super(itemView);
        calendar = (RainfallCalendarView) itemView.findViewById(R.id.rainfall_calendar);
        applyColors(itemView.getContext());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onValueChanged(7);
                }
            }
        });
        TextView hello = (TextView) itemView.findViewById(R.id.text_title);
    }

    private void applyColors(Context context) {
        Resources res = context.getResources();
        // Both arrays run nil, low, mod, high, so index i in one pairs with index i in the other.
        // They must keep the same length and order.
        int[] cellColors = new int[]{
                res.getColor(R.color.garvilor_color_rainfall_nil),
                res.getColor(R.color.garvilor_color_rainfall_low),
                res.getColor(R.color.garvilor_color_rainfall_mod),
                res.getColor(R.color.garvilor_color_rainfall_high),
        };
        int[] dateTextColor = new int[]{
                res.getColor(R.color.garvilor_color_rainfall_text_nil),
                res.getColor(R.color.garvilor_color_rainfall_text_low),
                res.getColor(R.color.garvilor_color_rainfall_text_mod),
                res.getColor(R.color.garvilor_color_rainfall_text_high),
        };
        calendar.setColors(cellColors, dateTextColor);
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    @Override
    public void bind(LocalWeather data, int pos) {

        // With null data the calendar keeps whatever it showed before.
        if(data != null){

            // we don't show the first (today's) forecast in  the calendar
            if ((data.getRainfallForecasts() != null) && (data.getLocalForecasts() != null)) {
                // subList(min(1, size), size) drops the first entry without failing on short
                // lists. Size 0 gives subList(0, 0) and size 1 gives subList(1, 1), both empty.
                // Size 5 gives entries 1 to 4. The result is a view of the original list, not a
                // copy.
                calendar.setForecasts(data.getRainfallForecasts().getForecasts().subList(Math.min(1,data.getRainfallForecasts().getForecasts().size()),data.getRainfallForecasts().getForecasts().size()),
                        data.getLocalForecasts().getForecasts().subList(Math.min(1,data.getLocalForecasts().getForecasts().size()),data.getLocalForecasts().getForecasts().size()));
            } else if ((data.getRainfallForecasts() == null) && (data.getLocalForecasts() != null)) {
                calendar.setForecasts(null,
                        data.getLocalForecasts().getForecasts().subList(Math.min(1,data.getLocalForecasts().getForecasts().size()),data.getLocalForecasts().getForecasts().size()));
            } else if ((data.getRainfallForecasts() != null) && (data.getLocalForecasts() == null)) {
                calendar.setForecasts(data.getRainfallForecasts().getForecasts().subList(Math.min(1,data.getRainfallForecasts().getForecasts().size()),data.getRainfallForecasts().getForecasts().size()),
                        null);
            } else  {
                calendar.setForecasts(null,
                        null);
            }

        }

    }

    @Override
    public int getViewType() {
        return 7;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
