/*
 * Bottom sheet with four spinners for duration, speed, dwell and map type, plus a Done button.
 * onCreateView inflates the sheet layout and binds the spinners, and Done only dismisses the
 * sheet.
 */
package au.com.garvilor.android.weatherzonefreeapp.layers.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import za.co.weathersa.R;

public class GISSettingsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @BindView(R.id.spinner_duration) Spinner spinnerDuration;
    @BindView(R.id.spinner_speed)   Spinner spinnerSpeed;
    @BindView(R.id.spinner_dwell)   Spinner spinnerDwell;
    @BindView(R.id.spinner_maptype)  Spinner spinnerMapType;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_gis_settings, container, false);
        // The spinner fields stay null until this bind. It must run on the inflated view before
        // that view is returned, so the binder can find the ids.
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.button_done)
    void onDoneButtonClicked() {
        dismiss();
    }

}
