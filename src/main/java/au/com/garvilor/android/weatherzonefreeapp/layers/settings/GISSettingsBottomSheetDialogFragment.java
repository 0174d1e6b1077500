package au.com.garvilor.android.weatherzonefreeapp.layers.settings;

import android.widget.Spinner;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import za.co.weathersa.R;

/**
 * Bottom sheet with duration, speed, dwell and map type spinners. Only the done button has a
 * handler; the spinners are fields only.
 */
public class GISSettingsBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @BindView(R.id.spinner_duration) Spinner spinnerDuration;
    @BindView(R.id.spinner_speed)   Spinner spinnerSpeed;
    @BindView(R.id.spinner_dwell)   Spinner spinnerDwell;
    @BindView(R.id.spinner_maptype)  Spinner spinnerMapType;


    @OnClick(R.id.button_done)
    void onDoneButtonClicked() {
        throw null;
    }

}
