/*
 * Shows past observations as a collapsible table: a header row with unit labels, then one row per
 * Condition with time, temperature, dew point, humidity, rain and wind. Units and formatters are
 * set up once at construction. setData clears the container and rebuilds it, and setExpanded shows
 * or hides it. The ExpandableItem methods hand the container and caret to ExpandableAdapter.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.format.DateFormat;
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
import au.com.garvilor.weatherzonewebservice.model.Condition;

import java.util.List;

import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

public class Past24HoursTableView extends LinearLayout implements ExpandableAdapter.ExpandableItem {
    private LinearLayout tableContainer;
    private View expandHandle;
    private TextView expandText;
    private FlippingImageView caretView;
    private DateTimeFormatter clockFormatter;
    private DateTimeFormatter dayFormatter;

    /**
     * initViews replaces these defaults with the saved unit preferences, so the table keeps the
     * units set when the view was built even if the preferences change later.
     */
    private WeatherUnits.TemperatureUnit temperatureUnit = WeatherUnits.TemperatureUnit.CELCIUS;
    private WeatherUnits.SpeedUnit windUnit = WeatherUnits.SpeedUnit.KMH;
    private WeatherUnits.PrecipitationUnit rainUnit = WeatherUnits.PrecipitationUnit.MM;

    public Past24HoursTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_past24hours_table, this, true);
        setOrientation(VERTICAL);
        tableContainer = (LinearLayout) findViewById(R.id.table_container);
        expandHandle = findViewById(R.id.expand_handle);
        expandText = (TextView)findViewById(R.id.text_expand);
        caretView = (FlippingImageView)expandHandle.findViewById(R.id.image_caret);
        temperatureUnit = UnitPreferences.getTempUnitType(context);
        windUnit = UnitPreferences.getWindUnitType(context);
        rainUnit = UnitPreferences.getRainUnitType(context);

        // In 12-hour mode the time prints as hour plus AM/PM with no minutes, e.g. 13:05 becomes
        // "1PM"; the day formatter gives short weekday and day number, e.g. "Tue 5".
        clockFormatter = new DateTimeFormatterBuilder().appendClockhourOfHalfday(1)
                .appendHalfdayOfDayText()
                .toFormatter();

        dayFormatter = new DateTimeFormatterBuilder().appendDayOfWeekShortText()
                .appendLiteral(" ")
                .appendDayOfMonth(1)
                .toFormatter();
    }

    public void setExpandLabel(boolean expanded) {
        expandText.setText(expanded ? R.string.close : R.string.tap_to_see_details);
    }

    @Override
    public View getExpandingView() {
        return tableContainer;
    }

    @Override
    public FlippingImageView getIndicatorView() {
        return caretView;
    }

    public void setData(List<Condition> past24hourConditions) {
        rebuildTable(past24hourConditions);
    }

    public void setExpanded(boolean expanded) {
        // Resetting height to WRAP_CONTENT drops any fixed height left on the container's layout
        // params, so when shown it sizes to its rows.
        tableContainer.setVisibility(expanded ? VISIBLE : GONE);
        ViewGroup.LayoutParams lp = tableContainer.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        tableContainer.setLayoutParams(lp);
        setExpandLabel(expanded);
    }

    /**
     * Clearing first stops repeated setData calls from stacking tables. A null or empty list still
     * gets the header row, just with no data rows.
     */
    private void rebuildTable(List<Condition> conditions) {
        tableContainer.removeAllViews();
        addHeaderRow();
        addRows(conditions);
    }

    private void addHeaderRow() {
        Context c = tableContainer.getContext();
        if (c == null) return;

        // With attachToRoot true, inflate returns tableContainer itself rather than the row, so
        // the lookups below search the container; that works because it was just cleared and holds
        // only the header.
        View headerView = LayoutInflater.from(c).inflate(R.layout.row_header_past24_table, tableContainer, true);
        TextView temp = (TextView)headerView.findViewById(R.id.text_temp);
        temp.setText(c.getString(R.string.table_header_temp, temperatureUnit.getLabel()));
        TextView dp = (TextView)headerView.findViewById(R.id.text_dp);
        dp.setText(c.getString(R.string.table_header_dp, temperatureUnit.getLabel()));
        TextView rain = (TextView)headerView.findViewById(R.id.text_rain);
        rain.setText(c.getString(R.string.table_header_rain, rainUnit.getLabel()));
        TextView wind = (TextView)headerView.findViewById(R.id.text_wind);
        wind.setText(c.getString(R.string.table_header_wind, windUnit.getLabel()));
        TextView gust = (TextView)headerView.findViewById(R.id.text_gusts);
        gust.setText(c.getString(R.string.table_header_gusts, windUnit.getLabel()));
    }

    private void addRows(List<Condition> conditions) {
        Context c = tableContainer.getContext();
        if (c == null) return;

        if (conditions != null && conditions.size() >= 1) {
            LayoutInflater inflater = LayoutInflater.from(c);
            int bgColor = ContextCompat.getColor(c, R.color.table_cell_background);
            int altBgColor = ContextCompat.getColor(c, R.color.table_cell_background_alt);

            int row = 0;
            // Rows run from the last Condition to the first, so the list's final entry becomes the
            // top row.
            for (int i = conditions.size()-1; i >= 0; --i) {
                Condition condition = conditions.get(i);
                // Null entries are skipped without advancing row, so shading alternates over the
                // rows actually shown: the first uses table_cell_background, the second the alt
                // colour, and so on.
                if (condition == null) continue;
                // attachToRoot false gives the row the container's layout params without attaching
                // it; addView at the end of the loop adds it once filled in.
                View cv = inflater.inflate(R.layout.row_past24_table, tableContainer, false);

                // alternate background color for rows
                if (row++ % 2 == 0)
                    cv.setBackgroundColor(bgColor);
                else
                    cv.setBackgroundColor(altBgColor);

                TableDateTextView time = (TableDateTextView)cv.findViewById(R.id.text_time);
                TextView temp = (TextView)cv.findViewById(R.id.text_temp);
                TextView dp = (TextView)cv.findViewById(R.id.text_dp);
                TextView rh = (TextView)cv.findViewById(R.id.text_rh);
                TextView rain = (TextView)cv.findViewById(R.id.text_rain);
                TextView wind = (TextView)cv.findViewById(R.id.text_wind);
                TextView gust = (TextView)cv.findViewById(R.id.text_gusts);

                AbstractDateTime obDateTime = condition.getLocalTime();
                // Once the device is in 24-hour mode, the field is replaced with "H:mm", so 13:05
                // prints "13:05". The 12-hour formatter is not restored for later rows or later
                // setData calls.
                if (DateFormat.is24HourFormat(getContext())) clockFormatter = DateTimeFormat.forPattern("H:mm");

                // A null local time leaves the time cell as inflated; otherwise the subtitle is
                // the day text plus DateFormatter.getDaySuffix for the day of month.
                if (obDateTime != null)
                    time.setTitleAndSubtitle(clockFormatter.print(obDateTime), dayFormatter.print(obDateTime)
                            + DateFormatter.getDaySuffix(obDateTime.getDayOfMonth()));

                temp.setText(WeatherUnits.formatTemperature(condition.getTemperature(), temperatureUnit));
                dp.setText(WeatherUnits.formatTemperature(condition.getDewPoint(), temperatureUnit));
                rh.setText(String.valueOf(condition.getRelativeHumidity()));
                rain.setText(WeatherUnits.formatRainfall(condition.getRainfallSince9am(), rainUnit));

                // Direction comes first, then a space, then the speed with the unit label
                // appended; the gust cell gets the same label.
                String windData = condition.getWindDirectionCompassFormatted() + " " + WeatherUnits.formatWindSpeed(condition.getWindSpeed(), windUnit) + windUnit.getLabel();
                wind.setText(windData);
                gust.setText(WeatherUnits.formatWindSpeed(condition.getWindGust(), windUnit) + windUnit.getLabel());

                tableContainer.addView(cv);
            }
        }
    }
}
