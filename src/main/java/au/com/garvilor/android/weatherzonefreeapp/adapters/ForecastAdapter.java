/*
 * Drives a RecyclerView of alpine weather cells from a template of pending items, a local weather
 * record and a list of regional records. Callers first add template entries with addRow or
 * addRowType, then call setWeatherData. That call fills a lazily built elevation map with a snow
 * level and per-region min and max values, expands the template into concrete rows, restores saved
 * expanded states and refreshes the list. Each row carries a view type and a position value; for
 * alpine forecast rows the value is an index into the snow forecasts, and it is passed to the
 * holder's bind call. Toggling and restoring both use the "alpine_forecast" key with that row
 * value.
 */
package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.decoration.BottomSpaceDecoration;
import au.com.garvilor.android.weatherzonefreeapp.prefs.InteractionPrefs;
import au.com.garvilor.android.weatherzonefreeapp.u0.ElevationMap;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.AlpineForecastHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.BaseWeatherViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.InfoViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.SnowMapViewHolder;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

public class ForecastAdapter extends ExpandableAdapter {
    /**
     * Template entry: a negative span marks a type that may expand into several rows, with value
     * as the first index to expand from, and any other span gives a single row.
     */
    public static class ForecastItem {
        private final int type;
        private final int span;
        private final int value;

        public ForecastItem(int type, int span, int value) {
            this.type = type;
            this.span = span;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public int getSpan() {
            return span;
        }

        public int getValue() {
            return value;
        }
    }


    private Context context;
    /**
     * Concrete rows produced by rebuildRows; adapter positions index this list directly.
     */
    private List<LocalWeatherAdapter.RowItem> rows = new ArrayList<>();
    private LocalWeather localWeather;
    /**
     * Built once on first use by getSnowRegions and then reused, so later updates go to the same
     * instance that map holders are given.
     */
    private ElevationMap snowRegions = null;
    /**
     * Kept across rebuilds; rows are regenerated from it on every setWeatherData call.
     */
    private List<ForecastItem> pendingItems = new ArrayList<>();

    public ForecastAdapter(Context context) {
        this.context = context;

        // Item ids come from getItemId, which returns the adapter position itself.
        setHasStableIds(true);
    }

    /**
     * Returns the row's stored position value, or 0 when position is past the end of rows; e.g.
     * the third alpine row expanded from value 0 returns 2.
     */
    private int getRowValue(int position) {
        int value = 0;

        if (position < rows.size()) {
            LocalWeatherAdapter.RowItem rowItem = rows.get(position);
            value = rowItem.getPosition();
        }

        return value;
    }

    /**
     * Builds the map with all its labels only on the first call. Each label gets a display name, a
     * location code that setLabelValues later matches against, two integer settings, a group of
     * relative points and a logo drawable.
     */
    private ElevationMap getSnowRegions() {
        if (snowRegions == null) {
            ElevationMap map = new ElevationMap(ElevationMap.MapRegion.ALPINE, 99999);

            //Thredbo
            ElevationMap.LabelData label = new ElevationMap.LabelData("Thredbo", "SN02", -3, 5,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.6625, 0.42779291553133514),
                            new ElevationMap.LabelData.GeoPoint(0.796875, 0.5776566757493188)),
                    R.drawable.logo_thredbo);
            map.addLabel(label);

