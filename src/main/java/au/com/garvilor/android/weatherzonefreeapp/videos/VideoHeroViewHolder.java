/*
 * Large featured row of the video list, showing a thumbnail, title, publish date and description.
 * Taps on the image or the play button both report the holder's adapter position to the item click
 * listener. The view binding links those two methods to image_hero and image_play.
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

public class VideoHeroViewHolder extends VideoViewHolder {

    @BindView(R.id.image_hero)
    ImageView thumbnail;

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.text_title_summary)
    TextView textTitleSummary;

    @BindView(R.id.published_at)
    TextView publishedAt;

    @BindView(R.id.description)
    TextView description;

    public VideoHeroViewHolder(View v, ItemClickListener clickListener) {
        super(v, clickListener);

        ButterKnife.bind(this, v);
    }

    /**
     * The position comes from getAdapterPosition, so it is read at tap time rather than when the
     * row was bound. Nothing is reported when there is no listener.
     */
    private void notifyItemClicked() {
        if (this.clickListener != null) clickListener.onItemClick(getAdapterPosition());
    }

    @OnClick
    void onImageClicked() {
        notifyItemClicked();
    }

    @OnClick
    void onPlayClicked() {
        notifyItemClicked();
    }

    @Override
    public void setDescription(String text) {
        description.setText(text);
        // The typefaces are read from static fields on GarvilorApplication each time text is set.
        description.setTypeface(GarvilorApplication.regularTypeface);
    }

    @Override
    public void setPublishedAt(String text) {
        publishedAt.setText(text);
        publishedAt.setTypeface(GarvilorApplication.semiboldTypeface);
    }

    @Override
    public void loadThumbnail(String url) {
        // Glide.with(thumbnail) ties the image request to this view.
        Glide.with(thumbnail).load(url).into(thumbnail);
    }

    /**
     * The same title goes into both the main and the summary text views, each in the semibold
     * typeface.
     */
    @Override
    public void setTitle(String text) {
        textTitle.setText(text);
        textTitle.setTypeface(GarvilorApplication.semiboldTypeface);

        textTitleSummary.setText(text);
        textTitleSummary.setTypeface(GarvilorApplication.semiboldTypeface);
    }

    @Override
    public void setTime(String text) {

    }
}
