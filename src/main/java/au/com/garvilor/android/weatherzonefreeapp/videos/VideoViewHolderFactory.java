package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import za.co.weathersa.R;

public class VideoViewHolderFactory {
  /**
   * Creates the view holder for the given type
   *
   * @param inflater  inflater to use for the view holder
   * @param parent    parent view group
   * @param viewType  desired view type for the view holder
   * @param listener  ItemClickListener
   * @return a view holder based on the provided view type
   */
  public static VideoViewHolder createViewHolder(
      LayoutInflater inflater, ViewGroup parent, int viewType, VideoViewHolder.ItemClickListener listener) {
    // TYPE_FILTERS is not handled here because the adapter creates that holder itself. Passing it,
    // or any other unknown type, throws IllegalArgumentException.
    if (viewType == VideoListAdapter.TYPE_HERO) {
      return new VideoHeroViewHolder(inflater.inflate(R.layout.cell_hero_video, parent, false), listener);
    } else if (viewType == VideoListAdapter.TYPE_SUMMARY) {
      return new VideoSummaryViewHolder(inflater.inflate(R.layout.cell_summary_video, parent, false), listener);
    }
    throw new IllegalArgumentException("Type was invalid");
  }
}
