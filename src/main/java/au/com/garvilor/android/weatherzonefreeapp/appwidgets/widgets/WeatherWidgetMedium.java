/*
 * Keeps home-screen weather widgets showing a location's current temperature, phrase, icon and a
 * three-day min/max forecast. Updates fan out from updateAllWidgets, which refreshes the shared
 * static repository, serializer and temperature unit, then starts one LoadWidgetTask per widget
 * id; the task loads weather off the main thread and binds it into RemoteViews on completion.
 * Periodic refreshes come from a persisted JobScheduler job whose UpdateJob broadcasts a
 * scheduled-update action back to this provider, and settings changes arrive as a local broadcast.
 * Per-widget preferences hold location, background and a serialized weather cache that serves as
 * the fallback when fetching fails.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets.widgets;

import android.app.AlarmManager;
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
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WeatherWidgetMediumConfigurationActivity;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.LocationUpdateScheduler;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.DrawableUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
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

public class WeatherWidgetMedium extends AppWidgetProvider {

    /**
     * Shared by every widget instance and assigned only in updateAllWidgets and onEnabled, so
     * updateWidget and the loaders need one of those to have run in this process first.
     */
    private static WeatherRepository weatherRepository;
    private static Serializer<String> weatherJsonAdapter;
    private static WeatherUnits.TemperatureUnit temperatureUnit;
    /**
     * The provider instance registered for local settings broadcasts in onEnabled, kept so
     * onDisabled can unregister that same object.
     */
    private static WeatherWidgetMedium registeredReceiver;

    static {
        new IntentFilter();
    }

    /**
     * Removes both update mechanisms for one widget: the alarm is matched by an equal intent to
     * MyBroadcastReceiver plus request code widgetId, and any pending job is matched by an id
     * equal to widgetId.
     */
    private static void cancelWidgetUpdates(Context context, int widgetId) {

        Intent intent = new Intent(context, MyBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
        for (JobInfo job : jobs) {
            if(job.getId()==widgetId) {
                jobScheduler.cancel(widgetId);
                Log.i("TAG", "Cancelled Job with ID:" + widgetId);
            }
        }

    }

    /**
     * Returns the last weather stored by fetchWeather for this widget, or null when nothing has
     * been cached yet.
     */
    static LocalWeather loadCachedWeather(int widgetId, Context context) {
        String json = WidgetPreferences.getCachedData(context, widgetId);
        if (json != null) {
            return weatherJsonAdapter.deserialize(json);
        }
        return null;
    }

    private static LocalWeather fetchWeather(int widgetId, Location location, Context context) {
        // A null result and a result with null weather both yield null here; only a non-null
        // weather is serialized into the widget's cache, so an earlier good copy is never
        // overwritten by an empty one.
        WeatherRepository.WeatherResult result = weatherRepository.getCachedWeather(9, location , UnitPreferences.getDayRollover(context));
        if(result!=null){
            if(result.weather!=null)
            WidgetPreferences.setCachedData(context, widgetId, weatherJsonAdapter.serialize(result.weather));
        }
        return result!=null?result.weather:null;
    }

    /**
     * The request code is widgetId, so each widget keeps its own PendingIntent, and
     * FLAG_CANCEL_CURRENT replaces any older one so the latest location extra is delivered.
     */
    private static PendingIntent buildOpenWeatherIntent(Location location, final int widgetId, Context context) {
        Intent intent = new Intent(context, LocalWeatherActivity.class);
                intent.setAction("android.intent.action.VIEW");
                if (WidgetPreferences.isCurrentLocationEnabled(context, widgetId)) {
                    LocalWeatherActivity.markIntentAsRequestingMyLocationToBeFollowed(intent);
                }
                intent.putExtra("au.com.garvilor.android.v5.location", location);
                // CLEAR_TOP with SINGLE_TOP lets an already running LocalWeatherActivity receive
                // the intent instead of a new copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(context,
                widgetId,
                intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    }

    private static void updateWidgetView(int widgetId, RemoteViews partialViews, Context context) {
        try {
            // Instruct the widget manager to update the widget
            Log.w("TAG", "Refreshing widget for time / weather " + widgetId);

            // Replaces the widget's whole view with these RemoteViews; failures are logged and
            // swallowed, so a broken update leaves the previous view on screen.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, partialViews);
        } catch (Exception e) {
            Log.e("WeatherWidgetMedium", "Unable to update widget " + e.fillInStackTrace());
        }
    }

    private static void applyBackground(RemoteViews views, int widgetId, Context context) {
        String backgroundPref = WidgetPreferences.getBackgroundColor(context, widgetId);
        // Only the two known values change the background; any other preference value leaves the
        // layout's own background, and "transparent" clears it by passing resource 0.
        if ("black".equals(backgroundPref)) {
            views.setInt(R.id.widget_medium_container, "setBackgroundResource", R.color.widget_temperature_background);
        } else if ("transparent".equals(backgroundPref)) {
            views.setInt(R.id.widget_medium_container, "setBackgroundResource", 0);
        }
    }

    private static void setCurrentTemperature(LocalWeather localWeather, RemoteViews views) {

        // Condition 0 is treated as the current reading; without it the temperature text keeps
        // whatever the layout last showed.
        Condition currentCondition = localWeather.getConditions(0);
        if (currentCondition == null) {
            return;
        }
        String nowTempLabel = WeatherUnits.formatTemperature(currentCondition.getTemperature(), temperatureUnit) + "\u00b0";
        views.setTextViewText(R.id.widget_now_temp, nowTempLabel);

    }

    /**
     * Create the settings intent for the widget. If the intent is not displayed in the expanded
     * form from a settings view deep within the app, the back button takes you to the launcher.
     * Thus, we create a parent stack.
     */
    private static void bindSettingsButton(Context context, int widgetId, RemoteViews views) {
        // The extra key "appWidgetId" is the same string as AppWidgetManager.EXTRA_APPWIDGET_ID,
        // which the configuration activity can read to know which widget to edit.
        Intent settingsIntent = new Intent(context, WeatherWidgetMediumConfigurationActivity.class);
        settingsIntent.putExtra("appWidgetId", widgetId);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(WeatherWidgetMediumConfigurationActivity.class);
        stackBuilder.addNextIntent(settingsIntent);
        // widgetId as request code keeps each widget's settings PendingIntent distinct; both the
        // icon and the label share it.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                widgetId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        views.setOnClickPendingIntent(R.id.widget_settings_icon, pendingIntent);
        views.setOnClickPendingIntent(R.id.widget_settings, pendingIntent);

    }

    /**
     * Binders run in this order inside one try block, so an exception in an earlier binder skips
     * the later ones, e.g. a failure in bindForecasts leaves the icon, panel click and settings
     * button unbound for this update.
     */
    public static void populateWidget(LocalWeather localWeather, RemoteViews views, int widgetId, Context context) {
        try {
            bindLocationAndPhrase(localWeather, views);
            setCurrentTemperature(localWeather, views);
            bindForecasts(localWeather, views, context);
            bindIcon(localWeather, views, widgetId, context);
            bindSettingsButton(context, widgetId, views);
        }

        catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void bindForecasts(LocalWeather weather, RemoteViews views, Context context) {
        // Days are filled in sequence and binding stops at the first missing forecast, so if day 1
        // is absent only today's row is updated and the later rows keep their previous text.
        Forecast todaysForecast = weather.getLocalForecast(0);
        if (todaysForecast == null) {
            return;
        }
        views.setTextViewText(R.id.today, DateFormatter.formatDayLabel(context,todaysForecast.getDate()));
        views.setTextViewText(R.id.forecast_min, WeatherUnits.formatTemperatureInt(todaysForecast.getMin(), temperatureUnit) + "\u00b0");
        views.setTextViewText(R.id.forecast_max, WeatherUnits.formatTemperatureInt(todaysForecast.getMax(), temperatureUnit) + "\u00b0");

        Forecast nextDaysForecast = weather.getLocalForecast(1);
        if (nextDaysForecast == null) {
            return;
        }
        views.setTextViewText(R.id.forecast_day, DateFormatter.formatDayLabel(context, nextDaysForecast.getDate()));
        views.setTextViewText(R.id.forecast_min_next, WeatherUnits.formatTemperatureInt(nextDaysForecast.getMin(), temperatureUnit) + "\u00b0");
        views.setTextViewText(R.id.forecast_max_next, WeatherUnits.formatTemperatureInt(nextDaysForecast.getMax(), temperatureUnit) + "\u00b0");

        Forecast dayAfterForecast = weather.getLocalForecast(2);
        if (dayAfterForecast == null) {
            return;
        }
        // Unlike the first two rows, the third day's label comes straight from the forecast's day
        // name rather than DateFormatter.
        views.setTextViewText(R.id.forecast_day_after, dayAfterForecast.getDayName());
        views.setTextViewText(R.id.forecast_min_next_day_after, WeatherUnits.formatTemperatureInt(dayAfterForecast.getMin(), temperatureUnit) + "\u00b0");
        views.setTextViewText(R.id.forecast_max_next_day_after, WeatherUnits.formatTemperatureInt(dayAfterForecast.getMax(), temperatureUnit) + "\u00b0");

    }

    private static void bindIcon(LocalWeather localWeather, RemoteViews views, int widgetId, Context context) {

        Integer iconResource = null;
        // Part-day forecast 0 supplies both the reference time for the day/night decision and,
        // through the block below, the date of the boundaries.
        List<PointForecast> forecastList = localWeather.getPartDayForecasts() != null ? localWeather.getPartDayForecasts().getForecasts() : null;

        DateTime dateTime = localWeather.getLocalForecast(0)!=null?localWeather.getLocalForecast(0).getSunrise():null;
        DateTime sunset = localWeather.getLocalForecast(0)!=null?localWeather.getLocalForecast(0).getSunset():null;

        // Day boundaries are fixed at 06:00 and 18:00 of the first part-day forecast's date
        if(forecastList != null && forecastList.size()>0){
            DateTime pfDateTime = forecastList.get(0).getLocalTime();
            // For a first part-day time of 14:30 in its zone, the bounds become 06:00 and 18:00
            // that same date, so isDaytime is asked about 14:30 against those two times.
            dateTime = new DateTime(
                    pfDateTime.getYear(), pfDateTime.getMonthOfYear(), pfDateTime.getDayOfMonth(), 6, 0, pfDateTime.getZone()

            );

            sunset = new DateTime(
                    pfDateTime.getYear(), pfDateTime.getMonthOfYear(), pfDateTime.getDayOfMonth(), 18, 0, pfDateTime.getZone()

            );
        }

        // An icon is looked up only when there is a current point forecast and a non-empty
        // part-day list; otherwise iconResource stays null.
        if (localWeather != null
                && localWeather.getCurrentPointForecast() != null
                && localWeather.getPartDayForecasts() != null
                && localWeather.getPartDayForecasts().getForecasts() != null
                && !localWeather.getPartDayForecasts().getForecasts().isEmpty())
            iconResource = localWeather.getCurrentPointForecast().getLargeIconResource(context, DateFormatter.isDaytime(localWeather.getPartDayForecasts().getForecasts().get(0).getLocalTime(),dateTime,sunset));

        // Returning here also skips bindClickIntent, so the weather panel only becomes clickable
        // when an icon was resolved.
        if (iconResource == null) {
            return;
        }
        DrawableUtils.setImageViewDrawable(context, views, R.id.widget_icon, iconResource);

        bindClickIntent(localWeather, views, widgetId, context);
    }

    private static void bindClickIntent(LocalWeather localWeather, RemoteViews views, int widgetId, Context context) {
        // The LocalWeather itself is passed where a Location is expected and ends up as the
        // location extra of the open-weather intent.
        views.setOnClickPendingIntent(R.id.weather_panel,
                buildOpenWeatherIntent(localWeather, widgetId, context));
    }

    private static void bindLocationAndPhrase(LocalWeather localWeather, RemoteViews views) {
        views.setTextViewText(R.id.widget_location, localWeather.getName());

        // The phrase is taken from the first part-day forecast; when the list is missing or empty
        // the previous phrase text is left in place.
        if (localWeather!=null && localWeather.getPartDayForecasts()!=null
                && localWeather.getPartDayForecasts().getForecasts()!=null
                && !localWeather.getPartDayForecasts().getForecasts().isEmpty()
                && localWeather.getPartDayForecasts().getForecasts().get(0)!=null) {
            views.setTextViewText(R.id.forecast, localWeather.getPartDayForecasts().getForecasts().get(0).getIconPhrase());
        }
    }

    public static void updateAllWidgets(AppWidgetManager widgetManager, Context context) {

        // Each full refresh also asks LocationUpdateScheduler to schedule its location job before
        // any widget is redrawn.
        LocationUpdateScheduler.scheduleLocationJob(context, 11);

        // Reassigning the shared statics here picks up a changed temperature unit before the tasks
        // below format any values.
        weatherRepository = ServiceProvider.createWeatherRepository(context);
        weatherJsonAdapter = ServiceProvider.getImageLoader();
        temperatureUnit = UnitPreferences.getTempUnitType(context);

        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");

        // Get all ids
        ComponentName thisWidget = new ComponentName(context, WeatherWidgetMedium.class);
        // All ids of this provider are refreshed, not just those passed to a caller such as
        // onUpdate.
        int[] allWidgetIds = widgetManager.getAppWidgetIds(thisWidget);

        for (int i = 0; i < allWidgetIds.length; i++) {
            int widgetId = allWidgetIds[i];

            WidgetPreferences.getUpdateFrequency(context);

            // Returns immediately; the actual load and redraw happen later on the AsyncTask.
            updateWidget(widgetId, context);

        }
    }

    public static void refreshWidgets(Context context){

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget=new ComponentName(context,WeatherWidgetMedium.class);

        updateAllWidgets(appWidgetManager,context);

    }

    private static void scheduleUpdateJob(Context context, int widgetId){
        try {

            // The stored frequency is treated as minutes and converted to milliseconds: 30 gives
            // 1,800,000 ms; values above 35,791 overflow int.
            int frequency = WidgetPreferences.getUpdateFrequency(context) * 60000;
            JobInfo.Builder b = null;
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            cancelWidgetUpdates(context,widgetId);
            // The job id is the constant 3 for every widget, so scheduling for a second widget
            // replaces the first widget's job rather than adding another.
            b = new JobInfo.Builder(3, new ComponentName(context, UpdateJob.class));
            // Persisting the job keeps periodic updates after a device reboot, which requires the
            // app to hold the boot-completed permission.
            b.setPersisted(true);
            b.setPeriodic(frequency);
            b.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
            jobScheduler.schedule(b.build());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateWidget(int widgetId, Context context) {

        // A fresh RemoteViews is built on each update so only the values bound this time, plus the
        // layout defaults, are sent.
        RemoteViews widgetLayout = new RemoteViews(context.getPackageName(), R.layout.widget_weather_medium);
        new LoadWidgetTask().execute(new WidgetUpdateParams(widgetLayout, widgetId, context));

    }

    /**
     * Bundles the three inputs into the single parameter type that AsyncTask accepts.
     */
    private static class WidgetUpdateParams {
        private RemoteViews views;
        private int widgetId;
        private Context context;

        public WidgetUpdateParams(RemoteViews views, int widgetId, Context context) {
            this.views = views;
            this.widgetId = widgetId;
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    /**
     * The task copies views, id and context into fields during doInBackground so onPostExecute,
     * which runs on the main thread, can bind and push them.
     */
    private static class LoadWidgetTask extends AsyncTask<WidgetUpdateParams, Void, LocalWeather> {

        private RemoteViews views;
        private int widgetId;
        private Context context;

        @Override
        protected LocalWeather doInBackground(WidgetUpdateParams... widgetUpdateParams) {
            widgetId = widgetUpdateParams[0].widgetId;
            views = widgetUpdateParams[0].views;
            context = widgetUpdateParams[0].getContext();

            au.com.garvilor.weatherzonewebservice.model.Location location = WidgetPreferences.getWidgetLocation(context, widgetId);
            if (location == null) {
                Log.w("TAG", "Widget " + widgetId + " has null location");
            }
            // The cache is always read; when the location is null no fetch is attempted and the
            // cached copy, possibly null, is used.
            LocalWeather cachedWeather = loadCachedWeather(widgetId, context);
            LocalWeather newWeather = location != null ? fetchWeather(widgetId, location, context) : null;
            // Fresh weather wins; the cache is only a fallback when the fetch returns null.
            LocalWeather localWeather = newWeather != null ? newWeather : cachedWeather;
            Log.w("TAG", "Weather " + localWeather);
            return localWeather;

        }

        @Override
        protected void onPostExecute(LocalWeather localWeather) {
            // When neither fresh nor cached weather exists the widget is left untouched.
            if (localWeather != null) {
                populateWidget(localWeather, views, widgetId, context);
                // The background is applied after populating so both go out in the same
                // updateAppWidget call.
                applyBackground(views, widgetId, context);
                updateWidgetView(widgetId, views, context);
            }
        }
    }
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {

        int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

        int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

        String update = "Appwidget options changed (" + appWidgetId+ ")";

        // Re-renders on older platforms, or when the host category, defaulting to home screen when
        // absent, is anything other than 2.
        boolean shouldReRender = (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) ||
                (2 != newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN));

        if (shouldReRender) {
            minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

            minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);

            // Delegating to onUpdate reschedules the update job and refreshes every widget, not
            // just the resized one.
            onUpdate(context, appWidgetManager, new int[]{appWidgetId});

        }

        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Each removed widget loses its stored settings and cache and has its alarm and matching
        // job cancelled.
        if (appWidgetIds != null) {
            for (int widgetId : appWidgetIds) {
                WidgetPreferences.clearWidgetSettings(context, widgetId);
                cancelWidgetUpdates(context, widgetId);
            }
        }

        // The analytics property is set to "off" after any deletion, whether or not other widget
        // instances remain.
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "off");
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Clears the static reference after unregistering so a later onEnabled can register a new
        // instance cleanly.
        if (registeredReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(registeredReceiver);
            registeredReceiver = null;
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");

        registeredReceiver = this;
        // Receives "MediumWidgetSettingsChanged" broadcasts sent inside the app, which onReceive
        // turns into a full refresh.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter("MediumWidgetSettingsChanged"));

        weatherRepository = ServiceProvider.createWeatherRepository(context);
        weatherJsonAdapter = ServiceProvider.getImageLoader();
        temperatureUnit = UnitPreferences.getTempUnitType(context);

        // Get all ids
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WeatherWidgetMedium.class);
        int[] allWidgetIds = widgetManager.getAppWidgetIds(thisWidget);

        for (int widgetId : allWidgetIds) {
            try {
                // Cancelling first is repeated inside scheduleUpdateJob; both run per widget id
                // before the initial refresh.
                cancelWidgetUpdates(context,widgetId);
                scheduleUpdateJob(context,widgetId);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        updateAllWidgets(widgetManager, context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled, onDisabled and onAppWidgetOptionsChanged.
        super.onReceive(context, intent);

        Log.w("TAG", "Intent received medium " + intent.getAction());
        // An options-changed broadcast can therefore refresh twice: once here and once through
        // onAppWidgetOptionsChanged when it decides to re-render.
        if ("MediumWidgetSettingsChanged".equals(intent.getAction()) || "au.com.garvilor.android.weatherzonefreeapp.WeatherWidgetMedium.SCHEDULED_UPDATE".equals(intent.getAction()) || AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction()) )  {
            updateAllWidgets(AppWidgetManager.getInstance(context), context);
        }
    }

    /**
     * Public with a no-argument constructor so the system can instantiate it; it is the alarm
     * target that cancelWidgetUpdates matches against.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        public MyBroadcastReceiver() {
            super();
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            WeatherWidgetMedium.refreshWidgets(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // A job is scheduled per id, but the shared job id means only the last call's schedule
        // remains pending.
        for (int widgetId : appWidgetIds) {
            scheduleUpdateJob(context,widgetId);
        }

        updateAllWidgets(appWidgetManager, context);
    }
    /**
     * Periodic job service that, by its explicit intent to this provider, turns each job run into
     * the scheduled-update broadcast handled in onReceive.
     */
    public static class UpdateJob extends JobService {
        @Override
        public boolean onStartJob(JobParameters jobParameters) {
            sendBroadcast(new Intent(this, WeatherWidgetMedium.class).setAction("au.com.garvilor.android.weatherzonefreeapp.WeatherWidgetMedium.SCHEDULED_UPDATE"));
            // Returning false tells JobScheduler the work is finished as soon as the broadcast is
            // sent.
            return false;
        }
        @Override
        public boolean onStopJob(JobParameters jobParameters) {
            // Returning false asks JobScheduler not to retry a run it interrupted; the periodic
            // schedule still applies.
            return false;
        }
    }
}
