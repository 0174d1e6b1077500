/*
 * Shows a radar map page built on RadarMapFragment. newInstance stores the region in a static
 * field, updates the saved map locations, and configures the fragment from that region's maps
 * config and subscription state. For the "LWP" region, the header shows the locality of the
 * followed or selected location. Between onStart and onStop the fragment is registered on the
 * default EventBus: loading events show progress, and NamedItem events switch the overlay on or
 * off. Close button clicks go to the host activity's CloseButtonListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.listeners.CloseButtonListener;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntProvider;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.gisservice.utils.MapSettingsKeys;
import au.com.garvilor.mobilegisview.model.NamedItem;

import app.maps.RadarMapFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import za.co.weathersa.R;

public class RadarFragment extends RadarMapFragment implements View.OnClickListener, IntProvider  {


    protected ImageButton closeButton;
    /**
     * Static, so all instances share it and the most recent newInstance call decides its value;
     * getValue reads it.
     */
    private static String radarType;
    protected TextView headerTitle;
    private IntListener radarController;
    protected CloseButtonListener pageListener;
    private static final String TAG = RadarFragment.class.getSimpleName();

    /**
     * In follow-me mode it uses the last saved location, otherwise the selected coordinates, and
     * resolves either through getLocality2. It returns null when the chosen source has no
     * coordinates.
     */
    private String getLocationName() {
        if (LocationPrefs.isFollowMe(getContext())) {
            if (LocationPrefs.getLastSavedLocation(getContext()) != null) {
                String cityName = LocationPrefs.getLocality2(getContext(), LocationPrefs.getLastSavedLocation(getContext()).getLatitude(), LocationPrefs.getLastSavedLocation(getContext()).getLongitude());
                return cityName;
            } else {
                return null;
            }
        } else {
            if (LocationPrefs.getSelectedCoordinates(getContext()) != null){
                String tempCityname = LocationPrefs.getLocality2(getContext(), LocationPrefs.getSelectedCoordinates(getContext()).getLatitude(), LocationPrefs.getSelectedCoordinates(getContext()).getLongitude());
                return tempCityname;
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * The static radarType is set before the fragment is built, so getValue on any instance then
     * reflects this region.
     */
    public static RadarFragment newInstance(Context context, String region, boolean isSubscribed) {
        radarType = region;
        RadarFragment fragment = new RadarFragment();
        MiscPrefs.updateMapLocations(context, region);

        fragment.configure(MapSettingsKeys.Companion.loadMapsConfig(context, region), isSubscribed, false,
                SubscriptionManager.getInstance(context).hasProSubscription());
        return fragment;
    }

    /**
     * Relies on newInstance having set radarType. "LAYERS", in any case, gives the storm tracker
     * title; every other region gives the national radar title.
     */
    @Override
    public int getValue() {
        if (radarType.equalsIgnoreCase("LAYERS")) {
            return R.string.stormtracker_activity_name;
        } else {
            return R.string.national_radar;
        }
    }

    /**
     * Forwards the tap only when a controller is present.
     */
    @Override
    public void onMapTapped() {
        if (radarController != null) radarController.onValueChanged(5);
    }

    /**
     * Each time the map becomes visible, the paywall is requested for "LIGHTNING".
     */
    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isVisible) {
            UiUtils.showSubscriptionPaywall(getContext(), "LIGHTNING");
        }
    }

    /**
     * If the host activity does not implement CloseButtonListener, the failed cast is rethrown as
     * a ClassCastException with the activity's name.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            pageListener = (CloseButtonListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LocalWeatherPageListener");
        }
    }


    @Override
    public void onClick(View v) {
        if(pageListener != null) {
            pageListener.onCloseButtonClicked(this);
        }
    }



    /**
     * Delivered only between onStart and onStop, and ignored once the view is gone.
     */
    @Subscribe
    public void onEvent(LoadingStartedEvent msg) {
        if(getView() != null) {
            showProgress();
        }
    }

    /**
     * Registration here and unregistration in onStop are paired, so the bus holds no reference to
     * a stopped fragment.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Views are looked up before super.onViewCreated runs. getLocationName is evaluated twice, so
     * the locality lookup runs twice when the title is set.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        closeButton = view.findViewById(R.id.btn_close);
        headerTitle = view.findViewById(R.id.page_header_title);


        if (getRegion().equalsIgnoreCase("LWP") && getLocationName() != null) {
            headerTitle.setText(getLocationName());
        }



        // The layout may lack a close button, so the listener is attached only when one is found.
        if(closeButton != null) {
            closeButton.setOnClickListener(this);
        }

        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only logs when the remote configs for "LWP" or "LAYERS" have not been received; it changes
     * no state.
     */
    @Override
    public void onLayersUnavailable() {

        if ((this.getContext() != null) && (!MapSettingsKeys.Companion.isRemoteConfigReceived(this.getContext(), "LWP")) ) {
            Log.e(TAG,"changing radar config in radarfragment");
        }

        if ((this.getContext() != null) && (!MapSettingsKeys.Companion.isLayersRemoteConfigReceived(this.getContext(), "LAYERS")) ) {
            Log.e(TAG,"changing radar Layers config in localweatheractivity");
        }
    }

    /**
     * A name equal to "SHOW_PROGRESS", in any case, shows the overlay; any other name hides it.
     * Events that arrive without a view are dropped.
     */
    @Subscribe
    public void onEvent(final NamedItem event) {

        if (getView() != null) {
            if (event.getName().equalsIgnoreCase("SHOW_PROGRESS")) {
                setOverlayVisible(true);

            }
            else
            {
                setOverlayVisible(false);
            }
        }


    }


}
