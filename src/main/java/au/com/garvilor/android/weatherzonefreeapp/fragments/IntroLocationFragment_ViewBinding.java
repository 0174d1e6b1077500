/*
 * Fills the annotated view fields of IntroLocationFragment from an inflated layout and clears them
 * again; ButterKnife.bind looks up this class by name for the fragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import za.co.weathersa.R;

public class IntroLocationFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment, set to null by unbind so that a second unbind is detected.
     */
    private IntroLocationFragment fragment;

    /**
     * Each lookup finds a view by id under source and casts it to the field's type.
     * findRequiredViewAsType throws, naming the field, when a view is missing or has the wrong
     * type, so a layout lacking one of these ids fails at bind time rather than later with a null
     * field.
     */
    public IntroLocationFragment_ViewBinding(IntroLocationFragment fragment, View source) {
        this.fragment = fragment;
        fragment.mButtonFollow = Utils.findRequiredViewAsType(source, R.id.follow_my_location, "field 'mButtonFollow'", RelativeLayout.class);
        fragment.mSearchView = Utils.findRequiredViewAsType(source, R.id.searchview, "field 'mSearchView'", SearchView.class);
        fragment.mProgressBar = Utils.findRequiredViewAsType(source, R.id.location_progress, "field 'mProgressBar'", ProgressBar.class);
        fragment.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.location_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        fragment.mContentTopContainer = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentTopContainer'", ConstraintLayout.class);
        fragment.mSearchLayout = Utils.findRequiredViewAsType(source, R.id.searchLayout, "field 'mSearchLayout'", ConstraintLayout.class);
        fragment.mSearchLocation = Utils.findRequiredViewAsType(source, R.id.add_location_manually, "field 'mSearchLocation'", AppCompatTextView.class);
        fragment.privacyPolicyNote = Utils.findRequiredViewAsType(source, R.id.privacy_policy_note, "field 'privacyPolicyNote'", AppCompatTextView.class);
        fragment.followMyLocationText = Utils.findRequiredViewAsType(source, R.id.textview_follow_my_location, "field 'followMyLocationText'", AppCompatTextView.class);
        fragment.locationIntroHeader = Utils.findRequiredViewAsType(source, R.id.location_intro_header, "field 'locationIntroHeader'", AppCompatTextView.class);
        fragment.fragmentIntroLocationLayout = Utils.findRequiredViewAsType(source, R.id.fragment_intro_location_layout, "field 'fragmentIntroLocationLayout'", ConstraintLayout.class);
        fragment.progressBar = Utils.findRequiredViewAsType(source, R.id.firebase_config_progress, "field 'progressBar'", ProgressBar.class);
    }

    /**
     * Sets every bound field to null so the fragment no longer references the old views; a second
     * call finds fragment already null and throws IllegalStateException.
     */
    @Override
    public void unbind() {
        IntroLocationFragment target = this.fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        target.mButtonFollow = null;
        target.mSearchView = null;
        target.mProgressBar = null;
        target.mRecyclerView = null;
        target.mContentTopContainer = null;
        target.mSearchLayout = null;
        target.mSearchLocation = null;
        target.privacyPolicyNote = null;
        target.followMyLocationText = null;
        target.locationIntroHeader = null;
        target.fragmentIntroLocationLayout = null;
        target.progressBar = null;
    }
}
