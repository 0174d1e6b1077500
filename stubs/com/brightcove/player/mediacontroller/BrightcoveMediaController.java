/* STAND-IN for the video SDK's media controller (the SDK is not served): it shows no controls and reports its video view's events. */
package com.brightcove.player.mediacontroller;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController {
    private final BaseVideoView videoView;

    public BrightcoveMediaController(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public EventEmitter getEventEmitter() {
        return videoView.getEventEmitter();
    }
}
