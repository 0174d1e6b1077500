/*
 * Shows a single recommendation card with a thumbnail, description, link text and an optional
 * disclosure image. setRecommendation copies values from the recommendation object into the views
 * and into the title, url and recommendation fields, and the getters expose those fields for later
 * use. Both images are loaded asynchronously through Glide into their image views.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.outbrain.OBSDK.a.f_2;
import com.outbrain.OBSDK.a.l;
import com.outbrain.OBSDK.g_2;

import za.co.weathersa.R;

public class OutbrainItemView extends FrameLayout {

    private TextView descriptionText;
    private TextView linkText;

    private ImageView thumbnailView;

    private ImageView disclosureView;

    /**
     * Holds the last non-null recommendation passed to setRecommendation, so callers can get the
     * same object back later.
     */
    private f_2 obRecommendation;

    private String url;
    private String title;

    public OutbrainItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is attached to this view first so the lookups below can find its children.
        LayoutInflater.from(context).inflate(R.layout.view_outbrain_item, this, true);

        thumbnailView = findViewById(R.id.image_outbrain_thumbnail);
        descriptionText = findViewById(R.id.outbrain_text_description);
        linkText = findViewById(R.id.outbrain_text_link);
        disclosureView = findViewById(R.id.outbrain_rec_disclosure_image_view);
    }

    private void loadThumbnail(final l imageUrl) {
        // Glide.with(view) ties the request to that view's lifecycle. Loading into the same view
        // again replaces any earlier request for it.
        Glide.with(thumbnailView)
                .load(imageUrl.a())
                .into(thumbnailView);
    }

    public ImageView getDisclosureImageView() {
        return disclosureView;
    }

    public f_2 getObRecommendation() {
        return obRecommendation;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getmThumbnailImageView() {
        return thumbnailView;
    }

    public void setRecommendation(f_2 recommendation){

        // A null recommendation leaves every view and field as it was, so a reused card keeps its
        // previous content.
        if(recommendation != null) {
            descriptionText.setText(recommendation.getContent());
            linkText.setText(recommendation.l());
            // The title holds the same text that is shown as the description.
            title = recommendation.getContent();
            url = g_2.d(recommendation);
            obRecommendation = recommendation;
            loadThumbnail(recommendation.o());

            // The disclosure image is shown and loaded only when both checks pass. Otherwise it is
            // set to GONE so it takes up no space in the layout.
            if (recommendation.k() && recommendation.m()) {
                disclosureView.setVisibility(View.VISIBLE);
                Glide.with(disclosureView)
                        .load(recommendation.n().b())
                        .into(disclosureView);
            } else {
                disclosureView.setVisibility(View.GONE);
            }
        }

    }
}
