/*
 * Shows snow forecasts for a whole alpine region, and for single resorts picked from a drop-down
 * list. onCreate starts loadNearbySnow, whose callbacks fill a ForecastAdapter and then build the
 * resort list. Tapping a resort row, or receiving a broadcast that carries "lc_code", calls
 * loadLocation instead, which fills a LocalForecastAdapter in the same RecyclerView. The static
 * currentWeather, set through setCurrentWeather, is handed back on close and drives the banner
 * that onResume shows to free users. The imageUrls map is filled by the region load and later read
 * by loadLocation for a resort's snow report.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.adapters.ForecastAdapter;
import au.com.garvilor.android.weatherzonefreeapp.adapters.LocalForecastAdapter;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.config.AdConfig;
import au.com.garvilor.android.weatherzonefreeapp.t0.SpinnerModel;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.AdTargetingHelper;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;

import d.f.a.b.e_2;
import d.f.a.c.a.c_2;
import d.f.a.c.c.a.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import za.co.weathersa.R;

/**
 * Clicks on the toolbar title are routed to this activity's onClick; setupLocationList wires that
 * listener.
 */
public class SkiandSnowActivity extends WeatherBaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives any one activity: it is built on the first region load and reused by
     * every later instance.
     */
    private static List<SpinnerModel> alpineLocations;
    /**
     * Static, so setCurrentWeather can set it before the activity exists. It is read by back, by
     * the close button and by onResume.
     */
    private static LocalWeather currentWeather;
    private RecyclerView localWeatherRecycler;
    private ForecastAdapter snowAdapter;
    private LocalForecastAdapter forecastAdapter;
    private ImageButton closeButton;
    /**
     * Created in onCreate before the first load; both load methods depend on it.
     */
    private CachingWeatherRepository forecastLoader;
    private LocationChangeReceiver locationReceiver;
    private RecyclerView locationList;
    private RelativeLayout rootLayout;
    private TextView toolbarTitle;
    private ProgressBar progressBar;
    /**
     * Image resource of the chosen resort, or 0 for the region view. setupForecastAdapter reads it
     * when it builds the forecast rows.
     */
    private int locationLogo;
    /**
     * Maps a weather code, such as "SN02", to the first snow report image URL for that resort. It
     * is cleared and rebuilt on each region load.
     */
    private Map<String, String> imageUrls = new HashMap<>();
    /**
     * The banner currently in the layout; each showAdBanner call replaces it.
     */
    private c_2 adBanner;
    /**
     * Kept so that a pending reveal can be cancelled before a new banner is posted, or when the
     * activity is destroyed.
     */
    Runnable adAnimationRunnable;
    final Handler handler = new Handler();

    @Override
    public void onBackPressed() {
        // Back and the close button leave the same way, passing the stored weather back through
        // finishWithWeather.
        finishWithWeather(currentWeather);
    }

    @Override
    public void onClick(View view) {
        // Toggles the resort list. This is the toolbar title's listener, which is only set after
        // setupLocationList has assigned locationList, so the field is never null here.
        if (locationList.getVisibility() == View.GONE) {
            locationList.setVisibility(View.VISIBLE);
        } else {
            locationList.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by every resort row. The row's tag, set in onBindViewHolder, carries the SpinnerModel
     * that was tapped.
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            SpinnerModel location = (SpinnerModel) view.getTag();
            if (location != null) {
                toolbarTitle.setText(location.getName());
                locationList.setVisibility(View.GONE);
                // Reset first so that a region pick leaves no resort image behind. It must be set
                // before loadLocation, because that method's callback builds the adapter from it.
                locationLogo = 0;
                // Only the "Alpine Region" entry has a null code, so tapping it reloads the whole
                // region. Tapping "Thredbo" instead calls loadLocation("SN02") with that entry's
                // image resource.
                if (location.getLcCode() == null) {
                    loadNearbySnow();
                } else {
                    locationLogo = location.getImageResource();
                    loadLocation(location.getLcCode());
                }
            }
        }
    };

    /**
     * Clears the list, shows the spinner, then loads in two steps: first the current weather, then
     * a list of snow forecasts for the region codes that the new adapter reports.
     */
    private void loadNearbySnow() {
        localWeatherRecycler.removeAllViewsInLayout();
        localWeatherRecycler.setAdapter(null);
        progressBar.setVisibility(View.VISIBLE);
        forecastLoader.fetchWeatherUpdates(new WeatherRepository.WeatherCallback() {
            @Override
            public void onWeather(final LocalWeather weather, DateTime lastUpdated) {
                // The adapter must exist before its region codes can be read for the second
                // request.
                setupSnowAdapter();
                String[] imageCodes = snowAdapter.getSnowRegionCodes();

                forecastLoader.fetchWeatherListFromNetwork(new WeatherRepository.WeatherListCallback() {
                    @Override
                    public void onWeatherList(List<LocalWeather> weatherList, List<DateTime> lastUpdatedList) {
                        // Both results reach the adapter together: the first call's weather,
                        // captured as final, and the list fetched for the region codes.
                        snowAdapter.setWeatherData(weather, weatherList);
                        progressBar.setVisibility(View.GONE);
                        // Built only after a successful list load, because the resort image URLs
                        // come from these results.
                        setupLocationList(weatherList);
                    }

                    @Override
                    public void onEmpty() {

                    }
                }, 16, "SNOW", imageCodes, UnitPreferences.getDayRollover(localWeatherRecycler.getContext()));
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }
        }, UnitPreferences.getDayRollover(this));
    }

    /**
     * Clears the list and shows the spinner like the region load, but fetches one location by its
     * code and swaps in a LocalForecastAdapter.
     */
    private void loadLocation(final String lcCode) {
        localWeatherRecycler.removeAllViewsInLayout();
        localWeatherRecycler.setAdapter(null);
        progressBar.setVisibility(View.VISIBLE);
        forecastLoader.refreshWeather(new WeatherRepository.WeatherCallback() {
            @Override
            public void onWeather(LocalWeather weather, DateTime lastUpdated) {
                // A fresh adapter is built for each load, using the current locationLogo.
                setupForecastAdapter();
                forecastAdapter.setLocalWeather(weather);
                // Looks up the URL that setupLocationList stored under this code. It is null if
                // the last region load found no image for it.
                forecastAdapter.setSnowReportTitle(imageUrls.get(lcCode));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onNoData() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }
        }, lcCode);
    }

    /**
     * Runs after each region load: it refreshes the image URL map, builds the resort entries if
     * they don't exist yet, and rewires the title and the list.
     */
    private void setupLocationList(List<LocalWeather> forecastList) {
        imageUrls.clear();
        for (LocalWeather w : forecastList) {
            // Null entries add nothing, and neither do resorts with no related location or an
            // empty image list. Only the first image of each resort is used.
            if (w != null) {
                // If weather object and a snow report exist, add the
                // snow report image to the image urls (if available).
                if (w.getSnow() != null && w.getSnow().getRelatedLocation() != null &&
                        w.getSnow().getRelatedLocation().getImages() != null && !w.getSnow().getRelatedLocation().getImages().isEmpty()) {
                    imageUrls.put(w.getCode(), w.getSnow().getRelatedLocation().getImages().get(0).getUrl());
                }
            }
        }

        // Built only while null, so these entries keep the image URLs from the first region load
        // that ran. Later loads update imageUrls but not these entries.
        if (alpineLocations == null) {
            alpineLocations = new ArrayList<>();
            alpineLocations.add(new SpinnerModel("Alpine Region", null, "NSW & VIC", 0));
            alpineLocations.add(new SpinnerModel("Thredbo", "SN02", "NSW", imageUrls.get("SN02")));
            alpineLocations.add(new SpinnerModel("Perisher", "SN01", "NSW", imageUrls.get("SN01")));
            alpineLocations.add(new SpinnerModel("Mt Selwyn", "SN03", "NSW", imageUrls.get("SN03")));
            alpineLocations.add(new SpinnerModel("Charlotte Pass", "SN04", "NSW", imageUrls.get("SN04")));
            alpineLocations.add(new SpinnerModel("Falls Creek", "SV03", "VIC", imageUrls.get("SV03")));
            alpineLocations.add(new SpinnerModel("Mt Hotham", "SV04", "VIC", imageUrls.get("SV04")));
            alpineLocations.add(new SpinnerModel("Mt Buller", "SV01", "VIC", imageUrls.get("SV01")));
            alpineLocations.add(new SpinnerModel("Mt Baw Baw", "SV02", "VIC", imageUrls.get("SV02")));
        }

        // Resets the title to the region, since a region load is what led here.
        toolbarTitle.setText("Alpine Region");
        toolbarTitle.setOnClickListener(this);

        // Looked up here rather than in onCreate. Each region load gives it a new adapter and
        // leaves it hidden until the title is tapped.
        locationList = (RecyclerView) findViewById(R.id.locations);
        locationList.setVisibility(View.GONE);
        LocationAdapter adapter = new LocationAdapter(alpineLocations);
        locationList.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        locationList.setLayoutManager(llm);
        locationList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Rows for the resort picker: a name, a state and an image. Each row is tagged with its model
     * for locationClickListener.
     */
    public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {

        public class LocationViewHolder extends RecyclerView.ViewHolder {
            public View rowView;
            public ImageView iconImage;
            public TextView nameText;
            public TextView stateText;
            public LocationViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.location_name);
                stateText = (TextView) itemView.findViewById(R.id.location_state);
                iconImage = (ImageView) itemView.findViewById(R.id.location_icon);
                rowView = itemView;
            }
        }

        List<SpinnerModel> locations;

        public LocationAdapter(List<SpinnerModel> menuModel) {
            this.locations = menuModel;
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position) {
            SpinnerModel model = locations.get(position);

            holder.nameText.setText(model.getName());
            holder.stateText.setText(model.getState());

            // Glide loads the entry's image URI into the row's icon view.
            Glide.with(holder.itemView.getContext())
                    .load(model.getImageUri())
                    .into(holder.iconImage);

            holder.rowView.setOnClickListener(locationClickListener);
            // The click listener reads this tag back to know which entry was tapped.
            holder.rowView.setTag(model);
        }

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.snow_spinner_row, parent, false);
            LocationViewHolder vh = new LocationViewHolder(rowView);
            return vh;
        }

        @Override
        public int getItemCount() {
            return locations.size();
        }
    }

    /**
     * Removes the current banner from the given container, if there is one, and returns the same
     * container. Errors during removal are only printed.
     */
    private LinearLayout removeAdView(LinearLayout containerLayout) {
        if (adBanner != null) {
            try {
                containerLayout.removeView(adBanner);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return containerLayout;
    }

    /**
     * Replaces any banner in the container with a new one targeted at the given weather. The
     * banner stays hidden until a delayed animation reveals it, and the container's background
     * fades when the listener's d callback runs.
     */
    private void showAdBanner(LocalWeather weather) {

        if (weather == null)
            return;

        LinearLayout containerLayout = (LinearLayout) findViewById(R.id.container_layout);

        // This will remove an existing banner ad if present
        removeAdView(containerLayout);
        if (adBanner != null)
            adBanner.K();

        // This will return a new ad banner to display

        a_2 adLoader = new a_2(this, UserPreferences.getBanner2(this), AdSize.BANNER);

        // The targeting values are built from the weather passed in.
        adLoader.m(AdTargetingHelper.createAdTargeting(weather, this));

        adBanner = new c_2(this, "YOUR_PUBLISHER_ID", AdTargetingHelper.sentinelId,  UserPreferences.getBanner2(this), adLoader);

        LinearLayout.LayoutParams adLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        adLP.gravity = Gravity.CENTER;

        adBanner.setLayoutParams(adLP);

        // always remove the existing dynamic banner
        removeAdView(containerLayout);

        //add the adView
        containerLayout.addView(adBanner);

        // Hidden at first; the runnable below reveals it with an animation after
        // AdConfig.bannerDelayMillis.
        adBanner.setVisibility(View.GONE);
        // Cancels any reveal still pending from an earlier call, so only the newest banner's
        // runnable runs.
        handler.removeCallbacks(adAnimationRunnable);

        adAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                Animation anim = AnimationUtils.loadAnimation(SkiandSnowActivity.this, R.anim.ad_banner_animation);
                adBanner.startAnimation(anim);
                adBanner.setVisibility(View.VISIBLE);
            }
        };

        handler.postDelayed(adAnimationRunnable, AdConfig.bannerDelayMillis);

        adBanner.c0();

        // A final copy, so that the listener's anonymous class can use it.
        final LinearLayout finalContainerLayout = containerLayout;

        // b receives an error object, which is logged before the banner is taken out of the
        // layout; d starts the background fade.
        adBanner.setListener(new c_2.a_2() {
            @Override
            public void b(c_2 adView, e_2 adError) {
                Log.e("POBBannerViewListener", adError.toString());
                removeAdView(finalContainerLayout);
            }

            @Override
            public void d(c_2 adView) {

                final int transparent = getResources().getColor(R.color.transparent);
                final int opaque = getResources().getColor(R.color.garvilor_black);

                // ArgbEvaluator blends the two colours channel by channel over 2000 ms. The
                // background therefore moves gradually from transparent to the opaque colour
                // instead of jumping.
                ValueAnimator valueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), transparent, opaque);

                valueAnimator.setDuration(2000);

                //Lets use the finalContainerLayout for performing a color transition effect
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        finalContainerLayout.setBackgroundColor((Integer) animator.getAnimatedValue());
                    }
                });

                valueAnimator.start();
            }
        });
    }


    /**
     * Must be called before the activity is shown, for the back and close results and for the
     * onResume banner. The value is shared by all instances.
     */
    public static void setCurrentWeather(LocalWeather weather) {

        currentWeather = weather;
    }

    /**
     * Lets other components switch this screen to a resort by broadcasting the action that
     * onCreate registers.
     */
    public class LocationChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String lcCode = intent.getStringExtra("lc_code");
                String lcName = intent.getStringExtra("lc_name");
                // lc_logo defaults to 0 when absent, the same value that stands for no resort
                // image.
                int lcLogo = intent.getIntExtra("lc_logo", 0);
                // Broadcasts without lc_code are ignored. The name may still be null and is shown
                // as given.
                if (lcCode != null) {
                    toolbarTitle.setText(lcName);
                    locationLogo = lcLogo;
                    loadLocation(lcCode);
                }
            } catch (Exception e) {
            }
        }
    }


    /**
     * Builds a new ForecastAdapter for each region load, with its row types and two rows, then
     * attaches it with a vertical layout.
     */
    private void setupSnowAdapter() {
        snowAdapter = new ForecastAdapter(this);
        snowAdapter.addRowType(25);
        snowAdapter.addRowType(33);
        snowAdapter.addRow(new ForecastAdapter.ForecastItem(24, 1, 0));
        snowAdapter.addRow(new ForecastAdapter.ForecastItem(24, -1, 1));
        localWeatherRecycler.setAdapter(snowAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        // A cache size of 0 means rows that scroll off go straight to the recycled pool and are
        // bound again when they return.
        localWeatherRecycler.setItemViewCacheSize(0);
        localWeatherRecycler.setLayoutManager(llm);

    }

    private void findRecyclerView() {

        localWeatherRecycler = (RecyclerView) findViewById(R.id.local_weather_recyclerview);
    }

    /**
     * The order of these calls sets the order of the rows the adapter shows.
     */
    private void setupForecastAdapter() {
        forecastAdapter = new LocalForecastAdapter(this);
        forecastAdapter.addFullRowType(30);
        forecastAdapter.addFullRowType(26);
        // Reads locationLogo, so callers must set it before the load that reaches this method.
        forecastAdapter.setSnowReportMode(locationLogo);

        forecastAdapter.addFullRowType(27);
        forecastAdapter.addFullRowType(29);
        forecastAdapter.addItem(new LocalForecastAdapter.ForecastItem(2, 1, 0));
        forecastAdapter.addFullRowType(3);


        forecastAdapter.addItem(new LocalForecastAdapter.ForecastItem(2, -1, 1));

        localWeatherRecycler.setAdapter(forecastAdapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        localWeatherRecycler.setLayoutManager(llm);
        localWeatherRecycler.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Allow free rotation unless the device is restricted to portrait
        if (!getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_skiand_snow);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_skiand_snow_layout);
        toolbarTitle.setTypeface(GarvilorApplication.regularTypeface);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(GarvilorApplication.regularTypeface);

        progressBar = (ProgressBar) findViewById(R.id.ski_progress);

        closeButton = (ImageButton) findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithWeather(currentWeather);
            }
        });

        // The recycler and forecastLoader must both be ready before loadNearbySnow, which uses
        // them at once.
        findRecyclerView();

        forecastLoader = ServiceProvider.createWeatherRepository(getApplicationContext());
        loadNearbySnow();

        // Registered here and unregistered in onDestroy, so resort broadcasts are handled for the
        // whole life of the activity, even while it is stopped.
        locationReceiver = new LocationChangeReceiver();
        IntentFilter filter = new IntentFilter("au.com.garvilor.android.weatherzonefreeapp.ACTION_CODE");
        registerReceiver(locationReceiver, filter);

        AnalyticsManager.getInstance(this).trackEvent(FirebaseAnalyticsTracker.SNOW_AND_SKI_PAGE_LOAD, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops a pending banner reveal from running after the activity is gone.
        handler.removeCallbacks(adAnimationRunnable);

        if (adBanner != null)
            adBanner.K();

        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception e) {
            // already gone
        }

    }


    /**
     * Delivered only between onStart and onStop, while this object is registered on the default
     * EventBus.
     */
    @Subscribe
    public void onEvent(LoadingStartedEvent event){

        // Dim the page and show progress while loading
        rootLayout.setAlpha(0.5f);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //Now lets display a banner ad if applicable
        if (currentWeather != null){

            // Runs on every resume, so each return to the screen replaces the banner with a new
            // one. Nothing is shown without stored weather, or to users who aren't free users.
            if (SubscriptionManager.getInstance(this).isFreeUser()){

                showAdBanner(currentWeather);
            }
        }

    }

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
}
