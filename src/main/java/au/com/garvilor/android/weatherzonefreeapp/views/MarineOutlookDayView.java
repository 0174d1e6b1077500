/*
 * Shows one day of a marine forecast outlook as a horizontal row with a short day name and the
 * outlook text, both filled by setData.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.weatherzonewebservice.model.MarineForecast;

import za.co.weathersa.R;

/**
 * Displays a daily outlook for the marine forecast
 */
public class MarineOutlookDayView extends LinearLayout {

    private TextView outlookText;
    private TextView dayNameText;

    public MarineOutlookDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated into this view before the lookups, so both text views can be
        // found.
        LayoutInflater.from(context).inflate(R.layout.view_marine_outlook_day, this, true);
        dayNameText = (TextView) findViewById(R.id.text_day_name);
        outlookText = (TextView) findViewById(R.id.text_outlook);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setData(MarineForecast.DailyOutlook dailyOutlook) {
        // A missing outlook shows the blank placeholder in both fields instead of leaving old text
        // behind.
        if(dailyOutlook == null) {
            outlookText.setText(R.string.data_blank);
            dayNameText.setText(R.string.data_blank);
        } else {
            outlookText.setText(dailyOutlook.getOutlook());
            dayNameText.setText(dailyOutlook.getShortDayName());
        }
    }
}
