/*
 * Shows daily observations for a month as a collapsible table: a header row with the preferred
 * unit labels, then one row per observation in reverse of the given order. Each row has
 * alternating colours and shows the date, the maximum and minimum temperatures with their
 * anomalies, and the rainfall. Temperature and rain units are read from preferences once, at
 * construction, so later preference changes need a new view. An expandable adapter reaches the
 * table container and the caret through getExpandingView and getIndicatorView, and setExpanded
 * toggles the container and the handle text.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.PrecipitationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.weatherzonewebservice.model.DailyObservation;

import java.util.Collections;
import java.util.List;

import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

public class MonthToDateTableView extends LinearLayout implements ExpandableAdapter.ExpandableItem {

    /**
     * Prints only the short day-of-week name; it is used as the subtitle under each row's date.
     */
    private DateTimeFormatter dateFormatter;
    private LinearLayout tableContainer;
    private View expandHandle;
    private FlippingImageView indicatorView;
    private TextView expandText;
    /**
     * Defaults until initViews replaces both units with the user's preferences.
     */
    private TemperatureUnit temperatureUnit = TemperatureUnit.CELCIUS;
    private PrecipitationUnit rainUnit = PrecipitationUnit.MM;

    public MonthToDateTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void addHeaderRow() {
        Context ctx = tableContainer.getContext();
        if (ctx == null) {
            return;
        }
        // Because the header is attached to the container, inflate returns the container, and the
        // lookups below search all of it. This works only because renderRows clears the container
        // first, leaving the header as its only child.
        View headerRow = LayoutInflater.from(ctx).inflate(R.layout.row_header_mtd_table, tableContainer, true);

        ((TextView) headerRow.findViewById(R.id.text_max_temp)).setText(
                ctx.getString(R.string.table_header_max_temp, temperatureUnit.getLabel())
        );
        ((TextView) headerRow.findViewById(R.id.text_min_temp)).setText(
                ctx.getString(R.string.table_header_min_temp, temperatureUnit.getLabel())
        );
        ((TextView) headerRow.findViewById(R.id.text_rain)).setText(
                ctx.getString(R.string.table_header_rain, rainUnit.getLabel())
        );
    }

    private void renderRows(List<DailyObservation> dataList) {
        // Every call rebuilds the table from scratch: clear it, add the header, then add the data
        // rows.
        tableContainer.removeAllViews();
        addHeaderRow();
        // The caller's list is reversed in place, so passing the same list twice flips its order
        // back.
        Collections.reverse(dataList);
        addDataRows(dataList);
    }

    private void addDataRows(List<DailyObservation> dataList) {
        Context ctx = tableContainer.getContext();
        if (ctx == null) {
            return;
        }
        // An empty list leaves the table with just the header row.
        if (dataList == null || dataList.size() < 1) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(ctx);
        int evenColor = ContextCompat.getColor(ctx, R.color.table_cell_background);
        int oddColor = ContextCompat.getColor(ctx, R.color.table_cell_background_alt);

        int row = 0;
        for (int i = 0; i < dataList.size(); i++) {
            DailyObservation obs = dataList.get(i);
            if(obs != null) {
                // The row is inflated with the container as parent for its layout params but is
                // not attached until addView below.
                View tableRow = inflater.inflate(R.layout.row_mtd_table, tableContainer, false);
                // Striping counts the rows shown, so a skipped null entry does not break it.
                if (row++ % 2 == 0) {
                    tableRow.setBackgroundColor(evenColor);
                } else {
                    tableRow.setBackgroundColor(oddColor);
                }
                TableDateTextView dateText = (TableDateTextView) tableRow.findViewById(R.id.text_date);
                TextView maxTempText = (TextView) tableRow.findViewById(R.id.text_max_temp);
                TextView maxAnomalyText = (TextView) tableRow.findViewById(R.id.text_max_anomaly);
                TextView minTempText = (TextView) tableRow.findViewById(R.id.text_min_temp);
                TextView minAnomalyText = (TextView) tableRow.findViewById(R.id.text_min_anomaly);
                TextView rainText = (TextView) tableRow.findViewById(R.id.text_rain);

                // The title is the day of the month with a suffix from DateFormatter, and the
                // subtitle is the short weekday name of the same date.
                dateText.setTitleAndSubtitle(obs.getDate().getDayOfMonth() + DateFormatter.getDayOfMonthSuffix(obs.getDate().getDayOfMonth()), dateFormatter.print(obs.getDate()));
                maxTempText.setText(WeatherUnits.formatTemperature(obs.getMax(), temperatureUnit));
                maxAnomalyText.setText(formatAnomaly(obs.getMaxAnomaly()));
                minTempText.setText(WeatherUnits.formatTemperature(obs.getMin(), temperatureUnit));
                minAnomalyText.setText(formatAnomaly(obs.getMinAnomaly()));
                rainText.setText(WeatherUnits.formatRainfall(obs.getRainfall(), rainUnit));

                tableContainer.addView(tableRow);
            }
        }
    }
    /**
     * Adds a plus sign only to positive values: 1.5 gives "+1.5", -2.0 gives "-2.0" and 0.0 gives
     * "0.0". A null anomaly shows the blank placeholder.
     */
    private String formatAnomaly(Double anomaly) {
        if(anomaly == null || String.valueOf(anomaly) == null) {
            return getResources().getString(R.string.data_blank);
        }
        String sign = "";
        if(anomaly > 0) {
            sign = "+";
        }
        return sign + String.valueOf(anomaly);
    }

    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.view_monthtodate_table, this, true);
        setOrientation(LinearLayout.VERTICAL);
        tableContainer = (LinearLayout) findViewById(R.id.table_container);
        expandHandle = findViewById(R.id.expand_handle);
        expandText = (TextView) findViewById(R.id.text_expand);
        // The caret is found inside the expand handle, not across the whole view.
        indicatorView = (FlippingImageView) expandHandle.findViewById(R.id.image_caret);
        temperatureUnit = UnitPreferences.getTempUnitType(context);
        rainUnit = UnitPreferences.getRainUnitType(context);
        dateFormatter = new DateTimeFormatterBuilder().appendDayOfWeekShortText().toFormatter();
    }

    /**
     * Shows the close label while expanded and the details prompt while collapsed.
     */
    public void updateExpandText(boolean expanded) {
        expandText.setText(expanded ? R.string.close : R.string.tap_to_see_details);
    }

    @Override
    public View getExpandingView() {
        return tableContainer;
    }

    @Override
    public FlippingImageView getIndicatorView() {
        return indicatorView;
    }

    /**
     * Replaces all rows; see renderRows for the in-place reversal of the list passed here.
     */
    public void setData(List<DailyObservation> dataList) {
        renderRows(dataList);
    }

    /**
     * Shows or hides the table, forces its height back to wrap content so that any fixed height
     * set earlier is replaced, and keeps the handle text in step with the state.
     */
    public void setExpanded(boolean expanded) {
        tableContainer.setVisibility(expanded ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = tableContainer.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        tableContainer.setLayoutParams(params);
        updateExpandText(expanded);
    }

}
