/*
 * STAND-IN for the video SDK's video view (the SDK is not served): a plain player view. It plays the
 * source of the video added to it with the platform's MediaPlayer and reports through its event emitter
 * "didPlay" when playback starts and "completed" when it ends (then hands the completion on to the
 * listener set with setOnCompletionListener). It draws no picture; the player is released when the
 * view leaves its window or playback is stopped.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;

public class BaseVideoView extends FrameLayout {
    private final EventEmitter eventEmitter;
    private Video video;
    private MediaPlayer player;
    private MediaPlayer.OnCompletionListener completionListener;

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventEmitter = new EventEmitter(context);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void add(Video video) {
        this.video = video;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    /** Prepares the added video's source and plays it once prepared. */
    public void start() {
        if (video == null) {
            return;
        }
        stopPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> {
            mp.start();
            eventEmitter.emit("didPlay");
        });
        player.setOnCompletionListener(mp -> {
            eventEmitter.emit("completed");
            if (completionListener != null) {
                completionListener.onCompletion(mp);
            }
        });
        try {
            player.setDataSource(getContext(), Uri.parse(video.getSourceUrl()));
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("BaseVideoView", "cannot play " + video.getSourceUrl(), e);
        }
    }

    public void stopPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopPlayback();
        super.onDetachedFromWindow();
    }
}
