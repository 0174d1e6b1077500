/*
 * Feeds a RecyclerView with a hero cell for the first video, a filters row holding a playlist
 * spinner, and summary cells for the other videos. setVideos swaps the list and rebinds every row,
 * and binding maps each position to a video through videoIndex. A tap is turned back into a Video
 * for the VideoSelectedListener, and a spinner choice into a playlist id for the FilterListener
 * given at construction.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;

import java.util.List;

import za.co.weathersa.R;

public class VideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> implements VideoViewHolder.ItemClickListener, VideoFiltersViewHolder.TypeSelectionListener {

    /**
     * View type codes from getItemViewType; VideoViewHolderFactory matches the hero and summary
     * codes to choose a layout.
     */
    public static int TYPE_HERO = 1;
    public static int TYPE_SUMMARY = 2;
    public static int TYPE_FILTERS = 3;
    private final DurationFormatter formatter;
    private VideoSelectedListener listener;
    private FilterListener filterListener;
    private List<Video> videos;
    private String selectedFilter;
    /**
     * Playlist ids in the same order as the spinner labels, so spinner index i stands for
     * playlistIds[i].
     */
    private String[] playlistIds;
    private ArrayAdapter<String> spinnerAdapter;
    private VideoFiltersViewHolder filtersViewHolder;

    public VideoListAdapter(Context context, FilterListener filterListener) {
        this.filterListener = filterListener;
        this.formatter = new DurationFormatter();
        loadFilterResources(context);
    }

    /**
     * Linear search for the selected id; returns -1 when it is null or not in the array.
     */
    private int findSelectedFilterIndex() {
        for (int i = 0; i < playlistIds.length; i++) {
            if (playlistIds[i].equals(selectedFilter)) {
                return i;
            }
        }
        return -1;
    }

    private void loadFilterResources(Context context) {
        String[] filterNames = context.getResources().getStringArray(R.array.video_filter_types);
        playlistIds = context.getResources().getStringArray(R.array.video_playlist_ids);
        spinnerAdapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_item, filterNames);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * The index in videos of the cell at a position: the filters row at position 1 holds no video, so
     * the cells after it show the video before their position.
     */
    private int videoIndex(int position) {
        return position > 1 ? position - 1 : position;
    }

    @Override
    public void onItemClick(int position) {
        // Ignores taps when no listener or list is set, or when the position's video index is past
        // the end of the list.
        if (listener != null && videos != null && videos.size() > videoIndex(position)) {
            listener.onVideoSelected(videos.get(videoIndex(position)));
        }
    }

    public String getSelectedFilter() {
        return selectedFilter;
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FILTERS) {
            VideoFiltersViewHolder filtersViewHolder = (VideoFiltersViewHolder) holder;
            // The shared spinner adapter and selected index are set again on every bind, so a
            // filter stored with setSelectedFilter appears the next time this row is bound.
            filtersViewHolder.setSpinnerAdapter(spinnerAdapter);
            filtersViewHolder.setSelectedType(findSelectedFilterIndex());
        } else {

            if (videos != null && videos.size() > videoIndex(position)) {
                Video video = videos.get(videoIndex(position));
                holder.setTitle(video.getName());
                holder.loadThumbnail(video.getPoster());
                holder.setTime(formatter.format(video.getDuration()));
                holder.setPublishedAt(video.getPublishedAt());
                if (video.getLongDescription() != null) {
                    holder.setDescription(video.getLongDescription());
                }
            }
        }
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The filters holder gets this adapter for both listener arguments, so its events come
        // back here; every other type goes to the factory.
        if (viewType == TYPE_FILTERS) {
            filtersViewHolder = new VideoFiltersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_video_filters, parent, false),
                    this, this);
            return filtersViewHolder;
        } else {
            return VideoViewHolderFactory.createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType, this);
        }
    }

    /**
     * Only stores the id and triggers no rebind.
     */
    public void setSelectedFilter(String filterPlaylistId) {
        selectedFilter = filterPlaylistId;
    }

    public void setListener(VideoSelectedListener listener) {
        this.listener = listener;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * With 3 videos the count is 4: position 0 is the hero (video 0), 1 the filters row, and 2 and
     * 3 show videos 1 and 2. With no list set, not even the filters row is shown.
     */
    @Override
    public int getItemCount() {
        // The count includes the hero and filters rows.
        return videos != null ? videos.size() + 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HERO;
        } else if (position == 1) {
            return TYPE_FILTERS;
        } else {
            return TYPE_SUMMARY;
        }
    }

    @Override
    public void onTypeSelected(int index) {
        // An index at or past the end of the id array is dropped; otherwise the id paired with the
        // chosen label is forwarded.
        if (playlistIds.length > index) {
            filterListener.onFilterChanged(playlistIds[index]);
        }
    }

    public interface VideoSelectedListener {
        void onVideoSelected(Video video);
    }

    public interface FilterListener {
        void onFilterChanged(String filterType);
    }
}
