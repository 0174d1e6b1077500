/*
 * Plain data holder describing one rendition of a video: its size, dimensions, bitrate, codec and
 * stream fields. toString prints all ten fields on one line.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos.api;

/**
 * A level of video quality relative to a Video.
 */
public class VideoSource {

    long avgBitrate;
    int width;
    long duration;
    long size;
    String streamName;
    String codec;
    String assetId;
    String container;
    int height;
    String appName;

    /**
     * Covers each of the ten fields, so Video.toString shows its sources in full.
     */
    @Override
    public String toString() {
        return "VideoSource{" +
                "avgBitrate=" + avgBitrate +
                ", width=" + width +
                ", duration=" + duration +
                ", size=" + size +
                ", streamName='" + streamName + '\'' +
                ", codec='" + codec + '\'' +
                ", assetId='" + assetId + '\'' +
                ", container='" + container + '\'' +
                ", height=" + height +
                ", appName='" + appName + '\'' +
                '}';
    }
}
