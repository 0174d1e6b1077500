/*
 * Shows the lightning proximity status for the fragment's location: a coloured circle and text
 * chosen from the first alert's distance, plus the location name. Alerts come in through
 * newInstance as a parcelable array in the arguments. onCreate rebuilds them into a list, and
 * onViewCreated renders them once. While the fragment is resumed, a handler loop re-checks the
 * first alert every second until none remain or it is at least 30 minutes old. The radar button
 * forwards to the host activity when the host implements LightningStatusListener; the business
 * button opens a web page.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import za.co.weathersa.R;

public class LightningStatusFragment extends BaseLocalWeatherFragment {
    private static final String ARG_CURRENT_ALERTS = "current_alerts";
    private static final Uri businessUri = Uri.parse("http://business.forecast-service.example/");
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment.
     */
    private Handler handler = new Handler();
    private TextView alertCircleText;
    private TextView alertText;
    private TextView locationText;
    private Button radarButton;
    private Button businessButton;
    /**
     * Null when the host does not implement the interface, or after detach; the click handler
     * checks for this.
     */
    private LightningStatusListener listener3;
    private LinearLayout alertCircle;
    /**
     * Null when no alerts were passed. Otherwise it keeps the order given to newInstance, and the
     * first element is treated as the current alert.
     */
    private List<ProximityAlert> alerts;

    public LightningStatusFragment() {}

    public interface LightningStatusListener {
        void onLightningStatusRadarButtonClicked();
    }

    @Override
    protected String getBaseScreenName() {
        return "LightningStatus";
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public String getScreenName() {
        return "";
    }

    public static LightningStatusFragment newInstance(
            Location location, List<ProximityAlert> alerts) {

        LightningStatusFragment myFragment = new LightningStatusFragment();

        BaseLocalWeatherFragment.attachLocation(location, myFragment);

        // Reuses any bundle attachLocation has already set, so the location entry is kept
        // alongside the alerts. With null alerts no key is written, and onCreate leaves alerts
        // null.
        if (alerts != null) {
            Bundle args = (myFragment.getArguments() != null) ?
                    myFragment.getArguments() : new Bundle();
            args.putParcelableArray(ARG_CURRENT_ALERTS, alerts.toArray(
                    new ProximityAlert[alerts.size()]));

            myFragment.setArguments(args);
        }

        return myFragment;
    }

    /**
     * Reschedules itself every second while the first alert is under 30 minutes old. An alert 20
     * minutes old has its time plus 30 minutes still ahead of now, so the loop continues; one 31
     * minutes old ends it. It only schedules and never redraws the view.
     */
    private Runnable pollRunnable = new Runnable() {

        @Override
        public void run() {
            if (alerts != null && alerts.size() > 0) {
                ProximityAlert newestAlert = alerts.get(0);
                if (newestAlert.getUtcTime().plusMinutes(30).isAfter(new DateTime())) {
                    schedulePoll();
                } else {
                    // If all our alerts have timed out, don't do anything to the display
                    stopPolling();
                }
            } else {
                stopPolling();
            }
        }
    };

    private void schedulePoll() {
        handler.postDelayed(pollRunnable, 1000L);
    }

    private void startPolling() {
        // post runs the first check on the next pass of the looper, not after the one-second
        // delay.
        handler.post(pollRunnable);
    }

    private void stopPolling() {
        // Removes any pending post of the runnable; onPause relies on this so that no check runs
        // while paused.
        handler.removeCallbacks(pollRunnable);
    }

    /**
     * A non-null list must be non-empty, since its first element is read; onViewCreated passes
     * null for an empty list.
     */
    private void updateAlertView(List<ProximityAlert> alerts) {
        // The location line is the name plus the state, or the name plus the country when the
        // state is empty, or the blank placeholder when there is no name.
        if (location != null && location.getName() != null) {
            StringBuilder locationString = new StringBuilder(location.getName());
            if (!TextUtils.isEmpty(location.getState())) {
                locationString.append(", ").append(location.getState());
            } else if (!TextUtils.isEmpty(location.getCountryName())) {
                locationString.append(", ").append(location.getCountryName());
            }
            locationText.setText(locationString.toString());
        } else {
            locationText.setText(R.string.data_blank);
        }

        if (alerts == null) {
            alertCircle.setBackgroundResource(R.drawable.circle_background_grey);
            alertCircleText.setText(R.string.lightning_no_alert);
            alertText.setText(R.string.lightning_not_nearby);

        } else {
            ProximityAlert alert = alerts.get(0);
            // The thresholds are inclusive: a distance of 15000 is red, 20000 is yellow, and 30001
            // is grey.
            if (alert.getDistance() <= 15000L) {
                alertCircle.setBackgroundResource(R.drawable.circle_background_red);
                alertCircleText.setText(R.string.lightning_red_alert);
                alertText.setText(R.string.lightning_nearby);
            } else if (alert.getDistance() <= 30000L) {
                alertCircle.setBackgroundResource(R.drawable.circle_background_yellow);
                alertCircleText.setText(R.string.lightning_yellow_alert);
                alertText.setText(R.string.lightning_nearby);
            } else {
                alertCircleText.setText(R.string.lightning_no_alert);
                alertCircle.setBackgroundResource(R.drawable.circle_background_grey);
                alertText.setText(R.string.lightning_not_nearby);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without the interface is only logged, and the radar button then does nothing.
            listener3 = (LightningStatusListener) activity;
        } catch (ClassCastException e) {
            Log.e("LightningStatus", "Could not get fragment listener");
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while rebuilding is printed; alerts then stays null or holds the alerts
        // converted so far.
        try {
            if (getArguments() != null) {
                Parcelable[] alertsParceled =
                        getArguments().getParcelableArray(ARG_CURRENT_ALERTS);
                if (alertsParceled != null) {
                    alerts = new ArrayList<>(alertsParceled.length);
                    for (Parcelable parceled : alertsParceled) {
                        alerts.add((ProximityAlert) parceled);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lightning_status, container, false);
        return view;
    }

    @Override
    public void onDetach() {
        listener3 = null;
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Paired with startPolling in onResume, so the loop runs only while the fragment is
        // resumed.
        stopPolling();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startPolling();
    }

    /**
     * The base class registers every panel with EventBus; like the other panels, this one dims
     * while an interstitial loads.
     */
    @Subscribe
    public void onEvent(LoadingStartedEvent event) {
        if (getView() != null) {
            getView().setAlpha(0.5f);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        alertCircle = (LinearLayout) view.findViewById(R.id.lightning_alert_circle);
        alertCircleText = (TextView) alertCircle.findViewById(R.id.lightning_alert_circle_text);

        alertText = (TextView) view.findViewById(R.id.lightning_alert_text);
        locationText = (TextView) view.findViewById(R.id.text_location_name);

        radarButton = (Button) view.findViewById(R.id.button_radar);
        businessButton = (Button) view.findViewById(R.id.button_garvilor_business);
        radarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener3 != null) {
                    listener3.onLightningStatusRadarButtonClicked();
                }
            }
        });
        businessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBusinessSite();
            }
        });

        // Missing and empty alerts both render the grey no-alert state.
        if (alerts != null && alerts.size() >= 1) {
            updateAlertView(alerts);
        } else {
            updateAlertView(null);
        }

    }

    private void openBusinessSite() {
        Intent intent = new Intent(Intent.ACTION_VIEW, businessUri);
        Context context = getContext();
        // Without a context, for example after detach, the tap is ignored.
        if (context != null) {
            context.startActivity(intent);
        }
    }
}
