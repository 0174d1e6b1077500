/*
 * Full-width cell that shows a thumbnail loaded from a fixed address and opens StaticVideoActivity
 * when the image or the play button is tapped. ButterKnife binds the image and both click handlers
 * in the constructor through SAVideoCellHolder_ViewBinding. bind and setListener do nothing. The
 * image appears only after loadStaticThumbnail is called, which loads it with Glide.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzonefreeapp.StaticVideoActivity;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

import za.co.weathersa.R;

public class SAVideoCellHolder extends BaseWeatherViewHolder {
    @BindView(R.id.image_hero)
    ImageView thumbnail;

    public SAVideoCellHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public int getViewType() {
        return 39;
    }

    @Override
    public void bind(LocalWeather weather, int position) {

    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    public void setListener(IntListener listener) {

    }

    public void loadStaticThumbnail() {
        String url = "https://media.example/vods/national/daily/forecast.png";
        Glide.with(thumbnail)
                .load(url)
                .into(thumbnail);
    }

    @OnClick(R.id.image_hero)
    void onImageClicked() {
        openStaticVideo();
    }

    @OnClick(R.id.image_play)
    void onPlayClicked() {
        openStaticVideo();
    }

    /**
     * Starts the activity with no extras, using the thumbnail's context. The thumbnail field
     * exists only after ButterKnife binding and is null after unbind.
     */
    public void openStaticVideo() {
        Intent intent = new Intent(thumbnail.getContext(), StaticVideoActivity.class);
        thumbnail.getContext().startActivity(intent);
    }
}
