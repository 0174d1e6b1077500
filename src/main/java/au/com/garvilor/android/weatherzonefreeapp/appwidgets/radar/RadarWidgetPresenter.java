package au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar;

import android.content.Intent;

import au.com.garvilor.android.weatherzonefreeapp.common.Startable;

/**
 * Configuration logic for the radar widget. The fragment calls start() from onViewCreated, after
 * its views are bound.
 */
public interface RadarWidgetPresenter extends Startable {
    /** Signals that the 'Use my location' switch was toggled. */
    void onMyLocationToggled();

    /** Signals that user wants to select a location. */
    void onLocationSelectRequested();

    /** Signals that the 'Add Widget' button was clicked. */
    void onAddWidgetRequested();

    /**
     * Signals the result returned from launching {@link au.com.garvilor.android.weatherzonefreeapp.LocationListActivity}
     * to select a location.
     *
     * @param requestCode request code returned from launched activity.
     * @param resultCode result code returned from launched activity.
     * @param data Intent object containing payload, if result code is RESULT_OK.
     */
    void onLocationPickerResult(int requestCode, int resultCode, Intent data);

    /**
     * Called when a permission request results in the user being granted or denied the requested permission.
     *
     * @param requestCode       Request code passed in to start the permission request.
     * @param permissions       Requested permissions.
     * @param grantResults      Results of permission request.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
