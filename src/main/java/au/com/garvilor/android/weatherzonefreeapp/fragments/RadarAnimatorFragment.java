/*
 * Shows an animated weather radar loop for a location, or for a country-wide view when there is
 * none. It fetches an animator through the weather repository and falls back to a state-level
 * request when the result has no radar. It asks a compositor service to render frames into cached
 * files, and shows a frame only when a matching CompositeResult arrives on the EventBus. Playback
 * is a loop: a tick advances and composites, and the composite result displays the frame and posts
 * the next tick. Settings and layers menus slide up in one shared container, and their changes are
 * saved to preferences, then either reload the data or recomposite the current frame. A counter of
 * in-flight requests drives the loading view, and a refresh is posted two minutes after each shown
 * animator.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.FragmentActivity;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherFragmentContainerActivity;
import au.com.garvilor.android.weatherzonefreeapp.NationalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.SettingsActivity;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntProvider;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.RadarPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.utils.ToastUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.RadarImageView;
import au.com.garvilor.android.weatherzonefreeapp.views.RadarLayersView;
import au.com.garvilor.android.weatherzonefreeapp.views.RadarSettingsView;
import au.com.garvilor.android.weatherzonefreeapp.views.ZoomImageView;
import au.com.garvilor.gisservice.utils.TimeStampFormatter;
import au.com.garvilor.weatherzonewebservice.animator.AnimatorCompositorService;
import au.com.garvilor.weatherzonewebservice.animator.BooleanHolder;
import au.com.garvilor.weatherzonewebservice.animator.CompositeResult;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.animator.Animator;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;
import au.com.garvilor.weatherzonewebservice.model.animator.LayerOptions;

import app.api.params.ServiceFactory;
import app.api.params.WeatherRepository;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import za.co.weathersa.R;

public class RadarAnimatorFragment extends BaseLocalWeatherFragment implements RadarSettingsView.RadarSettingsListener, RadarLayersView.RadarLayersListener, SeekBar.OnSeekBarChangeListener, IntProvider, ZoomImageView.RecenterListener {

    /**
     * Static, so every instance shares it; newInstance overwrites it, and the close button passes
     * it to the host activity's interstitial call.
     */
    private static LocalWeather localWeather;
    private WeatherRepository radarLoader;
    private RadarImageView radarImage;
    private SeekBar frameSeekBar;
    private ImageButton playPauseButton;
    private LinearLayout controlPanel;
    private ImageButton settingsButton;
    private AppCompatButton recenterButton;
    private ImageButton layersButton;
    private LinearLayout legendLayout;
    private View closeButton2, modalOverlay;
    private FrameLayout menuContainer;
    private RelativeLayout mainContainer;
    private LinearLayout loadingView;
    private ProgressBar progressBar;
    private LinearLayout radarOverlay;
    private TextView titleText;
    private TextView timestampText;
    /**
     * File of the most recent composite for the current frame; only set from a non-passive result
     * whose tag and index match.
     */
    private File compositedFile;
    private Animator animator;
    /**
     * Index of the shown frame, kept in 0..frameCount-1; it wraps to 0 after the last frame.
     */
    private int frameIndex;
    /**
     * Milliseconds between frames, read from preferences and changed from the settings menu.
     */
    private int frameDelayMillis;
    /**
     * Multiplier for the delay on the last frame; for example, a delay of 500 and a factor of 3
     * hold the last frame for 1500 ms.
     */
    private int lastFrameDelayFactor;
    private int scope;
    /**
     * Zoom preference; 1 counts as local mode in isNotLocalMode, the country fallback sets 20, the
     * state fallback sets 10, and values below 10 hide lightning for unsubscribed users.
     */
    private int locationMode;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * ticks run on that thread.
     */
    private Handler animationHandler = new Handler();
    private Handler refreshHandler = new Handler();
    /**
     * Count of in-flight requests; decrementLoading and resetLoadingState keep it from going below
     * zero.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();
    /**
     * Checked by animationTick, so clearing it stops the loop even if a tick is already posted.
     */
    private boolean isPlaying;
    private boolean isSubscribed;
    private boolean fullScreenMode = false;
    private RadarFragmentListener listener2;
    private ImageView tooltipOne;
    private ImageView tooltipTwo;


    /**
     * Advances and composites, but does not reschedule; the next tick is posted only by
     * showCompositedFrame once the composite event arrives, so the loop is paced by compositing
     * plus the delay.
     */
    Runnable animationTick = new Runnable() {

        @Override
        public void run() {
            if (!isPlaying) {
                return;
            }
            advanceFrame();
            compositeCurrentFrame();
        }
    };

    Runnable refreshTick = new Runnable() {

        @Override
        public void run() {
            // Skip when detached, because the reload touches views and the context.
            if (!isAdded()) {
                return;
            }
            loadRadarForLocation();
        }
    };

    /**
     * attachLocation may already have set arguments, so the existing bundle is reused to keep the
     * location next to the new flag.
     */
    public static RadarAnimatorFragment newInstance(Location location, boolean isFullScreenMode, LocalWeather data) {
        final RadarAnimatorFragment fragment = new RadarAnimatorFragment();
        attachLocation(location, fragment);
        Bundle args;
        if (fragment.getArguments() != null) {
            args = fragment.getArguments();
        } else {
            args = new Bundle();
        }
        args.putBoolean("full_screen_mode", isFullScreenMode);
        fragment.setArguments(args);
        localWeather = data;
        return fragment;

    }

    /**
     * The full-screen (national) radar keeps its own settings and layers, which RadarPreferences
     * and the layers menu read through nationalMode.
     */
    private void setFullScreenMode(boolean fullScreenMode) {
        // A static flag, so it applies to every reader of RadarPreferences, not just this
        // fragment.
        RadarPreferences.nationalMode = fullScreenMode;
    }

    /**
     * Any exception from showing the toast is printed and swallowed, so load callbacks never fail
     * because of it.
     */
    private void showLoadError() {
        try {
            ToastUtils.showToast(getContext(), R.string.radar_data_failed, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up views and wires listeners inside one try; if a lookup or call throws, the fields
     * after it stay null and the error is only printed.
     */
    private void bindViews(@NonNull View v) {

        try {

            controlPanel = v.findViewById(R.id.maps_control_panel);
            legendLayout = v.findViewById(R.id.legend_layout);

            modalOverlay = v.findViewById(R.id.modal_overlay);
            progressBar = v.findViewById(R.id.interstitial_progress);
            // Starts hidden; only a LoadingStartedEvent shows it.
            progressBar.setVisibility(View.GONE);
            modalOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the dimmed overlay closes any open menu without opening another
                    // (mode 0).
                    hideMenuAndOpen(0);
                }
            });
            radarImage = v.findViewById(R.id.animator_image);
            radarImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Registers this fragment as the image's RecenterListener, which calls
            // showRecenterButton.
            radarImage.setOnTouchImageViewListener(this);


            frameSeekBar = v.findViewById(R.id.seekbar);
            playPauseButton = v.findViewById(R.id.button_play_pause);
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlaying) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
            });

            settingsButton = v.findViewById(R.id.button_settings);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSettingsMenu();
                }
            });

            layersButton = v.findViewById(R.id.button_layers);
            recenterButton = v.findViewById(R.id.recenter);

            recenterButton.setOnClickListener(this::onRecenterClicked);
            layersButton.setOnClickListener(this::onLayersClicked);

            menuContainer = v.findViewById(R.id.menu_container);
            mainContainer = v.findViewById(R.id.main_container);
            loadingView = v.findViewById(R.id.radar_loading);
            closeButton2 = v.findViewById(R.id.btn_close);


            timestampText = v.findViewById(R.id.text_radar_timestamp);
            tooltipOne = v.findViewById(R.id.tooltip_one);
            tooltipTwo = v.findViewById(R.id.tooltip_two);
            titleText = v.findViewById(R.id.page_header_title);

            radarOverlay = v.findViewById(R.id.radar_overlay);

            closeButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        // A national host loads an interstitial, a local container shows one, and
                        // any other host is finished directly.
                        if (getActivity() instanceof NationalWeatherActivity) {
                            ((NationalWeatherActivity) getActivity()).loadInterstitialAd(localWeather);
                        } else if (getActivity() instanceof LocalWeatherFragmentContainerActivity) {
                            ((LocalWeatherFragmentContainerActivity) getActivity()).showInterstitialAd(localWeather);

                        } else {
                            getActivity().finish();
                        }
                    }

                }
            });

            radarOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the chrome, the menu and the tooltips; toggleOverlay only brings back
                    // the overlay, control panel and legend.
                    radarOverlay.setVisibility(View.GONE);
                    controlPanel.setVisibility(View.GONE);
                    legendLayout.setVisibility(View.GONE);
                    hideMenuAndOpen(0);
                    hideMenuAndOpen(0);
                    tooltipOne.setVisibility(View.GONE);
                    tooltipTwo.setVisibility(View.GONE);
                }
            });

            radarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleOverlay();
                }
            });

        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }

    /**
     * Only ever shows the chrome; returns true when it changed from hidden to shown, and false
     * when it was already visible or a view was missing.
     */
    public boolean toggleOverlay() {

        try {

            if (radarOverlay.getVisibility() == View.GONE) {
                radarOverlay.setVisibility(View.VISIBLE);
                controlPanel.setVisibility(View.VISIBLE);
                legendLayout.setVisibility(View.VISIBLE);
                return true;
            } else {
                return false;
            }

        } catch (Exception ex) {

            ex.printStackTrace();

        }

        return false;

    }

    /**
     * mode 0 only closes, 1 then opens settings, 2 then opens layers. With an empty container it
     * returns at once and opens nothing. Removal and the follow-up menu happen in the end
     * listener, so the new menu is added to an empty container after the old one slides down by
     * its height.
     */
    private void hideMenuAndOpen(final int mode) {
        final View childAt = menuContainer.getChildAt(0);
        if (childAt == null) {
            return;
        }

        modalOverlay.animate().alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                        // animate() returns the view's shared ViewPropertyAnimator, whose listener
                        // persists; clearing it stops a later fade-in from hiding the overlay
                        // again on end.
                        modalOverlay.animate().setListener(null);
                        modalOverlay.setVisibility(View.GONE);
                    }
                });

        menuContainer.animate()
                .translationY(childAt.getHeight())
                .alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(android.animation.Animator animation) {
                        super.onAnimationEnd(animation);
                        // Cleared for the same reason; otherwise the next slide-in would remove
                        // the new menu when it finishes.
                        menuContainer.animate().setListener(null);
                        menuContainer.removeAllViews();
                        menuContainer.setVisibility(View.GONE);
                        if (mode == 1) {
                            showSettingsMenu();
                        } else if (mode == 2) {
                            showLayersMenu();
                        }
                    }
                });
    }

    /**
     * Back closes an open settings or layers menu; true when it did, so the host stays.
     */
    public boolean handleBackPressed() {
        if (menuContainer == null || menuContainer.getChildCount() == 0) {
            return false;
        }
        hideMenuAndOpen(0);
        return true;
    }

    /**
     * The view tag tells which menu is open: the same menu closes, a different one is swapped
     * through mode 1, and an empty container opens settings at once.
     */
    private void toggleSettingsMenu() {
        if (menuContainer.getChildCount() > 0) {
            final View currentChild = menuContainer.getChildAt(0);
            if ("settings".equals(currentChild.getTag())) {
                hideMenuAndOpen(0);
            } else {
                hideMenuAndOpen(1);
            }
        } else {
            // No menu open so show settings menu
            showSettingsMenu();
        }
    }

    private void toggleLayersMenu() {
        if (menuContainer.getChildCount() > 0) {
            final View currentChild = menuContainer.getChildAt(0);
            if ("layers".equals(currentChild.getTag())) {
                hideMenuAndOpen(0);
            } else {
                hideMenuAndOpen(2);
            }
        } else {
            // No menu open so show layers menu
            showLayersMenu();
        }
    }

    private void showSettingsMenu() {
        // The second argument is true when there is no location or in full-screen mode.
        final RadarSettingsView rsv = new RadarSettingsView(getContext(), location == null || fullScreenMode);
        rsv.setRadarSettingsChangedListener(this);
        rsv.setTag("settings");
        menuContainer.addView(rsv);
        menuContainer.setVisibility(View.VISIBLE);
        menuContainer.setAlpha(0);
        // Measured before layout, with exact width and height at most the container's, so its
        // height can be the start offset and the menu slides up from just below.
        rsv.measure(View.MeasureSpec.makeMeasureSpec(mainContainer.getWidth(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mainContainer.getHeight(),
                        View.MeasureSpec.AT_MOST));
        menuContainer.setTranslationY(rsv.getMeasuredHeight());
        menuContainer.animate().translationY(0).alpha(1);
        modalOverlay.setVisibility(View.VISIBLE);
        modalOverlay.setAlpha(0);
        modalOverlay.animate().alpha(1);
    }

    private void showLayersMenu() {
        // The same not-local flag is passed for both constructor arguments.
        final RadarLayersView rlv = new RadarLayersView(getContext(), isNotLocalMode(), (isNotLocalMode()));
        rlv.setRadarLayersChangedListener(this);
        rlv.setTag("layers");
        menuContainer.addView(rlv);
        menuContainer.setVisibility(View.VISIBLE);
        menuContainer.setAlpha(0);
        rlv.measure(View.MeasureSpec.makeMeasureSpec(mainContainer.getWidth(),
                        View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(mainContainer.getHeight(),
                        View.MeasureSpec.AT_MOST));
        menuContainer.setTranslationY(rlv.getMeasuredHeight());
        menuContainer.animate().translationY(0).alpha(1);
        modalOverlay.setVisibility(View.VISIBLE);
        modalOverlay.setAlpha(0);
        modalOverlay.animate().alpha(1);
    }

    private void loadScope() {
        // scope goes unchanged into options.scope on each request.
        scope = RadarPreferences.getAnimatorDuration(getContext().getApplicationContext());
    }

    private void loadLocationMode() {
        locationMode = RadarPreferences.getAnimatorZoom(getContext().getApplicationContext());
    }

    private void loadFrameTiming() {
        frameDelayMillis = RadarPreferences.getAnimatorSpeed(getContext().getApplicationContext());
        lastFrameDelayFactor = RadarPreferences.getAnimatorDwell(getContext().getApplicationContext());
    }

    /**
     * Nothing appears until the composite event; with no animator yet the composite is a no-op,
     * and playback begins when showRadar calls this again.
     */
    private void startPlayback() {
        isPlaying = true;
        compositeCurrentFrame();
        playPauseButton.setImageResource(R.drawable.ic_action_av_pause_button);
    }

    /**
     * Besides stopping ticks, this zeroes the request counter and hides the loading view.
     */
    private void pausePlayback() {
        isPlaying = false;
        cancelAnimationTick();
        cancelPendingLoad();
        playPauseButton.setImageResource(R.drawable.ic_action_av_play_button);
    }

    private void advanceFrame() {
        // With 10 frames, index 9 wraps to 0 and any other index steps up by one.
        if (isLastFrame()) {
            frameIndex = 0;
        } else {
            frameIndex++;
        }
    }

    private void scheduleNextFrame() {
        if (animator == null) {
            return;
        }
        // Removing first keeps at most one tick pending, so repeated composite events can't speed
        // up the loop.
        animationHandler.removeCallbacks(animationTick);
        animationHandler.postDelayed(
                animationTick,
                isLastFrame() ? frameDelayMillis * lastFrameDelayFactor : frameDelayMillis);
    }

    /**
     * Needs a non-null animator; callers check it first.
     */
    private boolean isLastFrame() {
        return frameIndex == animator.getFrameCount() - 1;
    }

    private void scheduleRefresh() {
        refreshHandler.removeCallbacks(refreshTick);
        // 120_000 ms is two minutes; removing first keeps one pending refresh, which restarts
        // after each successful showRadar.
        refreshHandler.postDelayed(refreshTick, 120_000L);
    }

    private boolean isNotLocalMode() {
        return locationMode != 1;
    }

    private void cancelPendingLoad() {
        resetLoadingState();
    }

    private void cancelAnimationTick() {
        animationHandler.removeCallbacks(animationTick);
    }

    private void cancelRefreshTick() {
        refreshHandler.removeCallbacks(refreshTick);
    }

    /**
     * After this, decrements are ignored until the next increment.
     */
    private void resetLoadingState() {
        pendingRequests.set(0);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Builds the request location: a clone of the fragment's location, or a country-code location
     * when there is none or the zoom preference resolves to country level. It clears the animator
     * and frame index before fetching so ticks and composites are no-ops until new data arrives. A
     * result without radar triggers the state-level fallback.
     */
    private void loadRadarForLocation() {
        AnimatorOptions options = new AnimatorOptions();
        Location timeoutLocation = new Location("ccode", "au");
        if (location == null) {
            locationMode = 20;
            timeoutLocation = new Location("ccode", "au");
        } else {
            try {
                // On clone failure the country-code location made above is kept.
                timeoutLocation = (Location) location.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();

            }

            // Only set with a location; the country view keeps the layout's title.
            titleText.setText(location.getName());
        }
        cancelPendingLoad();
        cancelAnimationTick();
        resetLoadingState();
        animator = null;
        frameIndex = 0;
        options.scope = scope;
        // Maps locationMode to a zoom name; the 20 set above for no location leads to the country
        // check below.
        options.zoomLevel = RadarPreferences.getRadarType(locationMode);
        if (options.zoomLevel.equalsIgnoreCase("wzcountry")) {
            locationMode = 20;
            timeoutLocation = new Location("ccode", "au");
        }
        // onStart decrements the counter and onComplete increments it.
        WeatherRepository.WeatherCallback callback = new WeatherRepository.WeatherCallback() {
            @Override
            public void onNoData() {
                showLoadError();
            }

            @Override
            public void onStart() {
                decrementLoading();
            }

            @Override
            public void onComplete() {
                incrementLoading();
            }

            @Override
            public void onWeather(LocalWeather data, DateTime primaryDateTime) {
                if (data != null && data.hasRadar()) {
                    showRadar(data);
                } else loadStateRadar();
            }
        };
        radarLoader.fetchAnimator(callback, timeoutLocation, options, UnitPreferences.getDayRollover(getActivity()));
    }

    /**
     * Forces mode 10 and state zoom, and requests with the fragment's location field instead of
     * the clone; there is no further fallback if this result also lacks radar.
     */
    private void loadStateRadar() {
        AnimatorOptions options = new AnimatorOptions();
        locationMode = 10;
        options.scope = scope;
        options.zoomLevel = "wzstate";
        WeatherRepository.WeatherCallback callback = new WeatherRepository.WeatherCallback() {
            @Override
            public void onNoData() {
                showLoadError();
            }

            @Override
            public void onStart() {
                decrementLoading();
            }

            @Override
            public void onComplete() {
                incrementLoading();
            }

            @Override
            public void onWeather(LocalWeather data, DateTime primaryDateTime) {
                if (data != null && data.hasRadar()) {
                    showRadar(data);
                }
            }
        };
        radarLoader.fetchAnimator(callback, location, options, UnitPreferences.getDayRollover(getActivity()));
    }

    private void incrementLoading() {
        // The loading view shows whenever the count is positive after adding.
        if (pendingRequests.addAndGet(1) > 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void decrementLoading() {
        // At zero this returns, so the counter never goes negative; going from 1 to 0 hides the
        // loading view.
        if (pendingRequests.get() <= 0) {
            return;
        }
        if (pendingRequests.addAndGet(-1) <= 0) {
            pendingRequests.set(0);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the service to render the current index under this screen's cache name; the result
     * comes back as a CompositeResult event. It uses getActivity(), so the fragment must be
     * attached.
     */
    private void compositeCurrentFrame() {
        if (animator == null) {
            return;
        }
        AnimatorCompositorService.startComposite(
                getActivity().getApplicationContext(), animator, frameIndex, getCacheName());
    }

    /**
     * If the file can't be decoded, neither the seek bar nor the timestamp changes and no next
     * tick is posted.
     */
    private void showCompositedFrame() {
        if (compositedFile == null) {
            return;
        }
        // Sets the marker before each frame: the last saved location in follow-me mode, otherwise
        // the selected coordinates when present.
        centerOnUserLocation();

        Drawable imageDrawable = Drawable.createFromPath(compositedFile.getAbsolutePath());
        if (imageDrawable != null) {
            radarImage.setImageDrawable(imageDrawable);
            if (frameSeekBar != null) {
                // A programmatic setProgress reaches onProgressChanged with fromUser false, so
                // playback is not paused.
                frameSeekBar.setProgress(frameIndex);
            }
            updateTimestamp();
            if (isPlaying) {
                scheduleNextFrame();
            }
        }
    }

    private void centerOnUserLocation() {
        if (LocationPrefs.isFollowMe(getContext())) {
            Location userLocation = LocationPrefs.getLastSavedLocation(getContext());
            if (userLocation != null) {
                radarImage.setUserLocation(
                        userLocation.getLatitude(),
                        userLocation.getLongitude());
            }
        } else if (LocationPrefs.getSelectedCoordinates(getContext()) != null) {
            radarImage.setUserLocation(LocationPrefs.getSelectedCoordinates(getContext()).getLatitude(),
                    LocationPrefs.getSelectedCoordinates(getContext()).getLongitude());
        }
    }

    private void updateTimestamp() {
        if (animator == null) {
            return;
        }
        TimeStampFormatter.setTimestamp(timestampText, animator.getTimestampForIndex(frameIndex).toDate());
    }

    /**
     * Public so a host can push data. It validates the data, sets the image domain and applies
     * saved layer options. Then it starts a passive composite for every frame, which
     * onCompositedEvent ignores. It sets up the seek bar, starts playback and schedules the
     * two-minute refresh.
     */
    public void showRadar(LocalWeather data) {
        if (data == null) {
            showLoadError();
            return;
        }
        if (getActivity() == null) {
            return;
        }
        animator = data.getAnimator();
        if (animator == null) {
            showLoadError();
            return;
        }
        radarImage.setAnimatorDomain(animator.getDomainWorld());
        applyLayerOptions(RadarPreferences.getLayerOptions(getActivity().getApplicationContext()));
        ServiceFactory.createAnimator(getContext());
        for (int i = 0; i < animator.getFrameCount(); i++) {
            AnimatorCompositorService.startPassiveComposite(
                    getActivity().getApplicationContext(),
                    animator,
                    i,
                    getCacheName());
        }
        setupFrameSeekBar();
        startPlayback();
        scheduleRefresh();
    }

    /**
     * Changes the passed options before applying them, and reads locationMode and isSubscribed, so
     * those must be loaded first.
     */
    private void applyLayerOptions(LayerOptions layerOptions) {
        if (animator == null) {
            return;
        }
        // Local mode (locationMode 1) always turns satellite off; otherwise satellite forces
        // terrain off and borders on.
        if (!isNotLocalMode()) {
            // hide satellite in case of local mode.
            layerOptions.showSatellite = false;
        } else if (layerOptions.showSatellite) {
            layerOptions.showTerrain = false;
            layerOptions.showBorders = true;
        }
        // Example: locationMode 1 and no subscription turns a requested lightning layer off; at
        // mode 10 or above it stays.
        if (layerOptions.showLightning
                && !isSubscribed
                && locationMode < 10) {
            // Lightning layer needs a subscription or a wider zoom level.
            layerOptions.showLightning = false;
        }

        // Later composites use these options, which is why onLayerOptionsChanged recomposites
        // right after.
        animator.setLayerOptions(
                layerOptions
        );
        // The host's location request is made only if it implements the listener.
        if (layerOptions.isShowMyLocation() && listener2 != null) {

            listener2.onMyLocationRequested();

        }

        if(radarImage!=null) {
            radarImage.setLocationIndicatorVisible(layerOptions.isShowMyLocation());
        }

    }

    /**
     * Max is count - 1 so progress equals frame index; 12 frames give 0..11. The animator is read
     * before the seek bar check, so it must be non-null.
     */
    private void setupFrameSeekBar() {
        final int count = animator.getFrameCount();
        if (frameSeekBar == null) {
            return;
        }
        frameSeekBar.setMax(count - 1);
        frameSeekBar.setProgress(frameIndex);
        frameSeekBar.setOnSeekBarChangeListener(this);
    }

    private void showTooltips() {
        // Two-step tips: tapping the first shows the second, and tapping the second hides both.
        tooltipOne.setVisibility(View.VISIBLE);
        tooltipOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltipOne.setVisibility(View.GONE);
                tooltipTwo.setVisibility(View.VISIBLE);
            }
        });
        tooltipTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tooltipOne.setVisibility(View.GONE);
                tooltipTwo.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // A user drag pauses, jumps to the chosen frame and composites it; the frame shows when
        // its event arrives.
        if (fromUser) {
            pausePlayback();
            frameIndex = progress;
            compositeCurrentFrame();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Used as both the composite tag and the match key in onCompositedEvent, so results tagged by
     * other screens are ignored.
     */
    private String getCacheName() {
        return buildScreenName();
    }

    @Override
    public String getScreenName() {
        return "";
    }

    @Override
    protected String getBaseScreenName() {
        return "RadarAnimator";
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public int getValue() {
        // Title string resource, chosen by full-screen mode.
        return fullScreenMode ? R.string.national_radar : R.string.title_radar;
    }

    @Override
    public void onRadarSettingsChanged(int zoomMode, int frameRangeMode, int frameSpeed, int playbackMode) {
        // -1 means unchanged. Zoom and duration changes need a reload; speed and dwell only change
        // the delay of the next scheduled tick. The menu starts closing before any reload.
        boolean reload = false;
        if (zoomMode != -1) {
            RadarPreferences.setZoom(getActivity().getApplicationContext(), zoomMode);
            locationMode = zoomMode;
            reload = true;
        }
        if (frameRangeMode != -1) {
            RadarPreferences.setDuration(
                    getActivity().getApplicationContext(), frameRangeMode);
            scope = frameRangeMode;
            reload = true;
        }
        if (frameSpeed != -1) {
            RadarPreferences.setSpeed(
                    getActivity().getApplicationContext(), frameSpeed);
            frameDelayMillis = frameSpeed;
        }
        if (playbackMode != -1) {
            RadarPreferences.setDwell(
                    getActivity().getApplicationContext(), playbackMode);
            lastFrameDelayFactor = playbackMode;
        }
        hideMenuAndOpen(0);
        if (reload) {
            loadRadarForLocation();
        }
    }

    @Override
    public void onLayerOptionsChanged(LayerOptions layerOptions) {
        // Stops the tick and resets loading, saves and applies the options, then recomposites.
        // isPlaying is left as is, so during playback the composite result restarts the ticks.
        cancelPendingLoad();
        cancelAnimationTick();
        RadarPreferences.setLayerOptions(getActivity().getApplicationContext(), layerOptions);
        applyLayerOptions(layerOptions);
        hideMenuAndOpen(0);
        compositeCurrentFrame();
    }

    @Override
    public void showRecenterButton() {
        recenterButton.setVisibility(View.VISIBLE);
    }

    private void onRecenterClicked(View view) {
        radarImage.recenter();
        recenterButton.setVisibility(View.GONE);
    }

    private void onLayersClicked(View view) {
        toggleLayersMenu();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAnimatorNetworkRequestEvent(BooleanHolder event) {
        // true marks a request started and false one finished; the main thread mode is needed
        // because the handlers change views.
        if (event.value) {
            incrementLoading();
        } else {
            decrementLoading();
        }
    }

    /**
     * No thread mode, so EventBus delivers on the posting thread. The dimming and progress bar are
     * never reset in this class.
     */
    @Subscribe()
    public void onEvent(LoadingStartedEvent loadingStartedEvent) {

        if (getView() != null) {
            getView().setAlpha(0.5f);

            progressBar.setVisibility(View.VISIBLE);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompositedEvent(CompositeResult event) {
        // Passive pre-renders from showRadar are skipped; a result for an earlier frame or another
        // tag is dropped, so only the current frame is shown.
        if (event.passive) {
            return;
        }
        final String message = "composited event: " + event.file.getAbsolutePath();
        if (getCacheName().equals(event.tag) && frameIndex == event.index) {
            compositedFile = event.file;
            showCompositedFrame();
        }
    }

    /**
     * Bottom-aligned dialog with a transparent background that a touch outside can't dismiss.
     * requireNonNull throws if there is no activity or window.
     */
    private void showRadarIntroDialog() {

        FragmentActivity activity = getActivity();
        Objects.requireNonNull(activity);
        Dialog dialog = new Dialog(activity, R.style.Theme_Dialog);
        Window window = dialog.getWindow();
        Objects.requireNonNull(window);
        window.setGravity(Gravity.BOTTOM);
        // Window features must be requested before setContentView adds content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_radar_intro);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);

        Button dynamic = dialog.findViewById(R.id.switch_dynamic_radar);
        Button wide = dialog.findViewById(R.id.switch_static_radar);
        ImageButton close = dialog.findViewById(R.id.close_radar_intro);
        TextView settings = dialog.findViewById(R.id.launch_settings);


        dynamic.setOnClickListener(v -> onDynamicRadarClicked(dialog, v));
        close.setOnClickListener(v -> onCloseIntroClicked(dialog, v));
        wide.setOnClickListener(v -> onStaticRadarClicked(dialog, v));
        settings.setOnClickListener(v -> onSettingsLinkClicked(dialog, v));

        dialog.show();
    }

    /**
     * Records the dynamic map mode and asks the host to switch; listener2 is set only when the
     * host implements the interface.
     */
    private void onDynamicRadarClicked(Dialog dialog, View view) {
        dialog.cancel();
        FirstRunPrefs.setShowRadarIntro(getContext(), false);
        UnitPreferences.setMapMode(getContext(), R.string.pref_value_map_mode_dynamic);
        listener2.showDynamicRadar();

    }

    /**
     * Closing is treated like choosing static mode: the intro is turned off and static mode saved.
     */
    private void onCloseIntroClicked(Dialog dialog, View view) {
        FirstRunPrefs.setShowRadarIntro(getContext(), false);
        UnitPreferences.setMapMode(getContext(), R.string.pref_value_map_mode_static);
        dialog.cancel();
    }

    private void onStaticRadarClicked(Dialog dialog, View view) {
        FirstRunPrefs.setShowRadarIntro(getContext(), false);
        UnitPreferences.setMapMode(getContext(), R.string.pref_value_map_mode_static);
        dialog.cancel();
    }

    /**
     * Opens settings without clearing the intro flag or setting a map mode.
     */
    private void onSettingsLinkClicked(Dialog dialog, View view) {
        dialog.cancel();
        startActivity(new Intent(getContext(), SettingsActivity.class));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_radar_animator, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener2 = (RadarAnimatorFragment.RadarFragmentListener) activity;

        } catch (ClassCastException ex) {
            Log.w("RadarAnimator", "Could not get radar fragment listener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so fullScreenMode is set before onViewCreated uses it.
        if (getArguments() != null) {
            fullScreenMode = getArguments().getBoolean("full_screen_mode", false);
        }

    }

    /**
     * The order matters: the repository and subscription flag come first, views are bound, and the
     * national flag is set before any menu reads it. Preferences load before startPlayback and
     * loadRadarForLocation read them. startPlayback only sets isPlaying here, since there is no
     * animator yet.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radarLoader = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());

        isSubscribed = SubscriptionManager.getInstance(getActivity()).hasProSubscription();

        bindViews(view);
        setFullScreenMode(fullScreenMode);

        radarImage.setLocationIndicator(getResources().getDrawable(R.drawable.ic_radar_currentlocation));

        loadFrameTiming();
        loadScope();
        loadLocationMode();
        startPlayback();
        loadRadarForLocation();
        // Tooltips show once; the seen flag is saved right away.
        if (!FirstRunPrefs.hasSeenRadarTooltips(getContext())) {
            showTooltips();
            FirstRunPrefs.setSeenRadarTooltips(getContext(), true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Stops playback and the refresh, then shows the action bar that onResume hid.
        pausePlayback();
        cancelRefreshTick();
        super.onStop();
        if (getActivity() != null && getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the action bar while on screen; the intro dialog shows on each resume while the
        // preference asks for it.
        if (getActivity() != null && getActivity() instanceof AppCompatActivity && ((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        }
        if (FirstRunPrefs.shouldShowRadarIntro(getContext())) {
            showRadarIntroDialog();
        }
    }


    /**
     * Host activity callbacks; onAttach takes the host as this type when it implements it.
     */
    public interface RadarFragmentListener {
        void onMyLocationRequested();

        void showDynamicRadar();
    }

}
