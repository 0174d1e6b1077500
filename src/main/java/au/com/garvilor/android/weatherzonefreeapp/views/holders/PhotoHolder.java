/*
 * Holds one photo ImageView in a staggered grid. The caller sets the cell height as a fraction and
 * loads an image by URL through Glide, with a loading drawable as placeholder and as error image.
 * A background colour fills the cell while loading and is cleared once the image is ready.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import za.co.weathersa.R;

public class PhotoHolder extends RecyclerView.ViewHolder {

    ImageView imageView;

    public PhotoHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView;
    }

    public void setHeightFraction(float heightFraction) {
        // The layout params are cast to the staggered grid type, so this fails outside a
        // StaggeredGridLayoutManager. The height is the fraction times 240 pixels, truncated: 0.75
        // gives 180 and 1.5 gives 360.
        ViewGroup.MarginLayoutParams params = (StaggeredGridLayoutManager.LayoutParams) imageView.getLayoutParams();
        float dpFraction = heightFraction * 240;
        params.height = (int) dpFraction;
        imageView.setLayoutParams(params);
    }

    public void loadPhoto(String url) {
        if(imageView == null){
            return;
        }

        imageView.setBackgroundColor(imageView.getResources().getColor(R.color.garvilor_color_photo_background));

        RequestBuilder<Drawable> requestBuilder = Glide
                .with(imageView)
                .load(url)
                .placeholder(R.drawable.ic_image_photo_loading)
                .error(R.drawable.ic_image_photo_loading);

        // Both callbacks return false, so Glide still puts the loaded image or the error drawable
        // into the view itself. On failure the background colour stays behind the error drawable.
        requestBuilder.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                if (imageView != null) {
                    imageView.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }
        });

        requestBuilder.into(imageView);
    }
}
