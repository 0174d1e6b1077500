/*
 * Shows a radar fragment under a toolbar, with two close buttons. onCreate sets the layout, binds
 * the views with ButterKnife and installs the toolbar. It then places a RadarFragment built for
 * "LAYERS" into the container. The back key and both close buttons end the activity with finish().
 */
package au.com.garvilor.android.weatherzonefreeapp.layers;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.garvilor.android.weatherzonefreeapp.analytics.LocalWeatherParams;
import au.com.garvilor.android.weatherzonefreeapp.fragments.RadarFragment;
import au.com.garvilor.android.weatherzonefreeapp.listeners.CloseButtonListener;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import za.co.weathersa.R;

/**
 * Hosts the radar layers page.
 */

public class LayersActivity extends AppCompatActivity implements CloseButtonListener {
    @BindView(R.id.btn_close)
    ImageButton  closeButton;

    /**
     * Second close control. Its click listener is set in onCreate by method reference rather than
     * by annotation, and it also finishes the activity.
     */
    @BindView(R.id.btn_close_activity)
    AppCompatImageButton closeActivity;

    @BindView(R.id.activity_action_bar) Toolbar toolbar;

    /**
     * Runs for taps on btn_close, reached through the binder's debouncing listener.
     */
    @OnClick(R.id.btn_close)
    public void closeActivity(View view) {
        finish();
    }

    /**
     * Finishes at once instead of popping back-stack entries, so the radar fragment closes
     * together with the activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Unlock the orientation unless this device is portrait-only.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // The layout must be in place before ButterKnife.bind, which looks up btn_close,
        // btn_close_activity and activity_action_bar in it and throws if any is missing.
        setContentView(R.layout.activity_layers);
        new LocalWeatherParams(null);
        SubscriptionManager subscriptionManager = SubscriptionManager.getInstance(this);
        subscriptionManager.refreshSubscription();
        // toolbar and closeActivity are null until this call, so setSupportActionBar and
        // setOnClickListener must stay below it.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        closeActivity.setOnClickListener(this::onCloseClicked);

        //Display radar fragment
        RadarFragment radarFragment = RadarFragment.newInstance(this, "LAYERS", true);
        // When newInstance returns null the container stays empty, but the toolbar and close
        // buttons still work.
        if (radarFragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever is already in R.id.container; the "LayersPage" tag lets the
            // fragment be found later with findFragmentByTag.
            transaction.replace(R.id.container, radarFragment, "LayersPage");
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCloseButtonClicked(Fragment fragment) {

    }
}
