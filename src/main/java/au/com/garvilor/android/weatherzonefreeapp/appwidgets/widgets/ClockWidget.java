/*
 * Drives a home-screen clock-and-weather widget: system callbacks and a periodic job lead into
 * refreshAllWidgets, which rebuilds each widget's RemoteViews, shows a spinner, binds click
 * targets and, half a second later, asks a weather repository for the widget's stored location.
 * Weather results are serialized into per-widget preferences so a later empty or failed fetch can
 * redraw from that cache. The repository, serializer, calendar and temperature unit live in static
 * fields that refreshAllWidgets fills, so it must run before updateSingleWidget or the fetch and
 * cache helpers. Each widget id is also the id of its scheduled JobScheduler job.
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
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WeatherWidgetConfigurationActivity;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WeatherWidgetConfigurationClassicActivity;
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

import app.api.params.WeatherRepository;
import app.api.params.Serializer;
import app.network.api.WeatherRemoteDataSource;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;

import za.co.weathersa.R;

/**
 * Widget provider whose instance callbacks only forward into the static refresh and scheduling
 * helpers below; the static fields hold the shared state between them.
 */
public class ClockWidget extends AppWidgetProvider {


	@Override
	public void onAppWidgetOptionsChanged(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId,
			Bundle newOptions) {
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		String options = "Appwidget options changed (" + appWidgetId + ")";
		// Clicks count as allowed unless the host reports a lock-screen category; before API 17
		// the category option does not exist, so the widget is treated as clickable.
		boolean clicksAllowed;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			int category = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY,
					AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
			clicksAllowed = (category != AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD);
		} else {
			clicksAllowed = true;
		}

