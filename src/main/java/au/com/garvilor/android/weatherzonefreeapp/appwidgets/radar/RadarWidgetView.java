package au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar;

import au.com.garvilor.android.weatherzonefreeapp.BaseView;

/**
 * Passive view. The presenter's constructor calls setPresenter on it.
 */
public interface RadarWidgetView extends BaseView<RadarWidgetPresenter> {
    /**
     * Returns the values of the available update frequency options.
     *
     * @return Values of the update frequency options.
     */
    String[] getFrequencyValues();

    /** Shows the available update frequency options to the user. */
    void showFrequencyOptions();

    /** Unchecks the 'Use my location' checkbox. */
    void uncheckMyLocation();

    /** Checks the 'Use my location' checkbox, as a tap on it would. */
    void checkMyLocation();

    /** Starts an update of the widget. */
    void startWidgetUpdate(int widgetId);

    /** Opens location picker with a result expected. */
    void openLocationPicker(int widgetId);

    /** Re-enables location selection. */
    void enableLocationSelection();

    /** Requests location permissions. */
    void requestLocationPermissions();

    /** Called when configuration of radar widget should be discarded. */
    void cancel();

    /** Disables location selection. */
    void disableLocationSelection();

    /** Returns true if the 'Use my location' switch is checked. */
    boolean isMyLocationChecked();

    /**
     * Called when configuration of radar widget is complete.
     *
     * @param widgetId ID of appwidget being configured.
     */
    void finishWidgetConfiguration(int widgetId);

    /**
     * Returns index of frequency option selected by the user.
     *
     * @return Index of frequency option selected.
     */
    int getSelectedFrequencyIndex();

    /**
     * Displays location name.
     *
     * @param name                  the location name
     * @param state                 the location state
     * @param countryName           the location country name
     */
    void showLocationName(String name, String state, String countryName);

    /** Displays location not selected message. */
    void showLocationNotSelected();

    /** Selects frequency option at specified index. */
    void setFrequencySelection(int selectedFrequencyIndex);
}
