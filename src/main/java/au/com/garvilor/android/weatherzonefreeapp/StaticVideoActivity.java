/*
 * Streams one fixed MP4 into a SurfaceView and lets a MediaController drive it. surfaceCreated
 * builds the player and prepares it asynchronously. onPrepared then attaches the controller, with
 * this activity as its MediaPlayerControl, and starts playback. Each control call forwards to
 * mediaPlayer, which onStop releases and sets to null. A setup failure or a player error shows a
 * toast.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import za.co.weathersa.R;

public class StaticVideoActivity extends AppCompatActivity implements
        SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener,
        MediaController.MediaPlayerControl {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;

    private static final String VIDEO_PATH = "https://media.example/vods/daily/forecast.mp4";

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * A constant 0 leaves the controller's progress bar with no buffered section.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public int getCurrentPosition() {
        // Forwards to the player; the controller polls these while it is on screen.
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {

            // show(0) keeps the controller up until hide() is called, but only if the controller
            // is already in the activated state.
            if(mediaController != null && mediaController.isActivated()){
                mediaController.show(0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_static_video);

        surfaceView = (SurfaceView) findViewById(R.id.surfView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        mediaController = new MediaController(this);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        try {
            // The controller takes its position, duration and commands from this activity, which
            // forwards them to mediaPlayer.
            mediaController.setMediaPlayer(this);

            //set the root view as 'anchor' view that media playback is overlaid
            mediaController.setAnchorView(findViewById(R.id.main_audio_view));

            //now we can perform 'ui related' operations on the controller
            new Handler().post(new Runnable() {
                public void run() {
                    mediaController.setEnabled(true);
                }
            });

            // Playback starts only once the source is prepared.
            mediaPlayer.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

        // hide the media controller UI
        if (mediaController != null)
            mediaController.hide();

        // The player is stopped if still playing, then released whenever the activity stops.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            // Nulling the field lets surfaceDestroyed skip stop() on a released player.
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Shows the controller with its default timeout, and returns false so the touch is not
        // consumed.
        mediaController.show();

        return false;
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void seekTo(int i) {
        mediaPlayer.seekTo(i);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        try {
            // The player is built here because setDisplay needs the surface holder. prepareAsync()
            // returns at once and onPrepared runs when the stream is ready.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDisplay(surfaceHolder);

            Uri uri = Uri.parse(VIDEO_PATH);
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "video/mp4");
            headers.put("Accept-Ranges", "bytes");
            headers.put("Status", "206");
            headers.put("Cache-control", "no-cache");

            mediaPlayer.setDataSource(this, uri, headers);
            // Set before prepareAsync(), which reports to it when the stream is ready.
            mediaPlayer.setOnPreparedListener(this);
            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // the completion listener; none is set here.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    showPlaybackError();
                    return false;
                }
            });
            // Plays through the music stream, the one the media volume keys control.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();

        } catch (Exception e) {
            // Setup exceptions reach the user through the same toast as player errors.
            e.printStackTrace();
            showPlaybackError();
        }
    }

    /**
     * One long toast serves both setup exceptions and player errors.
     */
    private void showPlaybackError() {
        Toast.makeText(this, "Unable to play video", Toast.LENGTH_LONG).show();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        try {
            //on destruction callback we just stop the player
            if (mediaPlayer != null) {
                // Only stops playback; release is left to onStop. Any exception thrown here is
                // ignored.
                mediaPlayer.stop();
            }
        } catch (Exception e) {
        }
    }
}
