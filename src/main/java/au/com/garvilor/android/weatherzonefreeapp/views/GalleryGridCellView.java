/*
 * Shows up to seven gallery photos in a 3x3 GridLayout built from one inflated template. The
 * constructor reads a template id from the styled attributes, inflates the layout and caches the
 * seven ImageViews in id order. setImages then loads each image's URL into the matching cell with
 * Glide and clears cells that have no image.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.gridlayout.widget.GridLayout;

import au.com.garvilor.android.weatherzonefreeapp.StyleableResourceIds;
import au.com.garvilor.weatherzonewebservice.model.ugc.UGCImage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

/**
 * A single gallery cell that shows up to seven images, arranged with a GridLayout.
 */
public class GalleryGridCellView extends GridLayout {

    /**
     * Order matters: the image at list index i goes into the view found under imageIds[i].
     */
    private static final int[] imageIds = {
            R.id.img_gallery_1,
            R.id.img_gallery_2,
            R.id.img_gallery_3,
            R.id.img_gallery_4,
            R.id.img_gallery_5,
            R.id.img_gallery_6,
            R.id.img_gallery_7
    };

    private List<ImageView> imageViews;

    public GalleryGridCellView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int templateId;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, StyleableResourceIds.galleryGridCellAttrs, 0, 0);

        try {
            // Reads attribute index 0 of galleryGridCellAttrs, using 1 when it is not set.
            templateId = typedArray.getInt(0, 1);
        } finally {
            typedArray.recycle();
        }

        init(context, templateId);

    }

    private void init(Context context, int templateId) {
        imageViews = new ArrayList<>(imageIds.length);

        setColumnCount(3);
        setRowCount(3);
        setOrientation(HORIZONTAL);
        setAlignmentMode(ALIGN_BOUNDS);

        int layoutId = getLayoutResource(templateId);

        LayoutInflater.from(context).inflate(layoutId, this, true);
        for (int i = 0; i < imageIds.length; i++) {
            imageViews.add((ImageView) findViewById(imageIds[i]));
        }
    }

    private int getLayoutResource(int templateId) {
        // Every template currently uses the same layout.
        return R.layout.gallery_grid_cell_1;
    }

    private void clearImages() {
        for (ImageView iv : imageViews) {
            iv.setImageDrawable(null);
        }
    }

    /**
     * While loading, the cell shows the placeholder centred on the photo background colour. Once
     * the image arrives, the background turns transparent and the image is centre-cropped.
     * Returning false from both callbacks lets Glide still put the image or error drawable into
     * the view.
     */
    private void loadImage(final ImageView imageView, String url) {

        imageView.setBackgroundColor(getResources().getColor(R.color.garvilor_color_photo_background));
        imageView.setScaleType(ImageView.ScaleType.CENTER);

        Glide.with(imageView)
                .load(url)
                .placeholder(R.drawable.ic_image_photo_loading)
                .error(R.drawable.ic_image_photo_loading)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView != null) {
                            imageView.setBackgroundColor(Color.TRANSPARENT);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        }
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * A null list empties every cell. Images after the seventh are ignored.
     */
    public void setImages(List<UGCImage> galleryData) {
        if (galleryData == null) {
            clearImages();
        } else {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView iv = imageViews.get(i);
                if (galleryData.size() > i) {
                    // The image URL comes from getURL(2) on each UGCImage.
                    String url = galleryData.get(i).getURL(2);
                    loadImage(iv, url);
                } else {
                    // Clearing the Glide request stops any earlier load for this cell from filling
                    // it later.
                    Glide.with(iv).clear(iv);
                    iv.setImageDrawable(null);
                }
            }
        }
    }
}
