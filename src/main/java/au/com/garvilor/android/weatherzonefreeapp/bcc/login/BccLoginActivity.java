/*
 * Hosts the login screen: it applies orientation and language settings, sets up the toolbar and
 * adds the login fragment on first creation. It then creates the presenter, which attaches itself
 * to the fragment. The activity is also the fragment's ResultListener, and the pendingRequests
 * counter decides whether the progress bar shows.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.common.LocaleUtils;
import au.com.garvilor.android.weatherzonefreeapp.common.ResultListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.concurrent.atomic.AtomicInteger;

import za.co.weathersa.R;

public class BccLoginActivity extends AppCompatActivity implements ResultListener {

    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    private AtomicInteger pendingRequests;


    private void updateProgressVisibility(int pendingRequestCount) {
        if (pendingRequestCount > 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading() {
        // onLoading is reached through the fragment's hideProgress and decrements the counter;
        // onComplete is reached through showProgress and increments it. One login attempt goes 0
        // to 1, which shows the bar, and back to 0, which hides it.
        updateProgressVisibility(pendingRequests.decrementAndGet());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is unlocked only when the portrait_only resource is false.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        LocaleUtils.setLocale(this, EwaPreferences.getInstance().getLanguageCode());

        pendingRequests = new AtomicInteger(0);

        setContentView(R.layout.activity_bcc_login);
        ButterKnife.bind(this);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bcc_council_alerts);

        BccLoginFragment statusFragment =
                (BccLoginFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is added only on first creation.
        if (statusFragment == null) {
            statusFragment = BccLoginFragment.newInstance();
            LocaleUtils.addFragment(getSupportFragmentManager(), statusFragment, R.id.fragment);
        }

        // The presenter is not kept in a field: it calls accept on the fragment, which holds the
        // only reference to it.
        new BccLoginPresenterImpl(statusFragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete() {
        updateProgressVisibility(pendingRequests.incrementAndGet());
    }
}
