/*
 * Header row of the video list that holds a type spinner. The spinner's selected position is
 * forwarded to a TypeSelectionListener. The per-video setters inherited from VideoViewHolder have
 * nothing to show in this row.
 */
package au.com.garvilor.android.weatherzonefreeapp.videos;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import za.co.weathersa.R;

public class VideoFiltersViewHolder extends VideoViewHolder {

    @BindView(R.id.spinner_types)
    Spinner spinnerTypes;

    public VideoFiltersViewHolder(View itemView, ItemClickListener clickListener, TypeSelectionListener typeSelectionListener) {
        super(itemView, clickListener);

        ButterKnife.bind(this, itemView);

        // Only the selected position is reported; with a null listener, selection changes go
        // nowhere.
        spinnerTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (typeSelectionListener != null) typeSelectionListener.onTypeSelected(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    public void setSpinnerAdapter(SpinnerAdapter adapter) {
        spinnerTypes.setAdapter(adapter);
    }

    /**
     * -1 stands for no selection and leaves the spinner where it is.
     */
    public void setSelectedType(int position) {
        if (position != -1) {
            spinnerTypes.setSelection(position);
        }
    }

    @Override
    public void setDescription(String text) {

    }

    @Override
    public void setPublishedAt(String text) {

    }

    @Override
    public void loadThumbnail(String url) {

    }

    @Override
    public void setTime(String text) {

    }

    @Override
    public void setTitle(String text) {

    }

    /**
     * Implemented by whoever needs to react to a type chosen in the spinner, receiving the spinner
     * position.
     */
    public interface TypeSelectionListener {
        void onTypeSelected(int position);
    }
}
