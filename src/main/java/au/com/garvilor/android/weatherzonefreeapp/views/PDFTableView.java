/*
 * An expandable table of forecast rows. setForecast clears the container and rebuilds it: a header
 * row labelled with the user's temperature and wind units, then one row for each forecast whose
 * local hour is a multiple of three. Each of those rows shows the time and weekday, the rounded
 * temperature, the icon phrase with a day or night icon, humidity, rain probability and wind.
 * Units and formatters are set up once in initViews. The table container also serves as the
 * expanding view for ExpandableAdapter, and setExpanded toggles its visibility and the handle
 * label.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

public class PDFTableView extends LinearLayout implements ExpandableAdapter.ExpandableItem {

    private LinearLayout tableContainer;
    private View expandHandle;
    private TextView expandText;
    private FlippingImageView caretView;

    /**
     * These defaults are overwritten in initViews from the stored unit preferences.
     */
    private WeatherUnits.TemperatureUnit temperatureUnit = WeatherUnits.TemperatureUnit.CELCIUS;
    private WeatherUnits.SpeedUnit windUnit = WeatherUnits.SpeedUnit.KMH;
    /**
     * Starts as a 12-hour formatter from initViews and is swapped for a 24-hour pattern inside the
     * row loop when the device uses 24-hour time.
     */
    private DateTimeFormatter hourFormatter;
	private DateTimeFormatter dayFormatter;

    public PDFTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void addTableHeader() {
        Context context = tableContainer.getContext();
		if (context == null) {
			return;
		}

        // add header row
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns tableContainer rather than the header row, so
        // the lookups below search the whole container. They find the header's views only because
        // rebuildTable empties the container first and adds the header before any forecast row.
        View headerRow = inflater.inflate(R.layout.row_header_pdf_table,
                tableContainer, true);

        // set header labels
        ((TextView) headerRow.findViewById(R.id.text_temp)).setText(context.getString(R.string.table_header_temp, temperatureUnit.getLabel()));
        ((TextView) headerRow.findViewById(R.id.text_wind)).setText(context.getString(R.string.table_header_wind, windUnit.getLabel()));
    }
    
	private void rebuildTable(List<PointForecast> forecasts, DateTime sunRiseTime, DateTime sunSetTime) {
		// Clearing first is what lets addTableHeader's container-wide lookups find the new header.
		tableContainer.removeAllViews();
        addTableHeader();
		addForecastRows(forecasts, sunRiseTime, sunSetTime);

	}
	
    private void addForecastRows(List<PointForecast> forecasts, DateTime sunRiseTime, DateTime sunSetTime) {
        Context context = tableContainer.getContext();
		if (context == null) {
			return;
		}

        // A null or empty list leaves a table holding only the header.
        if (forecasts == null || forecasts.size() < 1) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        final int background =  ContextCompat.getColor(context, R.color.table_cell_background);
        final int backgroundAlt = ContextCompat.getColor(context, R.color.table_cell_background_alt);

        int iconSize = getResources()
                .getDimensionPixelSize(R.dimen.pdf_icon_size);

        // i counts every list entry, including those skipped below, and that count drives the row
        // colours.
        for (int i = 0; i < forecasts.size(); i++) {
            PointForecast pointForecast = forecasts.get(i);
            if (pointForecast == null || pointForecast.getLocalTime() == null) {
                continue;
            }

            // For example, entries at 00:00, 03:00 and 21:00 are kept, while 14:00 is skipped.
            if (pointForecast.getLocalTime().getHourOfDay() % 3 != 0) {
                // show only 3-hourly forecasts in this table
                continue;
            }

            // Inflated unattached so the row itself is returned; it is added to the container only
            // after it is filled in.
            View row = inflater.inflate(R.layout.row_pdf_table,
                    tableContainer, false);

            // alternate background colors
            if (i % 2 == 0) {
                // Parity comes from the list index, not the shown row count; with hourly data from
                // midnight, the kept indices 0, 3, 6 and 9 are even, odd, even and odd, so the
                // colours still alternate.
                row.setBackgroundColor(background);
            } else {
                row.setBackgroundColor(backgroundAlt);
            }

            // find UI views
            TableDateTextView timeText = (TableDateTextView) row.findViewById(R.id.text_time);
            TextView tempText = (TextView) row.findViewById(R.id.text_temp);
            TextView iconTextView = (TextView) row.findViewById(R.id.text_forecast);
            TextView rhText = (TextView) row.findViewById(R.id.text_rh);
            TextView rainText = (TextView) row.findViewById(R.id.text_rain);
            TextView windText = (TextView) row.findViewById(R.id.text_wind);

            // time
            DateTime localDt = pointForecast.getLocalTime();
            if (localDt != null) {
                if (android.text.format.DateFormat.is24HourFormat(getContext())) {
                    // Once replaced, the formatter stays 24-hour for the rest of this view's life;
                    // 15:00 prints as "15:00" instead of "3pm".
                    hourFormatter = DateTimeFormat.forPattern("H:mm");
                }
                timeText.setTitleAndSubtitle(
                        hourFormatter.print(localDt).toLowerCase(),
                        dayFormatter.print(localDt).toUpperCase());
            }

            // temperature
            String temp = WeatherUnits.formatTemperatureRounded(
                    pointForecast.getTemperature(), temperatureUnit);
            tempText.setText(temp);

            // forecast (icon phrase)
            iconTextView.setText(pointForecast.getIconPhrase());

            // forecast (icon)
            boolean isDayTime = DateFormatter.isDaytime(pointForecast.getLocalTime(), sunRiseTime, sunSetTime);
            int iconResource = pointForecast.getSmallIconResource(getContext(), isDayTime);
            Drawable icon = null;
            // A resource id of 0 means no icon, and the freshly inflated row is left without one.
            if (iconResource != 0) {
                icon = AppCompatDrawableManager.get().getDrawable(getContext(), iconResource);
            }

            // set icon
            if (icon != null) {
                // setCompoundDrawables uses the drawable's bounds as they are, so they are set to
                // a square of the pdf_icon_size dimension.
                icon.setBounds(0, 0, iconSize, iconSize);
                iconTextView.setCompoundDrawables(icon, null, null, null);
            }

            // humidity
            String rh = String.valueOf(pointForecast.getRelativeHumidity());
            // The value is printed as it is, with no unit suffix.
            rhText.setText(rh);

            // rain probability
            String rainProb = String.valueOf(pointForecast.getRainProb());
            rainText.setText(rainProb);

            // wind speed and direction
            String wind = pointForecast
                    .getWindDirectionCompassFormatted()
                    + " "
                    + WeatherUnits.formatWindSpeed(
                    pointForecast.getWindSpeed(), windUnit);
            // The compass direction, then a space, then the speed in the chosen wind unit.
            windText.setText(wind);

            tableContainer.addView(row);
        }
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The table layout is inflated straight into this view so the lookups below find its
        // parts.
        inflater.inflate(R.layout.view_past24hours_table, this, true);

        setOrientation(VERTICAL);

        tableContainer = (LinearLayout) findViewById(R.id.table_container);
        expandHandle = findViewById(R.id.expand_handle);
        expandText = (TextView) findViewById(R.id.text_expand);
        // The caret is looked up inside the expand handle.
        caretView = (FlippingImageView) expandHandle.findViewById(R.id.image_caret);

        // Units are read once here, so preference changes made afterwards don't reach this view's
        // labels or values.
        temperatureUnit = UnitPreferences.getTempUnitType(context);
        windUnit = UnitPreferences.getWindUnitType(context);

        // The hour with no leading zero followed by the half-day text, for example "3PM" for
        // 15:00, which the row loop then lowercases.
        hourFormatter = new DateTimeFormatterBuilder()
                .appendClockhourOfHalfday(1)
                .appendHalfdayOfDayText()
                .toFormatter();

        // The short weekday name, for example "Tue", which the row loop then uppercases.
        dayFormatter = new DateTimeFormatterBuilder()
                .appendDayOfWeekShortText()
                .toFormatter();

    }

    /**
     * Every call throws away and rebuilds the whole table, including the header.
     */
    public void setForecast(List<PointForecast> forecasts, DateTime sunRiseTime, DateTime sunSetTime) {
        rebuildTable(forecasts, sunRiseTime, sunSetTime);
    }

    public void setExpandLabel(boolean expanded) {
        expandText.setText(expanded
                ? R.string.close
                : R.string.tap_to_see_details);
    }

    @Override
    public View getExpandingView() {
        return tableContainer;
    }

    @Override
    public FlippingImageView getIndicatorView() {
        return caretView;
    }

    /**
     * The caret is not touched here; the table's visibility, its height and the handle label are
     * updated together.
     */
    public void setExpanded(boolean expanded) {
        tableContainer.setVisibility(expanded ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = tableContainer.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        tableContainer.setLayoutParams(params);
        setExpandLabel(expanded);
    }
}
