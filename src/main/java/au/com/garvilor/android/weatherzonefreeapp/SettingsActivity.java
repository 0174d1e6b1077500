/*
 * Shows the settings screen. On creation it forces portrait when the portrait_only resource is
 * set, installs the toolbar and a close button that finishes the activity, and logs a settings
 * page load through AnalyticsManager. It then puts a SettingsFragment into the fragment container.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;

import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.LocalWeatherParams;
import au.com.garvilor.android.weatherzonefreeapp.fragments.SettingsFragment;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;

import za.co.weathersa.R;

public class SettingsActivity extends AppCompatActivity {

    private AppCompatImageButton closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Unlike the intro screen, here the portrait_only resource forces portrait instead of
        // leaving orientation unspecified.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.activity_action_bar);
        setSupportActionBar(toolbar);
        closeButton = (AppCompatImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(view -> closeSettings(view));
        UiUtils.setToolbarTypeface(toolbar, GarvilorApplication.semiboldTypeface);
        new LocalWeatherParams(null);
        AnalyticsManager an = AnalyticsManager.getInstance(this);
        an.trackEvent(FirebaseAnalyticsTracker.SETTINGS_PAGE_LOAD, null);

        // Uses the framework fragment manager, not the support one, so SettingsFragment is placed
        // into R.id.fragment as a framework fragment and replaces whatever the container held.
        android.app.FragmentManager fm = getFragmentManager();
        SettingsFragment settings = new SettingsFragment();
        android.app.FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment, settings);
        ft.commit();
    }

    private void closeSettings(View view) {
        this.finish();
    }

}
