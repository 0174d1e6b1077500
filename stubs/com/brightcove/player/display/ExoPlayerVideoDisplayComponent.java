/* STAND-IN for the video SDK's display component (the SDK is not served): it keeps the peak bitrate asked for; the stand-in player plays the one source it is given. */
package com.brightcove.player.display;

public class ExoPlayerVideoDisplayComponent {
    private int peakBitrate;

    public void setPeakBitrate(int peakBitrate) {
        this.peakBitrate = peakBitrate;
    }
}
