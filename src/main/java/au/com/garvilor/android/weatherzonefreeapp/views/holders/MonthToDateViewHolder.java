/*
 * Shows month-to-date observations in a MonthToDateView and a table under a header, with a month
 * spinner that reports chosen months to a LocalDateListener. The first selection event each holder
 * sees is swallowed, so it never reaches the listener. Each forwarded choice is stored in the
 * static lastSelectedMonth, and every newly set adapter starts at that position, which keeps the
 * month the same across holders. Taps on the table go to OnTableClickListener with the adapter
 * position.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.adapters.MonthYearAdapter;
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalDateListener;
import au.com.garvilor.android.weatherzonefreeapp.views.MonthToDateTableView;
import au.com.garvilor.android.weatherzonefreeapp.views.MonthToDateView;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import za.co.weathersa.R;

public class MonthToDateViewHolder extends BaseWeatherViewHolder {

    private Spinner monthSpinner;
    private LocalDateListener monthListener;
    private MonthToDateView monthToDateView;
    private PanelHeaderView header;
    // counts spinner selections; the first one is not passed on to the listener
    int selectionCount;
    private int textColor;
    private String title;
    private OnTableClickListener tableClickListener;
    private MonthToDateTableView tableView;
    /**
     * Static and shared by every instance. It is written only when a selection is forwarded to the
     * listener.
     */
    public static int lastSelectedMonth;

    public interface OnTableClickListener {
        void onTableClick(MonthToDateTableView v, int position);
    }

    /**
     * textColor tints the spinner's displayed item, and title becomes the start of the header
     * subtitle.
     */
    public MonthToDateViewHolder(View itemView, OnTableClickListener tableClickListener, int textColor, String title) {
        super(itemView);
        this.tableClickListener = tableClickListener;
        monthToDateView = itemView.findViewById(R.id.monthtodate_view);
        header = itemView.findViewById(R.id.panel_header);
        monthSpinner = itemView.findViewById(R.id.spinner_month);
        this.textColor = textColor;
        selectionCount = 0;
        this.title = title;
        tableView = itemView.findViewById(R.id.monthtodate_table);
        tableView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MonthToDateViewHolder.this.tableClickListener!=null) {
                    MonthToDateViewHolder.this.tableClickListener.onTableClick((MonthToDateTableView) v,getAdapterPosition());
                }
            }
        });
        itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setMonthAdapter(MonthYearAdapter adapter) {
        // only reset the adapter and listener when the adapter changes
        if (adapter != monthSpinner.getAdapter()) {
            monthSpinner.setAdapter(adapter);
            // The listener belongs to this holder, and selectionCount is reset only in the
            // constructor. A later adapter change therefore does not swallow another first event.
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Treats the spinner's child 0 as the TextView showing the current item and
                    // recolours it on each selection.
                    TextView textView = (TextView) adapterView.getChildAt(0);
                    textView.setTextColor(textColor);
                    // Example: the first event, such as restoring position 2, only raises the
                    // count to 1. A later pick of position 4 calls the listener with getMonth(4),
                    // sets lastSelectedMonth to 4 and raises the count to 2.
                    if (monthListener != null && selectionCount != 0) {
                        monthListener.onDateSelected(((MonthYearAdapter) monthSpinner.getAdapter()).getMonth(i));
                        //keep track of the position of this in a static variable so that it'll be set to the same on other screens.
                        lastSelectedMonth = i;
                    }
                    selectionCount++;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Restores the month last forwarded by any instance. Before any choice this is 0.
            monthSpinner.setSelection(lastSelectedMonth);
        }
    }


    public void setMonthListener(LocalDateListener monthListener) {
        this.monthListener = monthListener;
    }


    @Override
    public void bind(LocalWeather localWeather, int weatherType) {
        if (localWeather == null) {
            return;
        }

        // Example: with title "Rain for" and location name "Springs", the subtitle reads "Rain for
        // Springs".
        header.setSubtitle(title + " " + localWeather.getDailyObservations().getRelatedLocation().getName());
        // The summary view and the table both receive the same month-to-date list.
        monthToDateView.setObservations(localWeather.getMonthToDateObservationList(), localWeather);
        tableView.setData(localWeather.getMonthToDateObservationList());
    }

    @Override
    public int getViewType() {
        return 13;
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }
}
