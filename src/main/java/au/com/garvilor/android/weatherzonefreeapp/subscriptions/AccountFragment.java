/*
 * Lets the user see and change their account state: onCreateView binds the views, reads the stored
 * user from UserPreferences and shows either a login panel, whose button asks the listener to
 * launch login, or a logged-in panel with the username, a greeting and a logout button. Logout
 * turns radar off in the "LWP" map settings, clears the stored user, password and subscription
 * status, then returns to the login panel. Panel changes are reported through the optional
 * callback. setListener must be called before any button is pressed or logout runs.
 */
package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.gisservice.utils.MapFlags;
import au.com.garvilor.gisservice.utils.MapSettingsKeys;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import org.apache.commons.lang3.StringUtils;

import za.co.weathersa.R;

/**
 * Allows the user to log in to or out of their account.
 *
 */
public class AccountFragment extends Fragment {

    private AppCompatTextView emailText;
    private AppCompatTextView greetingText;
    private LinearLayout loginLayout;
    private LinearLayout logoutLayout;
    private Button loginButton;
    private Button logoutButton;
    private SubscriptionEventListener listener;
    private User user;
    /**
     * Optional. When null, the logged-out notice goes to the host activity instead and the
     * logged-in notice is dropped.
     */
    private LoginStateListener callback;

    /**
     * Stored credentials and subscription state are cleared before the panel switch and the
     * listener refresh, so both see the logged-out state. listener is called unconditionally, so
     * it must be non-null here.
     */
    private void logout(){
        //Turn off radar when logout is pressed
        if ( getContext() != null) {
            MapSettingsKeys.MapSettingsStore mapSettingsStore=  MapSettingsKeys.companion;

            // Only the radar flag changes; the other layer flags read under the same key are
            // written back unchanged.
            MapFlags mapFlags = mapSettingsStore.getLayerVisibility(getContext(), "LWP");
            mapFlags.setShowRadar(false);

            mapSettingsStore.saveLayerVisibility(getContext(), "LWP", mapFlags);

        }
        if (getActivity() != null) {
            UserPreferences.saveUser(getActivity(), null);
            UserPreferences.setPassword(getActivity(), null);
            UserPreferences.clearSubscriptionStatus(getActivity());
            SubscriptionManager.getInstance(getActivity()).cancelSubscription();
        }
        showLoginState();
        listener.onSubscriptionRefreshed();
        UserPreferences.setProUserStatusUpdated(getContext(), Boolean.TRUE);
    }

    // Empty constructor
    public AccountFragment(){}
    public static AccountFragment newInstance(){
        return new AccountFragment();
    }

    /**
     * Passes true, meaning logged out. Without a callback the activity is cast to
     * SubscriptionsActivity, and any exception there, such as another host type or a null
     * activity, is only logged.
     */
    private void showLoginState() {
        loginLayout.setVisibility(View.VISIBLE);
        logoutLayout.setVisibility(View.GONE);
        try {
            if (callback == null) {
                ((SubscriptionsActivity) getActivity()).onLoginStateChanged(true);
            } else {
                callback.onLoginStateChanged(true);
            }
        }
        catch(Exception ex){
            Log.e("TAG", "Error launching login screeen");
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.launchLoginActivity();
                if(getContext() != null){
                    AnalyticsManager.getInstance(getContext()).trackEvent(FirebaseAnalyticsTracker.LOGIN, null);
                }
            }
        });
    }

    private void showLoggedInState(){
        loginLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.VISIBLE);

        emailText.setText(user.getUsername());

        String greeting;
        if (user.getFirstName() != null && !user.getFirstName().isEmpty() && !user.getFirstName().equalsIgnoreCase("null")) {
            greeting = "Hi " + StringUtils.capitalize(user.getFirstName());
            greetingText.setText(greeting);
        } else if (user.getUsername() != null && !user.getUsername().isEmpty()) {
            int indexOfDot = user.getUsername().indexOf('.');
            int indexOfAt = user.getUsername().indexOf('@');
            if (indexOfDot >= 0 && indexOfDot < indexOfAt) {
                greeting = "Hi " + StringUtils.capitalize(user.getUsername().substring(0, indexOfDot));
            } else {
                greeting = "Hi " + StringUtils.capitalize(user.getUsername().substring(0, indexOfAt >= 0 ? indexOfAt : user.getUsername().length()));
            }
            greetingText.setText(greeting);
        } else {
            greetingText.setText("Hi");
        }

        if (callback != null) callback.onLoginStateChanged(false);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
                if(getContext() != null){
                    AnalyticsManager.getInstance(getContext()).trackEvent(FirebaseAnalyticsTracker.LOGOUT, null);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_login_layout, container, false);

        // These fields are bound before either panel method runs, since both use them directly.
        loginLayout = contentView.findViewById(R.id.login_layout);
        logoutLayout = contentView.findViewById(R.id.logout_layout);
        loginButton = contentView.findViewById(R.id.login_button);
        logoutButton = contentView.findViewById(R.id.logout_button);
        emailText = contentView.findViewById(R.id.logged_in_email_id);
        greetingText = contentView.findViewById(R.id.your_account);

        user = UserPreferences.getUser(getActivity());

        if (user != null && user.isLoggedIn()){
            showLoggedInState();
        } else {
            showLoginState();
        }

        return contentView;
    }

    public void setListener(SubscriptionEventListener listener) {
        this.listener = listener;
    }

    public void setCallback(LoginStateListener callback) { this.callback = callback; }

    /**
     * The argument is true when the login panel is shown and false when the logged-in panel is
     * shown.
     */
    public interface LoginStateListener {
        void onLoginStateChanged(boolean isLoggedOut);
    }
}
