/*
 * Runs an onboarding page where the user either follows their current location or searches for one
 * by name. Each time the page becomes visible, a chain of animations reveals the heading, pin,
 * follow button, subheading and finally the search box, each step started from the end callback of
 * the one before. Typing is debounced through uiHandler: every text change cancels the pending
 * search and posts a new one 500 ms later, and the results feed the list adapter. The progress bar
 * appears at once when loading starts but is hidden through a 100 ms delayed task on
 * searchHandler. The user's choices go to the hosting Context through IntroLocationListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.adapters.LocationListAdapter;
import au.com.garvilor.android.weatherzonefreeapp.decoration.ColorDividerDecoration;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalWeatherListener;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.WeatherRepository;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.List;

import za.co.weathersa.R;

/**
 * Listens for its own clicks and search query text, and is passed as `this` to the results
 * adapter, which is why it implements LocalWeatherListener.
 */
public class IntroLocationFragment2 extends Fragment implements View.OnClickListener, SearchView.OnQueryTextListener,LocalWeatherListener
{

    /**
     * Set in onAttach and cleared in onDetach; onClick and onLocalWeather call it without a null
     * check, so they assume the fragment is attached.
     */
    private IntroLocationListener listener;
    private Button followButton;
    private SearchView searchView;
    private ProgressBar progressBar;
    private RecyclerView resultsRecycler;
    private LinearLayout contentLayout;
    /**
     * Both handlers are bound to the Looper of the thread that builds the fragment; uiHandler
     * carries only the delayed searches and searchHandler only the delayed progress hides, so each
     * cancel method must remove from the matching handler.
     */
    private Handler uiHandler = new Handler();
    private Handler searchHandler = new Handler();
    /**
     * The debounced search waiting to run, or null when none is queued.
     */
    private Runnable searchTask;
    private Runnable progressHideTask;

    private WeatherRepository locationLoader;
    private LocationListAdapter resultsAdapter;
    private ImageView pinImage;

    private TextView subheadingText;
    private TextView headingText;
    /**
     * Set true at the end of onViewCreated; setUserVisibleHint checks it so it never touches views
     * before they are bound.
     */
    boolean viewReady = false;

    /**
     * Replaces any pending hide with a new one 100 ms out, so a setLoading(true) inside that
     * window cancels the hide and the bar stays visible.
     */
    private void scheduleProgressHide() {
        cancelProgressHide();
        progressHideTask = new HideProgressRunnable();
        searchHandler.postDelayed(progressHideTask, 100);
    }

    /**
     * Debounce example: typing "s", "sy", "syd" quickly posts three tasks, but each call removes
     * the one before, so only "syd" runs, 500 ms after the last keystroke. An empty query runs no
     * search; it clears the list and switches back to the intro content.
     */
    private void scheduleSearch(String query) {
        if(searchTask != null) {
            cancelSearch();
        }

        if(TextUtils.isEmpty(query)) {
            resultsAdapter.setLocations(null);
            showResults(true);
        } else {
            setLoading(true);
            searchTask = new LocationSearchRunnable(query);
            uiHandler.postDelayed(searchTask, 500);
        }
    }

