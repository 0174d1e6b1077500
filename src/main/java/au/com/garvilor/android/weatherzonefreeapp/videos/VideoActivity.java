/*
 * Full-screen landscape player for a single video, opened through launch with a video ID extra.
 * onCreate inflates and binds the Brightcove view, then asks the Brightcove catalog for the
 * video's metadata. When the asynchronous reply arrives, it adds the video, caps its peak bitrate
 * and starts playback. Listeners are attached to the media controller's events, and the completed
 * event closes the activity.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;
import com.brightcove.player.edge.Catalog;
import com.brightcove.player.edge.VideoListener;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;

import za.co.weathersa.R;

public class VideoActivity extends BrightcovePlayer {

    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until then.
     */
    @BindView(R.id.brightcove_video_view)
    BrightcoveExoPlayerVideoView videoView;

    /**
     * Set from the catalog callback, so it stays null until the lookup returns.
     */
    private Video video;
    private EventEmitter eventEmitter;
    private String adUrl;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * A null intent yields null; the extra key must match the one launch writes.
     */
    private String getVideoIdExtra(Intent intent) {
        if (intent == null) {
            return null;
        }
        return intent.getStringExtra("au.com.garvilor.android.weatherzonefreeapp.extras.VIDEO_ID");
    }

    /**
     * The extra key string must stay identical to the one getVideoIdExtra reads, or the activity
     * opens with no video.
     */
    public static void launch(Context context, String videoId) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra("au.com.garvilor.android.weatherzonefreeapp.extras.VIDEO_ID", videoId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The preferences are read once the activity has its context.
        adUrl = "https://pubads.g.doubleclick.net/gampad/ads?iu=" + UserPreferences.getVideo(this) + "&description_url=http://forecast.example&tfcd=0&npa=0&sz=400x300|640x480&gdfp_req=1&output=vast&unviewed_position_start=1&env=vp&impl=s&correlator=";
        // Playback is locked to landscape regardless of how the device is held.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Calling setContentView() implicitly instantiates the
        // main layout resource containing the BrightcoveVideoView.
        setContentView(R.layout.activity_video);
        // Binding happens before the media controller is created, because the controller is handed
        // videoView and would otherwise receive null.
        ButterKnife.bind(this);
        BrightcoveMediaController mediaController =
                new BrightcoveMediaController(videoView);

        // The superclass onCreate runs only after the layout is inflated and videoView is bound.
        super.onCreate(savedInstanceState);

        // Use this variable to access playback controls and events.
        eventEmitter = videoView.getEventEmitter();

        SubscriptionManager.getInstance(this.getApplicationContext()).isFreeUser();

        // Without a video ID the catalog lookup is skipped and the player stays empty.
        final String videoId = getVideoIdExtra(getIntent());

        if (videoId != null) {
            // Use the BrightcoveCatalog to load video metadata
            EventEmitter eventEmitter = videoView.getEventEmitter();
            // The catalog is built on the video view's event emitter with the account ID and
            // policy key from string resources. findVideoByID answers later through onVideo.
            Catalog catalog = new Catalog(eventEmitter, getString(R.string.brightcove_account_id), getString(R.string.brightcove_policy_key));
            catalog.findVideoByID(videoId, new VideoListener() {

                @Override
                public void onVideo(Video video) {

                    // Save the video
                    VideoActivity.this.video = video;
                    // Add the video to the BrightcoveExoPlayerVideoView
                    videoView.add(video);
                    ((ExoPlayerVideoDisplayComponent) videoView.getVideoDisplay()).setPeakBitrate(960);
                    // Playback starts right after the video is added and its peak bitrate is set
                    // to 960 on the ExoPlayer display.
                    videoView.start();
                    // Set up onCompletionListener
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            // Restarts the player each time playback completes.
                            mediaPlayer.start();
                        }
                    });


                }
            });
        }

        mediaController.getEventEmitter().on("seekTo", new EventListener() {

            @Override
            public void processEvent(Event event) {
            }
        });

        mediaController.getEventEmitter().on("didPause", new EventListener() {

            @Override
            public void processEvent(Event event) {
            }
        });

        mediaController.getEventEmitter().on("didPlay", new EventListener() {

            @Override
            public void processEvent(Event event) {
            }
        });

        mediaController.getEventEmitter().on("progress", new EventListener() {

            @Override
            public void processEvent(Event event) {
            }
        });

        mediaController.getEventEmitter().on("completed", new EventListener() {

            @Override
            public void processEvent(Event event) {
                // The media controller's completed event closes the activity.
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



}
