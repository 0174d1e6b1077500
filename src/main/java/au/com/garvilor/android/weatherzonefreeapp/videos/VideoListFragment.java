/*
 * Shows a playlist's videos in a swipe-to-refresh list and passes user actions to a presenter. The
 * presenter is handed in through setPresenter and started in onViewCreated once the views are
 * bound. The remaining VideoListView methods let the presenter build the adapter, show results and
 * toggle the loading indicator. Choosing a video or filter goes to the presenter, and openVideo
 * launches VideoActivity with the video's ID.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import za.co.weathersa.R;

public class VideoListFragment extends Fragment implements VideoListView, VideoListAdapter.VideoSelectedListener, VideoListAdapter.FilterListener {

    @BindView(R.id.video_list_recycler)
    RecyclerView recyclerView;

    @BindView(R.id.video_swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created in setPlaylistId, so setFilter, getFilter and showVideos need that call to have
     * happened first.
     */
    private VideoListAdapter adapter;
    private VideoListPresenter presenter;

    private Unbinder unbinder;

    public static VideoListFragment newInstance() {
        return new VideoListFragment();
    }

    @Override
    public void setFilter(String filter) {
        adapter.setSelectedFilter(filter);
    }

    @Override
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public String getFilter() {
        return adapter.getSelectedFilter();
    }

    @Override
    public void showError() {
        // Duration 0 is Snackbar's long length.
        Snackbar.make(getView(), R.string.error_no_playlist, 0).show();
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void showVideos(List<Video> videos) {
        adapter.setVideos(videos);
    }

    @Override
    public String getString2(int resId) {
        // Resolves a string resource on behalf of the presenter.
        return getResources() != null ? getResources().getString(resId) : null;
    }

    @Override
    public void onVideoSelected(Video video) {
        presenter.onVideoSelected(video);
    }

    @Override
    public void onFilterChanged(String filter) {
        presenter.onFilterChanged(filter);
    }

    @Override
    public void setPresenter(VideoListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views so they are not held once the view hierarchy is gone.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before presenter.start runs, and the presenter must already have
        // been set through setPresenter.
        unbinder = ButterKnife.bind(this, view);

        presenter.start();
    }


    @Override
    public void showMessage(String text) {
        Log.e("VideoList", text);
    }

    @Override
    public void initView() {
        // A pull-to-refresh asks the presenter to reload; the indicator is turned off again
        // through hideLoading.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
    }

    @Override
    public void setPlaylistId(String playlistId) {
        // Each call builds a new adapter. It starts with the playlist ID as its selected filter,
        // and this fragment is passed both to the constructor and as the listener.
        adapter = new VideoListAdapter(getContext(), this);
        adapter.setSelectedFilter(playlistId);
        adapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void openVideo(Video video) {
        // Only the video's ID is passed on; VideoActivity looks up the rest from the Brightcove
        // catalog.
        VideoActivity.launch(getContext(), video.getId());
    }
}
