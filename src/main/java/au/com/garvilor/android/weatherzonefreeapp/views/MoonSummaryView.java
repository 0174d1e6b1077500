/*
 * Renders one day's moon summary in a horizontal row: weekday, date, moonrise and moonset times,
 * and a moon phase graphic. At construction, initViews builds the formatters and looks up the
 * child views once. setData then fills each field from a Forecast, writing the blank placeholder
 * string for any missing piece. When the whole forecast is null, clearData blanks the text fields
 * instead.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.weatherzonewebservice.model.Forecast;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class MoonSummaryView extends LinearLayout {

    private TextView dayNameText;
    private TextView dateText;
    private TextView moonriseText;
    private TextView moonsetText;

    private MoonPhaseView moonPhaseView;

    private DateTimeFormatter timeFormatter;
    private DateTimeFormatter dateFormatter;

    private DateTimeFormatter dayFormatter;

    public MoonSummaryView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Only the four text fields are blanked. The moon phase view keeps whatever phase it last
     * showed.
     */
    private void clearData() {
        dateText.setText(R.string.data_blank);
        dayNameText.setText(R.string.data_blank);
        moonriseText.setText(R.string.data_blank);
        moonsetText.setText(R.string.data_blank);
    }

    private void initViews(Context context) {
        // "EEE" gives a short weekday such as "Mon", and "d MMMM" gives a date such as "5 March".
        dayFormatter = DateTimeFormat.forPattern("EEE");
        dateFormatter = DateTimeFormat.forPattern("d MMMM");
        // The time pattern is fixed from the device's 24-hour setting at construction, giving
        // "18:42" or "6:42PM". A later change to that setting is not picked up by an existing
        // view.
        if (DateFormat.is24HourFormat(context)) {
            timeFormatter = DateTimeFormat.forPattern("HH:mm");
        } else {
            timeFormatter = DateTimeFormat.forPattern("h:mma");
        }
        setOrientation(LinearLayout.HORIZONTAL);
        // With a weight sum of 100, the inflated children's layout weights act as percentages of
        // the row width.
        setWeightSum(100);

        // Inflation has to come before the lookups below, which find the children only once they
        // are attached to this view.
        LayoutInflater.from(context).inflate(R.layout.view_moon_summary, this, true);

        dayNameText = findViewById(R.id.text_day_name);
        dateText = findViewById(R.id.text_date);
        moonriseText = findViewById(R.id.text_moonrise_time);
        moonsetText = findViewById(R.id.text_moonset_time);
        moonPhaseView = findViewById(R.id.moon_phase);
    }

    public void setData(Forecast data) {
        if (data == null) {
            clearData();
            return;
        }

        // Date, moonrise and moonset are each checked on their own, so one missing value blanks
        // only its own field.
        LocalDate date = data.getDate();
        if (date != null) {
            dayNameText.setText(dayFormatter.print(date));
            dateText.setText(dateFormatter.print(date));
        } else {
            dateText.setText(R.string.data_blank);
            dayNameText.setText(R.string.data_blank);
        }

        DateTime moonrise = data.getMoonrise();
        if (moonrise != null) {
            moonriseText.setText(timeFormatter.print(moonrise));
        } else {
            moonriseText.setText(R.string.data_blank);
        }
        DateTime moonset = data.getMoonset();
        if (moonset != null) {
            moonsetText.setText(timeFormatter.print(moonset));
        } else {
            moonsetText.setText(R.string.data_blank);
        }

        // The phase number is handed to MoonPhaseView as-is, with no range check here.
        int phaseNum = data.getMoonPhaseNum();
        moonPhaseView.setPhase(phaseNum);
    }
}
