/*
 * Builds the RemoteViews for one weather home-screen widget from its per-widget preferences and a
 * LocalWeather. The constructor does the weather-independent setup in a fixed order. It first
 * reads the widget's minimum width into isWide, then binds the configuration click, applies the
 * background colour and shows or hides the centre panel; on wide widgets it also binds the time
 * view to a clock app. update then fills the location name, current temperatures, today's
 * forecast, the icon and a forecast list adapter aimed at ForecastWidgetService, and binds clicks
 * that open LocalWeatherActivity. getViews returns the assembled views, or null when the widget id
 * was invalid.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.TaskStackBuilder;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.DrawableUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import java.util.List;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class WidgetViews {

    /**
     * Used as the request code of every PendingIntent built here and as the key for all
     * WidgetPreferences reads.
     */
    private int widgetId;

    /**
     * Inflated in the constructor; stays null when the widget id is invalid.
     */
    private RemoteViews views;

    /**
     * Set by readWidthFlag before applyPanelLayout and the clock binding read it.
     */
    private boolean isWide = true;

    private AppWidgetManager appWidgetManager;

    private TemperatureUnit units;

    /**
     * Each row holds a display name, a package and an activity class; findClockIntent tries the
     * rows in order using indices 1 and 2.
     */
    private static final String[][] clockApps;

    private Context context;

    static {
        // Default clock apps: name, package, activity
        clockApps = new String[][] {
                { "HTC Alarm Clock", "com.htc.android.worldclock", "com.htc.android.worldclock.WorldClockTabControl" },
                { "Standard Alarm Clock", "com.android.deskclock", "com.android.deskclock.DeskClock" },
                { "Froyo Nexus Alarm Clock", "com.google.android.deskclock", "com.android.deskclock.DeskClock" },
                { "Moto Blur Alarm Clock", "com.motorola.blur.alarmclock", "com.motorola.blur.alarmclock.AlarmClock" },
                { "Samsung Galaxy Clock", "com.sec.android.app.clockpackage", "com.sec.android.app.clockpackage.ClockPackage" }};
    }


    /**
     * An invalid id returns before any field is set, so views stays null and getViews returns
     * null. readWidthFlag must run before applyPanelLayout and the clock binding, because both
     * test isWide.
     */
    public WidgetViews(Context context, int widgetId, AppWidgetManager appWidgetManager){
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            return;
        }
        this.widgetId = widgetId;
        this.appWidgetManager = appWidgetManager;
        this.context = context;
        units = UnitPreferences.getTempUnitType(context);
        UnitPreferences.getRainUnitType(context);
        UnitPreferences.getWindUnitType(context);
        // Always inflates widget_weather_white; applyBackground afterwards changes only
        // backgrounds and padding visibility.
        views = new RemoteViews("za.co.weathersa", R.layout.widget_weather_white);
        readWidthFlag();
        bindConfigClick();
        applyBackground();
        applyPanelLayout();
        // Bind the time click to the clock
        if (isWide)
            bindTimeClickIfClock();
    }

    /**
     * Return a pending intent for a click on the widget
     */
    private PendingIntent buildMainPendingIntent(Location info) {
        // Every call for one widget uses the same request code, action, component and flags. Since
        // extras are ignored when intents are compared, each call returns the same PendingIntent,
        // and FLAG_UPDATE_CURRENT overwrites its location extra with the latest info.
        Intent mainIntent = new Intent(context, LocalWeatherActivity.class);
        mainIntent.setAction(Intent.ACTION_VIEW);
        if (WidgetPreferences.isCurrentLocationEnabled(context, widgetId))
            LocalWeatherActivity.markIntentAsRequestingMyLocationToBeFollowed(mainIntent);
        mainIntent.putExtra("au.com.garvilor.android.v5.location", info);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context, widgetId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private int getLocationViewId() {
        // Only the clock panel shows widget_location (see applyPanelLayout); otherwise the name
        // goes into widget_location_forecast.
        String panel =  WidgetPreferences.getCentrePanel(context, widgetId);
        if ("clock".equals(panel))
            return R.id.widget_location;
        else
            return R.id.widget_location_forecast;
    }



    private Intent findClockIntent() {
        Intent intent = new Intent();

        PackageManager pm = context.getPackageManager();
        // The first row whose activity the PackageManager resolves wins, since getActivityInfo
        // throws NameNotFoundException for an absent component; null results when none is
        // installed.
        for (String[] clockApp : clockApps) {
            String packageName = clockApp[1];
            String className = clockApp[2];
            ComponentName cn = new ComponentName(packageName, className);
            try {
                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                intent.setComponent(cn);
                return intent;
            } catch (PackageManager.NameNotFoundException e) {
                // Carry on, not here
            }
        }
        return null;
    }

    private Intent userClockIntent(String[] clockApp) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();

        // The stored choice is {package, class} at indices 0 and 1, unlike the table rows. A
        // stored app that is not installed logs a warning and returns null, and the table is not
        // tried.
        if (clockApp != null && !TextUtils.isEmpty(clockApp[0]) && !TextUtils.isEmpty(clockApp[1])) {
            String packageName = clockApp[0];
            String className = clockApp[1];
            ComponentName cn = new ComponentName(packageName, className);
            try {
                pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
                intent.setComponent(cn);
                return intent;
            } catch (PackageManager.NameNotFoundException e) {
                Log.w("WidgetViews", "Could not get user clock", e);
            }
        }
        return null;
    }

    private void bindObservationClick(LocalWeather info) {
        views.setOnClickPendingIntent(R.id.widget_obs_container, buildMainPendingIntent(info));
    }

    private void applyBackground() {
        String background = WidgetPreferences.getBackgroundColor(context, widgetId);
        // Values other than "white", "black" and "transparent" leave the layout's own backgrounds
        // and paddings.
        if ("white".equals(background)) {
            views.setViewVisibility(R.id.widget_padding_top, View.VISIBLE);
            views.setViewVisibility(R.id.widget_padding_left, View.VISIBLE);
            views.setViewVisibility(R.id.widget_padding_right, View.VISIBLE);
            views.setInt(R.id.widget_container, "setBackgroundResource", R.color.widget_panel_main_white);
            views.setInt(R.id.widget_obs_header, "setBackgroundResource", R.drawable.widget_obs_panel_header_white);
            views.setInt(R.id.widget_obs_content, "setBackgroundResource", R.drawable.widget_obs_panel_content_white);
            views.setInt(R.id.widget_forecasts_list, "setBackgroundResource", R.color.widget_panel_forecast_area_white);
        } else if ("black".equals(background)) {
            views.setViewVisibility(R.id.widget_padding_top, View.VISIBLE);
            views.setViewVisibility(R.id.widget_padding_left, View.VISIBLE);
            views.setViewVisibility(R.id.widget_padding_right, View.VISIBLE);
            views.setInt(R.id.widget_container, "setBackgroundResource", R.color.widget_panel_main_black);
            views.setInt(R.id.widget_obs_header, "setBackgroundResource", R.drawable.widget_obs_panel_header_black);
            views.setInt(R.id.widget_obs_content, "setBackgroundResource", R.drawable.widget_obs_panel_content_black);
            views.setInt(R.id.widget_forecasts_list, "setBackgroundResource", R.color.widget_panel_forecast_area_black);
        } else if ("transparent".equals(background)) {
            views.setViewVisibility(R.id.widget_padding_top, View.VISIBLE);
            // Transparent hides the side padding and clears the container and list backgrounds
            // with resource 0, while the observation panels keep the black drawables.
            views.setViewVisibility(R.id.widget_padding_left, View.GONE);
            views.setViewVisibility(R.id.widget_padding_right, View.GONE);
            views.setInt(R.id.widget_container, "setBackgroundResource", 0);
            views.setInt(R.id.widget_obs_header, "setBackgroundResource", R.drawable.widget_obs_panel_header_black);
            views.setInt(R.id.widget_obs_content, "setBackgroundResource", R.drawable.widget_obs_panel_content_black);
            views.setInt(R.id.widget_forecasts_list, "setBackgroundResource", 0);
        }
    }



    private void applyPanelLayout() {
        String panel = WidgetPreferences.getCentrePanel(context, widgetId);
        // The centre panel appears only on wide widgets. A narrow widget hides it whatever the
        // preference, and the header's weight sum drops from 3 to 1.5.
        if ("clock".equals(panel) && isWide) {
            views.setViewVisibility(R.id.widget_centre_panel, View.VISIBLE);
            views.setViewVisibility(R.id.widget_clock_container, View.VISIBLE);
            views.setViewVisibility(R.id.widget_clock_date, View.VISIBLE);
            views.setViewVisibility(R.id.widget_forecast_container, View.GONE);
            views.setViewVisibility(R.id.widget_location, View.VISIBLE);
            views.setFloat(R.id.widget_header, "setWeightSum", 3);
        } else if ("forecast".equals(panel) && isWide) {
            views.setViewVisibility(R.id.widget_centre_panel, View.VISIBLE);
            views.setViewVisibility(R.id.widget_clock_container, View.GONE);
            views.setViewVisibility(R.id.widget_clock_date, View.GONE);
            views.setViewVisibility(R.id.widget_forecast_container, View.VISIBLE);
            views.setViewVisibility(R.id.widget_location, View.GONE);
            views.setFloat(R.id.widget_header, "setWeightSum", 3);
        } else {
            views.setViewVisibility(R.id.widget_centre_panel, View.GONE);
            views.setViewVisibility(R.id.widget_clock_container, View.GONE);
            views.setViewVisibility(R.id.widget_clock_date, View.GONE);
            views.setViewVisibility(R.id.widget_forecast_container, View.GONE);
            views.setViewVisibility(R.id.widget_location, View.GONE);
            views.setFloat(R.id.widget_header, "setWeightSum", 1.5f);
        }
    }

    private void bindTimeClickIfClock() {
        String panel =  WidgetPreferences.getCentrePanel(context, widgetId);
        if ("clock".equals(panel))
            bindClockClick();
    }

    private void bindClockClick() {
        try {
            PendingIntent clickPending = null;
            String[] clockAppComponent = WidgetPreferences.getClockAppComponent(context);
            Intent clockIntent;
            // The array is checked here and again inside userClockIntent; an unusable stored
            // choice falls back to the table search.
            if (clockAppComponent != null && !TextUtils.isEmpty(clockAppComponent[0]) && !TextUtils.isEmpty(clockAppComponent[1])) {
                clockIntent = userClockIntent(clockAppComponent);
            } else {
                clockIntent = findClockIntent();
            }

            // When no clock activity is found the intent is null; the exception that follows is
            // caught below, and widget_time gets no click.
            clickPending = PendingIntent.getActivity(context, widgetId, clockIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            views.setOnClickPendingIntent(R.id.widget_time, clickPending);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void bindNowTemperatures(LocalWeather info) {
        // Only the first condition is shown; when it is null both fields read "-".
        Condition now = info.getConditions(0);
        if (now == null)  {
            views.setTextViewText(R.id.widget_now_temp, "-");
            views.setTextViewText(R.id.widget_now_feelslike, "-");
        } else {
            // Current temperatures use formatTemperature, not the integer or rounded variants,
            // plus "°".
            views.setTextViewText(R.id.widget_now_temp, WeatherUnits.formatTemperature(now.getTemperature(), units) + "°");
            views.setTextViewText(R.id.widget_now_feelslike, WeatherUnits.formatTemperature(now.getFeelsLike(), units) + "°");
        }
    }

    private void bindConfigClick() {
        Intent configIntent = new Intent(context, WeatherWidgetConfigurationActivity.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(WeatherWidgetConfigurationActivity.class);
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(configIntent);
        // FLAG_CANCEL_CURRENT discards any earlier configuration PendingIntent with this widget's
        // request code before making a new one.
        PendingIntent pendingConfigIntent = stackBuilder.getPendingIntent(widgetId,PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_clickable_config, pendingConfigIntent);
    }

    private void bindLocalForecast(LocalWeather info) {
        Forecast forecast = info.getLocalForecast(0);
        // Without today's forecast the day, min, max and precis views keep whatever text they
        // already hold.
        if (forecast == null) return;
        String dayName = DateFormatter.getDayName(context, forecast.getDate());
        views.setTextViewText(R.id.forecast_date_for, dayName);
        views.setTextViewText(R.id.forecast_min, WeatherUnits.formatTemperatureInt(forecast.getMin(), units) + "°");
        views.setTextViewText(R.id.forecast_max, WeatherUnits.formatTemperatureInt(forecast.getMax(), units) + "°");
        views.setTextViewText(R.id.forecast_precis, forecast.getPrecis());
    }

    private void bindForecastList(LocalWeather info) {
        boolean showList = true;
        // The forecast list is too big for a small widget, if the user happens to resize it.
        Bundle size = appWidgetManager.getAppWidgetOptions(widgetId);
        if (size != null) {
            int minWidth = size.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = size.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // Both limits must hold: a widget 200 wide and 90 high hides the list. When the
            // options bundle is null, showList stays true.
            showList = minHeight >= 100 && minWidth >= 180;
        }

        // With list type "disabled" no adapter is set, and the list keeps its layout visibility
        // while showList is true.
        if (!"disabled".equals(WidgetPreferences.getListType(context, widgetId)) && showList) {
            Intent svc = new Intent(context, ForecastWidgetService.class);
            svc.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // When intents are compared, the extras are ignored, so we need to embed the extras
            // into the data so that the extras will not be ignored.
            svc.setData(Uri.parse(svc.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.widget_forecasts_list, svc);
            views.setViewVisibility(R.id.widget_forecasts_list, View.VISIBLE);
        }

        if (!showList) {
            // A small size hides the list whatever the list type.
            views.setViewVisibility(R.id.widget_forecasts_list, View.GONE);
        }

       // The template is set even when the list is hidden or disabled; row fill-in intents from
       // the list factory merge with it.
       bindForecastTemplate(info);
    }

    private void bindForecastTemplate(LocalWeather info) {
        PendingIntent pendingIntent = buildMainPendingIntent(info);
        views.setPendingIntentTemplate(R.id.widget_forecasts_list, pendingIntent);
    }

    /**
     * Work out if its day or night to select the appropriate one
     */
    private void bindIcon(LocalWeather info) {
        // This list is null when no part-day forecasts arrived.
        final List<PointForecast> pfs = info.getPartDayForecasts() == null ? null : info.getPartDayForecasts().getForecasts();
        // Today's sunrise and sunset matter only when there are no part-day forecasts, because the
        // branch below replaces them otherwise.
        Forecast ff = info.getLocalForecast( 0);
        DateTime localSunrise = null, localSunset = null;
        if (ff != null) {
            localSunrise = info.getLocalForecast( 0).getSunrise();
            localSunset = info.getLocalForecast( 0).getSunset();
        }
        if (pfs != null && pfs.size() > 0) {
            DateTime pointForecastDateTime = pfs.get(0).getLocalTime();
            // With part-day forecasts, the day window becomes 06:00 to 18:00 on the date and in
            // the zone of the first part-day forecast. The icon below is only computed when that
            // list is non-empty, so the forecast's own sunrise and sunset never reach that
            // decision.
            localSunrise = new DateTime(pointForecastDateTime.getYear(), pointForecastDateTime.getMonthOfYear(), pointForecastDateTime.getDayOfMonth(), 6, 0, pointForecastDateTime.getZone());
            localSunset = new DateTime(pointForecastDateTime.getYear(), pointForecastDateTime.getMonthOfYear(), pointForecastDateTime.getDayOfMonth(), 18, 0, pointForecastDateTime.getZone());
        }
        Integer iconResId = null;
        if (info != null && info.getCurrentPointForecast()!= null && info.getPartDayForecasts() != null && info.getPartDayForecasts().getForecasts() != null && !info.getPartDayForecasts().getForecasts().isEmpty()) {
            // Day or night is judged from the first part-day forecast's local time, but the icon
            // comes from the current point forecast.
            iconResId = info.getCurrentPointForecast().getLargeIconResource(context, DateFormatter.isDaytimeLocal(info.getPartDayForecasts().getForecasts().get(0).getLocalTime(), localSunrise, localSunset));
        }
        // Without an icon, neither the image nor the icon click is bound.
        if (iconResId == null) return;
        DrawableUtils.setRemoteViewImage(context, views, R.id.widget_icon, iconResId);
        bindIconClick(info);
    }

    private void bindIconClick(LocalWeather info) {
        views.setOnClickPendingIntent(R.id.widget_icon, buildMainPendingIntent(info));
    }

    private void bindLocationName(LocalWeather info) {
        views.setTextViewText(getLocationViewId(), info.getName());
    }

    /**
     * Scans the widget options to determine if its wide enough
     * to hold the full layout.
     */
    private void readWidthFlag() {
        // The threshold is 250: a minimum width of 240 counts as narrow, which hides the centre
        // panel and skips the clock binding.
        Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
        int minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        isWide = minWidth >= 250;
    }

    private void bindForecastClicks(LocalWeather info) {
        // All three views get the same per-widget PendingIntent, as described at
        // buildMainPendingIntent.
        views.setOnClickPendingIntent(R.id.forecast_min, buildMainPendingIntent(info));
        views.setOnClickPendingIntent(R.id.forecast_max, buildMainPendingIntent(info));
        views.setOnClickPendingIntent(R.id.widget_location_forecast, buildMainPendingIntent(info));
    }

    public RemoteViews getViews() {
        return views;
    }

    /**
     * Requires a constructor call with a valid widget id, since every bind writes into views.
     * bindLocalForecast and bindIcon can leave their views untouched when data is missing.
     * bindForecastList always ends by setting the list's click template.
     */
    public void update(LocalWeather info) {
        bindObservationClick(info);
        bindLocationName(info);
        bindNowTemperatures(info);
        bindLocalForecast(info);
        bindIcon(info);
        bindForecastList(info);
        bindForecastClicks(info);
    }


}
