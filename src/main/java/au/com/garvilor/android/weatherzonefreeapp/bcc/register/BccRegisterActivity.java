/*
 * Hosts the registration form fragment under a toolbar and shows a progress bar while the fragment
 * reports requests in flight. The fragment calls onComplete from its showLoading and onLoading
 * from its hideLoading, so onComplete raises a pending-request counter, onLoading lowers it, and
 * the bar is visible whenever the count is above zero. onCreate reuses a fragment the
 * FragmentManager already holds, such as after a configuration change, and always builds a new
 * RegisterPresenter for it.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.register;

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

/**
 * Activity for registering with the push service
 */

public class BccRegisterActivity extends AppCompatActivity implements ResultListener,
        BccRegisterFragment.RegistrationSubmittedListener {

    /**
     * Count of requests in flight, created in onCreate before the fragment is added; atomic
     * increments and decrements keep it consistent.
     */
    private AtomicInteger pendingRequests;
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar;

    private void updateProgress(int requestCount) {
        // A count of zero or below hides the bar. For example, counts 1 and 2 show it, returning
        // to 0 hides it, and an extra decrement to -1 keeps it hidden.
        if (requestCount > 0) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoading() {
        updateProgress(pendingRequests.decrementAndGet());
    }

    @Override
    public void onRegistrationSubmit() {
        LocaleUtils.reserved(this, "bcc", "registration_submit");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        LocaleUtils.setLocale(this, EwaPreferences.getInstance().getLanguageCode());

        pendingRequests = new AtomicInteger(0);

        setContentView(R.layout.activity_bcc_register);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bcc_council_alerts);

        BccRegisterFragment fragment = (BccRegisterFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        if (fragment == null) {
            fragment = BccRegisterFragment.newInstance();
            LocaleUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment);
        }

        // The presenter is created for the fragment; no reference is kept here
        new RegisterPresenter(fragment);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onComplete() {
        updateProgress(pendingRequests.incrementAndGet());
    }
}
