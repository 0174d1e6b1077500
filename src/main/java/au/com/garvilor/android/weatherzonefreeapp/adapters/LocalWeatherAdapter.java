package au.com.garvilor.android.weatherzonefreeapp.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.listeners.LocalDateListener;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.holders.MixedMediaNewsViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.prefs.InteractionPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.AdTargetingHelper;
import au.com.garvilor.android.weatherzonefreeapp.views.LandingPanelView;
import au.com.garvilor.android.weatherzonefreeapp.views.LocalWeatherBackgroundView;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.AdViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.AlmanacHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.BaseWeatherViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.ExtremesViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.ForecastHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.LocalForecastViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.MarineForecastViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.MonthToDateViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.MoonPhaseViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.ObservationsViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.OutbrainHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.Past24HoursHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.PdfForecastHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.RadarHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.RadarImageViewHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.SAVideoCellHolder;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.ToolbarSpacerHolder;
import au.com.garvilor.weatherzonewebservice.animator.CompositeResult;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.google.android.gms.ads.AdSize;
import com.outbrain.OBSDK.a.h_2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDate;

import za.co.weathersa.R;

import static au.com.garvilor.weatherzonewebservice.model.LocalWeatherContentTypes.*;

/**
 * The panel list of the home screen and of the full-screen panels. Panels are added by view type
 * (the ids of LocalWeatherContentTypes, which the holders report); a panel becomes rows once the
 * weather is set: a type 2 panel one row per forecast day of its span, any other panel one row.
 * Types without a holder add no row; the history summary (23) waits for its own weather. Outbrain
 * recommendations, once some are set, add a row at the end.
 */
public class LocalWeatherAdapter extends ExpandableAdapter {

    private final Context context;
    private final Activity activity;
    private final List<PanelConfig> panels = new ArrayList<>();
    private final List<RowItem> rows = new ArrayList<>();
    private LocalWeather localWeather;
    private LocalWeather tideWeather;
    private LocalWeather summaryWeather;
    private LocalWeatherBackgroundView backgroundView;
    private LandingPanelView landingPanel;
    private IntListener observationListener;
    private OutbrainHolder.OutbrainListener outbrainListener;
    private LocalDateListener localDateListener;
    private FragmentManager fragmentManager;
    private h_2 outbrainWidget;
    private String outbrainWidgetId;
    private String outbrainUrl;
    private boolean adsRequested;
    private boolean compact;
    private boolean historyMode;
    private d.f.a.c.a.c_2 adView;
    private File radarFrame;