    /**
     * contentMode true shows the intro content, hides the list and ends loading; false shows the
     * list and leaves the loading state alone.
     */
    private void showResults(boolean contentMode) {
        if(contentMode) {
            contentLayout.setVisibility(View.VISIBLE);
            resultsRecycler.setVisibility(View.GONE);
            setLoading(false);
        } else {
            contentLayout.setVisibility(View.GONE);
            resultsRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Showing is immediate but hiding goes through scheduleProgressHide, so loading on and off in
     * quick succession keeps the bar shown.
     */
    private void setLoading(boolean isLoading) {
        if(isLoading) {
            cancelProgressHide();
            progressBar.setVisibility(View.VISIBLE);
        } else {
            scheduleProgressHide();
        }
    }

    private void bindSearchListener() {
        searchView.setOnQueryTextListener(this);
    }


    /**
     * Third step of the reveal chain; when the follow button's drop-in ends, animateSearchView
     * runs.
     */
    private void animateFollowButton()
    {
        followButton.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(getContext(),R.anim.enter_from_top);

        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateSearchView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        followButton.setAnimation(a);
    }


    /**
     * Last step of the chain: the subheading fades in first, and only when that ends does the
     * search box become visible and fade in.
     */
    private void animateSearchView()
    {
        subheadingText.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(getContext(),R.anim.fade_in);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                searchView.setVisibility(View.VISIBLE);
                Animation b= AnimationUtils.loadAnimation(getContext(),R.anim.fade_in);
                searchView.setAnimation(b);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        subheadingText.setAnimation(a);
    }


    /**
     * Second step; the pin uses startAnimation while the other steps use setAnimation, and its end
     * callback starts the follow button.
     */
    private void animatePin()
    {
        pinImage.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(getContext(),R.anim.enter_from_top);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                animateFollowButton();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        pinImage.startAnimation(a);
    }

    /**
     * First step of the reveal chain started by setUserVisibleHint: heading, then pin, then follow
     * button, then subheading and search box.
     */
    private void animateSubtitle()
    {
        headingText.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(getContext(),R.anim.enter_from_top);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animatePin();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        headingText.setAnimation(a);
    }

    /**
     * Removes the queued search from uiHandler and forgets it; scheduleSearch and onDestroy depend
     * on this so a stale query never runs.
     */
    private void cancelSearch() {
        uiHandler.removeCallbacks(searchTask);
        searchTask = null;
    }

    private void cancelProgressHide() {
        if(progressHideTask != null) {
            searchHandler.removeCallbacks(progressHideTask);
            progressHideTask = null;
        }
    }

    /**
     * Builds title, a blank line, then subtitle, and sizes each part separately. The subtitle
     * starts two characters after the title to skip the two newlines. Example: a 6-character title
     * and a 7-character subtitle give a title span of 0–6, newlines at 6 and 7, and subtitle spans
     * of 8–15. The newlines get no size span, and only the subtitle gets the loaded typeface.
     */
    private SpannableString buildFollowButtonText() {
        String firstLine = getString(R.string.intro_location_follow_button_title);
        String secondLine = getString(R.string.intro_location_follow_button_subtitle);
        String full = firstLine + "\n\n" + secondLine;
        SpannableString text = new SpannableString(full);
        int firstLineSize = getResources().getDimensionPixelSize(R.dimen.intro_follow_button_title_size);
        int secondLineSize = getResources().getDimensionPixelSize(R.dimen.intro_follow_button_subtitle_size);
        text.setSpan(new AbsoluteSizeSpan(firstLineSize), 0, firstLine.length(), 0);
        text.setSpan(new AbsoluteSizeSpan(secondLineSize), firstLine.length() + 2, firstLine.length() + 2 + secondLine.length(), 0);
        text.setSpan(new CalligraphyTypefaceSpan(TypefaceUtils.load(getResources().getAssets(), "fonts/worksans-regular.otf")), firstLine.length() + 2, firstLine.length() + 2 + secondLine.length(), 0);
        return text;
    }

    /**
     * Runs on uiHandler once the debounce delay has passed, holding the query text captured when
     * it was posted.
     */
    class LocationSearchRunnable implements Runnable {
        private final String query;

        public LocationSearchRunnable(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            // Queries shorter than three characters never reach the repository; loading just ends
            // and the list keeps whatever results it already had.
            if(query.length() >= 3) {
                // onStart and onComplete are ignored. An empty answer is handled like an error,
                // which clears the list, and locations go to onSearchResults.
                locationLoader.fetchLocations(new WeatherRepository.LocationsCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onEmpty() {
                        onSearchError(null);
                    }

                    @Override
                    public void onLocations(List<Location> locations) {
                        onSearchResults(locations);
                    }
                }, query, "IntroLocFragment", UnitPreferences.getDayRollover(getActivity()));

            } else {
                setLoading(false);
            }
        }
    }

    /**
     * When called from onEmpty the message is null, so the log line reads "null".
     */
    public void onSearchError(String message) {
        resultsAdapter.setLocations(null);
        setLoading(false);
        Log.e("IntroLocFragment", "Error fetching locations: " + message);
    }

    public void onSearchResults(List<Location> locations) {
        resultsAdapter.setLocations(locations);
        setLoading(false);
    }

    /**
     * Forwards only the picked location to the host; the weather argument is not used.
     */
    @Override
    public void onLocalWeather(Location location, LocalWeather localWeather) {
        listener.onLocationPicked(location);
    }

    /**
     * May run after the view is gone, so it checks getView and progressBar first. Clearing
     * progressHideTask makes a later cancelProgressHide a no-op.
     */
    class HideProgressRunnable implements Runnable {
        @Override
        public void run() {
            if(getView() != null && progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if(progressHideTask != null) {
                progressHideTask = null;
            }
        }
    }

    /**
     * The host Context must implement IntroLocationListener; otherwise attaching fails with a
     * RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IntroLocationFragment2.IntroLocationListener) {
            listener = (IntroLocationFragment2.IntroLocationListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    

    /**
     * The follow button takes focus before the host is told. A click on the search view is
     * reported separately from typing in it.
     */
    @Override
    public void onClick(View v) {
        if (R.id.button_follow == v.getId()) {
            followButton.requestFocus();
            listener.onFollowClicked();
        } else if(R.id.searchview == v.getId()) {
            listener.onSearchClicked();

        }
    }

    /**
     * Binds the views and the results list. Every view in the reveal chain starts INVISIBLE rather
     * than GONE, so its layout space is already reserved before it animates in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_intro_location, container, false);
        followButton = (Button) view.findViewById(R.id.button_follow);
        searchView = (SearchView) view.findViewById(R.id.searchview);
        progressBar = (ProgressBar) view.findViewById(R.id.location_progress);
        resultsRecycler = (RecyclerView) view.findViewById(R.id.location_recyclerview);
        contentLayout = (LinearLayout) view.findViewById(R.id.content_top);
        resultsAdapter = new LocationListAdapter(this, R.layout.item_location_search_intro);

        resultsRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The divider thickness and colour both come from resources.
        resultsRecycler.addItemDecoration(new ColorDividerDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.item_location_divider_size), getActivity().getResources().getColor(R.color.divider_line_color)));
        resultsRecycler.setAdapter(resultsAdapter);

        followButton.setText(buildFollowButtonText());



        pinImage = view.findViewById(R.id.pin_image);
        headingText = view.findViewById(R.id.textView);
        subheadingText= view.findViewById(R.id.textView2);
        searchView.setVisibility(View.INVISIBLE);
        headingText.setVisibility(View.INVISIBLE);
        subheadingText.setVisibility(View.INVISIBLE);
        pinImage.setVisibility(View.INVISIBLE);
        followButton.setVisibility(View.INVISIBLE);
        followButton.requestFocus();
        // Without focusability the search view cannot take focus by itself; focus stays on the
        // follow button requested above.
        searchView.setFocusable(false);
        UiUtils.setTypefaceRecursive(view, GarvilorApplication.regularTypeface);
        return view;
    }

    /**
     * Pending progress hides are not removed here; HideProgressRunnable guards itself with the
     * getView check.
     */
    @Override
    public void onDestroy() {
        cancelSearch();
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * Switches to the list before scheduling; for empty text, scheduleSearch switches straight
     * back to the intro content.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        String s = "onQueryTextChange(\"" + newText + "\")";

        showResults(false);
        scheduleSearch(newText);
        return true;
    }

    /**
     * Returning true marks the submit as handled by this listener; searches are driven only by
     * text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        String s = "onQueryTextSubmit(\"" + query + "\")";
        return true;
    }

    /**
     * The repository is built from the application context. viewReady is set last, after every
     * listener is attached.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        locationLoader = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());
        followButton.setOnClickListener(this);
        searchView.setOnClickListener(this);
        searchView.clearFocus();
        bindSearchListener();
        viewReady = true;
    }

    /**
     * Each time the page becomes visible after the view is ready, all revealed views are hidden
     * again and the chain replays from the heading, with the intro content shown instead of the
     * list. A visibility call that arrives before onViewCreated does nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser && viewReady) {

            searchView.setVisibility(View.INVISIBLE);
            headingText.setVisibility(View.INVISIBLE);
            subheadingText.setVisibility(View.INVISIBLE);
            pinImage.setVisibility(View.INVISIBLE);
            followButton.setVisibility(View.INVISIBLE);
            animateSubtitle();
            showResults(true);
        }
    }

    /**
     * Implemented by the hosting Context; onAttach enforces this.
     */
    public interface IntroLocationListener {
        public void onFollowClicked();

        public void onSearchClicked();

        public void onLocationPicked(Location location);


    }
}
