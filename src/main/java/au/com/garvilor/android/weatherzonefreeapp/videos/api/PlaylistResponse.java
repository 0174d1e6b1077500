package au.com.garvilor.android.weatherzonefreeapp.videos.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a playlist from the playback API: its videos.
 */
public class PlaylistResponse {

    List<Video> videos = new ArrayList<>();

    public List<Video> getVideos() {
        return videos;
    }
}
