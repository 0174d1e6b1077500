/*
 * Bottom sheet with eight layer check boxes and a Done button. onCreateView inflates the sheet
 * layout and binds it. From then on, each checked-change handler hands a one-field setter to
 * saveFlag. saveFlag loads the MapFlags stored under "LAYERS", applies the setter and writes them
 * back, so every toggle is its own load-modify-save. Done only dismisses the sheet.
 */
package au.com.garvilor.android.weatherzonefreeapp.layers.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import au.com.garvilor.gisservice.utils.MapFlags;
import au.com.garvilor.gisservice.utils.MapSettingsKeys;

import java.util.function.Consumer;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import za.co.weathersa.R;

/**
 * Bottom sheet of map layer check boxes. Fields and change listeners are wired by the ViewBinding
 * class. Each box writes its layer's flag in the layers page's stored settings at once.
 */
public class GISLayersBottomSheetDialogFragment extends BottomSheetDialogFragment {

    @BindView(R.id.layer_mylocation) CheckBox checkBoxMyLocation;
    @BindView(R.id.layer_storms) CheckBox checkBoxStorms;
    @BindView(R.id.layer_radar)  CheckBox checkBoxRadar;
    @BindView(R.id.layer_lightning) CheckBox checkBoxLightning;
    @BindView(R.id.layer_satellite) CheckBox checkBoxSatellite;
    @BindView(R.id.layer_obs_plot) CheckBox checkBoxObsPlot;
    @BindView(R.id.layer_rainfall)  CheckBox checkBoxRainfall;
    @BindView(R.id.layer_borders) CheckBox checkBoxBorders;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sheet_gis_layers, container, false);
        // Binding attaches the checked-change listeners. After this, any state change, including
        // setChecked from code, runs a handler and writes to storage.
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Loading fresh flags on each call keeps values saved by earlier handlers. For example,
     * ticking storms and then radar saves the storms value first, and the radar save reloads it
     * before applying its own field. requireContext throws if the sheet is no longer attached.
     */
    private void saveFlag(Consumer<MapFlags> change) {
        MapFlags flags = MapSettingsKeys.Companion.loadLayerVisibility(requireContext(), "LAYERS");
        change.accept(flags);
        MapSettingsKeys.Companion.saveLayerVisibility(requireContext(), "LAYERS", flags);
    }

    /**
     * Saves nothing, because every listened box has already saved at the moment it changed.
     */
    @OnClick(R.id.button_done)  void onDoneClicked() {
        dismiss();
    }

    /**
     * Each handler passes the new checked state into a lambda that sets one field of the loaded
     * flags.
     */
    @OnCheckedChanged(R.id.layer_mylocation) void onMyLocationChecked(boolean checked) {
        saveFlag(flags -> flags.setShowLabels(checked));
    }

    @OnCheckedChanged(R.id.layer_storms) void onStormsChecked(boolean checked) {
        saveFlag(flags -> flags.setShowBorders(checked));
    }

    @OnCheckedChanged(R.id.layer_radar) void onRadarChecked(boolean checked) {
        saveFlag(flags -> flags.setShowTemperature(checked));
    }

    @OnCheckedChanged(R.id.layer_satellite) void onSatelliteChecked(boolean checked) {
        saveFlag(flags -> flags.setShowCompass(checked));
    }

    @OnCheckedChanged(R.id.layer_obs_plot) void onObsPlotChecked(boolean checked) {
        saveFlag(flags -> flags.setShowTimestamp(checked));
    }

    @OnCheckedChanged(R.id.layer_rainfall) void onRainfallChecked(boolean checked) {
        saveFlag(flags -> flags.setShowScale(checked));
    }

    @OnCheckedChanged(R.id.layer_borders) void onBordersChecked(boolean checked)  {
        saveFlag(flags -> flags.setShowCyclone(checked));
    }
}
