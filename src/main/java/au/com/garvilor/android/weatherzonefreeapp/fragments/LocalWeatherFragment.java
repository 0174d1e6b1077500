/*
 * Shows local weather for one location: a caching repository supplies the data, which fills a
 * landing panel and a RecyclerView of panels chosen from preferences, and the results go to the
 * hosting activity through Listener. The host must implement Listener, which onAttach checks.
 * onCreate reads the location argument and builds the repository, and onViewCreated wires the
 * views, builds the adapter and starts the first refreshWeather. Each refresh runs a cached load,
 * which may retry in a second mode, plus a separate network load, and posts the next refresh ten
 * minutes later. A displayed result starts the background update, the remote-config banner, the
 * proximity alerts and, while the static outbrainPending flag is set, the Outbrain request.
 * loadingCount is shared by every repository callback and decides whether the swipe-refresh
 * spinner shows.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.adapters.LocalWeatherAdapter;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LiveBlogPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.CurrentWeatherNotificationService;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.views.FadeScrollFrameLayout;
import au.com.garvilor.android.weatherzonefreeapp.views.LandingPanelView;
import au.com.garvilor.android.weatherzonefreeapp.views.LocalWeatherBackgroundView;
import au.com.garvilor.android.weatherzonefreeapp.views.WZSwipeRefreshLayout;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.OutbrainHolder;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;

import app.api.params.ApiService;
import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.outbrain.OBSDK.a.h_2;
import com.outbrain.OBSDK.b.e_2;
import com.outbrain.OBSDK.b.g_2;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import za.co.weathersa.R;

public class LocalWeatherFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IntListener, LocalWeatherBackgroundView.LocalWeatherBackgroundListener, g_2, OutbrainHolder.OutbrainListener {
    /**
     * Static, so one flag is shared by every instance of this fragment; showWeather clears it
     * after the first display, and onRefresh sets it again, so the Outbrain request runs once per
     * swipe refresh rather than on every weather result.
     */
    public static boolean outbrainPending = true;
    /**
     * Set when another screen picks a new location; the home screen reloads with it on resume.
     */
    public static boolean locationChanged;
    /**
     * Posts refreshRunnable for the periodic reload; onPause and onStop remove it, and only the
     * next refreshWeather call posts it again.
     */
    Handler refreshHandler = new Handler();
    /**
     * Counter changed by the onStart and onComplete callbacks of both repository requests;
     * updateRefreshState reads it to decide whether the spinner stays on.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);
    private CachingWeatherRepository weatherRepository;
    private LocalWeather localWeather;
    private Handler handler = new Handler();
    private RecyclerView recyclerView;
    private Activity activity;
    private ApiService apiService;
    private WZSwipeRefreshLayout refreshLayout;
    /**
     * hideAnimator scrolls the list up by the hint height and bounceAnimator drops it back with a
     * bounce; both exist only when the hint has not been shown before.
     */
    private ValueAnimator hideAnimator, bounceAnimator;
    /**
     * bounceHintActive is true while the hint loop runs, and bounceHintShown mirrors the persisted
     * first-run flag so the hint never starts again once dismissed.
     */
    private boolean bounceHintActive = false, bounceHintShown = false;
    private LinearLayout noNetworkHeader;
    private LinearLayoutManager layoutManager;
    private LocalWeatherAdapter adapter;
    private FadeScrollFrameLayout fadeScrollLayout;
    private BlurView blurView;
    private LocalWeatherBackgroundView backgroundView;
    private LandingPanelView landingPanel;
    /**
     * Same LinearLayoutManager as layoutManager, fetched back from the RecyclerView in
     * onViewCreated; bounceUpdateListener relies on it being set before either animator runs.
     */
    private LinearLayoutManager scrollManager;
    private Location location;
    private RequestManager requestManager;
    private ImageView cover;
    /**
     * Kept in fields so that the Outbrain result and error callbacks can pass the same widget id
     * and content URL back to the adapter.
     */
    private String widgetId, adContentUrl;
    private LinearLayout liveBlogHeader;
    private LinearLayout liveBlogDetails;
    private TextView liveBlogText;
    private ImageView liveBlogClose;
    /**
     * Result of the last showWeather call; a change in either direction rebuilds the panel list.
     */
    private boolean outsideAustralia = false;
    /**
     * Shared by both bounce animators: each animated value is a pixel offset for item 0. For
     * example, with a 40 px hint height, hideAnimator moves the first item from 0 to -40 and
     * bounceAnimator moves it from -40 back to 0.
     */
    private ValueAnimator.AnimatorUpdateListener bounceUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            int height = (int) animation.getAnimatedValue();
            scrollManager.scrollToPositionWithOffset(0, height);
        }
    };

    /**
     * Builds the panel list in display order, so the order of these calls is the order on screen.
     * Each optional panel depends on a boolean preference that defaults to true, so a fresh
     * install shows all of them. refreshPanels clears the list before calling this, because the
     * method only appends.
     */
    private void addPanels(SharedPreferences preferences) {
        // The same preference that adds panel 0 also chooses between the landing panel and the
        // plain cover image, so the two are never visible together.
        if (preferences.getBoolean(getString(R.string.pref_key_intro_panel), true)) {
            adapter.addPanel(0);
            landingPanel.setVisibility(View.VISIBLE);
            cover.setVisibility(View.GONE);
        } else {
            landingPanel.setVisibility(View.GONE);
            cover.setVisibility(View.VISIBLE);
        }
        if (preferences.getBoolean(getString(R.string.pref_key_observations), true)) {
            adapter.addPanel(1);
        }
        // Panel 2 is added twice through addPanelEntry with two different configs, once here and
        // once after the PDF and free-user panels.
        adapter.addPanelEntry(new LocalWeatherAdapter.PanelConfig(2, 1, 0));
        if (preferences.getBoolean(getString(R.string.pref_key_pdf), true)) {
            adapter.addPanel(3);
        }
        // Panel 37 is added only for free users; onResume re-sets the adapter when the
        // subscription status changes so that the list is rebound.
        if (SubscriptionManager.getInstance(getActivity()).isFreeUser()) {
            adapter.addPanel(37);
        }
        adapter.addPanelEntry(new LocalWeatherAdapter.PanelConfig(2, -1, 1));
        if (preferences.getBoolean(getString(R.string.pref_key_video), true)) {
            adapter.addPanel(39);
        }

        // The radar panel needs both its own preference and the maps setting being exactly "on";
        // any other string, including a different case, hides it.
        if (preferences.getBoolean(getString(R.string.pref_key_radar), true) && (MiscPrefs.getShowMaps(getContext()).equals("on"))) {
            adapter.addPanel(35);
        }

        if (preferences.getBoolean(getString(R.string.pref_key_news), true)) {
            adapter.addPanel(41);
        }

        // As with radar, the history panel also needs the observations setting being exactly "on".
        if (preferences.getBoolean(getString(R.string.pref_key_history), true) && (MiscPrefs.getShowObs(getContext()).equals("on"))) {
            adapter.addPanel(6);
        }

        if (preferences.getBoolean(getString(R.string.pref_key_marine), true)) {
            adapter.addPanel(38);
        }
    }

    /**
     * Turns the spinner on while the counter is positive; at zero or below it resets the counter
     * to 0 so a surplus of callbacks cannot push it further negative, and then turns the spinner
     * off. The getView check keeps it from touching refreshLayout once the view is gone.
     */
    private void updateRefreshState() {
        if (loadingCount.get() > 0) {
            String message = "network requests: " + loadingCount.get() + ", refreshing still.";
            if (getView() != null) refreshLayout.setRefreshing(true);
        } else {
            String message = "network requests: " + loadingCount.get() + ", not refreshing anymore.";
            loadingCount.set(0);
            if (getView() != null) refreshLayout.setRefreshing(false);
        }
    }

    private void updateLoadingIndicator() {
    }

    private boolean stale = false;

    /**
     * Delays the background image update by 2000 ms and skips it when stale is set or the
     * background view was never created. A fresh Handler is made on each call, so onPause does not
     * cancel these posts; the isViewReady check inside covers a fragment that has gone away by
     * then, and any error from the view is logged rather than thrown.
     */
    private void scheduleBackgroundUpdate(final LocalWeather weather) {
        if (!stale && backgroundView != null) {

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    try {
                        if (isViewReady()) {
                            backgroundView.updateFromWeather(getBackgroundKey(), weather, true);

                        }
                    } catch (Exception e) {
                        Log.e("LocalWeatherFragment", "error setting background view");
                    }
                }
            }, 2000);
        }
    }

    private FirebaseRemoteConfig remoteConfig;

    /**
     * Fetches the remote config with a 1200-second (20-minute) cache expiry, then shows or hides
     * the live-blog banner. It runs on every displayed weather result while a listener is
     * attached, and the completion callbacks are tied to the activity's lifecycle through
     * getActivity.
     */
    private void fetchRemoteConfig() {
        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            remoteConfig.fetch(1200L)
                    .addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // Once the config is successfully fetched it must be activated before newly fetched
                                // values are returned, so the banner waits for the activation.
                                remoteConfig.activate()
                                        .addOnCompleteListener(getActivity(), activated -> showLiveBlog());
                                return;
                            }
                            // On a failed fetch the banner is still evaluated, using whatever
                            // values the config already holds.
                            showLiveBlog();
                        }

                        // Shows the banner only when liveblogactive is "yes" or "on", the text
                        // differs from the text the user last dismissed, and the live-blog setting
                        // equals the "on" label. Storing the dismissed text means the same message
                        // stays hidden while a new message text shows up again.
                        private void showLiveBlog() {
                            liveBlogText.setText(remoteConfig.getString("liveblogtext"));
                            if (("yes".equals(remoteConfig.getString("liveblogactive")) || "on".equals(remoteConfig.getString("liveblogactive")))) {//check if current text matches stored text, if they don't show
                                if (!remoteConfig.getString("liveblogtext").equals(LiveBlogPreferences.getDismissedText(getActivity())) && (LiveBlogPreferences.getLiveBlogSetting(getActivity()).equals(getActivity().getResources().getString(R.string.label_live_blog_on)))) {//and the live blog is set to 'on'
                                    liveBlogHeader.setVisibility(View.VISIBLE);
                                    liveBlogText.setText(remoteConfig.getString("liveblogtext"));
                                    liveBlogClose.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            liveBlogHeader.setVisibility(View.GONE);
                                            // Records the current text so that the banner stays
                                            // hidden on later loads until the config text changes.
                                            LiveBlogPreferences.setDismissedText(getActivity(), remoteConfig.getString("liveblogtext"));
                                        }
                                    });
                                    liveBlogDetails.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Opening the details also counts as a dismissal, then
                                            // the host opens the URL from the liveappurl key.
                                            LiveBlogPreferences.setDismissedText(getActivity(), remoteConfig.getString("liveblogtext"));
                                            listener.viewLiveBlog(remoteConfig.getString("liveappurl"));
                                        }
                                    });
                                } else {
                                    liveBlogHeader.setVisibility(View.GONE);
                                }
                            } else {
                                liveBlogHeader.setVisibility(View.GONE);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a forced refresh; since refreshWeather posts this runnable again each time, the reload
     * repeats every ten minutes while the fragment stays resumed.
     */
    Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            refreshWeather(true);
        }
    };

    /**
     * Requests cached weather for the current location in the given mode and shows it. Only two
     * modes are handled: a mode-19 result without radar triggers one more load in mode 20, and a
     * mode-20 result is shown whether or not it has radar, so the retry cannot loop. Results in
     * any other mode are not shown.
     */
    private void loadWeather(final int mode) {

        landingPanel.setCaption("", View.GONE);
        if (activity != null) {
            Location preference = LocationPrefs.getSelectedLocation(getActivity());

            // For a follow-me selection the last saved position replaces the location field, so
            // the request uses where the device was last found instead of the selected entry.
            if (preference != null && preference.isFollowMe() && LocationPrefs.getLastSavedLocation(this.getContext()) != null) {
                //fetch last saved followme location
                location = LocationPrefs.getLastSavedLocation(this.getContext());
            }
            weatherRepository.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
                @Override
                public void onComplete() {
                    loadingCount.incrementAndGet();
                    updateRefreshState();
                    updateLoadingIndicator();
                }

                @Override
                public void onStart() {
                    loadingCount.decrementAndGet();
                    updateRefreshState();
                    updateLoadingIndicator();
                }

                @Override
                public void onNoData() {
                    Log.w("LocalWeatherFragment", "Local weather not available from repository");
                    // Reveals the no-network header; refreshWeather hides it again at the start of
                    // the next attempt, and isNoNetworkVisible reports it.
                    noNetworkHeader.setVisibility(View.VISIBLE);
                    updateRefreshState();
                    updateLoadingIndicator();
                }

                @Override
                public void onWeather(LocalWeather data, DateTime fetchTime) {
                    String message = "Received localweather from repository, fetchtime: " + fetchTime.toString();
                    // A null result or a missing adapter skips the display but still falls through
                    // to the spinner update below.
                    if (data != null && adapter != null) {
                        if (data.hasRadar() && mode == 19) {
                            showWeather(data);
                            scheduleBackgroundUpdate(data);
                            updateWeatherNotification();
                        } else if (data.hasRadar() && mode == 20) {
                            showWeather(data);
                            scheduleBackgroundUpdate(data);
                            updateWeatherNotification();
                        } else if (!data.hasRadar() && mode == 19) {
                            loadWeather(20);
                        } else if (!data.hasRadar() && mode == 20) {
                            showWeather(data);
                            scheduleBackgroundUpdate(data);
                            updateWeatherNotification();
                        }
                    }
                    updateRefreshState();
                    updateLoadingIndicator();
                }
            }, mode, location, UnitPreferences.getDayRollover(activity));
        }
    }

    /**
     * Runs a second, network-only request in mode 14 for the same location and passes its result
     * only to adapter.setTideWeather; it shares loadingCount with loadWeather, so both requests
     * affect the spinner.
     */
    private void loadNetworkWeather() {
        weatherRepository.fetchWeatherFromNetwork(new WeatherRepository.WeatherCallback() {
            @Override
            public void onComplete() {
                loadingCount.incrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onStart() {
                loadingCount.decrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onNoData() {
                Log.w("LocalWeatherFragment", "Local weather not available from repository");
                noNetworkHeader.setVisibility(View.VISIBLE);
                updateRefreshState();
            }

            @Override
            public void onWeather(LocalWeather data, DateTime fetchTime) {
                if (data != null) {
                    adapter.setTideWeather(data);
                }

                updateRefreshState();
            }
        }, 14, location, false, UnitPreferences.getDayRollover(getActivity()));
    }

    /**
     * Builds a per-location key for the background view. A location with type and code "1234"
     * gives "LocalWeatherFragment1234_background", one without them gets the shared unknown key,
     * and a null location gets the plain default key.
     */
    private String getBackgroundKey() {
        if (location == null)
            return "LocalWeatherFragment_background";
        return location.hasTypeAndCode() ? "LocalWeatherFragment" + location.getCode() + "_background" : "LocalWeatherFragment_unknown_background";
    }

    /**
     * Asks the repository for alerts near the weather's related location. Both outcomes reach the
     * listener, with null on the empty path, so the host can clear any alerts from an earlier
     * location.
     */
    private void loadProximityAlerts(LocalWeather weather) {
        weatherRepository.fetchProximityAlerts(new WeatherRepository.ProximityAlertCallback() {
            @Override
            public void onAlerts(List<ProximityAlert> alerts, DateTime fetchTime) {
                if (listener != null) {
                    listener.onLightningProximityAlertsReceived(alerts);
                }
            }

            @Override
            public void onEmpty() {
                Log.w("LocalWeatherFragment", "Could not get lightning proximity alerts");
                if (listener != null) {
                    listener.onLightningProximityAlertsReceived(null);
                }

            }
        }, weather.getRelatedLocation(), UnitPreferences.getDayRollover(getActivity()));
    }

    /**
     * Paid users get only an empty Outbrain entry, passing whatever id and URL the fields still
     * hold, and no request. Free users get the widget id and the weather's ad content URL, an
     * immediate empty entry and redraw, and then a request only when the URL is well formed; the
     * result comes back through b1 or W.
     */
    private void loadOutbrain(final LocalWeather weather) {
        if (!SubscriptionManager.getInstance(getContext()).isFreeUser()) {
            adapter.setOutbrainData(null, widgetId, adContentUrl);
            return;
        }
        widgetId = getString(R.string.outbrain_widget_id);
        adContentUrl = weather.getAdContentUrl();

        adapter.setOutbrainData(null, widgetId, adContentUrl);
        adapter.notifyDataSetChanged();

        if (URLUtil.isValidUrl(adContentUrl)) {
            com.outbrain.OBSDK.g_2.b(new e_2(adContentUrl, 0, widgetId), this);
        }
    }

    private Listener listener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment LocalWeatherFragment.
     */
    public static LocalWeatherFragment newInstance(Location location) {
        LocalWeatherFragment fragment = new LocalWeatherFragment();
        Bundle args = new Bundle();
        args.putParcelable("location", location);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stops both hint animators, drops their listeners so no end callback starts the next step,
     * and removes any pending bounceRunnable post; it is safe to call before the animators exist.
     */
    private void cancelAnimators() {
        if (hideAnimator != null) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator.removeAllListeners();
        }
        if (handler != null) {
            handler.removeCallbacks(bounceRunnable);
        }
    }

    /**
     * Applies one weather result. The zone id from the data becomes the app-wide time zone, a
     * change in the inside or outside Australia state rebuilds the panels, and the view updates
     * run only while the view exists and the fragment is attached.
     */
    private void showWeather(LocalWeather data) {
        LocationPrefs.setTimeZone(DateTimeZone.forTimeZone(TimeZone.getTimeZone(data.getTimeZone())));

        localWeather = data;

        boolean outsideChange = outsideAustralia;
        if (data != null && !data.locationIsWithinAustralia()) {
            outsideAustralia = true;

        } else {
            outsideAustralia = false;
        }
        // Comparing against the value before this result means panels are rebuilt only on a
        // transition, not on every load.
        if (outsideChange != outsideAustralia && getContext() != null) {
            refreshPanels();
        }
        View view = getView();
        if (view != null && !isDetached()) {
            landingPanel.setCaption("", View.GONE);
            view.setBackgroundColor(view.getResources().getColor(R.color.garvilor_color_page_content));

            //set location to value returned from Api
            if (data.getRelatedLocation() != null) {
                location = data.getRelatedLocation();
            }
            adapter.setLocalWeather(data);
            landingPanel.setCondition(data.getConditions(0), data);
            landingPanel.setForecast(data.getLocalForecast(0), data.isNight(new DateTime()));

            if (listener != null) {
                fetchRemoteConfig();
                listener.onLocalWeatherDataLoaded(data);
            }
            adapter.setAdsRequested(true);

            if (listener != null) {
                listener.onAdvertisingReady(data, false);

            }
            // Because the flag is static and cleared before the call, an exception in loadOutbrain
            // still prevents a retry until the next swipe refresh.
            if (outbrainPending) { //only on first load
                outbrainPending = false;
                try {
                    loadOutbrain(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            loadProximityAlerts(data);
            adapter.restoreForecastExpansion();
            // Clearing the recycled view pool before notifyDataSetChanged makes every panel get a
            // fresh view holder instead of reusing one bound to the old data.
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Persists the shown flag first so that the hint does not come back in a later session, then
     * stops the loop and removes the touch listener that triggered it.
     */
    private void dismissBounceHint() {
        FirstRunPrefs.setBounceHintShown(getContext().getApplicationContext(), true);
        bounceHintShown = true;
        cancelAnimators();
        bounceHintActive = false;
        recyclerView.setOnTouchListener(null);
    }

    /**
     * Rebuilds the panel list from the default shared preferences; it does nothing when the
     * fragment has no context.
     */
    private void refreshPanels() {
        if (getContext() != null) {
            adapter.clearPanels();
            addPanels(PreferenceManager.getDefaultSharedPreferences(getContext()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles the forecast expansion on the first panel of type 2 and scrolls that panel to 16 px
     * below the top; the scroll is skipped when the panel is not in the list.
     */
    private void expandForecast() {
        int index = adapter.getPanelPosition(2);
        adapter.toggleForecastExpansion();
        adapter.notifyItemChanged(index);
        if (index != -1) {
            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
            manager.scrollToPositionWithOffset(index, 16);
        }
    }

    /**
     * Smooth-scrolls to the panel of type 1 when it is in the list; otherwise the tap on the
     * observations area does nothing.
     */
    private void scrollToObservations() {
        int index = adapter.getPanelPosition(1);
        if (index != -1) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    private void setupPanelClicks() {
        landingPanel.setLandingPanelClickListener(new LandingPanelView.LandingPanelClickListener() {
            @Override
            public void onObservationClick() {
                scrollToObservations();
            }

            @Override
            public void onCaptionClick() {
                listener.viewCaptionPopup();
            }

            @Override
            public void onForecastClick() {
                expandForecast();
            }
        });
    }

    /**
     * Installs a touch listener that ends the hint on the first move or scroll event. It replaces
     * the listener set by setupScrollListeners, and returning false lets the list still handle the
     * touch.
     */
    private void setupDismissTouch() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bounceHintActive && (MotionEvent.ACTION_MOVE == event.getAction() || MotionEvent.ACTION_SCROLL == event.getAction())) {
                    dismissBounceHint();
                }
                return false;
            }
        });
    }

    /**
     * Reports the blur view's current alpha to the host on touches, on view scroll changes from
     * API 23 (M) onward, and on RecyclerView scrolls, so the toolbar can match how far the blur
     * has faded in.
     */
    private void setupScrollListeners() {
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (listener != null)
                    listener.toggleToolBarTransparencyAlpha(blurView.getAlpha());
                return false;
            }
        });
        // ensure transparency is set when scrolling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    if (listener != null)
                        listener.toggleToolBarTransparencyAlpha(blurView.getAlpha());
                }
            });
        }
        // also set transparency from the recycler view's scroll listener
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (listener != null)
                    listener.toggleToolBarTransparencyAlpha(blurView.getAlpha());
            }
        });
    }

    /**
     * Creates the adapter with the application context and the activity, wires the background, the
     * landing panel and both listener roles of this fragment, then adds the panels before
     * attaching it. recyclerView must already exist, so setupRecyclerView calls this last.
     */
    private void setupAdapter() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences((getContext()));
        adapter = new LocalWeatherAdapter(getActivity().getApplicationContext(), getActivity());
        adapter.setBackgroundView(backgroundView);
        adapter.setLandingPanel(landingPanel);
        adapter.setObservationListener(this);
        adapter.setOutbrainListener(this);

        addPanels(preferences);
        adapter.setFragmentManager(getChildFragmentManager());
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * The layout manager is set before setupAdapter runs, and scrollManager later reads it back
     * from the RecyclerView. Prefetching six items lets the first screen of panels be laid out
     * ahead of scrolling.
     */
    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.local_weather_recyclerview);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setInitialPrefetchItemCount(6);

        setupScrollListeners();
        setupAdapter();
    }

    /**
     * Starts one hint cycle 1500 ms from now unless the hint was already shown. Each cycle is the
     * 200 ms hide followed by the 500 ms bounce, and the bounce end calls this again, so the loop
     * repeats about every 2.2 seconds until dismissed.
     */
    private void startBounceHint() {
        if (!bounceHintShown) {
            bounceHintActive = true;
            setupDismissTouch();
            handler.postDelayed(bounceRunnable, 1500);
        }
    }

    /**
     * Refreshes the current-weather notification only when its frequency preference equals the
     * persistent value; other settings and any exception leave the notification alone.
     */
    private void updateWeatherNotification() {
        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String defaultWeatherFrequency = getActivity().getString(R.string.pref_current_weather_frequency_default_value);

            if (preferences.getString(getActivity().getString(R.string.pref_key_current_weather_frequency), defaultWeatherFrequency)
                    .equals(getActivity().getString(R.string.pref_value_current_weather_frequency_persistent))) {
                CurrentWeatherNotificationService.sendAlertIntent(getActivity());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onValueChanged(int type) {
        if (listener != null) {
            listener.onPopoutButtonClicked(type, location);
        }
    }

    /**
     * All of these must hold before delayed work touches views: the fragment is added and not
     * being removed or detached, its activity is alive and not finishing, and the view exists.
     */
    protected boolean isViewReady() {

        return !isRemoving() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing() && !isDetached() && isAdded() && getView() != null;
    }

    /**
     * A swipe refresh also re-arms the Outbrain request and records the refresh in preferences
     * before reloading.
     */
    @Override
    public void onRefresh() {
        landingPanel.setCaption("", View.GONE);
        outbrainPending = true;
        MiscPrefs.setBooleanPref(getContext(), "refresh_requested", true);
        refreshWeather(true);
    }

    /**
     * Reschedules the periodic reload 600000 ms (ten minutes) ahead, cancelling any earlier post
     * so only one is pending, then starts both loads. Only a non-forced call turns the spinner on
     * here; forced calls rely on the swipe gesture or the repository callbacks.
     */
    public void refreshWeather(boolean force) {
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, 1000 * 600);
        stale = false;
        landingPanel.setCaption("", View.GONE);

        if (!force && refreshLayout != null)
            refreshLayout.setRefreshing(true);

        if (noNetworkHeader != null) {
            noNetworkHeader.setVisibility(View.GONE);
        }

        loadWeather(19);
        loadNetworkWeather();
    }

    @Override
    public void W(Exception e) {
        Log.e("LocalWeatherFragment", "Outbrain error", e);
        adapter.setOutbrainData(null, widgetId, adContentUrl);
    }

    public boolean isNoNetworkVisible() {
        return (noNetworkHeader != null && noNetworkHeader.getVisibility() == View.VISIBLE);
    }

    @Override
    public void b1(h_2 result) {
        adapter.setOutbrainData(result, widgetId, adContentUrl);
    }

    @Override
    public void onBackgroundSet(boolean imageWasSet, String caption) {
        try {
            if (isAdded()) {
                if (fadeScrollLayout != null) {
                    fadeScrollLayout.setFadeBackground(null);
                }
                SubscriptionManager.getInstance(getContext()).refreshSubscription();
                if (!TextUtils.isEmpty(caption) && !stale) {
                    landingPanel.setCaption(caption, View.VISIBLE);
                }
                if (listener != null) {
                    listener.backgroundImageLoaded(imageWasSet);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * A null argument is ignored so that the current location is kept.
     */
    public void setLocation(Location newLocation) {
        if (newLocation != null) {
            location = newLocation;
        }
    }

    /**
     * Callbacks the host activity must implement; onAttach casts the activity to this type and
     * fails with ClassCastException when it does not.
     */
    public interface Listener {
        void viewCaptionPopup();

        void onOutbrainAttributionClicked();

        void onDisclosureClicked(String url);

        void toggleToolBarTransparencyAlpha(float alpha);

        void onPopoutButtonClicked(int popoutButtonType, Location location);

        void onAdvertisingReady(LocalWeather weather, boolean doRefresh);

        void onOutbrainClicked(String widgetId);

        void onLocalWeatherDataLoaded(LocalWeather weather);

        void onLightningProximityAlertsReceived(List<ProximityAlert> alerts);

        void viewLiveBlog(String liveblogLink);

        void backgroundImageLoaded(boolean imageWasSet);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (Listener) activity;
            this.activity = activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A missing or null location argument leaves location null, so getBackgroundKey falls back
        // to its default key.
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getParcelable("location") != null) {
            location = getArguments().getParcelable("location");
        }
        // Repository and analytics service are created with the application context so that they
        // do not hold on to the activity.
        bounceHintShown = FirstRunPrefs.wasBounceHintShown(getContext().getApplicationContext());

        weatherRepository = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());
        apiService = ServiceProvider.getAnalyticsProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_local_weather, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releaseAdLoaders();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        System.gc();
    }

    @Override
    public void onDisclosureClicked(String url) {
        listener.onDisclosureClicked(url);
    }

    @Override
    public void onOutbrainAttributionClicked() {
        listener.onOutbrainAttributionClicked();
    }

    @Override
    public void onOutbrainClicked(String url) {
        listener.onOutbrainClicked(url);
    }

    @Override
    public void onPause() {
        cancelAnimators();

        super.onPause();
        if (refreshHandler != null && refreshRunnable != null)
            refreshHandler.removeCallbacks(refreshRunnable);
        System.gc();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UnitPreferences.haveUnitsChanged(getContext())) {
            UnitPreferences.setUnitsChanged(getContext(), false);
            landingPanel.setTempUnits(UnitPreferences.getTempUnitType(getContext()));
            landingPanel.setWindUnits(UnitPreferences.getWindUnitType(getContext()));
            landingPanel.setRainUnits(UnitPreferences.getRainUnitType(getContext()));
        }

        // Restarts the hint loop that onPause cancelled, but only if it was still running when the
        // fragment was paused.
        if (bounceHintActive) {
            startBounceHint();
        }

        if (UserPreferences.isHomeScreenPanelSettingsUpdated(getContext())) {
            refreshPanels();
            UserPreferences.setHomeScreenPanelSettingsUpdated(getContext(), false);
        }

        if (UserPreferences.isProUserStatusUpdated(getContext())) {
            // Setting the same adapter again makes the RecyclerView drop and rebind all its views,
            // so panels that depend on the free or paid status are redrawn.
            LocalWeatherAdapter adapter = (LocalWeatherAdapter) recyclerView.getAdapter();
            // reattach the adapter
            recyclerView.setAdapter(adapter);
            UserPreferences.setProUserStatusUpdated(getContext(), false);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null) {
            adapter.registerEventBus();
        }
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            adapter.unregisterEventBus();
        }
        super.onStop();
        if (refreshHandler != null && refreshRunnable != null)
            refreshHandler.removeCallbacks(refreshRunnable);
        System.gc();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fadeScrollLayout = (FadeScrollFrameLayout) view.findViewById(R.id.local_weather_fadescrollframelayout);

        noNetworkHeader = (LinearLayout) view.findViewById(R.id.no_network_header);
        noNetworkHeader.setVisibility(View.GONE);

        liveBlogHeader = (LinearLayout) view.findViewById(R.id.live_blog_header);
        liveBlogDetails = (LinearLayout) view.findViewById(R.id.live_blog_details);
        liveBlogText = (TextView) view.findViewById(R.id.live_blog_text);
        liveBlogClose = (ImageView) view.findViewById(R.id.live_blog_close);

        requestManager = Glide.with(this);
        backgroundView = (LocalWeatherBackgroundView) view.findViewById(R.id.background);
        backgroundView.setLocalWeatherBackgroundListener(this);

        landingPanel = (LandingPanelView) fadeScrollLayout.findViewById(R.id.landing_panel);
        setupPanelClicks();

        blurView = (BlurView) view.findViewById(R.id.blurring_view);

        cover = (ImageView) view.findViewById(R.id.cover);

        setupRecyclerView(view);
        fadeScrollLayout.setRecyclerView(recyclerView);
        // The blur starts fully transparent; fadeScrollLayout then drives its alpha as the list
        // scrolls, and that alpha is what the scroll listeners report to the host.
        blurView.setAlpha(0);
        blurView.setupWith(backgroundView).setBlurAlgorithm(new RenderScriptBlur(getContext())).setBlurRadius(16);
        fadeScrollLayout.setFadeOutView(blurView);

        refreshLayout = (WZSwipeRefreshLayout) view.findViewById(R.id.local_weather_swipe_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.garvilor_color_refresh_1, R.color.garvilor_color_refresh_2,
                R.color.garvilor_color_refresh_3, R.color.garvilor_color_refresh_4);
        scrollManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // bounce hint animators
        if (!bounceHintShown) {
            Resources resources = getResources();
            // The hint height sets both ranges: with 40 px, the bounce runs from -40 to 0 and the
            // hide runs from 0 to -40.
            int maxOffset = resources.getDimensionPixelSize(R.dimen.bounce_hint_height);
            int bounceTop = 0 - maxOffset;
            int bounceBottom = 0;
            int hideTop = 0;
            int hideBottom = bounceTop;

            bounceAnimator = ValueAnimator.ofInt(bounceTop, bounceBottom);
            bounceAnimator.setDuration(500);
            bounceAnimator.setInterpolator(new BounceInterpolator());
            bounceAnimator.addUpdateListener(bounceUpdateListener);

            hideAnimator = ValueAnimator.ofInt(hideTop, hideBottom);
            hideAnimator.setDuration(200);
            hideAnimator.setInterpolator(new DecelerateInterpolator());
            hideAnimator.addUpdateListener(bounceUpdateListener);
        }

        refreshWeather(false);
    }

    /**
     * Runs one hint cycle: the hide animation, then the bounce if the hint is still active, then
     * startBounceHint for the next cycle. Each end listener removes all listeners from its own
     * animator before doing more, so listeners do not pile up over repeated cycles.
     */
    private Runnable bounceRunnable = new Runnable() {
        @Override
        public void run() {
            hideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideAnimator.removeAllListeners();
                    if (bounceHintActive) {
                        bounceAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                bounceAnimator.removeAllListeners();
                                if (bounceHintActive) {
                                    startBounceHint();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        bounceAnimator.start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            hideAnimator.start();
        }
    };
}