    public LocalWeatherAdapter(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void addPanel(int type) {
        addPanelEntry(new PanelConfig(type, 1, 0));
    }

    public void addPanelEntry(PanelConfig panel) {
        panels.add(panel);
        rebuildRows();
    }

    public void addCellType(int type) {
        addPanel(type);
    }

    public void clearPanels() {
        panels.clear();
        rebuildRows();
    }

    public void removePanelsOfType(int type) {
        for (int i = panels.size() - 1; i >= 0; i--) {
            if (panels.get(i).type == type) {
                panels.remove(i);
            }
        }
        rebuildRows();
        notifyDataSetChanged();
    }

    /**
     * The adapter position of the first row of that type, or -1.
     */
    public int getPanelPosition(int type) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getViewType() == type) {
                return i;
            }
        }
        return -1;
    }

    public int getPositionForCellType(int type) {
        return getPanelPosition(type);
    }

    public void setBackgroundView(LocalWeatherBackgroundView backgroundView) {
        this.backgroundView = backgroundView;
    }

    public void setLandingPanel(LandingPanelView landingPanel) {
        this.landingPanel = landingPanel;
    }

    public void setObservationListener(IntListener observationListener) {
        this.observationListener = observationListener;
    }

    public void setOutbrainListener(OutbrainHolder.OutbrainListener outbrainListener) {
        this.outbrainListener = outbrainListener;
    }

    public void setLocalDateListener(LocalDateListener localDateListener) {
        this.localDateListener = localDateListener;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    public void setLocalWeather(LocalWeather localWeather) {
        // HistoryFragment's summary (tagged "summary_graph") is for the history summary cell (23): it does not
        // replace the weather of the panels.
        if (localWeather != null && "summary_graph".equals(localWeather.getTag())) {
            summaryWeather = localWeather;
        } else {
            this.localWeather = localWeather;
        }
        rebuildRows();
        notifyDataSetChanged();
    }

    /**
     * The closest wind observations (the mode 14 request), whose conditions the marine panel pages.
     */
    public void setTideWeather(LocalWeather tideWeather) {
        this.tideWeather = tideWeather;
        notifyDataSetChanged();
    }

    public void setOutbrainData(h_2 widget, String widgetId, String url) {
        outbrainWidget = widget;
        outbrainWidgetId = widgetId;
        outbrainUrl = url;
        rebuildRows();
        notifyDataSetChanged();
    }

    public void setAdsRequested(boolean adsRequested) {
        this.adsRequested = adsRequested;
    }

    public void releaseAdLoaders() {
        if (adView != null) {
            adView.K();
            adView = null;
        }
    }

    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * A composited radar frame is shown in the radar panel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompositedEvent(CompositeResult result) {
        radarFrame = result.file;
        int index = getPanelPosition(RADAR);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void restoreForecastExpansion() {
        SharedPreferences prefs = InteractionPrefs.getInteractionPrefs(context);
        for (int i = 0; i < rows.size(); i++) {
            RowItem row = rows.get(i);
            if (row.getViewType() == DAILYFORECAST) {
                setExpanded(i, InteractionPrefs.isCellExpanded(prefs, row.getPosition(), "daily_forecast"));
            }
        }
    }

    /**
     * Expands or collapses the first forecast day, as a tap on it does.
     */
    public void toggleForecastExpansion() {
        int index = getPanelPosition(DAILYFORECAST);
        if (index != -1) {
            setExpanded(index, !isExpanded(index));
            InteractionPrefs.setCellExpanded(context, rows.get(index).getPosition(), "daily_forecast", isExpanded(index));
        }
    }

    private void rebuildRows() {
        rows.clear();
        for (PanelConfig panel : panels) {
            if (panel.type != BLANK && (localWeather == null || !hasHolder(panel.type) || panel.type == HISTORY_MAIN && summaryWeather == null)) {
                continue;
            }
            if (panel.type == DAILYFORECAST) {
                int end = panel.span < 0 ? localWeather.getLocalForecastCount()
                        : Math.min(panel.startDay + panel.span, localWeather.getLocalForecastCount());
                for (int day = panel.startDay; day < end; day++) {
                    rows.add(new RowItem(DAILYFORECAST, day));
                }
            } else {
                rows.add(new RowItem(panel.type, 0));
            }
        }
        if (outbrainWidget != null && !outbrainWidget.a().isEmpty() && localWeather != null) {
            rows.add(new RowItem(OUTBRAIN, 0));
        }
    }

    private static boolean hasHolder(int type) {
        switch (type) {
            case OBS: case DAILYFORECAST: case HOURLYFORECAST: case RADAR: case HISTORY: case PAST24HOURS: case MONTHTODATE: case ALMANAC: case OUTBRAIN: case MOON: case MOON_PHASES: case HISTORY_MAIN: case MAPS: case SAMREC: case MOON_PANEL: case SA_VIDEO: case MIXED_MEDIA_NEWS:
                return true;
            default:
                return false;
        }
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).getViewType();
    }

    private View inflate(int layout, ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case BLANK:
                return new ToolbarSpacerHolder(new FrameLayout(parent.getContext()), parent, landingPanel, backgroundView);
            case OBS:
                return new ObservationsViewHolder(inflate(R.layout.localweathercell_observations, parent));
            case DAILYFORECAST:
                return new ForecastHolder(inflate(R.layout.localweathercell_forecast, parent),
                        (v, position) -> toggle(v, position, "daily_forecast", rows.get(position).getPosition()));
            case HOURLYFORECAST:
                return new PdfForecastHolder(inflate(R.layout.localweathercell_pdf, parent), (v, position) -> {
                    toggle(v, position, "pdf_tag", 0);
                    v.setExpandLabel(isExpanded(position));
                }, false);
            case RADAR:
                return new RadarHolder(inflate(R.layout.localweathercell_radar, parent));
            case HISTORY:
                return new ExtremesViewHolder(inflate(R.layout.localweathercell_extremes, parent), true,
                        context.getString(R.string.subtitle_near));
            case PAST24HOURS:
                return new Past24HoursHolder(inflate(R.layout.localweathercell_past24, parent),
                        (v, position) -> toggle(v, position, "past24_tag", 0),
                        context.getString(R.string.title_past24hours));
            case MONTHTODATE:
                MonthToDateViewHolder monthHolder = new MonthToDateViewHolder(inflate(R.layout.localweathercell_monthtodate, parent),
                        (v, position) -> toggle(v, position, "monthtodate_tag", 0),
                        ContextCompat.getColor(context, R.color.garvilor_color_text_default), context.getString(R.string.subtitle_observations_at));
                MonthYearAdapter months = new MonthYearAdapter(activity, android.R.layout.simple_spinner_item);
                List<LocalDate> monthList = new ArrayList<>();
                for (int i = 0; i < 12; i++) {
                    monthList.add(LocalDate.now().withDayOfMonth(1).minusMonths(i));
                }
                months.setMonths(monthList);
                monthHolder.setMonthAdapter(months);
                monthHolder.setMonthListener(localDateListener);
                return monthHolder;
            case ALMANAC:
                return new AlmanacHolder(inflate(R.layout.localweathercell_almanac, parent), context.getString(R.string.subtitle_climate_for));
            case OUTBRAIN:
                OutbrainHolder outbrainHolder = new OutbrainHolder(inflate(R.layout.localweathercell_outbrain, parent));
                outbrainHolder.setOutbrainListener(outbrainListener);
                return outbrainHolder;
            case MOON:
                return new LocalForecastViewHolder(inflate(R.layout.localweathercell_moon_summary, parent));
            case MOON_PHASES:
                return new MoonPhaseViewHolder(inflate(R.layout.localweathercell_moon_phase, parent));
            case HISTORY_MAIN:
                return new ExtremesViewHolder(inflate(R.layout.localweathercell_extremes, parent), false,
                        context.getString(R.string.subtitle_near));
            case MAPS:
                return new RadarImageViewHolder(inflate(R.layout.localweathercell_radar_image, parent));
            case SAMREC:
                return new AdViewHolder(inflate(R.layout.localweathercell_ad, parent), activity, 1);
            case MOON_PANEL:
                return new MarineForecastViewHolder(inflate(R.layout.localweathercell_marine, parent), context, activity, false);
            case MIXED_MEDIA_NEWS:
                return new MixedMediaNewsViewHolder(inflate(R.layout.localweathercell_mixedmedia_news, parent), context, observationListener);
            default:
                return new SAVideoCellHolder(inflate(R.layout.localweathercell_sa_video, parent));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RowItem row = rows.get(position);
        switch (row.getViewType()) {
            case BLANK:
                ((ToolbarSpacerHolder) holder).setSpacerHeight(1);
                break;
            case DAILYFORECAST:
                ((ForecastHolder) holder).setExpanded(isExpanded(position));
                break;
            case RADAR:
                ((RadarHolder) holder).setListener(observationListener);
                if (radarFrame != null) {
                    ((RadarHolder) holder).loadRadarImage(radarFrame, context);
                    ((RadarHolder) holder).show();
                }
                break;
            case HISTORY:
                ((ExtremesViewHolder) holder).setListener(observationListener);
                break;
            case PAST24HOURS:
                ((Past24HoursHolder) holder).setExpanded(isExpanded(position));
                break;
            case OUTBRAIN:
                ((OutbrainHolder) holder).bindWidget(outbrainWidget, outbrainUrl, outbrainWidgetId);
                break;
            case MOON_PHASES:
                ((MoonPhaseViewHolder) holder).setListener(observationListener);
                break;
            case MAPS:
                ((RadarImageViewHolder) holder).setListener(observationListener);
                ((RadarImageViewHolder) holder).loadTemperatureMap(context);
                break;
            case SAMREC:
                bindAd((AdViewHolder) holder);
                break;
            case MOON_PANEL:
                ((MarineForecastViewHolder) holder).setListener(observationListener);
                ((MarineForecastViewHolder) holder).bindConditions(tideWeather, 0);
                break;
            case SA_VIDEO:
                ((SAVideoCellHolder) holder).loadStaticThumbnail();
                break;
            case MIXED_MEDIA_NEWS:
                ((MixedMediaNewsViewHolder) holder).loadNews();
                break;
        }
        ((BaseWeatherViewHolder) holder).bind(row.getViewType() == HISTORY_MAIN ? summaryWeather : localWeather, row.getPosition());
    }

    /**
     * The banner is asked for once the weather it is targeted at has been shown.
     */
    private void bindAd(AdViewHolder holder) {
        if (!adsRequested || localWeather == null) {
            return;
        }
        if (adView == null) {
            String adUnit = UserPreferences.getMrec1(context);
            d.f.a.c.c.a.a_2 adLoader = new d.f.a.c.c.a.a_2(activity, adUnit, AdSize.MEDIUM_RECTANGLE);
            adLoader.m(AdTargetingHelper.createAdTargeting(localWeather, context));
            adView = new d.f.a.c.a.c_2(activity, "YOUR_PUBLISHER_ID", AdTargetingHelper.sentinelId, adUnit, adLoader);
            adView.c0();
        }
        holder.setAdView(adView);
    }

    public static class PanelConfig {
        private final int type;
        private final int span;
        private final int startDay;

        /**
         * @param span     the number of forecast days of a type 2 panel; negative for all days from startDay
         * @param startDay the first forecast day of a type 2 panel
         */
        public PanelConfig(int type, int span, int startDay) {
            this.type = type;
            this.span = span;
            this.startDay = startDay;
        }
    }

    /**
     * One adapter position: its view type and a value for the holder (the forecast day of type 2).
     */
    public static class RowItem {
        private int viewType;
        private int position;

        public RowItem() {
        }

        public RowItem(int viewType, int position) {
            this.viewType = viewType;
            this.position = position;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
