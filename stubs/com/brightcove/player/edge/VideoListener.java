/* STAND-IN for the video SDK's catalog callback (the SDK is not served): the video found, or why none was. */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

public abstract class VideoListener {
    public abstract void onVideo(Video video);

    public void onError(String error) {
    }
}
