/*
 * Shows and schedules an ongoing notification with the current conditions and today's forecast for
 * the chosen current-weather location. Callers use the static helpers to start this IntentService
 * with one of three actions. onHandleIntent reads the temperature unit and then shows the
 * notification, registers a repeating alarm, or clears notifications. The alarm's PendingIntent
 * restarts the service with the alert action, so each time the alarm fires, showNotification runs
 * again. weatherService is set in onCreate and units is set in each onHandleIntent, and
 * showNotification relies on both.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.weatherzonewebservice.model.Condition;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.WeatherRepository;

import java.util.Random;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class CurrentWeatherNotificationService extends IntentService {
    /**
     * These three action strings are matched in onHandleIntent; an intent with any other action,
     * or with none, does nothing.
     */
    private static final String ACTION_ALERT
            = "au.com.garvilor.android.v5.services.action.alert";
    private static final String ACTION_CANCEL_ALERT
            = "au.com.garvilor.android.v5.services.action.cancel.alert";
    private static final String ACTION_REGISTER_ALARMS
            = "au.com.garvilor.android.v5.services.action.register_alarms";
    private WeatherRepository weatherService;
    private WeatherUnits.TemperatureUnit units;

    public CurrentWeatherNotificationService() {
        super("CurrentWeatherNotificationService");
    }

    /**
     * Cancels by rebuilding the same PendingIntent that scheduleAlarms registers (same service,
     * same action, request code 0). That match is what lets AlarmManager find and remove the
     * alarm.
     */
    public static void cancelAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        alarmManager.cancel(buildAlertIntent(context));
    }

    /**
     * Uses only cached weather, so when nothing is cached it returns without posting. The 10 and
     * the day-rollover preference are passed to the repository as they stand.
     */
    private void showNotification() {
        Location location = AppPrefs.getCurrentWeatherLocation(getApplicationContext());
        if (location == null) {
            Log.e("WeatherNotifications", "Notification location is not set");
            return;
        }
        LocalWeather weather = null;
        WeatherRepository.WeatherResult result = weatherService.getCachedWeather(10, location, UnitPreferences.getDayRollover(this));

        if (result != null) weather = result.weather;
        if (weather == null) return;
        // contentText holds the temperature, the unit label and a space, then " - " and the
        // forecast precis with every period removed. For example, if formatTemperature gives 21,
        // the label is °C and the precis is "Sunny.", the text is "21°C  - Sunny" with two spaces.
        // Each half is skipped when its condition or forecast is null.
        StringBuilder contentText = new StringBuilder();
        Condition condition0 = weather.getConditions(0);
        if (condition0 != null) {
            contentText.append(WeatherUnits.formatTemperature(condition0.getTemperature(), units));
            contentText.append(units.getLabel());
            contentText.append(" ");
        }

        Forecast f0 = weather.getLocalForecast(0);

        // expandedText starts with the location name. When a forecast exists it adds " - ", the
        // formatted date, then the min and max as whole numbers, each followed by the unit label.
        StringBuilder expandedText = new StringBuilder(weather.getName());
        expandedText.append(" ");
        if (f0 != null) {
            contentText.append(" - ");
            contentText.append(f0.getPrecis().replace(".", ""));
            expandedText.append(" - ");
            expandedText.append(DateFormatUtils.formatDate(getApplicationContext(), f0.getDate()));
            expandedText.append(" ");
            expandedText.append(WeatherUnits.formatTemperatureInt(f0.getMin(), units));
            expandedText.append(units.getLabel());
            expandedText.append(" - ");
            expandedText.append(WeatherUnits.formatTemperatureInt(f0.getMax(), units));
            expandedText.append(units.getLabel());
        }

        RemoteViews collapsedView = new RemoteViews(getPackageName(), R.layout.item_notification);
        // The icon depends on whether the current moment counts as night for this weather. When it
        // is null, no image is set on either view.
        Integer drawable = weather.getCurrentLargeIcon(getApplicationContext(), weather.isNight(new DateTime()));

        if (drawable != null) collapsedView.setImageViewResource(R.id.forecast_icon, drawable);

        collapsedView.setTextViewText(R.id.forecast, contentText.toString());
        collapsedView.setTextViewText(R.id.location_subtitle, expandedText.toString());

        RemoteViews expandedView = new RemoteViews(getPackageName(), R.layout.item_notification_large);
        if (drawable != null) expandedView.setImageViewResource(R.id.forecast_icon, drawable);
        expandedView.setTextViewText(R.id.forecast, contentText.toString());
        expandedView.setTextViewText(R.id.location_subtitle, expandedText.toString());

        NotificationCompat.BigTextStyle builder = new NotificationCompat.BigTextStyle();
        builder.bigText(expandedText.toString());

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder;
        // From Android O a notification needs a channel. The channel is created on each call
        // before notify, so it exists even on the first alert.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.channel_id);
            NotificationChannel mChannel = new NotificationChannel(channelId, "Garvilor", NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription("Garvilor Alerts");
            mChannel.enableLights(true);
            mBuilder = new NotificationCompat.Builder(this, channelId);
            mBuilder.setChannelId(channelId);
            notificationManager.createNotificationChannel(mChannel);
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        mBuilder.setSmallIcon(R.drawable.notification_icon);
        mBuilder.setCustomContentView(collapsedView);
        mBuilder.setColor(getResources().getColor(R.color.garvilor_color_page_content));
        // An ongoing notification cannot be swiped away by the user; it is removed through
        // ACTION_CANCEL_ALERT.
        mBuilder.setOngoing(true);
        mBuilder.setCustomBigContentView(expandedView);

        Intent resultIntent = new Intent(this, LocalWeatherActivity.class);
        resultIntent.setAction(Intent.ACTION_VIEW);
        resultIntent.putExtra("au.com.garvilor.android.v5.location", location);
        // Adds the parents declared for LocalWeatherActivity beneath it. Tapping the notification
        // opens that activity, carrying the location extra, with its parents on the back stack
        // behind it.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(LocalWeatherActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);

        // Because the id is fixed, each alert replaces the previous notification rather than
        // adding another one.
        int notificationId = 1;
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /**
     * Frequency 1 means 06:00, 2 means 18:00 and 3 means both; the result is the next such time
     * after now. For example, at 14:30 frequency 1 gives 06:00 tomorrow and frequency 3 gives
     * 18:00 today; at 19:00 frequency 3 gives 06:00 tomorrow. Any other frequency returns null.
     * Only the hour and minute are set, so the seconds of now carry over.
     */
    private static DateTime calculateNextAlertTime(int frequency) {
        DateTime now = DateTime.now();
        DateTime nextAlert = null;
        if (now.getHourOfDay() < 6) {
            if (frequency == 1
                    || frequency == 3) {
                nextAlert = now.withHourOfDay(6).withMinuteOfHour(0);
            } else if (frequency == 2) {
                nextAlert = now.withHourOfDay(18).withMinuteOfHour(0);
            }
        } else if (now.getHourOfDay() < 18) {
            if (frequency == 2
                    || frequency == 3) {
                nextAlert = now.withHourOfDay(18).withMinuteOfHour(0);
            } else if (frequency == 1) {
                nextAlert = now.withHourOfDay(6).withMinuteOfHour(0).plusDays(1);
            }
        } else {
            if (frequency == 1
                    || frequency == 3) {
                nextAlert = now.withHourOfDay(6).withMinuteOfHour(0).plusDays(1);
            } else if (frequency == 2) {
                nextAlert = now.withHourOfDay(18).withMinuteOfHour(0).plusDays(1);
            }
        }
        // nextInt(31) yields 0 to 30, so the offset ranges from -15 to +15 minutes inclusive.
        return nextAlert != null
                ? nextAlert.plusMinutes(new Random().nextInt(31) - 15)
                : null;//randomize alert within 15 min of chosen time
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every call return a PendingIntent that matches
     * the one already registered, which cancelAlarm depends on.
     */
    private static PendingIntent buildAlertIntent(Context context) {
        Intent alert = new Intent(context, CurrentWeatherNotificationService.class);
        alert.setAction(ACTION_ALERT);
        return PendingIntent.getService(context, 0, alert, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance and reused for every intent that instance handles.
        weatherService = ServiceProvider.createWeatherRepository(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Read on each intent, so a change of unit takes effect at the next alert.
        units = UnitPreferences.getTempUnitType(getApplicationContext());
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_ALERT.equals(action)) {
                handleAlert();
            } else if (ACTION_REGISTER_ALARMS.equals(action)) {
                scheduleAlarms();
            } else if (ACTION_CANCEL_ALERT.equals(action)) {
                cancelNotifications();
            }
        }
    }

    private void handleAlert() {
        showNotification();
    }

    private void scheduleAlarms() {
        // Cancelling first means that registering again replaces the old alarm rather than adding
        // a second one.
        cancelAlarm(this);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        int frequency = AppPrefs.getCurrentWeatherFrequency(getApplicationContext());
        DateTime firstAlert = calculateNextAlertTime(frequency);
        // interval stays 0 for any frequency other than 1, 2 or 3. Those are exactly the cases
        // where firstAlert is null, so the guard below skips scheduling and the alarm stays
        // cancelled.
        long interval = 0;

        if (frequency == 1
                || frequency == 2) {
            interval = AlarmManager.INTERVAL_DAY;
        } else if (frequency == 3) {
            // With half a day between repeats, an alert near 18:00 is followed by one near 06:00,
            // and so on. The random offset is drawn only for the first alert; later repeats are
            // spaced from it by the interval.
            interval = AlarmManager.INTERVAL_HALF_DAY;
        }

        if (interval > 0)
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstAlert.getMillis(), interval, buildAlertIntent(getApplicationContext()));
    }

    /**
     * Starts the service to show the notification now, outside the alarm schedule.
     */
    public static void sendAlertIntent(Context context) {
        Intent alert = new Intent(context, CurrentWeatherNotificationService.class);
        alert.setAction(ACTION_ALERT);
        context.startService(alert);
    }

    public static void sendCancelAlertIntent(Context context) {
        Intent cancelAlert = new Intent(context, CurrentWeatherNotificationService.class);
        cancelAlert.setAction(ACTION_CANCEL_ALERT);
        context.startService(cancelAlert);
    }

    /**
     * Sends ACTION_REGISTER_ALARMS so the service rebuilds the alarm schedule from the stored
     * frequency.
     */
    public static void startWeatherAlarm(Context context) {
        Log.w("TAG", "Starting weather alarm");
        Intent registerAlarmsIntent = new Intent(context, CurrentWeatherNotificationService.class);
        registerAlarmsIntent.setAction(ACTION_REGISTER_ALARMS);
        context.startService(registerAlarmsIntent);
    }

    /**
     * cancelAll removes every notification this app has posted, not only the weather notification
     * with id 1.
     */
    public void cancelNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }
}