            //Perisher
            label = new ElevationMap.LabelData("Perisher", "SN01", 10, 30,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.678125, 0.3896457765667575),
                            0.84375),
                    R.drawable.logo_perisher);
            map.addLabel(label);

            //Mt Selwyn
            label = new ElevationMap.LabelData("Mt Selwyn", "SN03", 10, 30,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.69375, 0.23705722070844687),
                            new ElevationMap.LabelData.GeoPoint(0.44375, 0.15803814713896458),
                            new ElevationMap.LabelData.GeoPoint(0.61875, 0.15803814713896458)
                    ),
                    R.drawable.logo_selwyn);
            map.addLabel(label);

            //Charlotte Pass
            label = new ElevationMap.LabelData("Charlotte Pass", "SN04", 10, 30,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.66875, 0.40054495912806537),
                            new ElevationMap.LabelData.GeoPoint(0.3125, 0.2724795640326976),
                            new ElevationMap.LabelData.GeoPoint(0.59375, 0.2724795640326976)
                    ),
                    R.drawable.logo_charlotte);
            map.addLabel(label);

            //Mt Hotham
            label = new ElevationMap.LabelData("Mt Hotham", "SV04", 10, 30,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.446875, 0.5858310626702997),
                            new ElevationMap.LabelData.GeoPoint(0.653125, 0.7220708446866485)
                    ),
                    R.drawable.logo_hotham);
            map.addLabel(label);

            //Falls Creek
            label = new ElevationMap.LabelData("Falls Creek", "SV03", 10, 30,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.475, 0.553133514986376),
                            new ElevationMap.LabelData.GeoPoint(0.2734375, 0.3869209809264305),
                            new ElevationMap.LabelData.GeoPoint(0.459375, 0.3869209809264305)
                    ),
                    R.drawable.logo_falls);
            map.addLabel(label);

            //Mt Buller
            label = new ElevationMap.LabelData("Mt Buller", "SV01", 10, 30,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.325, 0.6403269754768393),
                            new ElevationMap.LabelData.GeoPoint(0.1953125, 0.5013623978201635),
                            new ElevationMap.LabelData.GeoPoint(0.234375, 0.6403269754768393)
                    ),
                    R.drawable.logo_mtbuller);
            map.addLabel(label);

            //Mt Baw Baw
            label = new ElevationMap.LabelData("Mt Baw Baw", "SV02", 10, 30,
                    new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.28125, 0.8610354223433242),
                            0.565625),
                    R.drawable.logo_baw);
            map.addLabel(label);

            //save the result
            snowRegions = map;
        }

        return snowRegions;
    }

    /**
     * Only alpine forecast rows are restored; the saved flag is looked up by the row's snow
     * forecast index but applied to adapter index i.
     */
    private void restorePreferences() {
        SharedPreferences pref = InteractionPrefs.getInteractionPrefs(context);

        for (int i = 0; i < rows.size(); i++) {
            LocalWeatherAdapter.RowItem item = rows.get(i);

            switch (item.getViewType()) {
                case 24: // alpine forecast cell
                    boolean expanded = InteractionPrefs.isCellExpanded(
                            pref,
                            item.getPosition(),
                            "alpine_forecast");

                    setExpanded(i, expanded);
                    break;
            }
        }
    }

    /**
     * Requires a non-null list; an empty list leaves the map untouched.
     */
    private void updateSnowRegions(List<LocalWeather> intelWeathers) {
        if (intelWeathers.size() > 0) {
            ElevationMap map = getSnowRegions();

            // If the first record has no local forecasts, neither the level nor any label values
            // change, even for later records that do have them.
            if (intelWeathers.get(0).hasLocalForecasts()) {
                Forecast forecast = intelWeathers.get(0).getLocalForecast(0);

                // The snow level text is parsed as a whole number, so "1500" sets level 1500; null
                // or non-integer text throws and the level is set to null instead.
                try {
                    int level = Integer.parseInt(forecast.getSnowLevel());
                    map.setLevel(level);
                } catch (Exception e) {
                    map.setLevel(null);
                }

                // Each record with local forecasts pushes the min and max of its first forecast to
                // the label matching its related location code.
                for (LocalWeather feature : intelWeathers) {
                    if (feature.hasLocalForecasts()) {
                        Forecast fc = feature.getLocalForecast(0);

                        map.setLabelValues(feature.getRelatedLocation().getCode(),
                                fc.getMin(),
                                fc.getMax());
                    }
                }

            }
        }
    }

    private void rebuildRows() {
        // Without a local weather record, the previous rows are kept unchanged.
        if (localWeather == null) return;

        rows.clear();

        for (int i = 0; i < pendingItems.size(); i++) {
            ForecastItem item = pendingItems.get(i);

            // Only a negative span can expand; any other span, as addRowType always gives,
            // produces one row with position 0.
            if (item.getSpan() < 0) {
                int type = item.getType();

                switch (type) {
                    case 24: // alpine forecast: one row per snow forecast
                        if (localWeather.getSnow() != null) {
                            int count = localWeather.getSnow().getForecast().getForecasts().size();

                            // Starts at the template's value: value 0 with 3 snow forecasts adds
                            // rows with positions 0, 1 and 2, while a value at or above the count
                            // adds nothing, as does a missing snow record.
                            for (int j = item.getValue(); j < count; j++) {
                                LocalWeatherAdapter.RowItem rowItem = new LocalWeatherAdapter.RowItem();

                                rowItem.setViewType(item.getType());
                                rowItem.setPosition(j);

                                rows.add(rowItem);
                            }
                        }
                        break;

                    default:
                        LocalWeatherAdapter.RowItem rowItem = new LocalWeatherAdapter.RowItem(item.getType(), 0);
                        rows.add(rowItem);
                        break;
                }
            } else {
                LocalWeatherAdapter.RowItem rowItem = new LocalWeatherAdapter.RowItem(item.getType(), 0);
                rows.add(rowItem);
            }
        }
    }

    /**
     * Adds a single-row template with span 1 and value 0, which shows up only after the next
     * setWeatherData call.
     */
    public void addRowType(int type) {
        addRow(new ForecastItem(type, 1, 0));
    }


    public void addRow(ForecastItem item) {
        pendingItems.add(item);
    }

    public String[] getSnowRegionCodes() {
        return getSnowRegions().getCodes();
    }

    /**
     * Order matters: regions are updated before the rows that display them, and rows must exist
     * before restorePreferences walks them by index. notifyDataSetChanged comes last so the list
     * sees the finished state.
     */
    public void setWeatherData(LocalWeather weather, List<LocalWeather> regions) {
        this.localWeather = weather;

        updateSnowRegions(regions);
        rebuildRows();
        restorePreferences();

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return (int) rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions outside the rows fall back to view type 0.
        return position < rows.size() ? rows.get(position).getViewType() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalWeather feature = localWeather;

        BaseWeatherViewHolder weatherHolder = (BaseWeatherViewHolder) holder;

        if (weatherHolder.getViewType() == 2) {
            if (feature != null) {
                AlpineForecastHolder alpineHolder = (AlpineForecastHolder) holder;

                alpineHolder.setExpanded(isExpanded(position));

                if (feature.getSnow() == null) {
                    alpineHolder.itemView.setVisibility(View.GONE);
                } else {
                    alpineHolder.itemView.setVisibility(View.VISIBLE);
                }
            }
        }

        // Full-width holders skip the lookup and are bound with value 0.
        int rowValue = 0;

        if (!weatherHolder.isFullWidth()) {
            // Set again on every non-full-width bind, so a recycled view never keeps a bottom
            // space tag from an earlier row.
            Integer shouldExtendBottom = 0;
            rowValue = getRowValue(position);

            // Only alpine forecast rows that are neither the first nor the last local forecast get
            // extra bottom space; with 4 local forecasts, values 1 and 2 are tagged while 0 and 3
            // get 0.
            if (rowValue > 0 && 24 == weatherHolder.getViewType() && rowValue != feature.getLocalForecastCount() - 1) {
                shouldExtendBottom = BottomSpaceDecoration.BOTTOM_SPACE_TAG;
            }

            holder.itemView.setTag(R.id.id_garvilor_panel_bottom_space,
                    shouldExtendBottom);
        }

        weatherHolder.bind(feature,
                rowValue);

        if (holder instanceof SnowMapViewHolder) {
            SnowMapViewHolder mapHolder = (SnowMapViewHolder) holder;

            // The map holder is handed the cached map, so values filled in by updateSnowRegions
            // reach it.
            mapHolder.setMapListener(getSnowRegions());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // No holder is created before weather data is set, and view types other than the three
        // below also yield null.
        if (localWeather != null) {
            switch (viewType) {
                case 24: // alpine forecast
                    holder = new AlpineForecastHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.alpinecell_forecast, parent, false),
                            new AlpineForecastHolder.AlpineClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Passes the same key and row value that restorePreferences
                                    // later reads back through InteractionPrefs.isCellExpanded.
                                    toggle(view, position, "alpine_forecast", getRowValue(position));
                                }
                            });
                    break;

                case 25: // snow region map
                    holder = new SnowMapViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.alpinecell_snowregionmap, parent, false));
                    break;
                case 33: // forecast info
                    holder = new InfoViewHolder(
                            LayoutInflater.from(parent.getContext()).inflate(R.layout.infocell_forecast, parent, false));
                    break;
            }
        }

        return holder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
