package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import au.com.garvilor.android.weatherzonefreeapp.common.Startable;

/**
 * Interface listening for user interactions on the {@link StatusView}.
 */
public interface StatusPresenter extends Startable {

    /**
     * Called from the safe checked callback of the 'My addresses' switch
     */
    void onMyAddressesEnabled();

    /**
     * Called when the checked state of the 'My addresses' switch changes
     */
    void onMyAddressesDisabled();

    /**
     * Called from the safe checked callback of the 'My location' switch
     */
    void onMyLocationEnabled();

    /**
     * Called when the checked state of the 'My location' switch changes
     */
    void onMyLocationDisabled();

    /**
     * Called when the user confirms logging out of the service
     */
    void onLogoutConfirmed();

    /**
     * Called when the user taps the logout button
     */
    void onLogoutClicked();

    /**
     * Called when the user taps the Manage Account button
     */
    void onManageAccountClicked();

    /**
     * Called when the user taps the description of My Location
     */
    void onMyLocationDescriptionClicked();

    /**
     * Called when location permission is granted
     */
    void onLocationPermissionGranted();

    /**
     * Called when the user denies location permission
     */
    void onLocationPermissionDenied();

    /**
     * Called when the screen is resumed
     */
    void resume();

    /**
     * Called when an activity started from this screen returns a result.
     *
     * @param requestCode The requestCode (normally the same requestCode that was provided when
     *                    launching the activity
     * @param resultCode  The resultCode, normally the value of one of {@link android.app.Activity#RESULT_OK}
     *                    related constants
     */
    void onActivityResult(int requestCode, int resultCode);
}
