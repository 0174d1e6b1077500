/*
 * Hosts the video list. It sets up the toolbar, makes sure the list fragment is in place, and
 * builds the presenter that connects the fragment to the playback API for the playlist named in
 * the intent. The presenter is released when the activity is destroyed.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.common.LocaleUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;

import za.co.weathersa.R;

public class VideoListActivity extends AppCompatActivity {

    private VideoListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Orientation is unlocked only when the portrait_only resource is false.
        if (!getResources().getBoolean(R.bool.portrait_only)){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setContentView(R.layout.activity_video_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        VideoListFragment fragment = (VideoListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
        // After recreation the fragment manager already holds the fragment, so a new one is added
        // only when none is found.
        if (fragment == null) {
            fragment = VideoListFragment.newInstance();
            LocaleUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment);
        }

        try {
            String playlistId = getIntent().getStringExtra("playlist_id");
            // The fragment acts as the presenter's view, and the playlist ID comes from the
            // playlist_id extra. A failure while building the API or the presenter is printed and
            // leaves presenter null.
            presenter = new VideoListPresenterImpl(fragment, ServiceProvider.createPlaybackApi(ServiceProvider.getPlaybackApiUrl(this)), playlistId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Apply semibold typeface to toolbar text
        UiUtils.setTypefaceRecursive(toolbar, GarvilorApplication.semiboldTypeface);
    }

    @Override
    protected void onDestroy() {
        presenter.destroy();
        super.onDestroy();
    }
}
