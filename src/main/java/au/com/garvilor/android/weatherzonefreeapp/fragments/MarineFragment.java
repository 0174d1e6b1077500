/*
 * Shows the marine page as a compact list. Each load fills it from two requests: a network fetch
 * for tide data and a cached fetch for local weather. Both callbacks move the shared
 * pendingRequests counter and then call updateRefreshState, which shows the swipe spinner while
 * the counter is positive and hides it otherwise. onViewCreated must find the views and create
 * both repositories before setupRecyclerView and the first loadMarineData, because the callbacks
 * write into the adapter built there. Pulling to refresh repeats the same two requests.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.adapters.LocalWeatherAdapter;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.analytics.LocalWeatherParams;
import au.com.garvilor.android.weatherzonefreeapp.decoration.BottomSpaceDecoration;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import za.co.weathersa.R;

public class MarineFragment extends BaseLocalWeatherFragment implements SwipeRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private WeatherRepository repository;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Count read by updateRefreshState to decide whether the spinner shows. The onStart and
     * onComplete callbacks of both fetches change it, and updateRefreshState resets it to zero
     * whenever it reads zero or less.
     */
    private AtomicInteger pendingRequests = new AtomicInteger();
    private LocalWeatherAdapter forecastAdapter;
    private ProgressBar progressBar;
    private LocalWeather localWeather;
    private CachingWeatherRepository cachingRepository;

    private void setupAdapter() {
        forecastAdapter = new LocalWeatherAdapter(getActivity().getApplicationContext(), getActivity());

        // The adapter is switched to compact mode and starts with two panels, added in this order.
        forecastAdapter.setCompact(true);
        forecastAdapter.addPanel(18);
        forecastAdapter.addPanel(20);
        recyclerView.setAdapter(forecastAdapter);
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.marine_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Adds bottom spacing of the cell_padding dimension to each item; the second argument is
        // passed as zero.
        BottomSpaceDecoration decoration = new BottomSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.cell_padding),0);
        recyclerView.addItemDecoration(decoration);
        // The adapter is created only after the layout manager and decoration are in place. It
        // needs getActivity(), so this must run while the fragment is attached.
        setupAdapter();
    }

    private void updateRefreshState() {
        // Worked trace: starting from 0, onStart takes the count to -1, which hides the spinner
        // and resets the count to 0. onComplete then raises it to 1, which shows the spinner.
        if (pendingRequests.get() > 0) {
            swipeRefresh.setRefreshing(true);
        } else {
            pendingRequests.set(0);
            swipeRefresh.setRefreshing(false);
        }
    }

    private void loadLocalWeather(boolean force) {
        // Only an unforced load turns the spinner on here; pull-to-refresh gets its spinner from
        // SwipeRefreshLayout itself. The null check covers a call made before onViewCreated has
        // found the view.
        if (!force && swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }

        repository.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
            @Override
            public void onNoData() {
                updateRefreshState();
            }

            @Override
            public void onStart() {
                pendingRequests.decrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onComplete() {
                pendingRequests.incrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onWeather(LocalWeather localWeather, DateTime expiry) {
                // The adapter receives the new weather first. If that weather is null or has no
                // marine forecast, panels of type 34 are removed from the adapter.
                forecastAdapter.setLocalWeather(localWeather);
                MarineFragment.this.localWeather = localWeather;
                if (MarineFragment.this.localWeather == null || localWeather.getMarineForecast() == null) {
                    forecastAdapter.removePanelsOfType(34);
                }
                updateRefreshState();
            }
        },4, location,UnitPreferences.getDayRollover(getActivity()));
        // This check reads whatever localWeather holds when the fetch call returns. On the first
        // load that is still null unless the callback has already run, so nothing is removed then.
        if (localWeather != null && localWeather.getMarineForecast() == null) {
            forecastAdapter.removePanelsOfType(34);
        }
    }

    /**
     * The network fetch runs the same way whether or not force is set; force is only passed on to
     * loadLocalWeather. Local weather is requested alongside the tide data, whether or not that
     * loads.
     */
    private void loadMarineData(boolean force) {
        cachingRepository.fetchWeatherFromNetwork(new WeatherRepository.WeatherCallback() {
            @Override
            public void onNoData() {
                Log.w("MarineFragment", "Local weather not available from repository");
                updateRefreshState();
            }

            @Override
            public void onStart() {
                pendingRequests.decrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onComplete() {
                pendingRequests.incrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onWeather(LocalWeather lightningWeather, DateTime expiry) {
                // Only a non-null result replaces the adapter's tide data, so a null response
                // leaves the tide data already shown in place.
                if (lightningWeather != null) {
                    forecastAdapter.setTideWeather(lightningWeather);
                }
                updateRefreshState();
            }
        }, 14, location, false,UnitPreferences.getDayRollover(getActivity()));
        loadLocalWeather(force);
    }

    public static MarineFragment newInstance(Location location) {
        MarineFragment fragment = new MarineFragment();
        attachLocation(location, fragment);
        return fragment;
    }

    /**
     * Called by {@link SwipeRefreshLayout} when the user pulls to refresh
     */
    @Override
    public void onRefresh() {
        loadMarineData(true);
    }

    @Override
    public String getScreenName() {
        return FirebaseAnalyticsTracker.MARINE_MOON_PAGE_LOAD;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalWeatherParams params= new LocalWeatherParams(null);
        View rootView = inflater.inflate(R.layout.fragment_marine, container, false);
        return rootView;
    }

    @Subscribe
    public void onEvent(LoadingStartedEvent event) {
        // Dims the page and shows the progress bar when a load starts. The getView() check skips
        // the event once the view is gone.
        if(getView() != null) {
            getView().setAlpha(0.5f);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresh = view.findViewById(R.id.marine_swipe_refresh);
        progressBar = view.findViewById(R.id.interstitial_progress);
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setOnRefreshListener(this);
        // Both fields are filled by the same factory call. repository serves the cached local
        // weather fetch, and cachingRepository serves the network tide fetch.
        repository = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());
        cachingRepository = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());
        setupRecyclerView(view);
        // The first load is unforced, so loadLocalWeather turns the spinner on itself.
        loadMarineData(false);
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    protected String getBaseScreenName() {
        return "MarineFragment";
    }
}
