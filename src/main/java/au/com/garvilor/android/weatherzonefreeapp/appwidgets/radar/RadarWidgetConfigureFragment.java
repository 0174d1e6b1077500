/*
 * Passive view for configuring a radar widget. It shows the update frequency choices, the 'Use my
 * location' switch and the chosen location name, and it passes every user action, activity result
 * and permission result to a RadarWidgetPresenter. The presenter arrives through setPresenter,
 * which RadarWidgetPresenterImpl calls from its constructor, and it must be set before
 * onViewCreated. onViewCreated binds the views, installs the switch listener and then calls
 * presenter.start(). Completion and cancellation go to the hosting activity, which must implement
 * RadarWidgetListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.LocationListActivity;
import au.com.garvilor.android.weatherzonefreeapp.views.SafeSwitch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import za.co.weathersa.R;

public class RadarWidgetConfigureFragment extends Fragment implements RadarWidgetView {
    /**
     * Interface in activity that hosts the widget configuration fragment.
     */
    public interface RadarWidgetListener {
        /**
         * Called when radar widget configuration is complete.
         *
         * @param appWidgetId ID of the added app widget.
         */
        void onWidgetConfigured(int appWidgetId);

        /**
         * Called when radar widget configuration is cancelled.
         */
        void cancel();
    }

    /** Listener object provided by hosting activity. */
    private RadarWidgetListener listener;

    /**
     * The generated binding assigns these views in onViewCreated and nulls them in onDestroyView,
     * so they can only be used between those two callbacks.
     */
    @BindView(R.id.switch_my_location)
    SafeSwitch switchMyLocation;

    @BindView(R.id.layout_select_location)
    FrameLayout selectLocation;

    @BindView(R.id.text_location_name)
    TextView textLocationName;

    @BindView(R.id.spinner_frequency)
    Spinner spinnerFrequency;

    /**
     * Handle returned by ButterKnife.bind. Unbinding clears the view fields and the click
     * listeners.
     */
    private Unbinder unbinder;

    /** Presenter for business logic behind this view. */
    private RadarWidgetPresenter presenter;

    public static RadarWidgetConfigureFragment newInstance() {
        return new RadarWidgetConfigureFragment();
    }

    /** Adds listener to switch that determines whether or not to use my location. */
    private void addSwitchListener() {
        // Only onCheckedChanged forwards to the presenter. The presenter then reads
        // isMyLocationChecked to choose between turning off manual selection and checking
        // permissions, or falling back to a picked location.
        switchMyLocation.setOnSafeCheckedListener(new SafeSwitch.OnSafeCheckedListener() {
            @Override
            public void onSafeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onMyLocationToggled();
            }
        });
    }

    @Override
    public String[] getFrequencyValues() {
        // This array runs parallel to the label array in showFrequencyOptions. A label's spinner
        // position is the index of its stored value here, so both arrays must keep the same order
        // and length.
        return getContext().getResources().getStringArray(R.array.radar_widget_update_frequency_values);
    }

    @Override
    public void showFrequencyOptions() {
        final String[] frequencyChoices = getContext().getResources().getStringArray(R.array.radar_widget_update_frequency);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getContext(),
                android.R.layout.simple_spinner_item,
                frequencyChoices
        );
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerFrequency.setAdapter(arrayAdapter);
    }

    @Override
    public void uncheckMyLocation() {
        // The presenter calls this when the switch is turned off or when location permission is
        // denied.
        switchMyLocation.setCheckedSafely(false, 0);
    }

    @Override
    public void checkMyLocation() {
        switchMyLocation.setChecked(true);
    }

    @Override
    public void startWidgetUpdate(int widgetId) {
        // Starts RadarWidgetUpdateService for this id, so the widget draws right after its
        // settings are saved.
        RadarWidgetUpdateService.requestUpdate(getContext(), widgetId);
    }

    @Override
    public void openLocationPicker(int widgetId) {
        Intent intent = new Intent(getContext(), LocationListActivity.class);
        intent.setAction("au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION");
        // Request code 1 must match the value the presenter checks in onLocationPickerResult.
        // Results with any other code do not change the selected location.
        startActivityForResult(intent, 1);
    }

    @Override
    public void enableLocationSelection() {
        selectLocation.setClickable(true);
        selectLocation.setEnabled(true);
    }

    @Override
    public void requestLocationPermissions() {
        // Request code 10 is the only code the presenter's onRequestPermissionsResult acts on.
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                10
        );
    }

    @Override
    public void cancel() {
        // listener is set only between onAttach and onDetach.
        listener.cancel();
    }

    @Override
    public void disableLocationSelection() {
        selectLocation.setClickable(false);
        selectLocation.setEnabled(false);
    }

    @Override
    public boolean isMyLocationChecked() {
        return switchMyLocation.isChecked();
    }

    @Override
    public void finishWidgetConfiguration(int widgetId) {
        listener.onWidgetConfigured(widgetId);
    }

    @Override
    public int getSelectedFrequencyIndex() {
        // The presenter uses this position as an index into getFrequencyValues.
        return spinnerFrequency.getSelectedItemPosition();
    }

    @Override
    public void showLocationName(String name, String state, String countryName) {
        // State takes precedence over country. With a non-empty state the name is formatted with
        // the state; with only a country it is formatted with the country; with neither, the bare
        // name is shown.
        if (!TextUtils.isEmpty(state)) {
            textLocationName.setText(getString(R.string.radar_widget_location_name, name, state));
        } else if (!TextUtils.isEmpty(countryName)) {
            textLocationName.setText(getString(R.string.radar_widget_location_name, name, countryName));
        } else {
            textLocationName.setText(name);
        }
    }

    @Override
    public void showLocationNotSelected() {
        textLocationName.setText(R.string.location_not_selected);
    }

    @Override
    public void setPresenter(RadarWidgetPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed on. The presenter keeps a location only for request code 1 with
        // RESULT_OK, then refreshes the displayed name either way.
        presenter.onLocationPickerResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.add_button)
    void onAddWidgetButtonClicked(View v) {
        presenter.onAddWidgetRequested();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // A failed cast is rethrown as IllegalStateException, so a host that does not
            // implement the listener fails as soon as the fragment attaches.
            listener = (RadarWidgetListener) context;
        } catch (ClassCastException ex) {
            throw new IllegalStateException("Activity must implement RadarWidgetConfigureFragmentListener!", ex);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.radar_widget_configure, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls the bound views and click listeners. A second unbind would throw, so the
        // handle is dropped afterwards.
        unbinder.unbind();
        unbinder = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.layout_select_location)
    void onSelectLocationClicked(View v) {
        presenter.onLocationSelectRequested();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before addSwitchListener and presenter.start(), because both use the
        // bound views.
        unbinder = ButterKnife.bind(this, view);

        addSwitchListener();

        // start restores the frequency, the switch state and the saved location for the widget id,
        // so setPresenter must already have been called.
        presenter.start();
    }

    @Override
    public void setFrequencySelection(int index) {
        // The presenter passes the index of the saved frequency value, found by matching it
        // against getFrequencyValues.
        spinnerFrequency.setSelection(index);
    }
}
