/*
 * Runs the onboarding notifications step: a master notifications switch plus switches for warning
 * alerts, weather pulse and daily forecasts, all checked at start. The master switch reports each
 * change straight to the host. The other three are read only when the host calls
 * applyNotificationSettings. On API 29 and above without all location permissions, the master
 * switch starts off, and showLocationPermissionDialog offers either the follow action or the
 * system app settings screen. Returning from that screen advances the host through
 * onActivityResult.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.constants.DisplayConstants;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WeatherNotificationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Objects;

import za.co.weathersa.R;

public class IntroNotificationsFragment extends Fragment implements View.OnClickListener {
    /**
     * Host callbacks; onAttach rejects a context that does not implement them.
     */
    public interface OnIntroNotificationsInteractionListener {
        void onPermissionDialogConfirmed();

        void setWeatherPulseEnabled(boolean enabled);

        void setDailyForecastEnabled(boolean enabled);

        void setWarningAlertsEnabled(boolean enabled);

        void onNextStep();

        void setNotificationsEnabled(boolean enabled);
    }

    // Controls
    @BindView(R.id.next)
    AppCompatButton goNext;

    @BindView(R.id.checkbox_notifications)
    SwitchCompat mCheckBoxNotifications;

    @BindView(R.id.checkbox_warning_alerts)
    SwitchCompat mCheckBoxWarningAlerts;

    @BindView(R.id.checkbox_weatherpulse)
    SwitchCompat mCheckBoxWeatherPulse;

    @BindView(R.id.checkbox_daily_forecast_notifications)
    SwitchCompat mCheckBoxDailyForecastNotifications;

    @BindView(R.id.warnings_container)
    LinearLayout warningsContainer;

    @BindView(R.id.intro_location_requirement)
    AppCompatTextView warningsRequirementText;

    // Variables

    private OnIntroNotificationsInteractionListener listener;

    public IntroNotificationsFragment() {
    }

    /**
     * Forwards every master switch change to the host, including changes made in code through
     * setChecked, as long as the fragment is attached.
     */
    private void onNotificationsToggled(CompoundButton buttonView, boolean isChecked) {
        if (listener != null) {
            listener.setNotificationsEnabled(isChecked);
        }
    }

    private void onPrivacyPolicyClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.forecast-app.example/legal/privacypolicy"));
        startActivity(intent);
    }

    /**
     * Unchecking the master switch fires its change listener, so declining in the dialog also
     * reports setNotificationsEnabled(false) to the host.
     */
    private void onNotificationsDialogDismissed(Dialog dialog, View view) {
        dialog.dismiss();
        mCheckBoxNotifications.setChecked(false);
    }

    private void onPermissionDialogConfirmed(Dialog dialog, View view) {
        dialog.dismiss();
        listener.onPermissionDialogConfirmed();
    }

    /**
     * The three apply methods read each switch at call time, so only the state at the moment
     * applyNotificationSettings runs reaches the host.
     */
    private void applyWarningAlerts() {
        listener.setWarningAlertsEnabled(mCheckBoxWarningAlerts.isChecked());
    }

    private void applyWeatherPulse() {
        listener.setWeatherPulseEnabled(mCheckBoxWeatherPulse.isChecked());
    }

    private void applyDailyForecast() {
        listener.setDailyForecastEnabled(mCheckBoxDailyForecastNotifications.isChecked());
    }

    /**
     * Any result, whatever its codes, advances the host to the next step; the settings button in
     * the permission dialog starts an activity for result, which leads here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (listener != null) {
            listener.onNextStep();
        }
    }

    /**
     * Fails with a RuntimeException when the host does not implement the listener interface.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnIntroNotificationsInteractionListener) {
            listener = (OnIntroNotificationsInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnIntroNotificationsInteractionListener");
        }
    }

    /**
     * Only the next button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        if (R.id.next == v.getId()) {
            listener.onNextStep();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_intro_notifiation_settings, container, false);
        ButterKnife.bind(this, root);

        goNext.setOnClickListener(this);

        // Hides the soft keyboard if a view in the activity still has focus when this step's view
        // is created.
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * The change listener is attached before the switches are set, so setChecked(true) on the
     * master switch already reports enabled to the host; the other three switches only change
     * their visual state.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        mCheckBoxNotifications.setOnCheckedChangeListener((buttonView, isChecked) -> onNotificationsToggled(buttonView, isChecked));
        // The warnings group is hidden when the stored show-warnings setting equals "off", but its
        // switch is still set checked below and read by applyWarningAlerts.
        if (MiscPrefs.getShowWarnings(getActivity()).equals("off")) {
            warningsContainer.setVisibility(View.GONE);
        }
        mCheckBoxNotifications.setChecked(true);
        mCheckBoxWarningAlerts.setChecked(true);
        mCheckBoxWeatherPulse.setChecked(true);
        mCheckBoxDailyForecastNotifications.setChecked(true);
        // On API 29 and above, lacking the permissions checked by hasAllLocationPermissions turns
        // the master switch back off, which reports false to the host, and replaces the
        // requirement note.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasBackgroundPermission = LocationPermissionUtils.hasAllLocationPermissions(getContext());
            if (!hasBackgroundPermission) {
                mCheckBoxNotifications.setChecked(false);
                warningsRequirementText.setText(R.string.intro_background_location_permission_requirement_note);
            }
        }
    }

    /**
     * A null token, or one equal to the stored token, skips the save and the subscription refresh;
     * in every case the master switch is then bound to the notification preferences.
     */
    public void syncFcmToken() {
        String token = FirebaseInstanceId.getInstance().getToken();
        if ((token != null) && (!token.equals(UserPreferences.getStoreNotificationToken(getActivity())))) {
            UserPreferences.setStoreNotificationToken(getActivity(), token);
            SubscriptionManager.getInstance(getActivity()).refreshSubscription();
        }
        WeatherNotificationPrefs prefs = new WeatherNotificationPrefs(getContext());
        prefs.bindGeometryAlertSwitch(mCheckBoxNotifications);
    }

    /**
     * Pushes the three secondary switch states to the host in this order: daily forecast, warning
     * alerts, weather pulse.
     */
    public void applyNotificationSettings() {
        applyDailyForecast();
        applyWarningAlerts();
        applyWeatherPulse();
    }

    /**
     * Builds a bottom-aligned, untitled dialog that touching outside cannot cancel. Its header and
     * buttons depend on permission state, and its texts come from the activity intent extras when
     * present. Clicks are wired after show(): the decline link unchecks the master switch, the
     * follow button confirms through the host, and the settings button opens this app's system
     * settings page.
     */
    public void showLocationPermissionDialog() {
        final Dialog dialog = new Dialog(Objects.requireNonNull(getActivity()), R.style.Theme_Dialog);

        Objects.requireNonNull(dialog.getWindow()).setGravity(Gravity.BOTTOM);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_dialog_permission);
        // The transparent window background lets the rounded corners of the content background
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ConstraintLayout contentLayout = dialog.findViewById(R.id.content_layout);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.bg_onboarding_location);
        RoundedBitmapDrawable roundedBackground = RoundedBitmapDrawableFactory.create(getResources(), bm);
        // The radius is in pixels and is applied to the decoded onboarding bitmap.
        roundedBackground.setCornerRadius(40.0f);
        contentLayout.setBackground(roundedBackground);
        dialog.setCanceledOnTouchOutside(false);

        AppCompatTextView privacyPolicyText = dialog.findViewById(R.id.privacy_policy_note);
        AppCompatTextView followButtonText = dialog.findViewById(R.id.textview_follow_my_location);

        AppCompatTextView locationIntroHeader = dialog.findViewById(R.id.location_intro_dialog_header);
        RelativeLayout followMyLocation = dialog.findViewById(R.id.follow_my_location);
        RelativeLayout updateSettingsButton = dialog.findViewById(R.id.update_location_permission_settings);

        // Below API 29, or when all location permissions are held, the follow button is shown; on
        // API 29 and above without them, the settings button replaces it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean hasBackgroundPermission = LocationPermissionUtils.hasAllLocationPermissions(getContext());
            if (!hasBackgroundPermission) {
                locationIntroHeader.setText(R.string.intro_background_location_permission_requirement_note);
                followMyLocation.setVisibility(View.GONE);
                updateSettingsButton.setVisibility(View.VISIBLE);
            } else {
                locationIntroHeader.setText(R.string.intro_location_permission_requirement_note);
                followMyLocation.setVisibility(View.VISIBLE);
                updateSettingsButton.setVisibility(View.GONE);
            }
        } else {
            locationIntroHeader.setText(R.string.intro_location_permission_requirement_note);
            followMyLocation.setVisibility(View.VISIBLE);
            updateSettingsButton.setVisibility(View.GONE);
        }

        if (getActivity() != null) {
            String privacyText = null;

            // Reads the privacy and button texts from the activity intent extras, under the same
            // keys IntroLocationFragment passes to savePreference; a missing bundle leaves both
            // null.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle != null) {
                privacyText = bundle.getString("onBoardLocationPrivacyText");
            }
            // A non-empty extra is parsed as HTML and the whole note opens the policy page.
            // Otherwise a default text with an embedded link is used, and only the link is
            // clickable.
            if (privacyText != null
                    && !privacyText.equals("")) {
                privacyPolicyText.setText(Html.fromHtml(privacyText));
                privacyPolicyText.setClickable(true);
                privacyPolicyText.setOnClickListener(view -> onPrivacyPolicyClicked(view));
            } else {
                String privacyTextDefault = "As detailed in our "
                        + String.format("<a href=\"%s\">Privacy Policy</a> "
                        , "https://www.forecast-app.example/legal/privacypolicy")
                        + ", enabling device location permission will allow us to use your anonymous location to deliver " +
                        "more contextual forecasts and notifications, and provide more relevant advertising to non-subscribers. You can change these permissions at any time.";
                privacyPolicyText.setText(Html.fromHtml(privacyTextDefault));
                privacyPolicyText.setClickable(true);
                privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            String followText = null;

            if (bundle != null) {
                followText = bundle.getString("onBoardLocationButtonText");
            }


            // Below API 23 the button keeps its layout text. On API 23 and above, granted
            // permission gives a fixed string; otherwise a non-empty extra is shown upper-cased.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (LocationPermissionUtils.hasLocationPermissions(getActivity())) {
                    followButtonText.setText(R.string.intr_allow_location_access);
                } else if (followText != null
                        && !followText.equals("")) {
                    followButtonText.setText(followText.toUpperCase());
                }
            }
        }

        dialog.show();

        AppCompatTextView layoutTwo = dialog
                .findViewById(R.id.layout_intro_two);
        layoutTwo.setOnClickListener(view -> onNotificationsDialogDismissed(dialog, view));

        RelativeLayout buttonFollow = dialog
                .findViewById(R.id.follow_my_location);
        buttonFollow.setOnClickListener(view -> onPermissionDialogConfirmed(dialog, view));

        RelativeLayout openSettingsButton = dialog
                .findViewById(R.id.update_location_permission_settings);
        openSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing once the fragment has no context.
                if (getContext() == null || getContext().getPackageName() == null) {
                    return;
                }
                final Intent i = new Intent();
                i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The dialog is dismissed before the launch. The result returns to
                // onActivityResult, which moves the host to the next step; the request code comes
                // from DisplayConstants.MIN_ITEMS.
                dialog.dismiss();
                i.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                startActivityForResult(i, DisplayConstants.MIN_ITEMS.intValue());
            }
        });
    }
}
