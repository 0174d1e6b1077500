package au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import au.com.garvilor.android.weatherzonefreeapp.prefs.RadarWidgetPrefs;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.weatherzonewebservice.model.Location;

/**
 * Keeps the user's choices in memory. Nothing goes to RadarWidgetPrefs until onAddWidgetRequested
 * finds a usable location.
 */
public class RadarWidgetPresenterImpl implements RadarWidgetPresenter {
    /** View to render. */
    private final RadarWidgetView view;

    private Context context;

    /** Current widget ID. */
    private final int widgetId;

    /** Whether or not we are select to use the user's 'at' location. */
    private boolean usingMyLocation;

    /** Currently selected location for specified widget ID. */
    private Location selectedLocation;

    /**
     * Constructor.
     *
     * @param view View within which UI will be drawn.
     * @param widgetId ID of widget being configured.
     */
    public RadarWidgetPresenterImpl(RadarWidgetView view, int widgetId, final Context context) {
        this.view = view;
        this.widgetId = widgetId;
        this.context = context;

        view.setPresenter(this);
    }

    /** Load the selected location for this widget ID. */
    private void loadSelectedLocation() {
        selectedLocation = RadarWidgetPrefs.getLocation(widgetId);
    }

    /** Load the selected state of the my location switch (use 'at' location). */
    private void loadUsingMyLocation() {
        usingMyLocation = RadarWidgetPrefs.isUseMyLocation(widgetId);
        if (usingMyLocation) {
            view.checkMyLocation();
        }
    }

    /**
     * Returns the value of the selected frequency option.
     *
     * @return Value of selected option, or null if the selection has no value.
     */
    private String getSelectedFrequencyValue() {
        final int selection = view.getSelectedFrequencyIndex();
        final String[] frequencyValues = view.getFrequencyValues();
        // Only the upper bound is checked. An index past the end gives null, which
        // onAddWidgetRequested then stores as the frequency.
        if (frequencyValues.length > selection) {
            return frequencyValues[selection];
        } else {
            return null;
        }
    }

    /** Restores the widget's frequency selection. */
    private void restoreFrequencySelection() {
        // The options must be shown first so the spinner has an adapter when setFrequencySelection
        // runs.
        view.showFrequencyOptions();
        String frequencySelection = RadarWidgetPrefs.getUpdateFrequency(widgetId);
        String[] frequencies = view.getFrequencyValues();
        // If the stored value matches no option, the spinner keeps its default selection.
        for (int i = 0; i < frequencies.length; ++i) {
            if (frequencySelection.equals(frequencies[i])) {
                view.setFrequencySelection(i);
                return;
            }
        }
    }

    /** Checks that application has location permissions. */
    private void checkLocationPermission() {
        if (LocationPermissionUtils.hasLocationPermissions(context)) {
            syncMyLocationFlag();
        } else {
            view.requestLocationPermissions();
        }
    }

    /**
     * Disables the 'Use my location' switch.
     */
    private void disableMyLocation() {
        view.enableLocationSelection();
        view.uncheckMyLocation();
        usingMyLocation = false;
    }

    /** Displays the user's selected location. */
    private void showSelectedLocation() {
        if (selectedLocation != null) {
            view.showLocationName(selectedLocation.getName(), selectedLocation.getState(), selectedLocation.getCountryName());
        } else {
            view.showLocationNotSelected();
        }
    }

    @Override
    public void onMyLocationToggled() {
        if (view.isMyLocationChecked()) {
            // The picker is disabled at once, but usingMyLocation turns true only after permission
            // is confirmed.
            view.disableLocationSelection();
            checkLocationPermission();
        } else {
            disableMyLocation();
        }
    }

    @Override
    public void onLocationSelectRequested() {
        // If not using location then open location picker, otherwise we ignore
        if (!usingMyLocation) {
            view.openLocationPicker(widgetId);
        }
    }

    @Override
    public void onAddWidgetRequested() {
        boolean locationAvailable = false;

        // If we are using my location then that's good enough. Otherwise, try use the selected location
        if (usingMyLocation) {
            // "Use my location" wins over any picked location. The stored location is left as it
            // was.
            RadarWidgetPrefs.setUseMyLocation(widgetId, true);
            locationAvailable = true;
        } else if (selectedLocation != null && selectedLocation.hasTypeAndCode()) {
            RadarWidgetPrefs.setUseMyLocation(widgetId, false);
            RadarWidgetPrefs.setLocation(widgetId, selectedLocation);
            locationAvailable = true;
        }

        if (locationAvailable) {
            // Update user preferences with the frequency setting
            RadarWidgetPrefs.setUpdateFrequency(widgetId, getSelectedFrequencyValue());
            // The service checks this flag to decide whether to update or stop the alarm. It is
            // set before startWidgetUpdate so the first update sees it.
            RadarWidgetPrefs.setConfigured(widgetId, true);

            // Force the widget to update immediately
            view.startWidgetUpdate(widgetId);

            // We can finish the configuration activity
            view.finishWidgetConfiguration(widgetId);
        } else {
            // With no usable location, configuration is cancelled instead of left open.
            view.cancel();
        }
    }

    @Override
    public void onLocationPickerResult(int requestCode, int resultCode, Intent data) {
        if (1 == requestCode && Activity.RESULT_OK == resultCode) {
            Location location = data.getParcelableExtra("au.com.garvilor.weatherzonewebservice.location");
            // A result without a location keeps the previous selection.
            if (null != location) {
                // Update selected location
                selectedLocation = location;
            }
        }

        // Runs for every result, including cancels, so the label always matches selectedLocation.
        showSelectedLocation();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 10) {
            // Only the first grant result is checked. Coarse location is listed first, so granting
            // it alone counts as granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                syncMyLocationFlag();
            } else {
                onLocationPermissionDenied();
            }
        }
    }

    public void syncMyLocationFlag() {
        usingMyLocation = view.isMyLocationChecked();
    }

    public void onLocationPermissionDenied() {
        disableMyLocation();
    }

    @Override
    public void start() {
        // Frequency options come first, then the stored location flag and location, then the
        // label.
        restoreFrequencySelection();
        loadUsingMyLocation();
        loadSelectedLocation();
        showSelectedLocation();
    }
}
