/*
 * Shows two lists in one RecyclerView. One is the saved favourite locations, read through a cursor
 * loader from the location content provider. The other is search results fetched from a weather
 * repository as the user types. The action string passed to newInstance decides the starting mode,
 * whether the local weather header shows, and which location's weather is fetched first. Default
 * mode wraps the favourites adapter in drag-drop, swipe and touch-guard managers; search mode
 * swaps in the search adapter and releases those managers. The host activity must implement
 * LocalWeatherListener and CloseListener, or onAttach throws.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.adapters.FavouritesAdapter;
import au.com.garvilor.android.weatherzonefreeapp.adapters.LocationListAdapter;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.decoration.ColorDividerDecoration;
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalWeatherListener;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationContract;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationCursor;
import au.com.garvilor.android.weatherzonefreeapp.locationsprovider.location.LocationQuery;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.WeatherRepository;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager;
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import za.co.weathersa.R;

public class LocationListFragment extends Fragment implements LocalWeatherListener, LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener {
    private static final String TAG = LocationListFragment.class.getSimpleName();
    /**
     * Argument key under which newInstance stores the action and onCreate reads it back.
     */
    private final static String ACTION_KEY = "action";
    /**
     * initLoader passes the literal 1, which matches this id; the loader callbacks ignore any
     * other id.
     */
    private static final int LOADER_ID = 1;

    private static final int MODE_DEFAULT = 1;

    private static final int MODE_SEARCH = 2;

    // Widget search location, initial intro location and intent action when invoked from notification
    private String action;
    private LocalWeatherListener listener;
    private CloseListener closeListener;
    private SearchView searchView;

    /**
     * Drag-and-drop manager whose wrapper is the first layer around locationAdapter; null outside
     * default mode.
     */
    private RecyclerViewDragDropManager headerAdapter;
    /**
     * Swipe manager wrapping the drag-drop layer; null outside default mode.
     */
    private RecyclerViewSwipeManager wrapperAdapter;
    /**
     * Touch guard attached first in default mode; null outside it.
     */
    private RecyclerViewTouchActionGuardManager animatorAdapter;
    /**
     * The outermost wrapper chain set on the RecyclerView in default mode, built by
     * setupHeaderAdapter then setupWrapperAdapter.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private FavouritesAdapter locationAdapter;
    private LocationListAdapter searchAdapter;
    /**
     * -1 matches neither mode, so the first setMode call after the view is built always runs its
     * setup; onDestroyView resets it for the same reason.
     */
    private int mode = -1;
    private RecyclerView recyclerView;
    private ImageButton closeButton;
    private ProgressBar progressBar;
    private WeatherRepository repository;
    private Location location;

    /**
     * The current search runnable, or null if there isn't one in the queue.
     */
    private Runnable searchRunnable;

    /**
     * Runs searches after a delay.
     */
    private Handler searchHandler = new Handler();



    /**
     * The pending HideProgressTask, or null once it has run or been cancelled.
     */
    private Runnable hideProgressRunnable;
    private Handler hideProgressHandler = new Handler();



    /**
     * Every branch needs locationAdapter, so this does nothing until onViewCreated builds it and
     * calls it again. The notification and intro actions open search mode with no header. The
     * widget action stays in default mode without a header. Any other action, null included,
     * fetches weather for the last saved location and shows the header.
     */
    private void applyAction() {
        if ("au.com.garvilor.android.v5.SELECT_CURRENT_WEATHER_NOTIFICATION_LOCATION".equals(action)) {
            if (locationAdapter != null) {
                locationAdapter.fetchLocalWeather(null);
                locationAdapter.setShowHeader(false);
                setMode(MODE_SEARCH);
            }
        } else if ("au.com.garvilor.android.v5.SELECT_LOCATION_FROM_INTRO".equals(action)) {
            if (locationAdapter != null) {
                locationAdapter.fetchLocalWeather(null);
                locationAdapter.setShowHeader(false);
                setMode(MODE_SEARCH);
                // The intro flow puts focus on the search field right away, undoing the clearFocus
                // done in onViewCreated.
                searchView.requestFocus();
            }
        } else if ("au.com.garvilor.android.v5.SELECT_WIDGET_LOCATION".equals(action)) {
            if (locationAdapter != null) {
                locationAdapter.fetchLocalWeather(null);
                locationAdapter.setShowHeader(false);
                setMode(MODE_DEFAULT);
            }
        } else {
            if (locationAdapter != null) {
                locationAdapter.fetchLocalWeather(LocationPrefs.getLastSavedLocation(this.getActivity().getApplicationContext()));
                locationAdapter.setShowHeader(true);
                setMode(MODE_DEFAULT);
            }
        }
    }


    /**
     * Sets the progress indicator to be visible or not.
     *
     * @param visible flag indicating whether the progress indicator should be visible or not
     */
    private void setProgressVisible(boolean visible) {
        // Showing cancels a pending hide, so a hide scheduled by an earlier search cannot remove
        // the bar while a newer search runs. Hiding is only scheduled, 100 ms later.
        if (visible) {
            cancelHideProgress();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            scheduleHideProgress();
        }
    }

    /**
     * Each release helper nulls its field, so calling it twice is harmless; setMode(MODE_DEFAULT)
     * builds fresh instances.
     */
    private void releaseAnimatorAdapter() {
        if (animatorAdapter != null) {
            animatorAdapter.release();
            animatorAdapter = null;
        }
    }

    private void releaseHeaderAdapter() {
        if (headerAdapter != null) {
            headerAdapter.release();
            headerAdapter = null;
        }
    }

    private void releaseWrappedAdapter() {
        if (wrappedAdapter != null) {
            // Releases every layer of the wrapper chain, not just the outermost.
            WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
    }

    private void releaseWrapperAdapter() {
        if (wrapperAdapter != null) {
            wrapperAdapter.release();
            wrapperAdapter = null;
        }
    }

    private void registerQueryListener() {
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Removes any currently pending searches from the queue.
     */
    private void cancelSearch() {
        searchHandler.removeCallbacks(searchRunnable);
        searchRunnable = null;
    }

    private void cancelHideProgress() {
        if (hideProgressRunnable != null) {
            hideProgressHandler.removeCallbacks(hideProgressRunnable);
            hideProgressRunnable = null;
        }
    }

    /**
     * The action goes into the fragment arguments rather than a field, so onCreate can read it
     * again when the fragment is recreated.
     */
    public static LocationListFragment newInstance(String action) {
        LocationListFragment fragment = new LocationListFragment();
        Bundle args = new Bundle();
        args.putString(ACTION_KEY, action);
        fragment.setArguments(args);
        return fragment;
    }

    private void initLoader() {
        getLoaderManager().initLoader(1, null, LocationListFragment.this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The notification action points the query at the notifications content URI; otherwise the
        // query keeps its own URI. Rows are sorted by ascending priority. Any exception is logged
        // and yields a null loader.
        if (LOADER_ID == id) {
            try {
                LocationQuery query = new LocationQuery();
                if ("au.com.garvilor.android.v5.SELECT_CURRENT_WEATHER_NOTIFICATION_LOCATION".equals(action)) {
                    query.setUri(LocationContract.NOTIFICATIONS_CONTENT_URI);
                }
                query.limit(0);
                query.sortByPriorityAscending();
                Uri uri = query.getUri();
                return new CursorLoader(this.getActivity(), uri, LocationContract.PROJECTION, query.getSelection(), query.getSelectionArgs(), query.getOrderBy());
            } catch (Exception e) {
                Log.e(TAG, "Unable to open cursor " + e);
                return null;
            }
        }
        return null;
    }

    /**
     * Must run before setupWrapperAdapter, which wraps the wrappedAdapter produced here. The
     * nine-patch shadow is drawn under an item while it is dragged.
     */
    private void setupHeaderAdapter() {
        headerAdapter = new RecyclerViewDragDropManager();
        final NinePatchDrawable headerShadow = (NinePatchDrawable) getResources().getDrawable(R.drawable.material_shadow_z3);
        headerAdapter.setDraggingItemShadowDrawable(headerShadow);
        wrappedAdapter = headerAdapter.createWrappedAdapter(locationAdapter);
    }

    private void setupWrapperAdapter() {
        animatorAdapter = new RecyclerViewTouchActionGuardManager();
        // Blocks vertical scrolling while an item animation is running.
        animatorAdapter.setInterceptVerticalScrollingWhileAnimationRunning(true);
        animatorAdapter.setEnabled(true);
        wrapperAdapter = new RecyclerViewSwipeManager();
        wrappedAdapter = wrapperAdapter.createWrappedAdapter(wrappedAdapter);
    }

    /**
     * Lets the host change the action after creation; it takes effect at once if the view exists.
     */
    public void setAction(String action) {
        this.action = action;
        applyAction();
    }

    /**
     * Returning early on an unchanged mode stops managers being built twice and leaking the
     * previous ones.
     */
    public void setMode(int mode) {
        if (this.mode == mode) {
            return;
        }
        this.mode = mode;
        if (MODE_DEFAULT == mode) {
            // Default mode needs recyclerView, so it can only run after onViewCreated. The
            // progress bar is hidden because no search is shown.
            setProgressVisible(false);
            setupHeaderAdapter();
            setupWrapperAdapter();
            recyclerView.setAdapter(wrappedAdapter);
            // The managers attach only after the wrapped adapter is set on the view.
            animatorAdapter.attachRecyclerView(recyclerView);
            wrapperAdapter.attachRecyclerView(recyclerView);
            headerAdapter.attachRecyclerView(recyclerView);
        } else if (MODE_SEARCH == mode) {
            // A drag in progress is cancelled before its adapter is swapped out. The managers are
            // then released before the wrapper chain they created.
            if (headerAdapter != null) {
                headerAdapter.cancelDrag();
            }
            if (recyclerView != null) {
                recyclerView.setAdapter(searchAdapter);
            }
            releaseHeaderAdapter();
            releaseWrapperAdapter();
            releaseAnimatorAdapter();
            releaseWrappedAdapter();
        } else {
            // Any other mode value leaves the list empty.
            recyclerView.setAdapter(null);
        }
    }

    /**
     * Stored so onViewCreated can start the fetch if the view does not exist yet; otherwise the
     * fetch starts now.
     */
    public void setLocation(Location location) {
        this.location = location;
        if (locationAdapter != null) {
            locationAdapter.fetchLocalWeather(location);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor so the adapter keeps no reference to data the loader is about to close.
        if (LOADER_ID == loader.getId()) {
            if (locationAdapter != null) {
                locationAdapter.swapCursor(null);
            }
        }
    }

    @Override
    public void onLocalWeather(Location location, LocalWeather weather) {
        if (listener != null) {
            listener.onLocalWeather(location, weather);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed; a failure is rethrown with a message naming the activity.
            listener = (LocalWeatherListener) activity;
            closeListener = (CloseListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            action = getArguments().getString(ACTION_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_location_list, container, false);
        return layout;
    }

    @Override
    public void onDestroy() {
        // A search still queued would otherwise run against a destroyed fragment.
        cancelSearch();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Managers are released first, then the RecyclerView is detached from its adapter and
        // animator, then the wrapper chain. Clearing both adapters and resetting mode means the
        // next onViewCreated rebuilds everything.
        releaseHeaderAdapter();
        releaseWrapperAdapter();
        releaseAnimatorAdapter();
        if (recyclerView != null) {
            recyclerView.setItemAnimator(null);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        releaseWrappedAdapter();
        this.locationAdapter = null;
        this.searchAdapter = null;
        mode = -1;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        closeListener = null;
    }

    @Override
    public void onPause() {
        // Cancels any drag in progress so it does not stay half-finished while the fragment is
        // paused.
        if (headerAdapter != null) {
            headerAdapter.cancelDrag();
        }
        super.onPause();
        if(locationAdapter!=null){
            locationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Under three characters the list returns to default mode, except when the action is null
        // or the notification action, which keep the current mode. For example, "Syd" starts a
        // search and deleting back to "Sy" restores the favourites.
        if (newText == null || newText.length() < 3) {
            if (action != null && !action.equals("au.com.garvilor.android.v5.SELECT_CURRENT_WEATHER_NOTIFICATION_LOCATION")) {
                setMode(MODE_DEFAULT);
            }
        } else {
            setMode(MODE_SEARCH);
            scheduleSearch(newText);
            if (getContext() != null) {
                // One analytics event is logged for each text change of three or more characters.
                AnalyticsManager.getInstance(getContext()).trackEvent(FirebaseAnalyticsTracker.SEARCH_LOCATION, null);
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because searches already run from text changes.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }

        if (locationAdapter != null) {
            locationAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A repository is created each time the view is built; SearchTask uses it.
        repository = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());
        closeButton = (ImageButton) view.findViewById(R.id.ic_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        searchView = (SearchView) view.findViewById(R.id.location_searchview);
        recyclerView = (RecyclerView) view.findViewById(R.id.location_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        // Divider thickness and colour come from dimension and colour resources.
        recyclerView.addItemDecoration(new ColorDividerDecoration(this.getActivity().getResources().getDimensionPixelSize(R.dimen.item_location_divider_size), this.getActivity().getResources().getColor(R.color.divider_line_color)));
        progressBar = (ProgressBar) view.findViewById(R.id.location_progress);

        // The favourites adapter starts without a cursor; onLoadFinished supplies it.
        locationAdapter = new FavouritesAdapter(getActivity(), this, null);
        locationAdapter.setHasStableIds(true);
        // Applies a location that was set through setLocation before the view existed.
        if (location != null) {
            locationAdapter.fetchLocalWeather(location);
        }

        searchAdapter = new LocationListAdapter(this, R.layout.item_location_search);
        searchAdapter.setHasStableIds(true);
        DraggableItemAnimator itemAnimator = new DraggableItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
        // The query listener and loader are set up before applyAction, which picks the mode and
        // attaches the first adapter.
        registerQueryListener();
        initLoader();
        searchView.clearFocus();
        applyAction();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (LOADER_ID == loader.getId()) {
            if (locationAdapter != null) {
                // A null cursor is ignored, so the previous rows stay shown. A new cursor is
                // wrapped as a LocationCursor and weather is fetched for its rows.
                if (cursor != null) {
                    LocationCursor entity = new LocationCursor(cursor);
                    locationAdapter.swapCursor(entity);
                    locationAdapter.fetchWeather();
                }
            }
        }
    }

    /**
     * Callback for search errors in the search task
     */
    public void onSearchError(String error) {
        // Clears the search results and hides the progress bar. It is also called with null when a
        // search returns nothing, so the log then reads "null".
        if (searchAdapter != null) {
            searchAdapter.setLocations(null);
        }
        setProgressVisible(false);
        Log.e(TAG, "Error fetching locations: " + error);
    }

    /**
     * Callback for when locations are loaded in the search task
     */
    public void onLocationsLoaded(List<Location> locations) {
        if (searchAdapter != null) {
            // Results are ordered by country region. Pairs where either location or region is null
            // compare as equal, and Collections.sort is stable, so those keep their fetched order.
            // The list must not be null.
            Collections.sort(locations, new Comparator<Location>() {
                @Override
                public int compare(Location lhs, Location rhs) {
                    if (lhs != null && rhs != null && lhs.getCountryRegion() != null && rhs.getCountryRegion() != null) {
                        return lhs.getCountryRegion().compareTo(rhs.getCountryRegion());
                    } else {
                        return 0;
                    }
                }
            });
            searchAdapter.setLocations(locations);
        }
        setProgressVisible(false);
    }

    /**
     * Schedules a search task for this query
     *
     * @param query
     */
    private void scheduleSearch(String query) {
        // Debounces typing: each new query cancels the queued one, so only text left unchanged for
        // 500 ms is searched. Typing "Syd" then "Sydn" within 500 ms searches only "Sydn".
        if (searchRunnable != null) {
            cancelSearch();
        }
        setProgressVisible(true);
        searchRunnable = new SearchTask(query);
        searchHandler.postDelayed(searchRunnable, 500);
    }

    /**
     * Replaces any pending hide, so only the latest request fires 100 ms later.
     */
    private void scheduleHideProgress() {
        cancelHideProgress();
        hideProgressRunnable = new HideProgressTask();
        hideProgressHandler.postDelayed(hideProgressRunnable, 100);
    }

    /**
     * Queued by scheduleSearch; results come back through onLocationsLoaded or onSearchError.
     */
    class SearchTask implements Runnable {
        private final String query;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // The length is checked again, so a query under three characters never reaches the
            // repository. The call passes TAG and the day rollover preference with the query.
            // Empty results are reported as an error with no message.
            if (query.length() >= 3) {
                repository.fetchLocations(new WeatherRepository.LocationsCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onLocations(List<Location> locations) {
                        onLocationsLoaded(locations);
                    }

                    @Override
                    public void onEmpty() {
                        onSearchError(null);
                    }
                }, query, TAG, UnitPreferences.getDayRollover(getActivity()));
            }
        }
    }

    /**
     * Hides the progress bar after the delay and clears its own field so setProgressVisible(true)
     * has nothing left to cancel.
     */
    class HideProgressTask implements Runnable {
        public HideProgressTask() {
        }

        @Override
        public void run() {
            // The task may run after the view is destroyed, so it touches the bar only while a
            // view exists.
            if (getView() != null && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (hideProgressRunnable != null) {
                hideProgressRunnable = null;
            }
        }
    }

    /**
     * Implemented by the host activity; the close button calls onClose.
     */
    public interface CloseListener {
        void onClose();
    }
}
