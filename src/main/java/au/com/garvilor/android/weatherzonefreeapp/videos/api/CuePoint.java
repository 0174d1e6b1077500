/*
 * Plain data holder for one cue point of a video.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos.api;

public class CuePoint {

    String id;
    String type;
    boolean forceStop;
    String metadata;
    String name;
    long time;
}
