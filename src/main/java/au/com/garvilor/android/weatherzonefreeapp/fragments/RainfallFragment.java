/*
 * Shows the rainfall forecast page for one location. onViewCreated creates the repository, binds
 * the views, gives the calendar its colour palette and starts a cached weather fetch. A result
 * fills the calendar with rainfall and local forecasts minus their first entry, sets the comment
 * text and issue date from the RAIND/COMMENT script, and sets the subtitle from the related
 * location. Swipe-to-refresh runs the same fetch quietly, and the spinner follows the
 * pendingRequests counter through updateRefreshState.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.views.RainfallCalendarView;
import au.com.garvilor.android.weatherzonefreeapp.views.WZSwipeRefreshLayout;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.Script;

import app.api.params.WeatherRepository;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import za.co.weathersa.R;

public class RainfallFragment extends BaseLocalWeatherFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView scriptText;
    private RainfallCalendarView calendarView;
    private WZSwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private TextView subtitleText;
    private TextView issueDateLabel;
    private WeatherRepository weatherLoader;
    /**
     * Changed by the repository callbacks and read by updateRefreshState, which pulls any value at
     * or below zero back to zero.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);

    @Override
    public String getScreenName() {
        return FirebaseAnalyticsTracker.RAIN_FORECAST_PAGE_LOAD;
    }

    @Override
    protected String getBaseScreenName() {
        return "RainfallForecast";
    }

    @Override
    protected boolean shouldTrackScreen() {
        return true;
    }

    /**
     * The location is attached by the base class helper; loadWeather later reads it as the
     * location field.
     */
    public static RainfallFragment newInstance(Location location) {
        RainfallFragment fragment = new RainfallFragment();
        attachLocation(location, fragment);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_rainfall, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        weatherLoader = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());
        bindViews(view);
        applyRainfallColors(view.getContext());
        loadWeather(false);
    }

    /**
     * Dims the whole page to half opacity and shows the progress bar, but only while a view
     * exists.
     */
    @Subscribe
    public void onEvent(LoadingStartedEvent msg) {
        if (getView() != null) {
            getView().setAlpha(0.5f);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both arrays follow the same order, nil, low, moderate, high, so index i of colors pairs with
     * index i of textColors.
     */
    private void applyRainfallColors(Context context) {
        Resources resources = context.getResources();
        int rainfallNilColor = resources.getColor(R.color.garvilor_color_rainfall_nil);
        int rainfallLowColor = resources.getColor(R.color.garvilor_color_rainfall_low);
        int rainfallModColor = resources.getColor(R.color.garvilor_color_rainfall_mod);
        int rainfallHighColor = resources.getColor(R.color.garvilor_color_rainfall_high);
        int rainfallTextNilColor = resources.getColor(R.color.garvilor_color_rainfall_text_nil);
        int rainfallTextLowColor = resources.getColor(R.color.garvilor_color_rainfall_text_low);
        int rainfallTextModColor = resources.getColor(R.color.garvilor_color_rainfall_text_mod);
        int rainfallTextHighColor = resources.getColor(R.color.garvilor_color_rainfall_text_high);
        int[] colors = new int[] { rainfallNilColor, rainfallLowColor, rainfallModColor, rainfallHighColor };
        int[] textColors = new int[] { rainfallTextNilColor, rainfallTextLowColor, rainfallTextModColor, rainfallTextHighColor };
        calendarView.setColors(colors, textColors);
    }

    /**
     * A non-null weather updates the calendar, script text, issue date and subtitle. A null
     * weather clears the calendar and text and sets the date to "-".
     */
    private void bindWeather(LocalWeather localWeather) {
        if (localWeather != null) {
            if (localWeather.getRainfallForecasts() != null && localWeather.getLocalForecasts() != null) {
                try {
                    // subList(1, size) drops the first forecast from each list; for example, 8
                    // entries become the 7 at indices 1–7. An empty list makes subList(1, 0)
                    // throw, which is caught and logged, leaving the calendar as it was.
                    calendarView.setForecasts(localWeather.getRainfallForecasts().getForecasts().subList(1, localWeather.getRainfallForecasts().getForecasts().size()), localWeather.getLocalForecasts().getForecasts().subList(1, localWeather.getLocalForecasts().getForecasts().size()));
                }
                catch (Exception ex) {
                    Log.e("RainfallForecast", ex.toString());
                }

            } else if (localWeather.getRainfallForecasts() != null) {
                try {
                    calendarView.setForecasts(localWeather.getRainfallForecasts().getForecasts().subList(1, localWeather.getRainfallForecasts().getForecasts().size()), null);
                }
                catch (Exception ex) {
                    Log.e("RainfallForecast", ex.toString());
                }

            } else {
                // With no rainfall forecasts the calendar is cleared, even if local forecasts
                // exist.
                calendarView.setForecasts(null, null);
            }
            if (localWeather.getScripts() != null) {

                String rainfallCommentText = getScriptText(localWeather.getScripts());
                scriptText.setText(rainfallCommentText);
                issueDateLabel.setText(getIssueDate(localWeather.getScripts()));
            } else {
                scriptText.setText("");
                issueDateLabel.setText("-");

            }
            Resources resources = calendarView.getResources();
            try {
                // If there is no related location, the exception is swallowed and the subtitle
                // keeps its previous text.
                subtitleText.setText(resources.getString(R.string.rain_chance_subtitle, localWeather.getRelatedLocation().getName()));

            } catch (Exception e) {
                // no related location: the subtitle stays unchanged
            }

        } else {
            calendarView.setForecasts(null, null);
            scriptText.setText("");
            issueDateLabel.setText("-");

        }
    }

    /**
     * Example: a counter of 1 keeps the spinner on; a counter of -1 is reset to 0 and the spinner
     * turns off.
     */
    private void updateRefreshState() {
        if(pendingRequests.get() > 0) {
            swipeRefresh.setRefreshing(true);
        } else {
            pendingRequests.set(0);
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Returns the text of the first script that is a rainfall comment, or "" if none is.
     */
    private String getScriptText(List<Script> scripts) {
        if (scripts != null) {
            for (Script script : scripts) {
                if (isRainfallComment(script)) {
                    return script.getText();
                }
            }
        }
        return "";
    }

    /**
     * Only the first rainfall comment is considered. Its local issue date in yyyy-MM-dd form is
     * rewritten as day without leading zero, full month name and four-digit year, in the default
     * locale. A missing, empty or unparseable date gives "-", and so does having no matching
     * script.
     */
    private String getIssueDate(List<Script> scripts)
    {
        if (scripts!=null)
        {
            for (Script s:scripts)
            {
                if (isRainfallComment(s))
                {
                    String issuedString= s.getIssued().getLocalIssueDateString();


                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

                    if (issuedString!=null && !issuedString.isEmpty()) {
                        Date dt1= null;
                        try {
                            dt1 = format1.parse(issuedString);

                            SimpleDateFormat format2 = new SimpleDateFormat("d MMMM yyyy");
                            String finalDay = format2.format(dt1);
                            return finalDay;
                        } catch (ParseException e) {

                            return "-";
                        }

                    }
                    else
                    {
                        return "-";
                    }



                }
            }
        }

        return "-";
    }

    /**
     * Both type and code must match exactly, case included. The constants come first, so null
     * values give false instead of throwing.
     */
    private boolean isRainfallComment(Script script) {
        return "RAIND".equals(script.getType()) && "COMMENT".equals(script.getCode());
    }

    /**
     * A quiet load skips forcing the spinner on, because during a pull-to-refresh the swipe layout
     * is already showing it.
     */
    private void loadWeather(final boolean isQuiet) {
        if (!isQuiet && swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }
        weatherLoader.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
            @Override
            public void onComplete() {
                // The repository calls onComplete when it sends a request and onStart when the
                // answer is in; they are the only callbacks that change the counter. onNoData
                // and onWeather just re-evaluate it.
                pendingRequests.incrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onStart() {
                pendingRequests.decrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onNoData() {
                updateRefreshState();
            }

            @Override
            public void onWeather(LocalWeather localWeather, DateTime expiryTime) {
                // A null weather leaves the displayed data untouched here, unlike
                // bindWeather(null), which would clear it.
                if (localWeather != null) {
                    bindWeather(localWeather);
                }
                updateRefreshState();
            }
        }, 12, location, UnitPreferences.getDayRollover(getActivity()));
    }

    private void bindViews(View view) {
        calendarView = view.findViewById(R.id.rainfall_calendar);
        scriptText = view.findViewById(R.id.text_rainfall_script);
        subtitleText = view.findViewById(R.id.text_chance_subtitle);
        progressBar = view.findViewById(R.id.interstitial_progress);
        swipeRefresh = view.findViewById(R.id.rainfall_swipe_refresh);
        issueDateLabel=view.findViewById(R.id.issue_notes_date_label);
        swipeRefresh.setColorSchemeResources(
                R.color.garvilor_color_refresh_1,
                R.color.garvilor_color_refresh_2,
                R.color.garvilor_color_refresh_3,
                R.color.garvilor_color_refresh_4);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * A user pull triggers a quiet reload, so the spinner the user pulled down is reused.
     */
    @Override
    public void onRefresh() {
        loadWeather(true);
    }
}
