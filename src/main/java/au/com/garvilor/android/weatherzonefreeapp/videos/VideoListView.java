/*
 * What the presenter needs from the video list screen: reading and writing the selected playlist
 * filter, string resources for API credentials, showing videos, messages, errors and loading
 * state, and opening a chosen video.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import au.com.garvilor.android.weatherzonefreeapp.BaseView;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;

import java.util.List;

public interface VideoListView extends BaseView<VideoListPresenter> {
  String getFilter();

  void setFilter(String filterPlaylistId);

  void setPlaylistId(String playlistId);

  String getString2(int resourceId);

  void showVideos(List<Video> videos);

  void showMessage(String message);

  void initView();

  void showError();

  void showLoading();

  void hideLoading();

  void openVideo(Video video);
}
