/*
 * Shows one video as a summary cell with thumbnail, title, duration, publish date and description,
 * filled in by the adapter through the VideoViewHolder setters. Taps on the cell, the thumbnail or
 * the title each report the holder's adapter position to the click listener.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import za.co.weathersa.R;

public class VideoSummaryViewHolder extends VideoViewHolder {
  @BindView(R.id.description)
  TextView description;
  @BindView(R.id.published_at)
  TextView publishedAt;
  @BindView(R.id.text_time)
  TextView textTime;
  @BindView(R.id.text_title)
  TextView textTitle;
  @BindView(R.id.image_thumbnail)
  ImageView thumbnail;

  public VideoSummaryViewHolder(View itemView, ItemClickListener clickListener) {
    super(itemView, clickListener);

    ButterKnife.bind(this, itemView);

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (clickListener != null) {
          // getAdapterPosition gives RecyclerView.NO_POSITION while the holder is being laid out
          // or removed; the value is passed on unchanged.
          clickListener.onItemClick(getAdapterPosition());
        }
      }
    });
  }

  private void notifyClicked() {
    if (clickListener != null) {
      clickListener.onItemClick(getAdapterPosition());
    }
  }

  /**
   * No ids here; the generated binding wires this to the thumbnail view and onTitleClicked to the
   * title view.
   */
  @OnClick
  void onImageClicked() {
    notifyClicked();
  }

  @OnClick
  void onTitleClicked() {
    notifyClicked();
  }

  @Override
  public void setDescription(String description) {
    this.description.setText(description);
    this.description.setTypeface(GarvilorApplication.bodyTypeface);
  }

  @Override
  public void setPublishedAt(String publishedAtText) {
    publishedAt.setTypeface(GarvilorApplication.headingTypeface);
    publishedAt.setText(publishedAtText);
  }

  @Override
  public void loadThumbnail(String url) {
    // Glide ties the request to the thumbnail view, so loading into a recycled holder replaces its
    // earlier image request.
    Glide.with(thumbnail).load(url).into(thumbnail);
  }

  @Override
  public void setTime(String time) {
    textTime.setText(time);
  }

  @Override
  public void setTitle(String title) {
    textTitle.setTypeface(GarvilorApplication.headingTypeface);
    textTitle.setText(title);
  }
}
