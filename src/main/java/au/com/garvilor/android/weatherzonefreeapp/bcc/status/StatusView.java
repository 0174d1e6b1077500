/*
 * Screen contract the status presenter drives: layout state toggles, switch reads and writes,
 * errors, dialogs, permission requests and navigation. The presenter arrives through
 * Consumer.accept.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import au.com.garvilor.android.weatherzonefreeapp.common.Consumer;

/**
 * Interface defining interactions available on the BCC status screen
 */
public interface StatusView extends Consumer<StatusPresenter> {

    void showInvalidTokenError();

    void openCouncilLogin();

    void showRegisteredState();

    void notifyLanguageChanged();

    void hideDisablePushWarning();

    boolean isMyAddressesEnabled();

    void showDisablePushWarning();

    void showError(int messageId, String errorMessage);

    boolean isMyLocationEnabled();

    void setMyAddressesChecked(boolean checked);

    void showLogoutError();

    void hideMyAddresses();

    /**
     * In BccStatusFragment, these two feed the host's pending-request counter instead of a view of
     * their own.
     */
    void hideLoading();

    void showLogoutConfirmation();

    void showUserName(String firstName, String lastName);

    void showLoading();

    void showStatusState();

    void setMyLocationChecked(boolean checked);

    void navigateToIntro();

    void showMyAddresses();

    /**
     * Ask for permissions in order to request location
     */
    void requestLocationPermission();

    /**
     * Takes a string resource id for the shown text and a raw message, which BccStatusFragment
     * only logs.
     */
    void showApiError(int messageId, String errorMessage);

    void showLocationServicesError();

    void showMyLocationHelp();
}
