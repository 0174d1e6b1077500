/*
 * Inflates the info panel layout into a vertical LinearLayout and keeps its two text views.
 * setSnowData fills the summary and "issued" time from the first script of a LocalWeather, then
 * reapplies the app's regular typeface to the whole panel.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Script;

import java.util.Locale;

import za.co.weathersa.R;

public class InfoView extends LinearLayout {

    private final TextView textStationUpdateTime;
    private final TextView textInfoSummary;

    public InfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_info_panel, this, true);
        textStationUpdateTime = (TextView) findViewById(R.id.text_station_update_time);
        textInfoSummary = (TextView) findViewById(R.id.text_info_summary);
    }

    /**
     * A null weather, an empty script list or a null first script leaves both views unchanged. The
     * issue time is only replaced when present, so an older time can
     * remain.
     */
    public void setSnowData(LocalWeather weather) {
        if (weather == null || weather.getScripts().isEmpty()) {
            return;
        }

        // Only the first script is shown; the element is cast because the list is returned without
        // a Script element type.
        Script script = (Script) weather.getScripts().get(0);
        if (script == null) {
            return;
        }

        textInfoSummary.setText(script.getText());

        if (script != null && script.getIssued() != null && script.getIssued().getLocalIssueDateString() != null) {
            // The issue time is upper-cased in the default locale and inserted into the
            // issued_time format string.
            textStationUpdateTime.setText(getResources().getString(R.string.issued_time,script.getIssued().getLocalIssueDateString().toUpperCase(Locale.getDefault())));
        }

        // The typeface is applied after the texts on each call, walking every child view of the
        // panel.
        UiUtils.setTypefaceRecursive(this, GarvilorApplication.regularTypeface);
    }
}
