package au.com.garvilor.android.weatherzonefreeapp.videos.api;

import java.util.List;

/**
 * A playlist of the playback API: its videos, in the playlist's order.
 */
public class PlaylistResponse {

    private List<Video> videos;

    public List<Video> getVideos() {
        return videos;
    }
}
