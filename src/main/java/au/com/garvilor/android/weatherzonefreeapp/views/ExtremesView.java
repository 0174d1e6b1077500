/*
 * Shows the day's minimum temperature, maximum temperature and highest wind gust in three child
 * ExtremeView rows, formatted with the user's unit preferences and the device's 12/24-hour clock
 * setting. setExtremes pulls each extreme out of a DailyExtremes and hands it to a per-row setter,
 * which splits it into a value setter and a time setter that can also be called directly. Units
 * and the time pattern are read once at construction, so a later preference change shows only in a
 * newly built view.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.SpeedUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.weatherzonewebservice.model.DailyExtremes;
import au.com.garvilor.weatherzonewebservice.model.Extreme;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import za.co.weathersa.R;

public class ExtremesView extends LinearLayout {

    private TemperatureUnit tempUnit;
    private SpeedUnit windUnit;

    private DateTimeFormatter timeFormatter;

    private ExtremeView minView;
    private ExtremeView maxView;
    private ExtremeView gustsView;

    public ExtremesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        initViews(context);

        // For 14:05 this prints 14:05 under a 24-hour clock and 2:05 followed by the half-day
        // marker, such as 2:05PM, otherwise.
        timeFormatter = DateTimeFormat.forPattern(DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "h:mma");
    }

    private void initViews(Context context) {
        tempUnit = UnitPreferences.getTempUnitType(context);
        windUnit = UnitPreferences.getWindUnitType(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_extremes, this, true);

        maxView = (ExtremeView) findViewById(R.id.extreme_max);
        minView = (ExtremeView) findViewById(R.id.extreme_min);
        gustsView = (ExtremeView) findViewById(R.id.extreme_gusts);
    }

    public void setExtremeGusts(Extreme extreme) {
        // A null extreme leaves the row's previous value and time untouched rather than clearing
        // them.
        if (extreme == null) {
            return;
        }

        if (extreme.getValue() != null) {
            // Gust speed is rounded to the nearest whole number before formatting, so 37.6 becomes
            // 38, and a missing value is passed on as null for formatWindSpeed to handle.
            setExtremeGustsValue((int) Math.round(extreme.getValue()));
        } else {
            setExtremeGustsValue(null);
        }

        setExtremeGustsTime(extreme.getLocalTime());
    }

    public void setExtremeGustsTime(DateTime dateTime) {
        String timeString = timeFormatter.print(dateTime);

        gustsView.setTime(timeString);
    }

    public void setExtremeGustsValue(Integer windSpeed) {
        String windString = WeatherUnits.formatWindSpeed(windSpeed, windUnit);

        // The unit label is appended to whatever formatWindSpeed returns, including for a null
        // speed.
        gustsView.setValue(windString + windUnit.getLabel());
    }

    public void setExtremeMax(Extreme extreme) {
        if (extreme == null) {
            return;
        }

        // Unlike gusts, temperatures are passed unrounded as a Double, leaving any rounding to
        // formatTemperature.
        setExtremeMaxValue(extreme.getValue());
        setExtremeMaxTime(extreme.getLocalTime());
    }

    public void setExtremeMaxTime(DateTime dateTime) {
        maxView.setTime(timeFormatter.print(dateTime));
    }

    public void setExtremeMaxValue(Double temperature) {
        String maxString = WeatherUnits.formatTemperature(temperature, tempUnit);

        maxView.setValue(maxString + tempUnit.getDegreeSymbol() );

    }

    public void setExtremeMin(Extreme extreme) {
        if (extreme == null) {
            return;
        }

        setExtremeMinValue(extreme.getValue());
        setExtremeMinTime(extreme.getLocalTime());
    }

    public void setExtremeMinTime(DateTime dateTime) {
        minView.setTime(timeFormatter.print(dateTime));
    }

    public void setExtremeMinValue(Double temperature) {
        String minString = WeatherUnits.formatTemperature(temperature, tempUnit);

        minView.setValue(minString + tempUnit.getDegreeSymbol()) ;
    }

    public void setExtremes(DailyExtremes extremes) {
        if (extremes == null) {
            return;
        }

        // Each type is looked up separately, so one absent extreme skips only its own row.
        setExtremeMin(extremes.getExtreme(DailyExtremes.ExtremeType.MIN_TEMP));
        setExtremeMax(extremes.getExtreme(DailyExtremes.ExtremeType.MAX_TEMP));
        setExtremeGusts(extremes.getExtreme(DailyExtremes.ExtremeType.HIGHEST_GUST));
    }

}
