/*
 * Runs a six-page first-launch intro in a view pager: welcome, two slides, location, notifications
 * and subscription. Each page change goes through onPageSelected, which sets the nav buttons, the
 * phone animation, the hero image and paging. On the location page the user either follows the
 * device location or picks a place. Following asks for permission, then useDeviceLocation reads a
 * stored device location and retries every 7 seconds until one exists. Both routes end in
 * fetchLocalWeatherData, which stores warning and weather locations and moves to page 4. Alert
 * toggles are only held in fields until finishing writes them, marks first launch done, starts
 * LocalWeatherActivity and closes the intro.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.constants.DisplayConstants;
import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroLocationFragment2;
import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroNotificationsFragment2;
import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroSubscriptionFragment2;
import au.com.garvilor.android.weatherzonefreeapp.fragments.WelcomeSlideFragment;
import au.com.garvilor.android.weatherzonefreeapp.fragments.IntroSlideFragment;
import au.com.garvilor.android.weatherzonefreeapp.intro.IntroPhoneAnimationView;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.FirstRunPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WeatherNotificationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.UntouchableViewPager;
import au.com.garvilor.android.weatherzonefreeapp.views.GarvilorCircleIndicator;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class SAIntroActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, IntroLocationFragment2.IntroLocationListener, IntroSubscriptionFragment2.IntroSubscriptionListener, IntroNotificationsFragment2.IntroNotificationsListener {
    private UntouchableViewPager viewPager;
    private GarvilorCircleIndicator pagerIndicator;
    private Button backButton;
    private Button nextButton;
    private Button letsGoButton;
    private IntroPagerAdapter pagerAdapter;
    private CachingWeatherRepository weatherLoader;
    private LocalWeather localWeather;
    private FirebaseAnalytics analytics;
    /**
     * Gate for the location retry loop: set by onFollowClicked and by the delayed runnable, and
     * cleared in useDeviceLocation just before a retry is scheduled, so only one retry is pending
     * at a time.
     */
    private boolean locationRetryAllowed = false;
    /**
     * Created on the main thread while the activity is constructed, so its delayed runnables run
     * on the main thread and may touch views; onDestroy clears them.
     */
    private final Handler locationRetryHandler = new Handler();
    private IntroPhoneAnimationView phoneAnimationView;
    private ViewGroup phoneViewContainer;
    private ImageView heroImage;
    private ImageView welcomeImage;
    /**
     * Stays null until the first onPageSelected, which lets animatePhoneTransition tell the first
     * page setup from later page changes.
     */
    private Integer previousPage = null;
    /**
     * Holds the rain-alert choice until sendNotificationSettings reads it when the intro finishes.
     */
    private boolean rainAlertsEnabled;
    /**
     * Holds the warning-area choice until sendNotificationSettings turns it into a warning-area
     * pref value.
     */
    private boolean warningAreaEnabled;
    /**
     * Extra key under which the australia flag from onRegistrationRequested is passed to
     * LocalWeatherActivity.
     */
    public static String launchBrisbaneRegistrationKey = "launchBrisbaneRegistration";
    private ProgressBar progressBar;
    private RelativeLayout contentLayout;


    private void setWarningAreaEnabled(boolean warningAreaEnabled) {
        this.warningAreaEnabled = warningAreaEnabled;
    }

    private void setRainAlertsEnabled(boolean rainAlertsEnabled) {
        this.rainAlertsEnabled = rainAlertsEnabled;
    }


    @Override
    public void onWarningAlertsChanged(boolean enabled) {
        au.com.garvilor.weatherzonewebservice.model.Location loc = LocationPrefs.getSelectedLocation(this);
        // The toggle only counts when a location is already selected, so enabling it before any
        // location is chosen stores false.
        setWarningAreaEnabled(enabled && loc != null);
    }

    @Override
    public void onNotificationsChanged(boolean enabled) {
        au.com.garvilor.weatherzonewebservice.model.Location loc = LocationPrefs.getSelectedLocation(this);
        // As with warnings, rain alerts stay off while no location is selected, even if the user
        // turned them on.
        setRainAlertsEnabled(enabled && loc != null);
    }

    /**
     * IntroSubscriptionListener interfaces
     */

    @Override
    public void onRegistrationRequested(boolean australia) {
        // The flag is written before launchLocalWeather writes the notification settings and
        // starts the next screen; finish then takes the intro off the back stack.
        FirstRunPrefs.setFirstLaunchCompleted(this, true);
        launchLocalWeather(australia);
        finish();
    }

    @Override
    public void onWeatherpulseChanged(boolean weatherpulseEnabled) {
        AppPrefs.setWeatherPulseEnabled(this, weatherpulseEnabled);
        // Besides the app pref, the choice is recorded as a "yes"/"no" analytics user property.
        analytics.setUserProperty("Weatherpulse", weatherpulseEnabled ? "yes" : "no");
    }


    @Override
    public void onLoggedIn() {
        // A completed login moves the pager on by one page.
        goToNextPage();
    }

    /**
     * /IntroSubscriptionListener
     */

    /**
     * IntroLocationListener interfaces
     */

    @Override
    public void onFollowClicked() {
        // Arms one retry for useDeviceLocation before permission is requested, in case no device
        // location is stored yet.
        locationRetryAllowed = true;
        requestLocationPermissionIntro();
    }

    @Override
    public void onSearchClicked() {
    }

    @Override
    public void onLocationPicked(au.com.garvilor.weatherzonewebservice.model.Location location) {
        // A null pick is ignored and leaves the pager on the location page.
        if (location != null) {
            String locationString = "onLocationSelected: " + location.getName();
            au.com.garvilor.android.weatherzonefreeapp.locationsprovider.FavouriteLocations.addFavourite(getApplicationContext(), location);

            // Picking a place turns follow-me off and stores the place as selected, after adding
            // it to favourites. The weather fetch then moves to page 4 if the pager is still on
            // page 3.
            LocationPrefs.setFollowMe(getApplicationContext(), false);
            LocationPrefs.setSelectedLocation(getApplicationContext(), location);

            fetchLocalWeatherData(location);
            Log.w("TAG", "" + location);

        }
    }

    /**
     * /IntroLocationListener
     */


    private void updateForPage(int position) {
        // The hero image shows only on the last page, index 5.
        heroImage.setVisibility(position == 5 ? View.VISIBLE : View.INVISIBLE);
        // paging is disabled on the location page
        viewPager.setPagingEnabled(position != 3, true);
    }

    /**
     * Page 1 resets the phone to its start stage and fades it in only when arriving from a lower
     * page. Page 3 slides it out left and hides it. Page 2 sets the scroll stage and slides it
     * back in only when coming back down from a higher page. Pages 0, 4 and 5 leave it unchanged.
     * isForward here only means that an earlier page was recorded.
     */
    private void animatePhoneTransition(int previousPosition, int newPostion, boolean isForward) {


        if (newPostion == 1) {
            phoneAnimationView.setAnimationStage(IntroPhoneAnimationView.AnimationStage.IntroPhoneAnimationStageStart);
            phoneViewContainer.setVisibility(View.VISIBLE);

            if (newPostion > previousPosition) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
                phoneViewContainer.startAnimation(animation);
            }
        } else if (newPostion == 3) {
            startViewAnimation(R.anim.exit_from_left, View.GONE);
        } else if (newPostion == 2) {
            phoneAnimationView.setAnimationStage(IntroPhoneAnimationView.AnimationStage.IntroPhoneAnimationStageScroll);

            if (isForward && newPostion < previousPosition) {
                startViewAnimation(R.anim.enter_from_left, View.VISIBLE);
            }
        }
    }

    /**
     * Moves one page forward with animation; ViewPager clamps an item past the last page, so on
     * page 5 the pager stays put.
     */
    private void goToNextPage() {
        int current = this.viewPager.getCurrentItem();
        welcomeImage.setVisibility(View.GONE);
        if (current >= 0 || current <= 4) {
            this.viewPager.setCurrentItem(current + 1, true);
        }

    }

    /**
     * On page 0 nothing moves; leaving page 1 lands on the welcome page, so the welcome image is
     * shown again only in that case.
     */
    private void goToPreviousPage() {
        int current = this.viewPager.getCurrentItem();

        if (current != 0) {
            this.viewPager.setCurrentItem(current - 1, true);
        }

        if (current == 1) {
            welcomeImage.setVisibility(View.VISIBLE);
        } else {
            welcomeImage.setVisibility(View.GONE);
        }
    }


    /**
     * The keyboard is hidden on every page change. Position -1, passed from onCreate, matches no
     * case, so there only the keyboard is hidden.
     */
    private void updateNavButtons(int position) {
        //adjust button visibility
        hideKeyboard();
        switch (position) {
            case 0: //welcome
                welcomeImage.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                letsGoButton.setVisibility(View.GONE);

                Animation animation = AnimationUtils.loadAnimation(this, R.anim.enter_from_right);
                nextButton.startAnimation(animation);
                break;

            case 1: //overview
            case 2: //details
            case 3: //location
            case 4: //Notifications
                welcomeImage.setVisibility(View.INVISIBLE);

                backButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                letsGoButton.setVisibility(View.GONE);

                if (position == 1) {
                    animation = AnimationUtils.loadAnimation(this, R.anim.enter_from_left);
                    backButton.startAnimation(animation);
                }


                // Next is hidden on the location page and paging is off there (updateForPage), so
                // the user leaves it forward only after a weather fetch on page 3 moves the pager
                // on.
                if (position == 3) {
                    backButton.setVisibility(View.VISIBLE);
                    nextButton.setVisibility(View.GONE);
                    letsGoButton.setVisibility(View.GONE);
                }
                break;

            // Only the last page shows the lets-go button that ends the intro.
            case 5: //Subs purchased
                welcomeImage.setVisibility(View.INVISIBLE);

                backButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                letsGoButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideKeyboard() {
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks are told apart by view id. Lets-go is handled as a registration request with
        // australia set to false.
        if (R.id.button_back == view.getId()) {
            goToPreviousPage();
            return;
        }

        if (R.id.button_next == view.getId()) {
            goToNextPage();
            return;
        }

        if (R.id.button_letsgo == view.getId()) {
            onRegistrationRequested(false);
            return;
        }
    }

    @Override
    protected String tag() {
        return "IntroActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unless the portrait_only resource is set, orientation is left unspecified so the device
        // may rotate.
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_intro);

        // Starts the asynchronous remote config fetch early; its flags are written to MiscPrefs
        // whenever it completes.
        fetchAfricaConfig();


        weatherLoader = ServiceProvider.createWeatherRepository(this);
        analytics = FirebaseAnalytics.getInstance(this);
        viewPager = (UntouchableViewPager) findViewById(R.id.intro_pager);
        pagerIndicator = (GarvilorCircleIndicator) findViewById(R.id.intro_pager_indicator);
        backButton = (Button) findViewById(R.id.button_back);
        nextButton = (Button) findViewById(R.id.button_next);
        letsGoButton = (Button) findViewById(R.id.button_letsgo);
        progressBar = findViewById(R.id.progress);
        contentLayout = findViewById(R.id.content_layout);


        //Phone View Animation
        phoneViewContainer = findViewById(R.id.phoneViewContainer);
        phoneAnimationView = new IntroPhoneAnimationView(this);
        phoneViewContainer.addView(phoneAnimationView);

        //Hero View
        heroImage = findViewById(R.id.hero_image);
        welcomeImage = findViewById(R.id.welcome_image);
        heroImage.setVisibility(View.INVISIBLE);
        welcomeImage.setVisibility(View.VISIBLE);



        // Click listeners are attached only when all three buttons are found in the layout.
        if (nextButton != null && backButton != null && letsGoButton != null) {
            nextButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            letsGoButton.setOnClickListener(this);
        }

        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (pagerIndicator != null) {
            pagerIndicator.setViewPager(viewPager);
        }

        // Only hides the keyboard, because -1 matches no page. The listener is then added and page
        // 0 is selected by a direct call, so its buttons, animation and previousPage are set up at
        // start.
        updateNavButtons(-1);
        viewPager.addOnPageChangeListener(this);
        onPageSelected(0);

        //Create a ghost user
        if (UserPreferences.getUser(this) == null) {
            Log.w("TAG", "Creating ghost user");
            SubscriptionManager.getInstance(this).refreshSubscriptionState();
        }
    }

    @Override
    protected void onLocationPermissionAccepted() {
        // A spinner replaces the content until the weather callback in fetchLocalWeatherData shows
        // the content again.
        super.onLocationPermissionAccepted();
        progressBar.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        useDeviceLocation();
    }

    /* ViewPager.OnPageChangeListener Callbacks */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // A -1 argument means "the pager's current page".
        if (i == -1) {
            i = this.viewPager.getCurrentItem();
        }

        updateNavButtons(i);

        // Example: on the first call previousPage is null, so animatePhoneTransition(-1, 0, false)
        // runs, which does nothing for page 0; afterwards previousPage is 0.
        boolean isForward = previousPage != null;
        int prevPage = previousPage != null ? previousPage : -1;

        animatePhoneTransition(prevPage, i, isForward);
        previousPage = i;

        // Reaching the last page after weather has loaded turns all alerts on
        // (finishIntroWithWeather).
        if (i == 5 && localWeather != null) {
            finishIntroWithWeather();
        }
        updateForPage(i);
    }

    /**
     * When weather was fetched, rain alerts, the warning area and weather pulse are all switched
     * on, replacing the toggles from the notifications page before sendNotificationSettings reads
     * them.
     */
    private void finishIntroWithWeather() {
        if (localWeather != null) {
            setRainAlertsEnabled(true);
            setWarningAreaEnabled(true);
            AppPrefs.setWeatherPulseEnabled(this, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /* /ViewPager.OnPageChangeListener Callbacks */

    static class IntroPagerAdapter extends FragmentPagerAdapter {
        public IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                return new WelcomeSlideFragment();
            }

            if (position == 1) {
                /* Make sure we show the correct background resources for this step */
                return IntroSlideFragment.newInstance(R.string.intro_welcome_1, R.drawable.screen_intro_phone_overview);
            }

            if (position == 2) {
                /* Make sure we show the correct background resources for this step */
                return IntroSlideFragment.newInstance(R.string.intro_welcome_2, R.drawable.screen_intro_phone_detail);
            }

            if (position == 3) {
                return new IntroLocationFragment2();
            }

            if (position == 4) {
                return new IntroNotificationsFragment2();
            }

            if (position == 5) {
                return new IntroSubscriptionFragment2();
            }

            // Not reached for positions 0 to 5, the only ones getCount allows.
            return null;
        }

    }


    @Override
    protected void prefetchWeather(Location location) {
        // Wraps the device coordinates in a latitude/longitude model location so the same fetch
        // path as a picked place can be used.
        au.com.garvilor.weatherzonewebservice.model.Location loc = new au.com.garvilor.weatherzonewebservice.model.Location(
                location.getLatitude(), location.getLongitude()
        );
        fetchLocalWeatherData(loc);
    }

    @Override
    protected void fetchLocalWeatherData(au.com.garvilor.weatherzonewebservice.model.Location location) {
        // Calls fetchWeatherCached with 0, the location and the user's day rollover. onStart and
        // onNoData only swap the spinner back for the content; onWeather does the page-dependent
        // work.
        weatherLoader.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoData() {
                progressBar.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onWeather(LocalWeather weather, DateTime fetchTime) {

                // The fetched weather is kept whatever the current page, so that onPageSelected
                // can later see it on page 5.
                SAIntroActivity.this.localWeather = weather;

                // Results are acted on only while the location page is showing, so a late response
                // does not move the pager from another page.
                if (viewPager.getCurrentItem() == 3) {
                    Log.w("TAG", "Fetched " + weather);

                    if (weather != null) {
                        // Builds a location from the weather's type and code, named with its name,
                        // and stores it as both the warning and the weather location.
                        au.com.garvilor.weatherzonewebservice.model.Location warningLoc = new au.com.garvilor.weatherzonewebservice.model.Location(
                                weather.getType(),
                                weather.getCode()
                        );
                        warningLoc.setName(weather.getName());
                        /* cache the local location as both the warning location and the weather location */
                        AppPrefs.setWarningLocation(getApplicationContext(), warningLoc);
                        AppPrefs.setCurrentWeatherLocation(getApplicationContext(), warningLoc);
                    }
                    progressBar.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // Moves to the notifications page, which is how the location page is left
                    // forward.
                    viewPager.setCurrentItem(4, true);


                }
            }


            @Override
            public void onComplete() {

            }


        }, 0, location, UnitPreferences.getDayRollover(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When a result for the MIN_ITEMS request code comes back and location permission is now
        // held, the flow goes on as if permission had just been granted.
        if (requestCode == DisplayConstants.MIN_ITEMS) {
            if (LocationPermissionUtils.hasLocationPermissions(SAIntroActivity.this)) {
                onLocationPermissionAccepted();
            }
        }

        // The MAX_ITEMS result comes from the location settings screen opened in
        // useDeviceLocation. The flow goes on only if location mode is no longer off; a missing
        // setting is just printed.
        if (requestCode == DisplayConstants.MAX_ITEMS) {
            try {
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE)
                        != Settings.Secure.LOCATION_MODE_OFF) {
                    onLocationPermissionAccepted();
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

    }


    private void saveDeviceLocation(Location location) {
        // A null from the location provider is ignored, so the stored last location keeps its old
        // value.
        if (location != null) {
            LocationPrefs.saveLastLocation(getApplicationContext(), location);
        }
    }

    private void launchLocalWeather(boolean australia) {
        // Notification settings are written before LocalWeatherActivity is started.
        sendNotificationSettings();
        Intent intent = new Intent(this, LocalWeatherActivity.class);
        intent.putExtra(launchBrisbaneRegistrationKey, australia);
        startActivity(intent);
    }

    private void sendNotificationSettings() {
        Log.w("TAG", "Sending all notifications");
        // Two pref requests are built with empty callbacks. Rain alerts get frequency 3 when
        // enabled and 0 otherwise; the warning area gets the district value or the off value.
        final WeatherNotificationPrefs rainAlertsRequest = WeatherNotificationPrefs.create(this, () -> {
        });
        rainAlertsRequest.setFrequency(rainAlertsEnabled ? 3 : 0);

        final WeatherNotificationPrefs warningsRequest = WeatherNotificationPrefs.create(this, () -> {
        });
        warningsRequest.setWarningArea(warningAreaEnabled ? getString(R.string.pref_value_warning_area_district) : getString(R.string.pref_value_warning_area_off));
    }

    /**
     * Stores follow-me with a placeholder selected location whose fields are both "follow_me". A
     * stored device location goes straight to prefetchWeather. Without one, the location settings
     * are opened if location mode is off. While page 3 is showing and a retry is armed, the flag
     * is cleared and requestDeviceLocation is called, which runs this method again 7 seconds
     * later.
     */
    private void useDeviceLocation() {

        LocationPrefs.setFollowMe(getApplicationContext(), true);
        au.com.garvilor.weatherzonewebservice.model.Location loc = new au.com.garvilor.weatherzonewebservice.model.Location("follow_me", "follow_me");
        LocationPrefs.setSelectedLocation(getApplicationContext(), loc);

        Location myLocation = LocationPrefs.getLastLocation(getApplicationContext());
        Log.w("TAG", "Android loc " + myLocation);

        if (myLocation == null) {
            Log.w("TAG", "Android loc null");
            try {
                if (Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE)
                        == Settings.Secure.LOCATION_MODE_OFF) {
                    Toast.makeText(getApplicationContext(), R.string.location_setting_disabled,
                            Toast.LENGTH_LONG).show();
                    Intent locationSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(locationSettingIntent, DisplayConstants.MAX_ITEMS);
                }

                // All four checks must hold, so the loop stops once a location is stored,
                // follow-me is turned off or the user leaves the location page.
                if (viewPager.getCurrentItem() == 3 && LocationPrefs.isFollowMe(this) && LocationPrefs.getLastLocation(this) == null && locationRetryAllowed) {
                    locationRetryAllowed = false;
                    Log.e("IntroActivity", "getDeviceLastLocationLatLon is not yet set, retry");
                    requestDeviceLocation();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (myLocation != null) {
                    prefetchWeather(myLocation);
                }
            }
        } else {
            prefetchWeather(myLocation);
        }
        viewPager.getCurrentItem();
    }

    /**
     * The visibility is applied when the animation ends, so a view that is sliding out stays
     * visible until its animation finishes.
     */
    private void startViewAnimation(int animationResId, int visibility) {
        Animation animation = AnimationUtils.loadAnimation(this, animationResId);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                phoneViewContainer.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        phoneViewContainer.startAnimation(animation);
    }

    private void requestDeviceLocation() {
        // Without permission no new location is asked for, but the delayed retry below is still
        // scheduled.
        if (LocationPermissionUtils.hasLocationPermissions(this)) {

            FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
            // A successful lookup stores the location through saveDeviceLocation, where the next
            // useDeviceLocation run will find it.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, location -> saveDeviceLocation(location));

        }

        // Re-arms the retry flag and runs useDeviceLocation again after 7000 ms; onDestroy removes
        // this callback.
        locationRetryHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                locationRetryAllowed = true;
                useDeviceLocation();
            }
        }, 7000);
    }

    private void fetchAfricaConfig() {
        try {
            final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Fetches with a 1200-second cache expiration. On success the values are activated
            // before the flags are stored; on failure the flags are stored from the values already
            // active. Exceptions from setup are only printed.
            firebaseRemoteConfig.fetch(1200L).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        firebaseRemoteConfig.activate()
                                .addOnCompleteListener(SAIntroActivity.this, activated -> storeConfigFlags());
                        return;
                    }
                    storeConfigFlags();
                }

                private void storeConfigFlags() {
                    // The show-maps, show-warnings and show-obs prefs are written on every completion,
                    // successful or not, after activation when the fetch succeeded.
                    MiscPrefs.setShowMaps(getApplicationContext(), firebaseRemoteConfig.getString("showmaps"));

                    MiscPrefs.setShowObs(getApplicationContext(), firebaseRemoteConfig.getString("showobs"));

                    MiscPrefs.setShowWarnings(getApplicationContext(), firebaseRemoteConfig.getString("showwarnings"));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending location retry so useDeviceLocation does not run after the activity is
        // destroyed.
        locationRetryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCurrentDeviceLocationUpdated(Location myLocation) {
    }

    @Override
    protected void onGoogleConnected(Bundle connectionHint) {
    }

}
