/*
 * Drives a small home-screen weather widget: for each widget instance it loads weather on a
 * background task, fills a RemoteViews layout with location, phrase, current temperature, two days
 * of min/max and an icon, and pushes it to AppWidgetManager. Refreshes come from the system update
 * callbacks, from a periodic JobScheduler job per widget id whose UpdateJob broadcasts a
 * scheduled-update action back to this provider, and from a local "SmallWidgetSettingsChanged"
 * broadcast. The static repository, serializer and temperature unit are shared by every widget and
 * by the background task, and updateAll or onEnabled must set them before any WeatherLoadTask
 * runs. Serialized weather cached per widget id in WidgetPreferences is the fallback whenever a
 * download yields nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets.widgets;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WeatherWidgetSmallConfigurationActivity;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.LocationUpdateScheduler;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.DrawableUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import app.api.params.Serializer;
import app.api.params.WeatherRepository;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class WeatherWidgetSmall extends AppWidgetProvider {

    static {
        new IntentFilter();
    }

    /**
     * Shared by all widget instances and read from the background task and the view setters;
     * updateAll and onEnabled assign them, so a refresh that skips both would use whatever values
     * were last set.
     */
    private static WeatherUnits.TemperatureUnit temperatureUnit;
    private static WeatherRepository weatherRepository;
    private static Serializer<String> serializer;
    /**
     * Holds the provider instance registered with LocalBroadcastManager in onEnabled so that
     * onDisabled can unregister it; null means nothing is currently registered.
     */
    private static BroadcastReceiver settingsReceiver;

    /**
     * Refreshes every widget of this provider on any broadcast it is given; it checks no action
     * itself, so filtering depends on how it is registered.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        public MyBroadcastReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            updateAllWidgets(context);
        }


    }

    /**
     * Target of the periodic job built in scheduleUpdate; instead of loading weather itself it
     * sends the scheduled-update action to WeatherWidgetSmall, whose onReceive turns it into
     * updateAllWidgets.
     */
    public static class UpdateJob extends JobService {
        @Override
        public boolean onStartJob(JobParameters jobParameters) {
            sendBroadcast(new Intent(this, WeatherWidgetSmall.class).setAction("au.com.garvilor.android.weatherzonefreeapp.WeatherWidgetSmall.SCHEDULED_UPDATE"));
            // Returning false tells JobScheduler the work finished within this call, so
            // jobFinished is never needed.
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters jobParameters) {
            // False asks the system not to retry this run if it is stopped.
            return false;
        }
    }

    /**
     * Bundles the layout, widget id and context into the single argument WeatherLoadTask receives,
     * since AsyncTask passes its input as varargs.
     */
    private static class WidgetRequest {
        private int appWidgetId;
        private RemoteViews views;
        private Context context;

        public WidgetRequest(RemoteViews views, int appWidgetId, Context context) {
            this.views = views;
            this.appWidgetId = appWidgetId;
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    /**
     * Loads weather off the main thread and applies it to the views in onPostExecute on the main
     * thread; the fields copy the request so onPostExecute, which only receives the result, can
     * still reach the views, id and context.
     */
    private static class WeatherLoadTask extends AsyncTask<WidgetRequest, Void, LocalWeather> {

        private int appWidgetId;
        private RemoteViews views;
        private Context context;

        @Override
        protected LocalWeather doInBackground(WidgetRequest... appWidgetRequests) {
            // Only the first request is read; updateWidget always passes exactly one.
            appWidgetId = appWidgetRequests[0].appWidgetId;
            views = appWidgetRequests[0].views;
            context = appWidgetRequests[0].getContext();
            LocalWeather localWeather = null;

            // A missing location is only logged, so a widget without one can still show its cached
            // weather.
            Location location = WidgetPreferences.getWidgetLocation(context, appWidgetId);
            if (null == location) {
                Log.w("TAG", "Widget " + appWidgetId + " has null location");
            }


            // Cached weather is loaded first so a failed download keeps the last good data: with a
            // location but a null fetch the cache is returned; with no location and no cache the
            // result is null and onPostExecute leaves the widget as it was.
            localWeather = loadCachedWeather(appWidgetId, context);

            if (null != location) {
                LocalWeather downloadedWeather = fetchAndCacheWeather(appWidgetId, location, context);
                if (null != downloadedWeather) localWeather = downloadedWeather;
            }
            Log.w("TAG", "Weather " + localWeather);
            return localWeather;
        }


        @Override
        protected void onPostExecute(LocalWeather localWeather) {
            if (null != localWeather) {
                updateViews(localWeather, views, appWidgetId, context);
                applyBackground(views, appWidgetId, context);
                refreshWidget(appWidgetId, views, context);
            }
        }
    }

    /**
     * Finds the pending job whose id equals the widget id, which is the job id scheduleUpdate
     * uses, and cancels it; with no match nothing happens.
     */
    private static void cancelJob(Context context, int appWidgetId) {
        JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

        List<JobInfo> jobs = mJobScheduler.getAllPendingJobs();
        for (JobInfo job : jobs) {
            if (job.getId() == appWidgetId) {
                mJobScheduler.cancel(appWidgetId);
                Log.i("TAG", "Cancelled Job with ID:" + appWidgetId);
            }
        }
    }

    /**
     * Loads whatever data is cached on behalf of the widget.
     *
     * @param appWidgetId widget id
     * @param context     context
     * @return local weather, or null if no cached weather found.
     */
    static LocalWeather loadCachedWeather(int appWidgetId, Context context) {
        LocalWeather localWeather;

        String serializedCachedWeather = WidgetPreferences.getCachedData(context, appWidgetId);
        if (null != serializedCachedWeather) {
            // Uses the static serializer, so updateAll or onEnabled must already have run in this
            // process.
            localWeather = serializer.deserialize(serializedCachedWeather);
        } else {

            localWeather = null;


        }
        return localWeather;
    }

    /**
     * Asks the repository for weather using the day-rollover preference and writes only non-null
     * weather to the widget's cache, so a failed fetch never erases earlier cached data; returns
     * null when either the result or its weather is null.
     */
    private static LocalWeather fetchAndCacheWeather(int appWidgetId, Location location, Context context) {
        WeatherRepository.WeatherResult result = weatherRepository.getCachedWeather(
                9,
                location,
                UnitPreferences.getDayRollover(context));

        if (null != result && null != result.weather) {
            WidgetPreferences.setCachedData(context,
                    appWidgetId,
                    serializer.serialize(result.weather));
        }
        return null != result ? result.weather : null;
    }

    /**
     * Builds the tap action that opens LocalWeatherActivity at the given location, marked to
     * follow the device location when the widget has that enabled. Using the widget id as request
     * code gives each widget its own PendingIntent, and FLAG_CANCEL_CURRENT replaces an older one
     * so the new extras take effect.
     */
    private static PendingIntent createPendingIntent(Location location, int appWidgetId, Context context) {

        Intent mi = new Intent(context, LocalWeatherActivity.class);
        mi.setAction(Intent.ACTION_VIEW);
        if (WidgetPreferences.isCurrentLocationEnabled(context, appWidgetId)) {
            LocalWeatherActivity.markIntentAsRequestingMyLocationToBeFollowed(mi);
        }
        mi.putExtra("au.com.garvilor.android.v5.location", location);
        mi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntent = PendingIntent.getActivity(context, appWidgetId, mi, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return pIntent;
    }

    /**
     * Any exception from the push is logged and swallowed, so one failing widget does not crash
     * the task's main-thread callback.
     */
    private static void refreshWidget(int appWidgetId, RemoteViews views, Context context) {
        try {
            Log.w("TAG", "Refreshing widget for time / weather " + appWidgetId);
            AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
        } catch (Exception ex) {
            Log.e(WeatherWidgetSmall.class.getSimpleName(), "Unable to refresh widget " + ex.fillInStackTrace());
        }
    }

    /**
     * "black" sets the background colour resource, "transparent" sets resource 0 to clear it; any
     * other value, including null, leaves the layout's own background.
     */
    private static void applyBackground(RemoteViews views, int appWidgetId, Context context) {
        String backgroundColor = WidgetPreferences.getBackgroundColor(context, appWidgetId);
        if ("black".equals(backgroundColor)) {
            views.setInt(R.id.weather_container_layout, "setBackgroundResource", R.color.widget_temperature_background);
        } else if ("transparent".equals(backgroundColor)) {
            views.setInt(R.id.weather_container_layout, "setBackgroundResource", 0);
        }
    }

    /**
     * Shows the first condition's temperature in the shared unit with a degree sign; with no
     * condition the text is left unchanged.
     */
    private static void setTemperature(LocalWeather localWeather, RemoteViews views) {
        Condition conditions = localWeather.getConditions(0);
        if (null == conditions) {
            return;
        }
        views.setTextViewText(R.id.widget_now_temp,
                WeatherUnits.formatTemperature(conditions.getTemperature(), temperatureUnit) + "°");
    }

    /**
     * Wraps the configuration activity in a back stack of its declared parents; the widget id is
     * both the extra and the request code, so each widget's settings tap configures that widget,
     * and both the icon and the label use the same intent.
     */
    private static void setSettingsClick(Context context, int appWidgetId, RemoteViews views) {
        Intent configIntent = new Intent(context, WeatherWidgetSmallConfigurationActivity.class);
        configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(WeatherWidgetSmallConfigurationActivity.class);
        stackBuilder.addNextIntent(configIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(appWidgetId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(R.id.widget_settings_icon, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_settings, pendingIntent);
    }

    /**
     * Any exception is printed and swallowed, so setters after a failing one are skipped, yet
     * onPostExecute still applies the background and pushes whatever was already set.
     */
    public static void updateViews(LocalWeather localWeather, RemoteViews views, int appWidgetId, Context context) {
        try {
            setLocationAndPhrase(localWeather, views);
            setTemperature(localWeather, views);
            setForecasts(localWeather, views);
            setWeatherIcon(localWeather, views, appWidgetId, context);

            setSettingsClick(context, appWidgetId, views);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Index 0 fills today's min/max and index 1 the next day's name and min/max, formatted as
     * whole numbers; if today is missing nothing is set, and if only the next day is missing
     * today's values still appear.
     */
    private static void setForecasts(LocalWeather localWeather, RemoteViews views) {
        Forecast forecast = localWeather.getLocalForecast(0);
        if (null == forecast) {
            return;
        }
        views.setTextViewText(R.id.forecast_min, WeatherUnits.formatTemperatureInt(forecast.getMin(), temperatureUnit) + "°");
        views.setTextViewText(R.id.forecast_max, WeatherUnits.formatTemperatureInt(forecast.getMax(), temperatureUnit) + "°");

        forecast = localWeather.getLocalForecast(1);
        if (null == forecast) {
            return;
        }
        views.setTextViewText(R.id.forecast_day, forecast.getDayName());
        views.setTextViewText(R.id.forecast_min_next, WeatherUnits.formatTemperatureInt(forecast.getMin(), temperatureUnit) + "°");
        views.setTextViewText(R.id.forecast_max_next, WeatherUnits.formatTemperatureInt(forecast.getMax(), temperatureUnit) + "°");


    }


    private static void setWeatherIcon(LocalWeather localWeather, RemoteViews views, int appWidgetId, Context context) {
        boolean isDayTime;

        Integer icon = null;

        // Null when there are no part-day forecasts, which also keeps the fixed 6:00/18:00 window
        // below from being built.
        List<PointForecast> pointForecasts = null != localWeather.getPartDayForecasts() ? localWeather.getPartDayForecasts().getForecasts() : null;
        DateTime sunRiseDate = null;
        DateTime sunSetDate = null;

        if (localWeather.getLocalForecast(0) != null) {
            sunRiseDate = localWeather.getLocalForecast(0).getSunrise();
            sunSetDate = localWeather.getLocalForecast(0).getSunset();
        }

        // Day/night is judged against fixed 6:00 and 18:00 on the first part-day forecast's date
        if (null != pointForecasts && pointForecasts.size() > 0) {
            DateTime pointForecastLocalTime = pointForecasts.get(0).getLocalTime();
            // Built in the forecast's own zone and date, so a first part-day forecast at 14:30 is
            // compared with 06:00 and 18:00 of that same local day.
            sunRiseDate = new DateTime(
                    pointForecastLocalTime.getYear(),
                    pointForecastLocalTime.getMonthOfYear(),
                    pointForecastLocalTime.getDayOfMonth(), 6, 0,
                    pointForecastLocalTime.getZone());
            sunSetDate = new DateTime(
                    pointForecastLocalTime.getYear(),
                    pointForecastLocalTime.getMonthOfYear(),
                    pointForecastLocalTime.getDayOfMonth(), 18, 0,
                    pointForecastLocalTime.getZone());

        }

        // An icon is chosen only when a current point forecast exists and the part-day list is
        // non-empty; otherwise icon stays null.
        if (localWeather != null && localWeather.getCurrentPointForecast() != null &&
                localWeather.getPartDayForecasts() != null && localWeather.getPartDayForecasts().getForecasts() != null
                && !localWeather.getPartDayForecasts().getForecasts().isEmpty()) {
            isDayTime = DateFormatter.isDaytime(
                    localWeather.getPartDayForecasts().getForecasts().get(0).getLocalTime(),
                    sunRiseDate,
                    sunSetDate
            );
            icon = localWeather.getCurrentPointForecast().getLargeIconResource(context, isDayTime);
        }

        // Without an icon neither the icon nor the panel tap action is set, so the panel click is
        // attached only when an icon resolved.
        if (null == icon) return;
        DrawableUtils.setIconResource(context, views, R.id.widget_icon, icon);
        setPanelClick(localWeather, views, appWidgetId, context);
    }


    /**
     * Makes a tap on the weather panel open local weather for the location of this widget's
     * weather.
     */
    private static void setPanelClick(LocalWeather localWeather, RemoteViews remoteViews, int appWidgetId, Context context) {
        PendingIntent p = createPendingIntent(localWeather, appWidgetId, context);
        remoteViews.setOnClickPendingIntent(R.id.weather_panel, p);
    }

    /**
     * The location name is always written; the phrase comes from the first part-day forecast and
     * is left unchanged when that list is missing, empty or starts with null.
     */
    private static void setLocationAndPhrase(LocalWeather localWeather, RemoteViews views) {
        views.setTextViewText(R.id.widget_location, localWeather.getName());

        if (localWeather != null && localWeather.getPartDayForecasts() != null
                && localWeather.getPartDayForecasts().getForecasts() != null
                && !localWeather.getPartDayForecasts().getForecasts().isEmpty()
                && localWeather.getPartDayForecasts().getForecasts().get(0) != null) {
            views.setTextViewText(R.id.forecast, localWeather.getPartDayForecasts().getForecasts().get(0).getIconPhrase());
        }
    }

    /**
     * Schedules the location job, then reloads the shared repository, serializer and temperature
     * unit so a changed unit preference applies on every refresh, marks the widget property on,
     * and starts one WeatherLoadTask per widget id of this provider; with no ids no task starts.
     */
    public static void updateAll(AppWidgetManager appWidgetManager, Context context) {
        LocationUpdateScheduler.scheduleLocationJob(context, 12);

        weatherRepository = ServiceProvider.createWeatherRepository(context);
        serializer = ServiceProvider.getImageLoader();
        WeatherWidgetSmall.temperatureUnit = UnitPreferences.getTempUnitType(context);
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");
        ComponentName thisWidget = new ComponentName(context, WeatherWidgetSmall.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int i = 0; i < allWidgetIds.length; i++) {
            int appWidgetId = allWidgetIds[i];
            updateWidget(appWidgetId, context);
        }
    }

    /**
     * Shortcut for callers that hold only a Context.
     */
    public static void updateAllWidgets(Context context) {
        updateAll(AppWidgetManager.getInstance(context), context);
    }


    /**
     * The frequency preference is in minutes; 30 becomes 30 * 60 * 1000 = 1,800,000 ms. The job id
     * is the widget id so cancelJob can find it, and cancelling first lets a changed frequency
     * replace the old schedule; the job survives reboots, needs any network, and failures are
     * printed and swallowed.
     */
    private static void scheduleUpdate(Context context, int appWidgetId) {
        try {
            int updateFrequency = WidgetPreferences.getUpdateFrequency(context);
            int updateFrequencyMs = updateFrequency * 60 * 1000;
            JobScheduler mJobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);

            cancelJob(context, appWidgetId);

            JobInfo.Builder builder = new JobInfo.Builder(appWidgetId, new ComponentName(context, UpdateJob.class));

            builder.setPersisted(true);
            builder.setPeriodic(updateFrequencyMs);
            builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

            mJobScheduler.schedule(builder.build());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Each refresh starts from a fresh RemoteViews of the small layout, which the task fills and
     * pushes; the shared static state must already be set.
     */
    public static void updateWidget(int appWidgetId, Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather_small);
        new WeatherLoadTask().execute(new WidgetRequest(views, appWidgetId, context));
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int categoryMode = AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN;

        String methodDescription = "Appwidget options changed (" + appWidgetId + ")";

        boolean showRemoteViews = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            categoryMode = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY,
                    AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);

            showRemoteViews = categoryMode != AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD;
        }

        if (showRemoteViews) {
            minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            onUpdate(context, appWidgetManager, new int[]{appWidgetId});
        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // When the user deletes the widget, delete the preference associated with it.
        super.onDeleted(context, appWidgetIds);
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                WidgetPreferences.clearWidgetSettings(context, appWidgetId);
            }
        }
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "off");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (null != settingsReceiver) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(settingsReceiver);
            settingsReceiver = null;
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("SmallWidgetSettingsChanged"));
        settingsReceiver = this;
        weatherRepository = ServiceProvider.createWeatherRepository(context);
        serializer = ServiceProvider.getImageLoader();
        temperatureUnit = UnitPreferences.getTempUnitType(context);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WeatherWidgetSmall.class));
        for (int id : appWidgetIds) {
            try {
                cancelJob(context, id);
                scheduleUpdate(context, id);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        updateAll(appWidgetManager, context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        Log.w("TAG", "Intent received small " + intent.getAction());

        if ("SmallWidgetSettingsChanged".equals(intent.getAction()) || "au.com.garvilor.android.weatherzonefreeapp.WeatherWidgetSmall.SCHEDULED_UPDATE".equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction())) {
            updateAllWidgets(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        for (int appWidgetId : appWidgetIds) {
            scheduleUpdate(context, appWidgetId);
        }
        updateAll(appWidgetManager, context);
    }
}