		// For a lock-screen host nothing is redrawn here; otherwise onUpdate reschedules this
		// widget's job and refreshes every widget, not just the resized one.
		if (clicksAllowed) {
			minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			onUpdate(context, appWidgetManager, new int[]{appWidgetId});
		}

		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		// Each deletion sets the analytics property to off, even when other instances of the
		// widget remain.
		super.onDeleted(context, appWidgetIds);

		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		firebaseAnalytics.setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "off");

		if (appWidgetIds != null) {
			// The job id equals the widget id because scheduleUpdateJob builds its JobInfo with
			// the widget id, so this cancels exactly that widget's periodic refresh.
			for (int appWidgetId : appWidgetIds) {
				WidgetPreferences.clearWidgetSettings(context, appWidgetId);
				cancelJob(context, appWidgetId);
			}
		}
	}


	/**
	 * Scans the pending jobs and cancels only when one has the given id, so calling this for a
	 * widget with no job does nothing.
	 */
	private static void cancelJob(Context context, int jobId) {
		JobScheduler jobScheduler =
				(JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		List<JobInfo> jList = jobScheduler.getAllPendingJobs();
		for (JobInfo j : jList) {
			if (j.getId() == jobId) {
				jobScheduler.cancel(jobId);
				Log.i("TAG", "Cancelled Job with ID:" + jobId);
			}
		}
	}


	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
	}


	@Override
	public void onEnabled(Context context) {
		// Runs when the first instance is added; it reads the unit and reschedules jobs before
		// refreshing.
		super.onEnabled(context);

		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		firebaseAnalytics.setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");
		temperatureUnit = UnitPreferences.getTempUnitType(context);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, ClockWidget.class));

		// Each widget is cancelled and rescheduled in its own try block, so an exception for one
		// id does not stop the others.
		for (int id : appWidgetIds) {
			try {
				cancelJob(context, id);
				scheduleUpdateJob(context, id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		refreshAllWidgets(appWidgetManager, context, true);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class dispatches the standard widget actions to onUpdate, onDeleted and the
		// other callbacks; the check below adds a full refresh for the refresh button, the
		// scheduled job and option changes, so an options change refreshes both here and through
		// onAppWidgetOptionsChanged.
		super.onReceive(context, intent);

		if ("classicsWidgetSyncButtonClick".equals(intent.getAction()) ||
				SCHEDULED_UPDATE_ACTION.equals(intent.getAction()) ||
				AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			refreshAllWidgets(appWidgetManager, context, true);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		// scheduleUpdateJob cancels any existing job first, so repeated updates replace rather
		// than stack jobs for the same id.
		for (int appWidgetId : appWidgetIds) {
			scheduleUpdateJob(context, appWidgetId);
		}

		refreshAllWidgets(appWidgetManager, context, true);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		firebaseAnalytics.setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");
	}


	/**
	 * Fetches weather for one widget and binds it into the given views; the same views object was
	 * already set up by updateSingleWidget, so these calls add to its earlier settings before the
	 * push.
	 */
	private static void fetchLocalWeather(final int appWidgetId,
										  final RemoteViews views, Location location,
										  final Context context) {

		weatherRepository.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onWeather(LocalWeather weather, DateTime fetchDate) {
				// fetchDate is logged before the null check on weather.
				Log.w("TAG", "Received localweather from repository, fetchtime: " + fetchDate.toString());
				if (weather != null) {
					views.setViewVisibility(R.id.classic_widget_refresh_progress, View.INVISIBLE);
					views.setViewVisibility(R.id.classic_widget_refresh_icon, View.VISIBLE);
					// A successful result is stored as serialized text under the widget id so
					// getCachedLocalWeather can redraw it when a later fetch fails.
					WidgetPreferences.setCachedData(context, appWidgetId, weatherCodec.serialize(weather));
					updateWeatherViews(weather, appWidgetId, views, context);
					applyBackgroundTheme(views, appWidgetId, context);
					updateWidgetView(appWidgetId, views, context);
				} else {

					// On a null result or no data, cached values are bound to the views and
					// pushed, and with no cache the spinner stays on.
					LocalWeather cachedLocalWeather = getCachedLocalWeather(appWidgetId, context);
					Log.w("TAG", "Received localweather from cache, fetchtime: " + cachedLocalWeather);
					if (cachedLocalWeather != null) {
						views.setViewVisibility(R.id.classic_widget_refresh_progress, View.INVISIBLE);
						views.setViewVisibility(R.id.classic_widget_refresh_icon, View.VISIBLE);
						updateWeatherViews(cachedLocalWeather, appWidgetId, views, context);
						applyBackgroundTheme(views, appWidgetId, context);
						updateWidgetView(appWidgetId, views, context);

					}
				}
			}

			@Override
			public void onNoData() {
				Log.w("TAG", "Local weather not available from repository");
				LocalWeather cachedLocalWeather = getCachedLocalWeather(appWidgetId, context);
				if (cachedLocalWeather != null) {
					views.setViewVisibility(R.id.classic_widget_refresh_progress, View.INVISIBLE);
					views.setViewVisibility(R.id.classic_widget_refresh_icon, View.VISIBLE);
					updateWeatherViews(cachedLocalWeather, appWidgetId, views, context);
					applyBackgroundTheme(views, appWidgetId, context);
					updateWidgetView(appWidgetId, views, context);
				}
			}

			@Override
			public void onComplete() {
			}
		}, 9, location, UnitPreferences.getDayRollover(context));

	}

	/**
	 * Returns null when nothing has been cached for this widget; decoding relies on weatherCodec,
	 * which refreshAllWidgets sets.
	 */
	static LocalWeather getCachedLocalWeather(int appWidgetId, Context context) {
		String cachedData = WidgetPreferences.getCachedData(context, appWidgetId);
		if (cachedData != null) {
			return weatherCodec.deserialize(cachedData);
		}
		return null;
	}

	/**
	 * These four statics are assigned in refreshAllWidgets (temperatureUnit also in onEnabled) and
	 * read by the binding helpers, so they are null until a refresh has run in this process.
	 */
	private static WeatherRemoteDataSource weatherRepository;
	private static Serializer<String> weatherCodec;
	private static Calendar calendar;
	private static WeatherUnits.TemperatureUnit temperatureUnit;


	/**
	 * The widget id is the request code, so each widget keeps its own PendingIntent, and
	 * FLAG_CANCEL_CURRENT replaces the old one so the new location extra takes effect.
	 */
	private static PendingIntent createWeatherPendingIntent(Location location, int appWidgetId, Context context) {
		Intent weatherintent = new Intent(context, LocalWeatherActivity.class);
		weatherintent.setAction(Intent.ACTION_VIEW);

		if (WidgetPreferences.isCurrentLocationEnabled(context, appWidgetId)) {
			LocalWeatherActivity.markIntentAsRequestingMyLocationToBeFollowed(weatherintent);
		}

		weatherintent.putExtra("au.com.garvilor.android.v5.location", location);
		weatherintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return PendingIntent.getActivity(context, appWidgetId, weatherintent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * The request code is always 0, so every widget shares one PendingIntent per action; that is
	 * enough here because the receiver refreshes all widgets regardless of which was tapped.
	 */
	protected static PendingIntent createBroadcastPendingIntent(Context context, String action) {
		Intent intent = new Intent(context, ClockWidget.class);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Column indexes into knownClockApps rows; column 0 is a display label that the lookup does
	 * not read.
	 */
	private static final int CLOCK_APP_PACKAGE_NAME = 1;
	private static final int CLOCK_APP_CLASS_NAME = 2;

	/**
	 * Each row is label, package name, activity class name; findClockAppIntent tries the rows in
	 * this order.
	 */
	private static final String[][] knownClockApps = new String[][]{{"HTC Alarm Clock", "com.htc.android.worldclock",
			"com.htc.android.worldclock.WorldClockTabControl"},
			{"Standard Alarm Clock", "com.android.deskclock", "com.android.deskclock.DeskClock"},
			{"Froyo Nexus Alarm Clock", "com.google.android.deskclock",
					"com.android.deskclock.DeskClock"},
			{"Moto Blur Alarm Clock", "com.motorola.blur.alarmclock",
					"com.motorola.blur.alarmclock.AlarmClock"},
			{"Samsung Galaxy Clock", "com.sec.android.app.clockpackage",
					"com.sec.android.app.clockpackage.ClockPackage"}};

	/**
	 * Returns an intent for the first table entry whose activity is installed, detected by
	 * getActivityInfo not throwing NameNotFoundException, or null when none is found.
	 */
	private static Intent findClockAppIntent(Context context){
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent();
		for (String[] clockApp : knownClockApps) {
			final String packageName = clockApp[CLOCK_APP_PACKAGE_NAME];
			final String className = clockApp[CLOCK_APP_CLASS_NAME];

			ComponentName cn = new ComponentName(packageName, className);
			try {
				pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
				intent.setComponent(cn);
				return intent;
			} catch (PackageManager.NameNotFoundException ignored) {
			}
		}
		return null;
	}

	/**
	 * Element 0 is the package and element 1 the activity class; returns null when either is empty
	 * or the activity is not installed.
	 */
	private static Intent createClockAppIntent(String[] clockAppComponent, Context context) {
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent();
		if ((clockAppComponent != null) &&
				(!TextUtils.isEmpty(clockAppComponent[0])) &&
				(!TextUtils.isEmpty(clockAppComponent[1]))) {

			ComponentName cn = new ComponentName(clockAppComponent[0], clockAppComponent[1]);
			try {
				pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
				intent.setComponent(cn);

			} catch (PackageManager.NameNotFoundException ignored) {
				return null;
			}

		} else {
			return null;
		}
		return intent;
	}



	/**
	 * The settings click is rebound before every push so the pushed views always carry it; any
	 * exception from the push is logged so callers, including repository callbacks, keep running.
	 */
	private static void updateWidgetView(int appWidgetId, RemoteViews views, Context context) {
		try {
			Log.w("TAG", "Refreshing widget for time / weather " + appWidgetId);

			bindSettingsClick(context, appWidgetId, views);
			AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, views);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Only "black" and "transparent" change the backgrounds; any other value, null included,
	 * leaves the layout's own backgrounds.
	 */
	private static void applyBackgroundTheme(RemoteViews views, int appWidgetId, Context context) {
		String bgColor = WidgetPreferences.getBackgroundColor(context, appWidgetId);

		if ("black".equals(bgColor)) {
			views.setInt(R.id.clock_container_layout, "setBackgroundResource", R.color.widget_panel_main_black);
			views.setInt(R.id.weather_data, "setBackgroundResource", R.color.widget_temperature_background);
		} else if ("transparent".equals(bgColor)) {
			views.setInt(R.id.clock_container_layout, "setBackgroundResource", 0);
			views.setInt(R.id.weather_data, "setBackgroundResource", 0);
		}
	}

	/**
	 * The scheduled job broadcasts this action and onReceive answers it with a full refresh.
	 */
	private static final String SCHEDULED_UPDATE_ACTION = "au.com.garvilor.android.weatherzonefreeapp.ClockWidget.SCHEDULED_UPDATE";


	private static void bindWidgetActions(RemoteViews views, int appWidgetId, Context context) {
		bindClockClick(views, context);
		bindSettingsClick(context, appWidgetId, views);
	}

	/**
	 * A clock app chosen in preferences wins; otherwise the known-app table is scanned. Exceptions
	 * are logged so the rest of the refresh continues.
	 */
	private static void bindClockClick(RemoteViews views, Context context) {
		try {
			String[] clockAppComponent = WidgetPreferences.getClockAppComponent(context);

			Intent intent;
			if((clockAppComponent != null)&&
			   (!TextUtils.isEmpty(clockAppComponent[0])) &&
               (!TextUtils.isEmpty(clockAppComponent[1]))) {

				intent = createClockAppIntent(clockAppComponent, context);
			} else {
				intent = findClockAppIntent(context);
			}
			views.setOnClickPendingIntent(R.id.classic_widget_time,
					PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses condition 0 as the current reading; with none the text is a dash, otherwise the
	 * formatted value in the current unit with a degree sign appended.
	 */
	private static void showCurrentTemperature(LocalWeather weather, RemoteViews views) {


		Condition current = weather.getConditions( 0);
		if (current == null) {
			views.setTextViewText(R.id.classic_widget_now_temp, "-");
			return;
		}
		String temperature = WeatherUnits.formatTemperature(current.getTemperature(), temperatureUnit) + "°";
		views.setTextViewText(R.id.classic_widget_now_temp, temperature);
	}

	/**
	 * The widget id is the request code so each widget opens its own configuration; the back stack
	 * puts the parent of WeatherWidgetConfigurationActivity under the classic configuration
	 * screen, and both the icon and the label trigger it.
	 */
	private static void bindSettingsClick(Context context, int appWidgetId, RemoteViews views) {
		Intent configIntent = new Intent(context, WeatherWidgetConfigurationClassicActivity.class);
		configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(WeatherWidgetConfigurationActivity.class);
		stackBuilder.addNextIntent(configIntent);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(appWidgetId, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		views.setOnClickPendingIntent(R.id.classic_widget_settings_icon, pendingIntent);
		views.setOnClickPendingIntent(R.id.classic_widget_settings, pendingIntent);
	}

	/**
	 * Binds each part in order inside one try block, so an exception stops the later parts but
	 * still lets the caller push whatever was bound.
	 */
	public static void updateWeatherViews(LocalWeather weather,
										  int appWidgetId,
										  RemoteViews views,
										  Context context) {
		try {
			showLocationAndPhrase(weather, views);
			showCurrentTemperature(weather, views);
			showForecasts(weather, views, context);
			bindWeatherIcon(weather, appWidgetId, views, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forecast 0 fills the today fields and forecast 1 the next-day fields; it stops at the first
	 * missing entry, so with one forecast the next-day fields keep their layout text.
	 */
	private static void showForecasts(LocalWeather weather, RemoteViews views, Context context) {
		if (weather.getLocalForecastCount() < 1) {
			return;
		}

		Forecast forecast = weather.getLocalForecastsList().get(0);

		if (forecast == null) {
			return;
		}
		views.setTextViewText(R.id.classic_today,
				DateFormatter.formatDayName(context, forecast.getDate()));

		views.setTextViewText(R.id.classic_forecast_min, WeatherUnits.formatTemperatureInt(forecast.getMin(), temperatureUnit)
				+ "°");
		views.setTextViewText(R.id.classic_forecast_max,
				WeatherUnits.formatTemperatureInt(forecast.getMax(), temperatureUnit) + "°");

		if (weather.getLocalForecastsList().size() < 2) {
			return;
		}
		forecast = weather.getLocalForecastsList().get(1);

		if (forecast == null) {
			return;
		}
		views.setTextViewText(R.id.classic_forecast_day,
                DateFormatter.formatDayName(context, forecast.getDate()));

		views.setTextViewText(R.id.classic_forecast_min_next, WeatherUnits.formatTemperatureInt(forecast.getMin(), temperatureUnit)
				+ "°");
		views.setTextViewText(R.id.classic_forecast_max_next,
				WeatherUnits.formatTemperatureInt(forecast.getMax(), temperatureUnit) + "°");
	}


	private static void bindWeatherIcon(LocalWeather weather, int appWidgetId, RemoteViews views, Context context) {
		// Null when there are no part-day forecasts; the sunrise and sunset window then comes from
		// the first daily forecast.
		List<PointForecast> pointForecasts = weather.getPartDayForecasts() == null ? null : weather.getPartDayForecasts().getForecasts();

		DateTime sunrise = null, sunset = null;
		Forecast day = weather.getLocalForecast(0);
		if (day != null) {
			sunrise = weather.getLocalForecast(0).getSunrise();
			sunset = weather.getLocalForecast(0).getSunset();
		}
		// Day and night are split at 06:00 and 18:00 on the date of the first part-day forecast
		if (pointForecasts != null && pointForecasts.size() > 0) {
			DateTime firstForecastTime = pointForecasts.get(0).getLocalTime();
			sunrise = new DateTime(firstForecastTime.getYear(), firstForecastTime.getMonthOfYear(), firstForecastTime.getDayOfMonth(), 6, 00, firstForecastTime.getZone());
			sunset = new DateTime(firstForecastTime.getYear(), firstForecastTime.getMonthOfYear(), firstForecastTime.getDayOfMonth(), 18, 00, firstForecastTime.getZone());
		}
		Integer resourceId = null;


		if (weather != null && weather.getCurrentPointForecast() != null) {

			if (weather.getPartDayForecasts() != null) {

				if (weather.getPartDayForecasts().getForecasts() != null && !weather.getPartDayForecasts().getForecasts().isEmpty()) {


					resourceId = weather.getCurrentPointForecast().getLargeIconResource(context, DateFormatter.isDaytime(weather.getPartDayForecasts().getForecasts().get(0).getLocalTime(), sunrise, sunset));
				}
			}

		}

		// Without an icon the method returns before bindWeatherPanelClick, so the weather panel
		// gets a click target only when an icon is shown.
		if (resourceId == null) {
			return;
		}

		DrawableUtils.setRemoteImage(context, views, R.id.classic_widget_icon, resourceId);

		bindWeatherPanelClick(weather, appWidgetId, views, context);
	}

	private static void bindWeatherPanelClick(LocalWeather weather, int appWidgetId, RemoteViews views, Context context) {
		views.setOnClickPendingIntent(R.id.classic_weather_panel, createWeatherPendingIntent(weather, appWidgetId, context));
	}

	/**
	 * Location name and phrase are written only when the first part-day forecast exists; otherwise
	 * both views keep their current text.
	 */
	private static void showLocationAndPhrase(LocalWeather weather, RemoteViews views) {

		if (weather != null) {

			if (weather.getPartDayForecasts() != null) {

				if (weather.getPartDayForecasts().getForecasts() != null && !weather.getPartDayForecasts().getForecasts().isEmpty() && weather.getPartDayForecasts().getForecasts().get(0) != null) {

					views.setTextViewText(R.id.classic_widget_location, weather.getName());
					views.setTextViewText(R.id.classic_forecast, (weather.getPartDayForecasts().getForecasts().get(0)).getIconPhrase());

				}
			}


		}
	}




	/**
	 * Whatever broadcast this receiver is registered for triggers a refresh of every widget.
	 */
	public static class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshWidgets(context);
		}
	}


	/**
	 * Assigns the static repository, serializer, calendar and unit that the fetch and binding
	 * helpers read, then rebuilds each widget from a fresh widget_large layout. applyAnimation is
	 * only passed on to updateSingleWidget.
	 */
	public static void refreshAllWidgets(AppWidgetManager appWidgetManager, Context context, boolean applyAnimation) {
		LocationUpdateScheduler.scheduleLocationJob(context, 10);
		calendar = Calendar.getInstance();
		ComponentName componentName = new ComponentName(context,
				ClockWidget.class);
		weatherRepository = ServiceProvider.getWeatherSdk(context);
		weatherCodec = ServiceProvider.getImageLoader();
		temperatureUnit = UnitPreferences.getTempUnitType(context);
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		firebaseAnalytics.setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");
		int[] ids = appWidgetManager.getAppWidgetIds(componentName);
		for (int id : ids) {
			RemoteViews views = new RemoteViews(context.getPackageName(),
					R.layout.widget_large);

			// A per-widget counter in preferences goes up by one on every refresh, starting from
			// whatever getWidgetIntValue returns.
			int counter = WidgetPreferences.getWidgetIntValue(id, context);
			WidgetPreferences.setWidgetIntValue(context, id, counter + 1);
			updateSingleWidget(id, applyAnimation, context, views);
		}
	}

	public static void refreshWidgets(Context context) {
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);

		ComponentName widget = new ComponentName(context,
				ClockWidget.class);

		refreshAllWidgets(widgetManager, context, true);
	}

	/**
	 * Replaces this widget's periodic job, persisted across reboots and requiring any network.
	 * Minutes become milliseconds in int arithmetic, so 30 minutes gives 1,800,000 ms; the product
	 * fits in an int only up to 35,791 minutes.
	 */
	private static void scheduleUpdateJob(Context context, int appWidgetId) {
		try {
			int updateFrequencyInMinutes = WidgetPreferences.getUpdateFrequency(context);
			int updateFrequencyInMillis = updateFrequencyInMinutes * 60000;


			JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			cancelJob(context, appWidgetId);

			JobInfo.Builder builder = new JobInfo.Builder(appWidgetId, new ComponentName(context, UpdateJob.class));
			builder.setPersisted(true);
			builder.setPeriodic(updateFrequencyInMillis);
			builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
			jobScheduler.schedule(builder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Job run by the scheduler for each widget id; it only sends the scheduled-update broadcast
	 * back to ClockWidget.
	 */
	public static class UpdateJob extends JobService {

		@Override
		public boolean onStartJob(JobParameters jobParameters) {
			String action = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
			Intent intent = new Intent(action);
			sendBroadcast(new Intent(this, ClockWidget.class).setAction(SCHEDULED_UPDATE_ACTION));

			// Returning false tells the scheduler the work is finished, since the refresh happens
			// in the broadcast receiver rather than in this job.
			return false;
		}

		@Override
		public boolean onStopJob(JobParameters jobParameters) {
			// False means a stopped job is not rescheduled; the periodic schedule still fires next
			// time.
			return false;
		}
	}


	/**
	 * Requires refreshAllWidgets to have set calendar and the other statics. It pushes the spinner
	 * at once, binds the click targets, then fetches weather after a delay; every push sends the
	 * same views object, so later changes build on earlier ones.
	 */
	public static void updateSingleWidget(final int appWidgetId,
										  boolean applyAnimation,
										  final Context context,
										  final RemoteViews views) {


		calendar.setTimeInMillis(System.currentTimeMillis());

		views.setViewVisibility(R.id.classic_widget_refresh_progress, View.VISIBLE);
		views.setViewVisibility(R.id.classic_widget_refresh_icon, View.INVISIBLE);
		updateWidgetView(appWidgetId, views, context);

		// API 16 is where RemoteViews gained setTextViewTextSize, so older versions keep the
		// layout's sizes.
		if (Build.VERSION.SDK_INT >= 16) {
			views.setTextViewTextSize(R.id.classic_widget_now_temp, TypedValue.COMPLEX_UNIT_DIP, 17);
			views.setTextViewTextSize(R.id.classic_forecast_min, TypedValue.COMPLEX_UNIT_DIP, 15);
			views.setTextViewTextSize(R.id.classic_forecast_max, TypedValue.COMPLEX_UNIT_DIP, 15);
			views.setTextViewTextSize(R.id.classic_forecast_min_next, TypedValue.COMPLEX_UNIT_DIP, 15);
			views.setTextViewTextSize(R.id.classic_forecast_max_next, TypedValue.COMPLEX_UNIT_DIP, 15);
		}

		try {
			views.setOnClickPendingIntent(R.id.classic_widget_refresh,
					ClockWidget.createBroadcastPendingIntent(context,
							"classicsWidgetSyncButtonClick"));

			bindWidgetActions(views, appWidgetId, context);


			// The views are pushed once with the refresh icon and once more with the spinner, so
			// the widget ends showing the spinner until the fetch callback swaps it back.
			views.setViewVisibility(R.id.classic_widget_refresh_progress, View.INVISIBLE);
			views.setViewVisibility(R.id.classic_widget_refresh_icon, View.VISIBLE);
			updateWidgetView(appWidgetId, views, context);
			views.setViewVisibility(R.id.classic_widget_refresh_progress, View.VISIBLE);
			views.setViewVisibility(R.id.classic_widget_refresh_icon, View.INVISIBLE);
			updateWidgetView(appWidgetId, views, context);

			// The Handler is bound to the calling thread's looper; after 500 ms it loads the
			// stored location, and when that is null no fetch is made and the spinner remains.
			android.os.Handler handler = new android.os.Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					Location location = WidgetPreferences.getWidgetLocation(context, appWidgetId);

					if (location != null) {
						fetchLocalWeather(appWidgetId, views, location, context);
					}
				}

			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
