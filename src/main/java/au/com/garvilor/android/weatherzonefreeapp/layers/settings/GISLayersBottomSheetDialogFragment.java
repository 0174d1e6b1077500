package au.com.garvilor.android.weatherzonefreeapp.layers.settings;

import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import za.co.weathersa.R;

/**
 * Bottom sheet of map layer check boxes. Fields and change listeners are wired by the ViewBinding
 * class.
 */
public class GISLayersBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @BindView(R.id.layer_mylocation) CheckBox checkBoxMyLocation;
    @BindView(R.id.layer_storms) CheckBox checkBoxStorms;
    @BindView(R.id.layer_radar)  CheckBox checkBoxRadar;
    /**
     * Has no checked-change handler, so toggling lightning calls nothing in this class.
     */
    @BindView(R.id.layer_lightning) CheckBox checkBoxLightning;
    @BindView(R.id.layer_satellite) CheckBox checkBoxSatellite;
    @BindView(R.id.layer_obs_plot) CheckBox checkBoxObsPlot;
    @BindView(R.id.layer_rainfall)  CheckBox checkBoxRainfall;
    @BindView(R.id.layer_borders) CheckBox checkBoxBorders;



    @OnClick(R.id.button_done)  void onDoneClicked() {
        throw null;
    }

    /**
     * Each handler gets the new checked state passed on by the binding's listener.
     */
    @OnCheckedChanged(R.id.layer_mylocation) void onMyLocationChecked(boolean checked) {
        throw null;
    }

    @OnCheckedChanged(R.id.layer_storms) void onStormsChecked(boolean checked) {
        throw null;
    }

    @OnCheckedChanged(R.id.layer_radar) void onRadarChecked(boolean checked) {
        throw null;
    }

    @OnCheckedChanged(R.id.layer_satellite) void onSatelliteChecked(boolean checked) {
        throw null;
    }

    @OnCheckedChanged(R.id.layer_obs_plot) void onObsPlotChecked(boolean checked) {
        throw null;
    }

    @OnCheckedChanged(R.id.layer_rainfall) void onRainfallChecked(boolean checked) {
        throw null;
    }

    @OnCheckedChanged(R.id.layer_borders) void onBordersChecked(boolean checked)  {
        throw null;
    }
}
