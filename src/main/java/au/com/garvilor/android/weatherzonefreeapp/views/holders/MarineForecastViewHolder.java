/*
 * Builds the marine panel: a swipeable conditions pager, a forecast table with one row per day
 * showing wind direction, speed and icon, a tides graph and the next moon phase. The constructor
 * wires the views, reads the wind speed unit once, fills the shared compass-to-rotation table and
 * hides the tides layout when collapsed. bind fills the table, tides and moon from LocalWeather,
 * showing or hiding each section by whether its data is present. bindConditions is a separate call
 * that installs a fresh pager adapter. A tap on the panel reports 9 to the IntListener.
 */
package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.views.DynamicHeightViewPager;
import au.com.garvilor.android.weatherzonefreeapp.views.MarineWindsView;
import au.com.garvilor.android.weatherzonefreeapp.views.MoonPhaseLayoutView;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.android.weatherzonefreeapp.views.TidesSummaryGraphView;
import au.com.garvilor.android.weatherzonefreeapp.views.GarvilorCircleIndicator;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.MarineForecast;
import au.com.garvilor.weatherzonewebservice.model.Moon;
import au.com.garvilor.weatherzonewebservice.model.Summary;
import au.com.garvilor.weatherzonewebservice.model.Tides;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.weathersa.R;

public class MarineForecastViewHolder extends BaseWeatherViewHolder {
    private PanelHeaderView panelHeader;
    private TextView tidesTitle;
    private TextView forecastTitle;
    private MoonPhaseLayoutView moonPhaseView;

    private TextView moonTitle;

    private TableLayout summaryTable;
    private LinearLayout summaryContainer;
    private LayoutInflater inflater;
    /**
     * context serves inflation, resources and unit preferences; activityContext is only cast to
     * FragmentActivity in bindConditions.
     */
    private Context context;
    private Context activityContext;

    private LinearLayout tidesLayout;
    private LinearLayout tidesContainer;
    private IntListener listener;

    /**
     * Read once in the constructor, so a unit change applies only to holders created afterwards.
     */
    private WeatherUnits.SpeedUnit units;
    private TidesSummaryGraphView tidesGraph;

    private DynamicHeightViewPager marinePager;
    private GarvilorCircleIndicator pagerIndicator;
    /**
     * Static and shared by every instance: maps 16 compass points to icon rotations in degrees,
     * filled on the first construction.
     */
    public static Map<String, Float> windDirectionRotations = new HashMap<String, Float>();

