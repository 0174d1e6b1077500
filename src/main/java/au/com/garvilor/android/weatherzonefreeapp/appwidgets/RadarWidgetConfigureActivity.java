/*
 * Configures a newly placed radar widget: it reads the widget ID from the launching intent, hosts
 * RadarWidgetConfigureFragment and builds a RadarWidgetPresenterImpl linking that fragment, the ID
 * and this activity as listener. The result is preset to cancelled, so leaving early reports a
 * cancelled configuration. The presenter side calls back into onWidgetConfigured, which returns
 * RESULT_OK with the widget ID, or cancel, which returns RESULT_CANCELED.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.RadarWidgetConfigureFragment;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.RadarWidgetPresenterImpl;

import za.co.weathersa.R;

public class RadarWidgetConfigureActivity extends AppCompatActivity implements RadarWidgetConfigureFragment.RadarWidgetListener {

    /**
     * Stays INVALID_APPWIDGET_ID until a valid ID is read from the intent extras.
     */
    int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onWidgetConfigured(int widgetId) {
        Intent resultValue = new Intent();
        // The ID sent back is the one read in onCreate.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        // Set before anything else so every early finish reports a cancelled configuration.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_radar_widget_configure);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.radar_widget_configure);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Without a widget ID there is nothing to configure, so the activity ends with the
        // cancelled result.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }

        // A fragment restored after recreation is reused; a new one is added only when none
        // exists.
        RadarWidgetConfigureFragment fragment = (RadarWidgetConfigureFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = RadarWidgetConfigureFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.fragment, fragment);
            transaction.commit();
        }

        // A new presenter is built on every creation, including after recreation, with the current
        // fragment and widget ID.
        new RadarWidgetPresenterImpl(fragment, widgetId, this);
    }
}
