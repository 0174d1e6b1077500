/*
 * Shows the last intro screen with four buttons: log in, open subscriptions, review notification
 * settings, or go on to local weather. Login is the only screen started for a result. When a
 * result comes back under its request code, the fragment tells the host activity through
 * LoggedInListener. The host must implement that interface, which onAttach enforces. The views
 * must be bound in onCreateView before their click listeners are set.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.NotificationSettingsActivity;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.LoginActivity;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionsActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import za.co.weathersa.R;

public class IntroSubscriptionFragment extends Fragment {
    @BindView(R.id.button_login)
    AppCompatButton login;
    @BindView(R.id.button_upgrade)
    AppCompatButton subscribe;
    @BindView(R.id.button_review_notifications)
    AppCompatButton reviewNotifications;
    @BindView(R.id.lets_go)
    AppCompatButton launchLocalWeatherActivity;


    /**
     * Request code that ties the login screen's result back to this fragment in onActivityResult.
     * It is not changed anywhere in this class.
     */
    private int requestCode = 1111;
    private static final String TAG = IntroSubscriptionFragment.class.getSimpleName();
    /**
     * Host activity cast in onAttach. onActivityResult uses it to report that login has returned.
     */
    private LoggedInListener listener;

    /**
     * Called from button click event
     */
    private void onLoginClicked(View view) {
        startLoginActivity();
    }
    private void onSubscribeClicked(View view) {
        openSubscriptions();
    }
    private void onReviewNotificationsClicked(View view) {openNotificationSettings(); }

    private void onLaunchLocalWeatherClicked(View view) {
        Intent localWeatherIntent= new Intent(getActivity(), LocalWeatherActivity.class);
        // CLEAR_TASK together with NEW_TASK replaces the whole task with the local weather screen.
        // Back then does not return to the intro.
        localWeatherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localWeatherIntent);
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        // The login screen receives an "inflow" extra set to "intro", which tells it which flow
        // opened it.
        intent.putExtra("inflow","intro");
        startActivityForResult(intent,requestCode);
    }

    private void openNotificationSettings() {
        Intent intent = new Intent(getActivity(), NotificationSettingsActivity.class);
        startActivity(intent);
    }

    private void openSubscriptions() {
        Intent intent = new Intent(getActivity(),SubscriptionsActivity.class);
        startActivity(intent);
    }

    /**
     * Called when any activity returns. When the login activity returns, calls the onLoggedIn
     * callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked; resultCode and data are ignored. Any return from the
        // login screen under this code triggers onLoggedIn, whether or not the user signed in.
        if(requestCode == this.requestCode){
            listener.onLoggedIn();
        }
    }

    /**
     * Verifies the calling activity implements the {@code LoggedInListener}
     *
     * @param context the calling activity
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check runs at attach time, so a host without the interface crashes as soon as the
        // fragment is added, not later when login returns.
        if (!(context instanceof LoggedInListener)) {
            throw new RuntimeException(context.toString() + " must implement OnLoggedinListener");
        }
        listener = (LoggedInListener) context;
    }

     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_intro_subscription, container, false);
        // ButterKnife.bind fills the four @BindView fields from rootView. It has to run before the
        // listeners below, which would otherwise be set on null fields.
        ButterKnife.bind(this, rootView);
        login.setOnClickListener(view -> onLoginClicked(view));
        subscribe.setOnClickListener(view->onSubscribeClicked(view));
         reviewNotifications.setOnClickListener(view->onReviewNotificationsClicked(view));
        launchLocalWeatherActivity.setOnClickListener(view-> onLaunchLocalWeatherClicked(view));

        return rootView;
    }



    /**
     * Callback the host activity implements to react once the login screen has returned to this
     * fragment.
     */
    public interface LoggedInListener {
        /**
         * Called by Fragment when the login activity returns
         */
        void onLoggedIn();
    }
}