    public MarineForecastViewHolder(final View root, Context context, Context activityContext, boolean collapsed) {
        super(root);
        panelHeader = (PanelHeaderView) root.findViewById(R.id.panel_header);
        tidesGraph = (TidesSummaryGraphView) root.findViewById(R.id.tides_summary_graph);
        tidesTitle = (TextView) root.findViewById(R.id.title_tides);
        forecastTitle = (TextView) root.findViewById(R.id.title_forecast);
        moonPhaseView = (MoonPhaseLayoutView) root.findViewById(R.id.next_moon_phase);
        moonTitle = (TextView) root.findViewById(R.id.title_next_moon_phase);
        this.context = context;
        this.activityContext = activityContext;
        summaryTable = (TableLayout) root.findViewById(R.id.summary_list);
        summaryContainer = (LinearLayout) root.findViewById(R.id.summary_list_layout);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onValueChanged(9);
                }
            }
        });
        initWindDirections();
        units = UnitPreferences.getWindUnitType(context);
        tidesLayout = (LinearLayout) root.findViewById(R.id.tides_layout);
        tidesContainer = (LinearLayout) root.findViewById(R.id.tides_container);
        TextView tidesSubtitleToday = (TextView) root.findViewById(R.id.title_now);
        marinePager = (DynamicHeightViewPager) root.findViewById(R.id.marine_pager);
        // The page listener is attached once here, before any adapter exists, and stays on the
        // pager when bindConditions later swaps adapters.
        marinePager.addOnPageChangeListener(new UiUtils.LoopingPageListener(marinePager));
        pagerIndicator = (GarvilorCircleIndicator) root.findViewById(R.id.observation_pager_indicator);
        // collapsed hides the tides layout and the header's action icon; any exception here is
        // caught so construction still completes.
        try {
            if (collapsed) {
                tidesLayout.setVisibility(View.GONE);
                panelHeader.setShowActionIcon(false);

            } else {
                tidesLayout.setVisibility(View.VISIBLE);
                panelHeader.setShowActionIcon(true);
            }
        } catch (Exception e) {

        }
    }

    private void initWindDirections() {
        // Filled only while empty, so later holders reuse the same table. Angles step by 22.5
        // degrees per point, with S at 0 and N at -180; for example SW maps to 45 and ENE to
        // -112.5.
        if (windDirectionRotations.isEmpty()) {
            windDirectionRotations.put("N", -180f);
            windDirectionRotations.put("NNE", -157.5f);
            windDirectionRotations.put("NE", -135f);
            windDirectionRotations.put("ENE", -112.5f);
            windDirectionRotations.put("E", -90f);
            windDirectionRotations.put("ESE", -67.5f);
            windDirectionRotations.put("SE", -45f);
            windDirectionRotations.put("SSE", -22.5f);
            windDirectionRotations.put("S", 0f);
            windDirectionRotations.put("SSW", 22.5f);
            windDirectionRotations.put("SW", 45f);
            windDirectionRotations.put("WSW", 67.5f);
            windDirectionRotations.put("W", 90f);
            windDirectionRotations.put("WNW", 112.5f);
            windDirectionRotations.put("NW", 135f);
            windDirectionRotations.put("NNW", 157.5f);
        }
    }

    public void setListener(IntListener listener) {
        this.listener = listener;
    }

    public void bindConditions(LocalWeather data, float stateOfSea) {
        // Only a list of exactly three conditions installs a pager; any other size leaves the
        // previous adapter and pages in place. Each qualifying call builds a new adapter and
        // relinks the indicator to the pager.
        if (data != null && data.getConditions().size() == 3) {
            FragmentActivity fragmentActivity = (FragmentActivity) activityContext;
            ConditionsPagerAdapter adapter = new ConditionsPagerAdapter();
            adapter.setConditions(data.getConditions());
            marinePager.setAdapter(adapter);
            pagerIndicator.setViewPager(marinePager);
        }
    }

    @Override
    public int getViewType() {
        return 9;
    }

    @Override
    public void bind(LocalWeather data, int position) {
        if (data == null) {
            return;
        }
        // One try covers all three sections, so an exception in the forecast part skips the tides
        // and moon updates for this bind and is only printed.
        try {
            MarineForecast forecast = data.getMarineForecast();
            if (forecast == null) {
                forecastTitle.setVisibility(View.GONE);
                pagerIndicator.setVisibility(View.GONE);
                summaryContainer.setVisibility(View.GONE);
            } else {
                forecastTitle.setVisibility(View.VISIBLE);
                tidesContainer.setVisibility(View.VISIBLE);
                pagerIndicator.setVisibility(View.VISIBLE);
                summaryContainer.setVisibility(View.VISIBLE);
                // The title is the localized forecast_for string, a space, then the forecast
                // location name; a missing related location throws and is caught below.
                forecastTitle.setText(context.getResources().getString(R.string.forecast_for) + " " + forecast.getRelatedLocation().getName());
                // Rows are cleared first because a recycled holder would otherwise append a second
                // set of day rows.
                summaryTable.removeAllViews();
                List<Summary> summaries = forecast.getSummaries();
                if (summaries != null && !summaries.isEmpty()) {
                    for (Summary summary : summaries) {
                        // Each row is inflated without a parent and tagged with the summary's day
                        // value.
                        TableRow row = (TableRow) inflater.inflate(R.layout.forecast_summary_layout, null);
                        row.setTag(summary.getDay());
                        TextView day = (TextView) row.findViewById(R.id.wind_day_test);
                        TextView windDir = (TextView) row.findViewById(R.id.wind_direction);
                        TextView windSpeed = (TextView) row.findViewById(R.id.wind_speed);
                        ImageView windIcon = (ImageView) row.findViewById(R.id.winds_icon);
                        day.setText(summary.getDayName());
                        windDir.setText(summary.getWindDirection());
                        // Speed is formatted in the unit read at construction, followed by that
                        // unit's label.
                        windSpeed.setText(WeatherUnits.formatWindSpeed(summary.getWindSpeed(), units) + " " + units.getLabel());
                        // The icon comes from the raw speed value, not the formatted text; see
                        // getWindIcon for the bands.
                        windIcon.setImageDrawable(context.getResources().getDrawable(getWindIcon(summary.getWindSpeed())));
                        // Directions outside the 16-point table, including null, leave the arrow
                        // at 0 degrees, the same as S.
                        if (windDirectionRotations.containsKey(summary.getWindDirection())) {
                            windIcon.setRotation(windDirectionRotations.get(summary.getWindDirection()));
                        } else {
                            windIcon.setRotation(0f);
                        }
                        row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1.0f));
                        // The table's layout params are reset for every row, and only when at
                        // least one summary exists.
                        summaryTable.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT, 1.0f));
                        summaryTable.addView(row);
                    }
                }
            }

            Tides tides = data.getTides();
            if (tides == null) {
                tidesTitle.setVisibility(View.GONE);
                tidesGraph.setVisibility(View.GONE);
            } else {
                tidesGraph.setVisibility(View.VISIBLE);
                tidesTitle.setVisibility(View.VISIBLE);
                tidesGraph.setData(tides.getTidesList());
            }

            Moon moon = data.getMoon();
            if (moon == null) {
                moonPhaseView.setVisibility(View.GONE);
                moonTitle.setVisibility(View.GONE);
            } else {
                moonPhaseView.setVisibility(View.VISIBLE);
                moonTitle.setVisibility(View.VISIBLE);
                moonPhaseView.setData(moon.getNextPhase());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Maps a value to one of six icons by fixed bands: below 20 light, 20 to 30 moderate, 31 to 39
     * fresh, 40 to 61 strong, 62 to 87 strong gale, 88 and above hurricane. Example: 35 fails the
     * checks for below 20 and below 31, then passes the check for below 40, so it gets
     * fresh_winds.
     */
    public static int getWindIcon(int beaufort) {
        if (beaufort < 20) {
            return R.drawable.light_winds;
        } else if (beaufort < 31) {
            return R.drawable.moderate_winds;
        } else if (beaufort < 40) {
            return R.drawable.fresh_winds;
        } else if (beaufort < 62) {
            return R.drawable.strong_winds;
        } else if (beaufort < 88) {
            return R.drawable.strong_gale;
        } else {
            return R.drawable.hurricane;
        }
    }

    public void setExpanded(boolean expanded) {
    }

    @Override
    public boolean isFullWidth() {
        return true;
    }

    /**
     * Pager adapter with one MarineWindsView per condition. setConditions must run before the
     * adapter is attached, because getCount reads the list size.
     */
    private class ConditionsPagerAdapter extends PagerAdapter {
        List<Condition> conditions;

        public void setConditions(List<Condition> conditions) {
            this.conditions = conditions;
        }

        /**
         * Removes the page view that instantiateItem returned for this position.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return conditions.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int pos) {

            // A new winds view is built for each page request and added to the pager before its
            // data is set; a position past the end of the list gets an empty view.
            MarineWindsView windsView = new MarineWindsView(container.getContext());
            windsView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(windsView);

            if (conditions != null && pos < conditions.size()) {
                windsView.setConditionData(conditions.get(pos));
            }

            return windsView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }
    }

}
