/*
 * Drives the alert status screen: it fills the view from stored preferences, sends push-setting
 * changes and logout requests through EwaApiClient, and turns the view's user events into those
 * calls. Each server call shows the view's loading state first and hides it in both callbacks.
 * Errors from the user-details and alert calls go through handleError, which may start a logout or
 * send the user to the intro screen. The view drives the lifecycle: start runs the setup steps and
 * resume refreshes from the server.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.BccUpdateGcmTokenService;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaPreferences;
import au.com.garvilor.android.weatherzonefreeapp.bcc.locations.BccRegisterLocationUpdateService;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.PushStatus;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.UserDetails;
import au.com.garvilor.android.weatherzonefreeapp.common.BccErrorMessages;

import app.api.params.Preconditions;

public class StatusPresenterImpl implements StatusPresenter {

    /**
     * The only field; results are written to the view and to EwaPreferences rather than kept here.
     */
    private final StatusView view;

    public StatusPresenterImpl(StatusView statusView) {
        Preconditions.checkNotNull(statusView, "statusView cannot be null!");
        this.view = statusView;
        // Registers this presenter with the view right after the null check, so events the view
        // forwards reach it from construction on.
        this.view.accept(this);
    }

    private void registerLocationUpdates() {
        Context context = GarvilorApplication.getInstance().getApplicationContext();

        BccRegisterLocationUpdateService.updateBackgroundUpdates(context);
    }

    /**
     * With showProgress true, this starts an asynchronous user-details fetch and, without waiting,
     * paints the view from stored preferences. When the fetch succeeds it runs again with false,
     * which repaints from preferences without another fetch; the false pass is what ends the
     * recursion.
     */
    private void refreshStatus(boolean showProgress)
    {
        if (showProgress) {
            view.showLoading();

            EwaApiClient.getInstance().fetchUserDetails(
                    new EwaApiClient.UserDetailsCallback() {

                        @Override
                        public void onError(int id, String message) {

                            view.hideLoading();
                            view.showApiError(id, message);

                            // The error is shown before handleError runs, so the user sees the
                            // message even when handleError then logs out or leaves the screen.
                            handleError(id);
                        }

                        @Override
                        public void onSuccess(UserDetails userDetails) {

                            view.hideLoading();

                            refreshStatus(false);
                        }
                    }
            );
        }

        view.showUserName(
                EwaPreferences.getInstance().getFirstName(),
                EwaPreferences.getInstance().getLastName()
        );

        // The addresses section is shown only while the stored address count is above zero: a
        // count of 0 hides it and a count of 2 shows it.
        updateSubscriptionButtons();

        view.setMyAddressesChecked(EwaPreferences.getInstance().isPushStatusAddress());

        view.setMyLocationChecked(EwaPreferences.getInstance().isPushStatusMyLocation());

        view.notifyLanguageChanged();
    }

    private void updatePushStatus(boolean enabled)
    {
        // PUSH_MOBILE marks this as the my-location alert setting.
        PushStatus status = new PushStatus("PUSH_MOBILE", enabled);

        view.showLoading();

        EwaApiClient.getInstance().manageAlerts(
                new EwaApiClient.AlertStatusCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage, PushStatus status) {

                        view.hideLoading();

                        view.showError(errorCode, errorMessage);

                        // On failure the switch is set to the opposite of the requested state: a
                        // failed request to enable leaves it unchecked, and a failed request to
                        // disable leaves it checked.
                        view.setMyLocationChecked(!status.isEnabled());

                        // Background location updates are registered again in both outcomes so
                        // they follow the settings after the call.
                        BccRegisterLocationUpdateService.updateBackgroundUpdates(GarvilorApplication.getInstance().getApplicationContext());

                        handleError(errorCode);
                    }

                    @Override
                    public void onSuccess(PushStatus status) {

                        view.hideLoading();

                        view.setMyLocationChecked(status.isEnabled());

                        BccRegisterLocationUpdateService.updateBackgroundUpdates(GarvilorApplication.getInstance().getApplicationContext());
                    }
                },
                status
        );
    }

    private void updateSubscriptionButtons() {
        if (EwaPreferences.getInstance().getAddressCount() > 0) {
            this.view.showMyAddresses();
        }
        else {
            this.view.hideMyAddresses();
        }
    }

    /**
     * Recoverable errors start a logout that clears stored preferences if the logout call itself
     * fails; error id 10 only navigates to the intro screen; any other id leaves the screen as it
     * is.
     */
    private void handleError(int errorId)
    {
        if (BccErrorMessages.isRecoverable(errorId)) {
            // Lock the user out.
            fetchStatus(true);
        }
        else if (10 == errorId){

            // Request the user to login.
            view.navigateToIntro();
        }
    }

    private void checkNotificationState()
    {
        // The confirmation appears once. After the flag is stored, later calls go straight to the
        // status state.
        if (EwaPreferences.getInstance().isConfirmationShown()) {
            view.showStatusState();
        }
        else {
            view.showRegisteredState();

            EwaPreferences.getInstance().setConfirmationShown(true);
        }
    }

    /**
     * The push-off warning appears only when both switches are off; addresses off with location on
     * hides it.
     */
    private void showLoginOrProfile()
    {
        if (view.isMyAddressesEnabled() || view.isMyLocationEnabled()) {
            view.hideDisablePushWarning();
        }
        else {
            this.view.showDisablePushWarning();
        }
    }

    /**
     * Logs out on the server. The user lands on the intro screen unless a user-started logout
     * fails, which keeps them here with a logout error. With clearCredentials true, a failed
     * logout still wipes EwaPreferences before navigating.
     */
    private void fetchStatus(final boolean clearCredentials) {

        view.showLoading();

        EwaApiClient.getInstance().logout(
                new EwaApiClient.LogoutCallback() {

                    @Override
                    public void onError(int errorId, String errorMessage) {

                        view.hideLoading();

                        if (clearCredentials) {

                            EwaPreferences.getInstance().clear();

                            view.navigateToIntro();
                        }
                        else {
                            view.showLogoutError();
                        }
                    }

                    @Override
                    public void onSuccess() {

                        view.hideLoading();

                        view.navigateToIntro();
                    }
                }

        );
    }

    /**
     * An update is started only when preferences report the token out of sync.
     */
    private void updateGcmToken ()
    {
        if (!EwaPreferences.getInstance().isGcmTokenInSync()) {
            Context context = GarvilorApplication.getInstance().getApplicationContext();
            BccUpdateGcmTokenService.startUpdate(context);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode) {
        // Only request code 1 triggers a refresh with progress; other results are ignored.
        if (1 == requestCode) {
            refreshStatus(true);
        }
    }

    @Override
    public void onMyLocationDisabled() {
        // If the switch is still on, location permission is asked first. Otherwise the off state
        // goes to the server at once.
        if (view.isMyLocationEnabled()) {
            view.requestLocationPermission();
        }
        else {
            updatePushStatus(false);
        }
    }

    @Override
    public void onLogoutConfirmed() {
        fetchStatus(false);
    }

    @Override
    public void onLocationPermissionDenied() {
        // The switch is turned back off because location permission was refused.
        view.setMyLocationChecked(false);

        view.showLocationServicesError();
    }

    @Override
    public void onManageAccountClicked() {
        view.openCouncilLogin();
    }

    @Override
    public void onMyLocationDescriptionClicked() {
        view.showMyLocationHelp();
    }

    @Override
    public void onLocationPermissionGranted() {
        // Sends whatever state the switch is in when permission arrives.
        updatePushStatus(view.isMyLocationEnabled());
    }

    @Override
    public void onLogoutClicked() {
        view.showLogoutConfirmation();
    }

    @Override
    public void onMyAddressesDisabled() {
        // It sends the switch's current state, so the same path handles turning address alerts on
        // and off.
        PushStatus status = new PushStatus(
                "PUSH_ADDRESS",
                view.isMyAddressesEnabled()

        );

        view.showLoading();

        EwaApiClient.getInstance().manageAlerts(
               new EwaApiClient.AlertStatusCallback() {

                    @Override
                    public void onError(int errorCode, String errorMessage, PushStatus status) {

                        view.hideLoading();

                        view.showError(errorCode, errorMessage);

                        // As with my location, a failure sets the switch to the opposite of the
                        // requested state.
                        view.setMyAddressesChecked(!status.isEnabled());

                        handleError(errorCode);
                    }

                    @Override
                    public void onSuccess(PushStatus status) {

                        view.hideLoading();

                        view.setMyAddressesChecked(status.isEnabled());
                    }
                },
                status
        );
    }

    @Override
    public void onMyLocationEnabled() {
        showLoginOrProfile();
    }

    @Override
    public void onMyAddressesEnabled() {
        showLoginOrProfile();
    }

    @Override
    public void resume() {

        // Each resume fetches details from the server with the loading indicator shown.
        refreshStatus(true);
    }

    @Override
    public void start() {

        // Setup runs in order: confirmation state first, then the token sync check, then
        // background location registration.
        checkNotificationState();

        updateGcmToken();

        registerLocationUpdates();
    }
}
