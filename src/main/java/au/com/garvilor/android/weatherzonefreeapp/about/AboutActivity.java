/*
 * Hosts the about screen: it sets up the toolbar and close button, logs a page-load analytics
 * event, and reads an optional state extra from the launching intent. It then attaches an
 * AboutFragment and the AboutPresenterImpl that drives it. The presenter is built last, so it
 * attaches itself to whichever fragment instance ends up in the container.
 */
package au.com.garvilor.android.weatherzonefreeapp.about;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.analytics.LocalWeatherParams;
import au.com.garvilor.android.weatherzonefreeapp.common.LocaleUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;

import za.co.weathersa.R;

public class AboutActivity extends AppCompatActivity {

    // Views
    private AppCompatImageButton closeButton;

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allow rotation unless the device is restricted to portrait
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.activity_about);
        Toolbar toolbar = findViewById(R.id.activity_action_bar);

        new LocalWeatherParams(null);
        AnalyticsManager.getInstance(this)
                .trackEvent(FirebaseAnalyticsTracker.ABOUT_US_PAGE_LOAD, null);

        setSupportActionBar(toolbar);

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this::onCloseClicked);
        UiUtils.setTypefaceRecursive(findViewById(R.id.activity_action_bar), GarvilorApplication.semiboldTypeface);

        // Defaults to an empty string, so the fragment always gets a non-null state when the extra
        // is absent; only the exact value "VIC" changes what the fragment shows.
        String state = "";
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null && bundle.containsKey("au.com.garvilor.weatherzonewebservice.state")) {
            state = bundle.getString("au.com.garvilor.weatherzonewebservice.state");
        }

        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the earlier fragment, so a
        // new one is created and added only on a fresh start, and the restored one keeps the state
        // it was given.
        AboutFragment fragment = (AboutFragment) fm.findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = AboutFragment.newInstance(state);
            LocaleUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment);
        }

        // Runs on every onCreate, including after recreation, because the presenter is not kept.
        // Its constructor calls setPresenter on the fragment, which must happen before the
        // fragment's onViewCreated calls presenter.start().
        new AboutPresenterImpl(fragment);
    }
}
