/*
 * Vertical panel that inflates its own layout and shows a report's road-conditions text.
 * setRoadsData ignores a null report; otherwise it sets the text and reapplies the app's regular
 * typeface to every child view.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.Report;

import za.co.weathersa.R;

public class RoadsView extends LinearLayout {

    private final TextView descriptionView;

    public RoadsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the inflated views to this layout so the lookups below can find them.
        inflater.inflate(R.layout.view_roads, this, true);

        descriptionView = findViewById(R.id.roads_desc);
        LinearLayout dailyLayout = findViewById(R.id.forecast_extended);
    }

    public void setRoadsData(Report report) {

        if (report == null)
            return;


        descriptionView.setText(report.getRoadConditions());

        UiUtils.setTypefaceRecursive(this,GarvilorApplication.regularTypeface);
    }
}
