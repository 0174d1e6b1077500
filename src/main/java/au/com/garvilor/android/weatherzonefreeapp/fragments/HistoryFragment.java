/*
 * Shows the observation history for the fragment's location in a vertical list with
 * pull-to-refresh. Once the view exists, it builds the repository and the list, then fires two
 * requests. The selected-month request rebuilds the adapter on every result; its cell types depend
 * on whether historical observations came back. The cached summary request is fed into the current
 * adapter, or kept in summary until an adapter exists. Picking a date in another month reloads and
 * scrolls to cell type 13. A counter shared by both callbacks drives the refresh spinner.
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
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalDateListener;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.MonthToDateViewHolder;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import za.co.weathersa.R;

public class HistoryFragment extends BaseLocalWeatherFragment
        implements SwipeRefreshLayout.OnRefreshListener, LocalDateListener {
    /**
     * Also returned as the base screen name.
     */
    private static final String LOG_TAG = "HistoryFragment";
    private SwipeRefreshLayout refreshLayout;
    private LocalWeatherAdapter adapter;
    private RecyclerView recyclerView;
    private CachingWeatherRepository loader;
    private ProgressBar progressBar;
    /**
     * Shared by both request callbacks; updateRefreshState shows the spinner only while this is
     * above zero.
     */
    private AtomicInteger loadingCount = new AtomicInteger(0);
    /**
     * Starts at the current date, so the first load asks for this month; onDateSelected replaces
     * it.
     */
    private LocalDate selectedMonth = new LocalDate();
    /**
     * Holds the latest summary result so that a rebuilt adapter can be given it again.
     */
    private LocalWeather summary;


    private void setupRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.history_recyclerview);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        int bottomPadding = getResources().getDimensionPixelSize(R.dimen.cell_padding);
        BottomSpaceDecoration bottomSpaceDecoration = new BottomSpaceDecoration(bottomPadding, 0);
        recyclerView.addItemDecoration(bottomSpaceDecoration);
    }


    /**
     * A count of zero or below hides the spinner and clamps the counter back to zero. For example,
     * -1 becomes 0, so one later increment makes it 1 and shows the spinner again.
     */
    private void updateRefreshState() {
        if (loadingCount.get() > 0) {
            refreshLayout.setRefreshing(true);
        } else {
            loadingCount.set(0);
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadData(boolean forceRefresh) {
        loadWeather(forceRefresh, -1);
    }

    private void loadWeather(boolean forceRefresh, final int scrollTo) {
        // On pull-to-refresh the gesture has already turned the spinner on, so it is switched on
        // here only for other loads.
        if (!forceRefresh && refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        loader.fetchWeatherForDate(new WeatherRepository.WeatherCallback() {
            @Override
            public void onNoData() {
                Log.e(LOG_TAG, "Local weather not received");
                updateRefreshState();
            }

            @Override
            public void onStart() {
                loadingCount.decrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onComplete() {
                loadingCount.incrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onWeather(LocalWeather weather, DateTime requestedDate) {
                // A null context means the fragment is no longer attached, so the result is
                // dropped without touching any views.
                if (getContext() == null) {
                    return;
                }
                try {
                    boolean hasHistory =
                            weather.getHistoricalObservations() != null
                                    && !weather.getHistoricalObservations().isEmpty();
                    // A fresh adapter is built on every result, because whether cell type 12 is
                    // included depends on this response.
                    setupAdapter(hasHistory);

                    adapter.setLocalWeather(weather);
                    adapter.notifyDataSetChanged();

                    // -1 means no scrolling. onDateSelected passes 13, so after a month change the
                    // list jumps to that cell type's position with no offset.
                    if (scrollTo != -1) {
                        ((LinearLayoutManager) recyclerView.getLayoutManager())
                                .scrollToPositionWithOffset(adapter.getPositionForCellType(scrollTo), 0);
                    }
                } catch (Exception e) {

                } finally {
                    updateRefreshState();
                }
            }
        }, location, selectedMonth, UnitPreferences.getDayRollover(getActivity()));

        // The second request goes through the cached path, with argument 2, and supplies the
        // summary shown alongside the month data.
        loader.fetchWeatherCached(
                new WeatherRepository.WeatherCallback() {
                    @Override
                    public void onNoData() {
                        Log.e(LOG_TAG, "History summary not received");
                        updateRefreshState();
                    }

                    @Override
                    public void onStart() {
                        loadingCount.decrementAndGet();
                        updateRefreshState();
                    }

                    @Override
                    public void onComplete() {
                        loadingCount.incrementAndGet();
                        updateRefreshState();
                    }

                    @Override
                    public void onWeather(LocalWeather weather, DateTime requestedDate) {
                        // A null summary returns early without calling updateRefreshState.
                        if (weather == null) {
                            return;
                        }

                        // The tag is set before the object is stored, so this call and any later
                        // setupAdapter both hand the adapter the same tagged instance.
                        weather.setTag("summary_graph");
                        // If the summary arrives before a local-weather result has built the
                        // adapter, setupAdapter applies it.
                        summary = weather;
                        if (adapter != null) {
                            adapter.setLocalWeather(weather);
                        }
                        updateRefreshState();
                    }
                },
                2,
                location,
                UnitPreferences.getDayRollover(getActivity()));
    }

    /**
     * The location is attached through the base class; both requests later read the inherited
     * location field.
     */
    public static HistoryFragment newInstance(Location location) {
        HistoryFragment myFragment = new HistoryFragment();
        BaseLocalWeatherFragment.attachLocation(location, myFragment);
        return myFragment;
    }

    /**
     * Replaces any previous adapter. It turns history mode on and adds cell type 12 only when
     * historical observations exist, then 23, 13 and 14. It registers this fragment as the date
     * listener so that month picks come back to onDateSelected.
     */
    private void setupAdapter(boolean hasHistory) {
        adapter = new LocalWeatherAdapter(getActivity(), getActivity());
        adapter.setHistoryMode(true);

        if (hasHistory) {
            adapter.addCellType(12);
        }
        adapter.addCellType(23);

        adapter.addCellType(13);
        adapter.addCellType(14);
        adapter.setLocalDateListener(this);
        // Reapplies a summary that arrived earlier, since the new adapter starts without one.
        if (summary != null) {
            adapter.setLocalWeather(summary);
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDateSelected(LocalDate date) {
        // Only a change of month or year reloads. Any other day in the selected month does
        // nothing, while the same month in a different year triggers a reload.
        if (date.getMonthOfYear() != selectedMonth.getMonthOfYear()
                || date.getYear() != selectedMonth.getYear()) {
            selectedMonth = date;
            loadWeather(false, 13);
        }
    }

    @Override
    protected String getBaseScreenName() {
        return LOG_TAG;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    @Override
    public String getScreenName() {
        return FirebaseAnalyticsTracker.OBS_HISTORY_PAGE_LOAD;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        new LocalWeatherParams(null);

        View view = inflater.inflate(R.layout.fragment_history, container, false);

        return view;
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onEvent(LoadingStartedEvent evt) {
        // The view check also guards progressBar, which is assigned only once the view exists.
        if (getView() != null) {
            getView().setAlpha(0.5f);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.history_swipe_refresh);
        progressBar = (ProgressBar) view.findViewById(R.id.interstitial_progress);
        progressBar.setVisibility(View.GONE);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setTag("au.com.garvilor.android.weatherzonefreeapp.fragments.HistoryFragment");
        // The repository must exist before loadData runs. setupRecyclerView must run before any
        // result reaches setupAdapter, which sets the adapter on recyclerView.
        loader = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());

        setupRecyclerView(view);

        // reset the month selection before the first load
        MonthToDateViewHolder.lastSelectedMonth = 0;
        loadData(false);
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads with forceRefresh true, which leaves the spinner to the gesture
        // and does not scroll.
        loadData(true);
    }
}
