/*
 * Renders the status screen and forwards user actions, permission results and activity results to
 * the StatusPresenter it receives through accept. The presenter drives the screen back through
 * StatusView: it switches between the registered and status layouts, shows errors and dialogs, and
 * sets the switches. Loading calls go to the host activity, which onAttach requires to implement
 * both ResultListener and BccStatusUserListener. Views are bound in onCreateView and unbound in
 * onDestroyView, and accept must have run before onViewCreated and onResume call start and resume.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.status;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.bcc.intro.BccIntroActivity;
import au.com.garvilor.android.weatherzonefreeapp.common.BccErrorMessages;
import au.com.garvilor.android.weatherzonefreeapp.common.ResultListener;
import au.com.garvilor.android.weatherzonefreeapp.views.SafeSwitch;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.api.params.Preconditions;

import za.co.weathersa.R;

public class BccStatusFragment extends Fragment implements StatusView {

    /**
     * Set through accept and null until then; every user callback uses it without a check.
     */
    private StatusPresenter presenter;

    /**
     * Both refer to the host activity and are cast in onAttach.
     */
    private ResultListener networkListener;
    private BccStatusUserListener userListener;

    @BindView(R.id.text_hello) TextView textHello;
    @BindView(R.id.switch_my_addresses) SafeSwitch switchMyAddresses;
    @BindView(R.id.switch_my_location) SafeSwitch switchMyLocation;

    @BindView(R.id.btn_logout) Button buttonLogout;
    @BindView(R.id.btn_manage_account) Button buttonManageAccount;

    @BindView(R.id.status_container_top) LinearLayout statusContainerTop;
    @BindView(R.id.confirmation_container_top) LinearLayout confirmationContainerTop;
    @BindView(R.id.text_important_notice) TextView statusImportantNotice;
    @BindView(R.id.text_confirmation_home_address) TextView confirmationHomeAddress;
    @BindView(R.id.bcc_my_addresses_container) RelativeLayout myAddressesContainer;
    @BindView(R.id.bcc_my_location_container) RelativeLayout myLocationContainer;

    @BindView(R.id.text_warning_disable_push) TextView textWarningDisablePush;
    @BindView(R.id.text_description_my_location) TextView textDescriptionMyLocation;

    private Unbinder unbinder;

    /**
     * No argument bundle is set, because the fragment gets all its data from the presenter.
     */
    public static BccStatusFragment newInstance() {
        BccStatusFragment result = new BccStatusFragment();

        return result;
    }

    /**
     * Each SafeSwitch gets one listener: onSafeCheckedChanged reports the switch as enabled and
     * onCheckedChanged reports it as disabled, and neither looks at isChecked.
     */
    private void bindSwitchListeners() {
        switchMyAddresses.setOnSafeCheckedListener(new SafeSwitch.OnSafeCheckedListener() {
            @Override
            public void onSafeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onMyAddressesEnabled();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onMyAddressesDisabled();
            }
        });

        switchMyLocation.setOnSafeCheckedListener(new SafeSwitch.OnSafeCheckedListener() {
            @Override
            public void onSafeCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onMyLocationEnabled();
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                presenter.onMyLocationDisabled();
            }
        });
    }

    @Override
    public void showInvalidTokenError() {
        BccErrorMessages.showErrorSnackbar(getView(), R.string.bcc_error_invalid_public_token);
    }

    @Override
    public void openCouncilLogin() {
        // Opens the login page in whichever app handles ACTION_VIEW, with the language added to
        // the address by EwaApiClient.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(EwaApiClient.getInstance().appendLanguage("https://alerts.council.example/login")));
        startActivity(intent);
    }

    @Override
    public void showRegisteredState() {
        // In the registered state, the confirmation panel and home address replace the status
        // panel and notice, logout is hidden and the manage button is relabelled; showStatusState
        // is its exact inverse.
        confirmationContainerTop.setVisibility(View.VISIBLE);
        statusContainerTop.setVisibility(View.GONE);
        confirmationHomeAddress.setVisibility(View.VISIBLE);
        statusImportantNotice.setVisibility(View.GONE);
        buttonLogout.setVisibility(View.GONE);
        buttonManageAccount.setText(R.string.bcc_confirmation_register_addresses);
    }

    @Override
    public void notifyLanguageChanged() {
        // Forwards to the host activity, which recreates itself if the stored language changed.
        userListener.onLanguageChanged();
    }

    /**
     * The generated binding routes clicks on the My Location description text here.
     */
    @OnClick
    void onMyLocationDescriptionClicked(View v) {
        presenter.onMyLocationDescriptionClicked();
    }

    @Override
    public void hideDisablePushWarning() {
        textWarningDisablePush.setVisibility(View.GONE);
    }

    @Override
    public boolean isMyAddressesEnabled() {
        return switchMyAddresses.isChecked();
    }

    @Override
    public void showDisablePushWarning() {
        textWarningDisablePush.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(int messageId, String errorMessage) {
        // The shown text comes from the resource id, and the raw errorMessage only goes to the
        // log. The null check skips the on-screen text once the view is gone.
        if (getView() != null) {
            BccErrorMessages.showErrorText(getView(), BccErrorMessages.getErrorMessage(getContext(), messageId));
        }
        Log.e("BccStatusFragment", "Error " + messageId + ": " + errorMessage);
    }

    @Override
    public boolean isMyLocationEnabled() {
        return switchMyLocation.isChecked();
    }

    @Override
    public void setMyAddressesChecked(boolean checked) {
        // Skipped when the views are unbound, since onDestroyView nulls the switch fields.
        if (switchMyAddresses != null)
            switchMyAddresses.setCheckedSafely(checked, 0);
    }

    @Override
    public void showLogoutError() {
        if (getView() != null) {
            BccErrorMessages.showErrorText(getView(),
                    BccErrorMessages.getErrorMessage(getContext(), R.string.bcc_error_system_problem));
        }
        Log.e("BccStatusFragment", "Unknown error while logging out");
    }

    @Override
    public void hideMyAddresses() {
        if (myAddressesContainer != null)
            myAddressesContainer.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        // Passes through to the host's onLoading, which lowers the pending counter. showLoading
        // raises it through onComplete, so each pair leaves the count unchanged.
        networkListener.onLoading();
    }

    @Override
    public void showLogoutConfirmation() {
        // Cancel only dismisses the dialog; confirm dismisses it before the presenter starts
        // logout.
        LogoutDialogFragment logoutDialog = new LogoutDialogFragment();
        logoutDialog.setPresenter(new LogoutDialogFragment.LogoutDialogListener() {
            @Override
            public void onCancel(DialogFragment dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(DialogFragment dialog) {
                dialog.dismiss();
                presenter.onLogoutConfirmed();
            }
        });
        logoutDialog.show(getFragmentManager(), "BccStatusFragment_LogoutConfirmation");
    }

    @Override
    public void showUserName(String firstName, String lastName) {
        // isAdded guards getString, which needs an attached context; a detached fragment ignores
        // the name.
        if (isAdded()) {
            textHello.setText(getString(R.string.bcc_status_hello, firstName + ' ' + lastName));
        }
    }

    @Override
    public void showLoading() {
        networkListener.onComplete();
    }

    @Override
    public void showStatusState() {
        confirmationContainerTop.setVisibility(View.GONE);
        statusContainerTop.setVisibility(View.VISIBLE);
        confirmationHomeAddress.setVisibility(View.GONE);
        statusImportantNotice.setVisibility(View.VISIBLE);
        buttonLogout.setVisibility(View.VISIBLE);
        buttonManageAccount.setText(R.string.bcc_status_manage_account);
    }

    @Override
    public void setMyLocationChecked(boolean checked) {
        if (switchMyAddresses != null)
            switchMyLocation.setCheckedSafely(checked, 0);
    }

    @Override
    public void navigateToIntro() {
        // Finishes the host after starting the intro screen, so the status screen does not stay on
        // the back stack.
        startActivity(new Intent(getContext(), BccIntroActivity.class));
        getActivity().finish();
    }

    @Override
    public void showMyAddresses() {
        if (myAddressesContainer != null)
            myAddressesContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void accept(StatusPresenter presenter) {
        // Checks the presenter before storing it, because later callbacks use it without checks.
        Preconditions.checkNotNull(presenter);
        this.presenter = presenter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the two codes reach the presenter; the result Intent is dropped.
        presenter.onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Both casts target the same context, and if either fails it becomes an
            // IllegalStateException naming the required interfaces.
            networkListener = (ResultListener) context;
            userListener = (BccStatusFragment.BccStatusUserListener) context;
        } catch (ClassCastException ex) {
            throw new IllegalStateException("Activity must implement NetworkActivityListener and BccStatusUserListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bcc_status, container, false);
        // The unbinder is kept for onDestroyView, and switch listeners are attached only after
        // binding has filled the fields.
        unbinder = ButterKnife.bind(this, view);
        bindSwitchListeners();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, which is why several view methods check for null before
        // touching views.
        unbinder.unbind();
    }

    @OnClick
    @SuppressWarnings("unused")
    void onLogoutButtonClicked(View v) {
        presenter.onLogoutClicked();
    }

    @OnClick
    @SuppressWarnings("unused")
    void onManageAccountButtonClicked(View v) {
        presenter.onManageAccountClicked();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        // Request code 1 is the one requestLocationPermission uses, and other codes are ignored.
        // Only the first result, coarse location, decides the outcome, and an empty result counts
        // as denied.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presenter.onLocationPermissionGranted();
                } else {
                    presenter.onLocationPermissionDenied();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume runs on every resume, after start has run once per view creation in
        // onViewCreated.
        presenter.resume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.start();
    }

    @Override
    public void requestLocationPermission() {

        // Asks only when neither coarse nor fine location is granted; holding either one counts as
        // granted and goes straight to the presenter.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    1);
        } else {
            presenter.onLocationPermissionGranted();
        }
    }

    @Override
    public void showApiError(int messageId, String message) {
        // As in showError, the resource id picks the shown text and the raw message is logged.
        if (getView() != null) {
            BccErrorMessages.showErrorText(getView(),
                    BccErrorMessages.getErrorMessage(getContext(), messageId));
        }
        Log.e("BccStatusFragment", "Error " + messageId + ": " + message);
    }

    @Override
    public void showLocationServicesError() {
        if (getView() != null) {
            BccErrorMessages.showErrorText(getView(),
                BccErrorMessages.getErrorMessage(getContext(), R.string.bcc_error_location_services));
        }
    }

    @Override
    public void showMyLocationHelp() {
        // A new help dialog is shown on each call, tagged so the fragment manager can find it.
        MyLocationHelpDialogFragment myLocationHelpDialog = new MyLocationHelpDialogFragment();
        myLocationHelpDialog.show(getFragmentManager(), "BccStatusFragment_MyLocationHelp");
    }

    /**
     * Implemented by the host activity to learn of language changes; onAttach requires it.
     */
    interface BccStatusUserListener {
        void onLanguageChanged();
    }
}
