/*
 * Hosts the status screen. It applies the stored language as the locale, inflates the layout, sets
 * up the toolbar, adds a BccStatusFragment if none exists yet and builds a StatusPresenterImpl for
 * it. As the fragment's ResultListener, it keeps a counter of pending requests that drives the
 * progress bar. As its BccStatusUserListener, it recreates itself when the stored language
 * changes.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.common.LocaleUtils;
import au.com.garvilor.android.weatherzonefreeapp.common.ResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.atomic.AtomicInteger;

import za.co.weathersa.R;

/**
 * Activity hosting the BCC status screen
 */
public class BccStatusActivity extends AppCompatActivity
        implements ResultListener, BccStatusFragment.BccStatusUserListener {

    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    String language;

    /**
     * Counter of pending requests: onComplete raises it and onLoading lowers it, and the bar shows
     * only while it is above zero.
     */
    private AtomicInteger pendingRequests;

    /**
     * For example, a count of 1 shows the bar, and a count of 0 or below hides it.
     */
    private void updateProgressBar(int connectionsCount) {
        if (connectionsCount > 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading() {
        updateProgressBar(pendingRequests.decrementAndGet());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Devices whose resources leave portrait_only false get free orientation.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        language = EwaPreferences.getInstance().getLanguageCode();
        // The locale is set before setContentView so that the layout inflates with strings in the
        // stored language.
        LocaleUtils.setLocale(this, language);

        pendingRequests = new AtomicInteger(0);

        setContentView(R.layout.activity_bcc_status);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bcc_council_alerts);

        FragmentManager fm = getSupportFragmentManager();
        BccStatusFragment fragment = (BccStatusFragment) fm.findFragmentById(R.id.fragment);

        // After a recreate, the fragment manager already holds the fragment, so a new one is added
        // only on first creation.
        if (fragment == null) {
            // Create the fragment
            fragment = BccStatusFragment.newInstance();
            LocaleUtils.addFragment(fm, fragment, R.id.fragment);
        }

        // A presenter is built on every onCreate, including after recreate, and no reference to it
        // is kept here.
        new StatusPresenterImpl(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete() {
        updateProgressBar(pendingRequests.incrementAndGet());
    }

    @Override
    public void onLanguageChanged() {
        String newLanguage = EwaPreferences.getInstance().getLanguageCode();
        // Only a real change, compared ignoring case, triggers recreate, so repeated notifications
        // with the same code do nothing.
        if (!newLanguage.equalsIgnoreCase(language)) {
            language = newLanguage;
            LocaleUtils.setLocale(this, newLanguage);
            recreate();
        }
    }
}
