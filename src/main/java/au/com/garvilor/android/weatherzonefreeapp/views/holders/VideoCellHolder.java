/*
 * Full-width cell for one Video. setVideo fills the title, the summary text and a poster
 * thumbnail. A tap on the poster or the play button starts VideoActivity with the video's id,
 * while a tap elsewhere on the row sends the value 31 to the IntListener when one is set. bind
 * does nothing, so content comes only from setVideo. ButterKnife fills the view fields in the
 * constructor through VideoCellHolder_ViewBinding.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.videos.VideoActivity;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import za.co.weathersa.R;

public class VideoCellHolder extends BaseWeatherViewHolder {
    @BindView(R.id.image_hero)
    ImageView thumbnail;

    @BindView(R.id.text_title)
    TextView textTitle;

    @BindView(R.id.text_title_summary)
    TextView textTitleSummary;

    /**
     * When no listener is set, row taps are ignored.
     */
    private IntListener listener;

    /**
     * The last non-null video given to setVideo. openVideo does nothing while this is null.
     */
    private Video video;

	public VideoCellHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onValueChanged(31);
                }
            }
        });
	}

    @Override
    public int getViewType() {
        return 22;
    }

    @Override
    public void bind(LocalWeather weather, int position) {

    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    /**
     * A null video leaves the previous text and thumbnail in place. The poster is requested from
     * Glide with override(100, 0) before being put into thumbnail.
     */
    public void setVideo(Video video) {
        if (video != null) {
            this.video = video;
            textTitle.setText(video.getName());
            textTitleSummary.setText(this.video.getName());
            Glide.with(thumbnail).load(video.getPoster()).override(100,0).into(thumbnail);
        }
    }

    @OnClick(R.id.image_hero)
    void onImageClicked() {
        openVideo();
    }

    @OnClick(R.id.image_play)
    void onPlayClicked() {
        openVideo();
    }

    /**
     * The video's id travels under the VIDEO_ID extra key, and the activity is started from the
     * thumbnail's context.
     */
    public void openVideo() {
        if (video != null) {
            Intent intent = new Intent(thumbnail.getContext(), VideoActivity.class);
            intent.putExtra("au.com.garvilor.android.weatherzonefreeapp.extras.VIDEO_ID", video.getId());
            thumbnail.getContext().startActivity(intent);
        }
    }
}
