/*
 * Shows webcam images: one large main image above a container of tappable thumbnails, one per Cam.
 * setGalleryData fills the main image with the first cam through Glide and builds a thumbnail for
 * each cam through Picasso, storing the cam URL as the view's tag. A thumbnail tap runs onClick,
 * which loads that tagged URL into the main image.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import au.com.garvilor.weatherzonewebservice.model.Cam;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.util.List;

import za.co.weathersa.R;

public class GalleryView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private LinearLayout thumbnails;
    private List<Cam> cams;
    private ImageView mainImage;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.cam_gallery_layout, this, true);
        mainImage = (ImageView) findViewById(R.id.main_image);
        thumbnails = (LinearLayout) findViewById(R.id.thumbnails);
    }


    @Override
    public void onClick(View v) {
        // Only views tagged with a URL react; the tag holds the cam URL set in setGalleryData.
        if (v.getTag() != null) {
            String tag = v.getTag().toString();
            // The main image may hold a Glide request from setGalleryData, so it is cleared before
            // Picasso loads into the same view.
            Glide.with(mainImage).clear(mainImage);
            Picasso.get()
                    .load(tag)
                    .resize(0, 200)
                    .into(mainImage);
        }

    }

    public void setGalleryData(List<Cam> galleryData) {

        // A null list leaves the current images alone; otherwise the thumbnails are rebuilt from
        // scratch, so repeated calls do not pile up.
        if (galleryData == null) return;
        cams = galleryData;
        thumbnails.removeAllViews();

        // Thumbnails are 70dp high, converted to pixels for the screen's density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());

        Glide.with(mainImage)
                .load(cams.get(0).getUrl())
                .override(0, 200)
                .into(mainImage);

        for (Cam cam : cams) {
            ImageView imageView = new ImageView(context);
            imageView.setAdjustViewBounds(true);
            imageView.setTag(cam.getUrl());
            imageView.setOnClickListener(this);

            // A width of 0 in Picasso's resize keeps the image's aspect ratio at the given height.
            Picasso.get()
                    .load(cam.getUrl())
                    .resize(0, height)
                    .into(imageView);

            thumbnails.addView(imageView);
            thumbnails.requestLayout();

        }
    }
}
