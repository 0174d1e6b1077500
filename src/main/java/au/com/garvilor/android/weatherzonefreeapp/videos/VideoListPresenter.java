/*
 * Actions the video list screen forwards to its presenter: start, teardown, a chosen video, a
 * changed filter and a manual refresh.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import au.com.garvilor.android.weatherzonefreeapp.common.Startable;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;

public interface VideoListPresenter extends Startable {
    void destroy();

    void onVideoSelected(Video video);

    void onFilterChanged(String playlistId);

    void refresh();
}
