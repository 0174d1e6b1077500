/*
 * Loads a playlist of videos from the Brightcove playback API and pushes loading, results and
 * errors to a VideoListView. start, refresh and a changed filter all go through loadVideos, which
 * reads the playlist id back from the view and keeps one request in flight. destroy cancels that
 * request and drops the view, and each path checks for a null view so late callbacks do nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import au.com.garvilor.android.weatherzonefreeapp.videos.api.BrightcovePlaybackApiService;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.PlaylistResponse;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.weathersa.R;

public class VideoListPresenterImpl implements VideoListPresenter {
    private VideoListView view;
    private BrightcovePlaybackApiService apiService;
    private String playlistId;
    Call<PlaylistResponse> playlistCall;

    public VideoListPresenterImpl(VideoListView view, BrightcovePlaybackApiService apiService, String defaultPlaylistId) {
        this.view = view;
        this.apiService = apiService;
        this.playlistId = defaultPlaylistId;
        // Registers itself so the view can forward user actions here.
        view.setPresenter(this);
    }

    private void loadVideos() {
        final String filter = getCurrentFilter();
        if (filter == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // Cancelling the previous call keeps an older, slower response from replacing the list for
        // a newer filter.
        if (playlistCall != null) {
            playlistCall.cancel();
        }
        view.showLoading();
        String accountId = view.getString2(R.string.brightcove_account_id);
        String policyKey = view.getString2(R.string.brightcove_policy_key);
        playlistCall = apiService.getPlaylist(accountId, policyKey, filter);
        playlistCall.enqueue(new Callback<PlaylistResponse>() {
            @Override
            public void onResponse(Call<PlaylistResponse> call, Response<PlaylistResponse> response) {
                if (view == null) {
                    return;
                }
                view.hideLoading();
                if (response.isSuccessful()) {
                    PlaylistResponse playlistResponse = response.body();
                    // A null body or an empty video list is shown as an error, the same as an
                    // unsuccessful HTTP status.
                    if (playlistResponse != null && playlistResponse.getVideos() != null && playlistResponse.getVideos().size() > 0) {
                        view.showVideos(playlistResponse.getVideos());
                        return;
                    }
                }
                view.showError();
            }

            @Override
            public void onFailure(Call<PlaylistResponse> call, Throwable t) {
                // Cancelled calls land here too; returning keeps a superseded request or destroy
                // from showing an error.
                if (view == null || call.isCanceled()) {
                    return;
                }
                view.hideLoading();
                view.showMessage("Failure: " + t.getMessage());
                view.showError();
            }
        });
    }

    private String getCurrentFilter() {
        if (view != null) {
            return view.getFilter();
        }
        return null;
    }

    @Override
    public void destroy() {
        if (playlistCall != null) {
            playlistCall.cancel();
        }
        view = null;
    }

    @Override
    public void onVideoSelected(Video video) {
        if (view != null) {
            view.openVideo(video);
        }
    }

    @Override
    public void onFilterChanged(String playlistId) {
        // Reloads only when the id differs from the view's current filter, so choosing the same
        // entry again makes no request.
        if (view != null && (view.getFilter() == null || !view.getFilter().equals(playlistId))) {
            view.setFilter(playlistId);
            loadVideos();
        }
    }

    @Override
    public void refresh() {
        loadVideos();
    }

    @Override
    public void start() {
        // loadVideos reads the filter from the view and makes no request when it is null, so the
        // view is set up and given the default playlist id first.
        view.initView();
        view.setPlaylistId(playlistId);
        loadVideos();
    }
}
