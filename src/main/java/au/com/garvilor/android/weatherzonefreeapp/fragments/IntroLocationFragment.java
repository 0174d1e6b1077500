/*
 * Runs the onboarding location step, where the user either follows the device location or searches
 * for a place by name. On view creation a loading indicator covers the intro content while remote
 * config is fetched. Once the fetch finishes, remote strings replace the header, button, search
 * link and privacy note, and some of them are passed to the host through savePreference. Typing
 * switches to search mode and queues a debounced lookup on searchHandler. Results, or an empty
 * answer, update the adapter and queue the progress bar to hide on progressHandler. The host
 * activity must implement OnIntroLocationInteractionListener, which receives clicks, chosen
 * locations and saved texts.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.adapters.LocationListAdapter;
import au.com.garvilor.android.weatherzonefreeapp.decoration.ColorDividerDecoration;
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalWeatherListener;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LocationPermissionUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.params.WeatherRepository;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import za.co.weathersa.R;

public class IntroLocationFragment extends Fragment implements View.OnClickListener,
        SearchView.OnQueryTextListener, LocalWeatherListener {
    /**
     * Callbacks the host activity must implement; onAttach rejects any context that does not.
     */
    public interface OnIntroLocationInteractionListener {
        void onFollowMyLocationClicked();

        void onSearchClicked();

        void saveLocation(Location location);

        void savePreference(String key, String value);

    }
    /**
     * The hide task now waiting on progressHandler, or null; it is kept so a later show or
     * reschedule can remove it before it runs.
     */
    private Runnable progressHideTask;

    /**
     * Hides the search progress bar only while the fragment still has a view, then clears the
     * pending reference so cancelProgressHide has nothing left to remove.
     */
    class ProgressHideTask implements Runnable {
        @Override
        public void run() {
            if (getView() != null) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
            if(progressHideTask != null) {
                progressHideTask = null;
            }
        }
    }
    /**
     * Replaces any waiting hide with a new one 100 ms later, so repeated calls leave only one
     * pending hide and the bar hides once.
     */
    private void scheduleProgressHide() {
        cancelProgressHide();
        progressHideTask = new ProgressHideTask();
        progressHandler.postDelayed(progressHideTask, 100);
    }

    private void cancelProgressHide() {
        if (progressHideTask != null) {
            progressHandler.removeCallbacks(progressHideTask);
            progressHideTask = null;
        }
    }
    @BindView(R.id.follow_my_location)
    RelativeLayout mButtonFollow;

    // Controls
    @BindView(R.id.privacy_policy_note)
    AppCompatTextView privacyPolicyNote;

    @BindView(R.id.textview_follow_my_location)
    AppCompatTextView followMyLocationText;

    @BindView(R.id.location_intro_header)
    AppCompatTextView locationIntroHeader;

    @BindView(R.id.fragment_intro_location_layout)
    ConstraintLayout fragmentIntroLocationLayout;

    @BindView(R.id.firebase_config_progress)
    ProgressBar progressBar;

    /**
     * Both handlers use the no-argument constructor, so they post to the looper of the thread that
     * creates the fragment.
     */
    private Handler progressHandler = new Handler();
    private Handler searchHandler = new Handler();

    /**
     * Runs one location lookup after the debounce delay; query is fixed when the task is made, so
     * a later keystroke cannot change a task already queued.
     */
    class SearchTask implements Runnable {
        private final String query;

        public SearchTask(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Queries shorter than three characters never reach the repository: for "Sy" the
            // length is 2, so only the loading state is ended.
            if (query.length() >= 3) {
                locationSearchService.fetchLocations(new WeatherRepository.LocationsCallback() {
                    @Override
                    public void onComplete() {}

                    @Override
                    public void onLocations(List<Location> locations) {
                        onLocationsFound(locations);
                    }

                    @Override
                    public void onEmpty() {
                        // An empty answer is handled like an error with a null message, which
                        // clears the list and logs "null".
                        onLocationSearchError(null);
                    }

                    @Override
                    public void onStart() {}
                }, query, "IntroLocFragment", UnitPreferences.getDayRollover(getActivity()));
            } else {
                setLoadingState(false);
            }
        }
    }
    /**
     * The search task waiting on searchHandler, or null when none is queued.
     */
    private Runnable pendingSearch;
    private void cancelPendingSearch() {
        searchHandler.removeCallbacks(pendingSearch);
        pendingSearch = null;
    }
    /**
     * Debounces typing: each call drops the queued task and queues a new one 500 ms out, so typing
     * "Syd" quickly runs one lookup for "Syd" rather than three. An empty query clears the results
     * and returns to the intro content without queuing anything.
     */
    private void searchLocations(String query) {
        if (pendingSearch != null) {
            cancelPendingSearch();
        }
        if (TextUtils.isEmpty(query)) {
            searchAdapter.setLocations(null);
            setSearchMode(true);
            return;
        }
        setLoadingState(true);
        pendingSearch = new SearchTask(query);
        searchHandler.postDelayed(pendingSearch, 500);
    }

    /**
     * true shows the intro content, hides the list, search layout and search view, and ends the
     * loading state; false does the reverse and leaves the loading state alone.
     */
    private void setSearchMode(boolean show) {
        if (show) {
            mContentTopContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mSearchLayout.setVisibility(View.GONE);
            mSearchView.setVisibility(View.GONE);
            setLoadingState(false);
        } else {
            mContentTopContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mSearchLayout.setVisibility(View.VISIBLE);
            mSearchView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Enabling cancels any queued hide first; otherwise a hide scheduled by an earlier search
     * could fire and remove the bar while a new search is running.
     */
    private void setLoadingState(boolean enabled) {
        if (enabled) {
            cancelProgressHide();
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            scheduleProgressHide();
        }
    }
    // Variables
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Set in onAttach and cleared in onDetach; showRemoteTexts checks it for null because the
     * config callback can arrive after detach.
     */
    private OnIntroLocationInteractionListener listener;

    @BindView(R.id.searchLayout)
    ConstraintLayout mSearchLayout;
    @BindView(R.id.searchview)
    SearchView mSearchView;
    @BindView(R.id.location_progress)
    ProgressBar mProgressBar;
    @BindView(R.id.location_recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.content_layout)
    ConstraintLayout mContentTopContainer;
    @BindView(R.id.add_location_manually)
    AppCompatTextView mSearchLocation;
    private LocationListAdapter searchAdapter;
    /**
     * Created in onViewCreated and called by SearchTask; the query listener is registered only
     * after it exists.
     */
    private WeatherRepository locationSearchService;

    public IntroLocationFragment() {
        // Required empty public constructor
    }

    private void registerSearchListener() {
        mSearchView.setOnQueryTextListener(this);
    }

    /**
     * Covers the intro content with the config progress bar while remote config is pending;
     * hideLoadingState undoes both changes.
     */
    private void showLoadingState() {
        progressBar.setVisibility(View.VISIBLE);
        mContentTopContainer.setVisibility(View.GONE);
    }

    private void hideLoadingState() {
        progressBar.setVisibility(View.GONE);
        mContentTopContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The loading state ends whatever the outcome. On success the fetched values are activated,
     * and the texts are applied only after activation completes so they read the new values. On
     * failure the texts are applied from whatever values are already active.
     */
    private void onRemoteConfigFetched(Task task) {
        // Activate the fetched values when the fetch succeeded
        hideLoadingState();
        if (task.isSuccessful()) {
            remoteConfig.activate().addOnCompleteListener(getActivity(), activated -> showRemoteTexts());
            return;
        }
        showRemoteTexts();
    }

    private void showRemoteTexts() {
        if (listener == null) {
            return;
        }

        // Each remote text overrides the layout's text only when it is non-empty.
        if (remoteConfig.getString("onBoardLocationIntroText") != null
                && !remoteConfig.getString("onBoardLocationIntroText").equals("")) {
            locationIntroHeader.setText(remoteConfig.getString("onBoardLocationIntroText"));
        }
        // The button text changes only on API 23 and above. If location permission is already
        // granted, a fixed string resource is used; otherwise the remote text is saved for the
        // host and shown upper-cased.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (LocationPermissionUtils.hasLocationPermissions(getActivity())) {
                followMyLocationText.setText(R.string.intr_allow_location_access);
            } else if (remoteConfig.getString("onBoardLocationButtonText") != null
                    && !remoteConfig.getString("onBoardLocationButtonText").equals("")) {

                listener.savePreference("onBoardLocationButtonText", remoteConfig.getString("onBoardLocationButtonText"));

                followMyLocationText.setText(remoteConfig.getString("onBoardLocationButtonText").toUpperCase());

            }
        }
        if (remoteConfig.getString("onBoardLocationPostCodeText") != null
                && !remoteConfig.getString("onBoardLocationPostCodeText").equals("")) {

            mSearchLocation.setText(remoteConfig.getString("onBoardLocationPostCodeText"));

        }
        if (remoteConfig.getString("onBoardLocationPrivacyText") != null
                && !remoteConfig.getString("onBoardLocationPrivacyText").equals("")) {

            String privacyText = remoteConfig.getString("onBoardLocationPrivacyText");

            // The first case-insensitive match of "privacy policy" is wrapped in underline tags.
            // The closing tag goes in first so that openTagPos, which lies before it, stays valid.
            // Example: "See our Privacy Policy now" gives openTagPos 8 and closeTagPos 22,
            // producing "See our <u>Privacy Policy</u> now", which is then rendered as HTML.
            if (privacyText.toLowerCase().contains("privacy policy")) {

                int openTagPos = privacyText.toLowerCase().indexOf("privacy policy");
                int closeTagPos = openTagPos + String.valueOf("privacy policy").length();

                privacyText = privacyText.substring(0, closeTagPos) + "</u>" + privacyText.substring(closeTagPos);
                privacyText = privacyText.substring(0, openTagPos) + "<u>" + privacyText.substring(openTagPos);

                listener.savePreference("onBoardLocationPrivacyText", privacyText);
                privacyPolicyNote.setText(Html.fromHtml(privacyText));

            } else {
                // Without the phrase, the text is saved and shown as plain text, not parsed as
                // HTML.
                listener.savePreference("onBoardLocationPrivacyText", remoteConfig.getString("onBoardLocationPrivacyText"));
                privacyPolicyNote.setText(remoteConfig.getString("onBoardLocationPrivacyText"));
            }
            // When a remote text is present, the whole note is the click target and opens the
            // policy page through ACTION_VIEW.
            privacyPolicyNote.setClickable(true);
            privacyPolicyNote.setOnClickListener(view -> onPrivacyPolicyClicked(view));
        } else {
            // Fallback when no remote privacy text is set; unlike the remote text, this one is not
            // saved for the host.
            String privacyText = "As detailed in our "
                    + String.format("<a href=\"%s\">Privacy Policy</a> "
                    , "https://www.forecast-app.example/legal/privacypolicy")
                    + ", enabling device location permission will allow us to use your anonymous location to " +
                    "deliver more contextual forecasts and notifications, and provide more relevant advertising to non-subscribers. You can change these permissions at any time.";
            privacyPolicyNote.setText(Html.fromHtml(privacyText));
            privacyPolicyNote.setClickable(true);
            // LinkMovementMethod makes only the embedded anchor clickable here, rather than the
            // whole note.
            privacyPolicyNote.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    private void onPrivacyPolicyClicked(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.forecast-app.example/legal/privacypolicy"));
        startActivity(intent);
    }

    /**
     * Exceptions thrown while starting the fetch are only printed. The completion listener is tied
     * to the activity, which the Task API uses to drop the listener when that activity stops.
     */
    private void fetchRemoteConfig() {

        try {
            long cacheExpiration = 20 * 60; // 20 minutes in seconds
            remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(
                            getActivity(), task -> onRemoteConfigFetched(task));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Catches the back key on release only while the search view is visible, returning to the
     * intro content and consuming the event; other keys and states fall through to normal
     * handling.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        Log.i("", "keyCode: " + keyCode);
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && mSearchView.getVisibility() == View.VISIBLE) {
            setSearchMode(true);
            return true;
        }
        return false;
    }

    /**
     * Stores whether the chosen location follows the device, and the location itself, in AppPrefs
     * before handing it to the host.
     */
    @Override
    public void onLocalWeather(Location location, LocalWeather localWeather) {
        AppPrefs.setCurrentWeatherMyLocation(getActivity(), location.isFollowMe());
        AppPrefs.setCurrentWeatherLocation(getActivity(), location);
        listener.saveLocation(location);
    }

    /**
     * Fails with a RuntimeException when the host does not implement the listener, so later code
     * can call listener without a type check.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnIntroLocationInteractionListener) {
            this.listener = (OnIntroLocationInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnIntroLocationInteractionListener");
        }
    }

    /**
     * Both the follow text and its enclosing layout report onFollowMyLocationClicked, and the text
     * path first moves focus to the layout. The manual-add link opens search mode instead of
     * calling the host.
     */
    @Override
    public void onClick(View v) {
        if (R.id.textview_follow_my_location == v.getId()) {
            mButtonFollow.requestFocus();
            listener.onFollowMyLocationClicked();
        } else if(R.id.searchview == v.getId()) {
            this.listener.onSearchClicked();
        } else if(R.id.add_location_manually == v.getId()) {
            setSearchMode(false);
        } else if (R.id.follow_my_location == v.getId()) {
            listener.onFollowMyLocationClicked();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view;
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_intro_location, container, false);

        ButterKnife.bind(this, view);

        mButtonFollow.setOnClickListener(this);
        mSearchLocation.setOnClickListener(this);
        // ORs in the underline flag so the text's existing paint flags are kept.
        mSearchLocation.setPaintFlags(mSearchLocation.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mSearchView.setOnClickListener(this);

        // The adapter receives this fragment, which implements LocalWeatherListener and saves a
        // chosen location in onLocalWeather.
        searchAdapter = new LocationListAdapter(this, R.layout.item_location_search_intro);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.addItemDecoration(new ColorDividerDecoration(getActivity()
                .getResources().getDimensionPixelSize(R.dimen.item_location_divider_size),
                getActivity().getResources().getColor(R.color.divider_line_color)));
        mRecyclerView.setAdapter(searchAdapter);
        // INVISIBLE rather than GONE keeps the search view's layout space until search mode sets
        // it VISIBLE.
        mSearchView.setVisibility(View.INVISIBLE);

        mButtonFollow.requestFocus();
        mSearchView.setFocusable(false);
        // The root view must be focusable and focused to receive the key events handled by
        // onSearchKey.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> onSearchKey(v, keyCode, event));

        // Loading is shown before the fetch starts, so the intro content stays hidden until
        // onRemoteConfigFetched.
        showLoadingState();
        fetchRemoteConfig();

        return view;    }

    @Override
    public void onDestroy() {
        // Removes any queued search so it cannot run after the fragment is destroyed.
        cancelPendingSearch();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    /**
     * Any text change, including clearing the text, enters search mode first; searchLocations then
     * switches back to intro content when the text is empty. Returning true marks the change as
     * handled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        String message = "onQueryTextChange(\"" + newText + "\")";
        setSearchMode(false);
        searchLocations(newText);
        return true;
    }

    /**
     * Submitting triggers no lookup, because results come only from text changes; returning true
     * stops the search view's default submit handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        String message = "onQueryTextSubmit(\"" + query + "\")";
        return true;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        // Uses the application context rather than the activity. The query listener is registered
        // only after this assignment, so no query can reach SearchTask before
        // locationSearchService is set.
        locationSearchService = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());

        mSearchView.clearFocus();
        registerSearchListener();
    }
    /**
     * Clears the result list and ends loading; it is also reached with a null error when the
     * answer is empty.
     */
    public void onLocationSearchError(String error) {
        searchAdapter.setLocations(null);
        setLoadingState(false);
        android.util.Log.e("IntroLocFragment", "Error fetching locations: " + error);
    }
    /**
     * Replaces the adapter's list and schedules the progress bar to hide.
     */
    public void onLocationsFound(List<Location> locations) {
        searchAdapter.setLocations(locations);
        setLoadingState(false);
    }



}
