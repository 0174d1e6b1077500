package au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.appwidgets.RadarWidget;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.RadarWidgetPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;
import au.com.garvilor.weatherzonewebservice.animator.FileResolver;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import app.api.params.ServiceFactory;
import app.api.params.WeatherRepository;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

import za.co.weathersa.R;

/**
 * IntentService handles queued intents one at a time on a worker thread. The blocking radar
 * download in updateWidget relies on that.
 */
public class RadarWidgetUpdateService extends IntentService {
    /** Object used to make requests of the weather API. */
    private WeatherRepository weatherClient;

    /** Object used to download radar maps. */
    private FileResolver animatorClient;

    public RadarWidgetUpdateService() {
        super("RadarWidgetUpdateService");
    }

    /**
     * Ensure alarm that triggers updates of this widget is stopped.
     *
     * @param widgetId    ID of appwidget.
     */
    private void cancelAlarm(int widgetId) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createUpdatePendingIntent(getApplicationContext(), widgetId);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Give a random offset to avoid all clients hitting server at once.
     *
     * @param maxOffset Maximum number of minutes to offset either side of zero.
     * @return Random offset in range [-maxOffset, maxOffset].
     */
    private int randomOffset(int maxOffset) {
        final Random rng = new Random();
        // For example, maxOffset 5 gives nextInt(11) - 5, which is -5..5 inclusive.
        int min = 0 - maxOffset;
        int max = maxOffset;
        return rng.nextInt(max - min + 1) + min;
    }

    /**
     * Helper to generate PendingIntent for update to be used by AlarmManager.
     *
     * @param context   Context.
     * @param widgetId  ID of app widget.
     * @return PendingIntent for this update.
     */
    public static PendingIntent createUpdatePendingIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, RadarWidgetUpdateService.class);
        intent.setAction("au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.action.UPDATE");
        intent.putExtra("au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.extra.APPWIDGET_ID", widgetId);
        // Extras take no part in PendingIntent matching, so the widget id is used as the request
        // code to give each widget its own PendingIntent. FLAG_UPDATE_CURRENT replaces the extras.
        return PendingIntent.getService(context, widgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Updates the widget and schedules the next update, if enabled.
     *
     * @param widgetId ID of widget to update.
     */
    private void updateWidget(int widgetId) {
        // If updates are disabled, cancel any alarm and update the display of the widget
        if (!isAutoUpdateEnabled(widgetId)) {
            // For an unconfigured widget the alarm is stopped and the layout is pushed with no
            // image, timestamp or click intent.
            cancelAlarm(widgetId);
            pushWidgetUpdate(widgetId, null, null, null);
            return;
        }

        // Scheduled before the download, so a failed fetch still leaves the next update queued.
        scheduleNextUpdate(widgetId);

        File radarImage = null;
        String radarTimeStamp = null;

        // retrieve a radar map to refresh the widget

        Intent mapIntent = new Intent(this, LocalWeatherActivity.class);
        mapIntent.setAction(Intent.ACTION_VIEW);

        Location currentLocation = null;
        // "Use my location" reads the app's last saved location. If the location is null, no image
        // is fetched and the click intent carries no location.
        if (RadarWidgetPrefs.isUseMyLocation(widgetId)) {
            currentLocation = LocationPrefs.getLastSavedLocation(getApplicationContext());
        } else {
            currentLocation = RadarWidgetPrefs.getLocation(widgetId);
        }

        if (currentLocation != null) {
            final AnimatorOptions widgetAnimatorOptions = new AnimatorOptions();

            WeatherRepository.WeatherResult weatherResult = weatherClient.getAnimator(currentLocation, widgetAnimatorOptions, UnitPreferences.getDayRollover(this));
            if (weatherResult != null && weatherResult.weather != null) {
                // Only frame 0 is shown. The timestamp is read for the same index so the two
                // match.
                radarImage = animatorClient.resolveFile(weatherResult.weather.getAnimator(), 0);
                if (weatherResult.weather.getAnimator() != null) {
                    radarTimeStamp = weatherResult.weather.getAnimator().getTimestampStringForIndex(0);
                }
            }

            boolean locationIsCurrent = WidgetPreferences.isCurrentLocationEnabled(getApplicationContext(), widgetId);
            if (locationIsCurrent) {
                LocalWeatherActivity.markIntentAsRequestingMyLocationToBeFollowed(mapIntent);
            }

            mapIntent.putExtra("au.com.garvilor.android.v5.location", currentLocation);
        }

        mapIntent.putExtra("au.com.garvilor.android.weatherzonefreeapp.SHOW_PAGE", 2);
        // CLEAR_TOP with SINGLE_TOP reuses an existing LocalWeatherActivity at the top instead of
        // stacking a new one.
        mapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The widget id as request code keeps each widget's click intent distinct.
        // FLAG_CANCEL_CURRENT replaces the old one so new extras take effect.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, widgetId, mapIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        pushWidgetUpdate(widgetId, radarImage, radarTimeStamp, pendingIntent);
    }

    /**
     * Updates all the widgets that are currently showing.
     */
    private void updateAllWidgets(boolean pathsOnly) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        final ComponentName widgetComponent = new ComponentName(this, RadarWidget.class);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetComponent);

        // The array is empty when no radar widget is placed; then nothing is scheduled.
        for (int appWidgetId : appWidgetIds) {
            Log.w("RadarWidgetService", "Updating widget " + appWidgetId);
            updateWidget(appWidgetId);
        }
    }

    /**
     * Set next update using AlarmManager.
     *
     * @param widgetId ID of widget.
     */
    private void scheduleNextUpdate(int widgetId) {
        // Defaults to 30 minutes. parseInt throws NumberFormatException for null or non-numeric
        // text, so those also fall back.
        int periodInMinutes = 30;

        try {
            String rawPeriod = RadarWidgetPrefs.getUpdateFrequency(widgetId);
            periodInMinutes = Integer.parseInt(rawPeriod);
        } catch(NumberFormatException ex) {}

        // For example, 30 minutes plus an offset of -5..5 schedules the next update 25 to 35
        // minutes from now.
        BaseDateTime nextCheck = new DateTime()
                .plusMinutes(periodInMinutes + randomOffset(5));

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = createUpdatePendingIntent(getApplicationContext(), widgetId);
        // RTC does not wake a sleeping device; the alarm fires when the device next wakes. set is
        // one-shot, so every update must schedule the next one.
        alarmManager.set(AlarmManager.RTC, nextCheck.getMillis(), pendingIntent);
    }

    /**
     * Start a new service to update app widget display.
     *
     * @param context   Context.
     * @param widgetId  ID of app widget.
     */
    public static void requestUpdate(Context context, int widgetId) {
        Intent intent = new Intent(context, RadarWidgetUpdateService.class);
        intent.setAction("au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.action.UPDATE");
        intent.putExtra("au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.extra.APPWIDGET_ID", widgetId);
        context.startService(intent);
    }

    /**
     * Push an update to the widget display.
     *
     * @param widgetId      ID of radar widget.
     * @param radarImage    Map image to show.
     */
    private void pushWidgetUpdate(int widgetId, File radarImage, String radarTimeStamp, PendingIntent pendingIntent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // RemoteViews are inflated by the host from this package name, so it must be the package
        // that owns R.layout.radar_widget.
        final RemoteViews remoteViews = new RemoteViews("za.co.weathersa", R.layout.radar_widget);

        if (pendingIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.radar_image, pendingIntent);
        }

        if (radarImage != null) {
            BitmapDrawable mapImageDrawable = (BitmapDrawable) Drawable.createFromPath(radarImage.getAbsolutePath());

            if (mapImageDrawable != null) {
                final Bitmap srcBitmap = mapImageDrawable.getBitmap();
                final int w = srcBitmap.getWidth();
                final int h = srcBitmap.getHeight();
                Bitmap dstBitmap = null;

                Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
                if (options != null) {
                    // Target aspect ratio is min width over max height. For example, 300 / 150 =
                    // 2.0.
                    final float targetWH = (float)options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) / (float)options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
                    final float srcWH = (float)w / h;
                    // The target is wider than the source, so full width is kept and a centred
                    // horizontal band is cut. For example, a 600x600 source at 2.0 gives dstH 300,
                    // starting at y 150.
                    if (targetWH > srcWH) {
                        final float dstH = w / targetWH;
                        Bitmap cropped = Bitmap.createBitmap(srcBitmap, 0, (int)(h / 2 - dstH / 2f), w, (int) dstH);

                        // Re-encode the cropped image as a low-quality JPEG
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // Quality 20 keeps the bitmap small, since RemoteViews bitmaps pass
                        // through Binder, which limits transaction size.
                        cropped.compress(Bitmap.CompressFormat.JPEG, 20, baos);

                        // Decode the compressed image for display
                        dstBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, BitmapOptions.getDecodeOptions());

                    } else if (targetWH < srcWH) {
                        // The target is narrower than the source, so full height is kept and a
                        // centred vertical strip is cut. For example, a 600x400 source at target
                        // 1.0 gives dstW 400, starting at x 100.
                        final float dstW = h * targetWH;
                        Bitmap cropped = Bitmap.createBitmap(srcBitmap, (int)(w / 2 - dstW / 2f), 0, (int) dstW, h);

                        // Re-encode the cropped image as a low-quality JPEG
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        cropped.compress(Bitmap.CompressFormat.JPEG, 20, baos);

                        // Decode the compressed image for display
                        dstBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, BitmapOptions.getDecodeOptions());
                    }
                }

                // When options are missing or the ratios are equal, the uncropped image is
                // re-encoded and shown instead.
                if (dstBitmap == null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    srcBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                    dstBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, BitmapOptions.getDecodeOptions());
                }

                if (dstBitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.radar_image, dstBitmap);
                }
            }
        }

        if (radarTimeStamp != null) {
            remoteViews.setTextViewText(R.id.text_radar_timestamp, radarTimeStamp);
        }

        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Check if radar widget is configured for automatic updates.
     *
     * @param widgetId ID of widget.
     * @return true if widget is configured.
     */
    private boolean isAutoUpdateEnabled(int widgetId) {
        return RadarWidgetPrefs.isConfigured(widgetId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        weatherClient = ServiceProvider.createWeatherRepository(getApplicationContext());
        animatorClient = ServiceFactory.createAnimator(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null intents are ignored.
        if (intent == null) return;

        final String action = intent.getAction();
        // An UPDATE with a widget id refreshes that widget; without one it refreshes every placed
        // radar widget.
        if ("au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.action.UPDATE".equals(action)) {
            final int widgetId = intent.getIntExtra("au.com.garvilor.android.weatherzonefreeapp.appwidgets.radar.extra.APPWIDGET_ID", AppWidgetManager.INVALID_APPWIDGET_ID);
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                updateWidget(widgetId);
            } else {
                updateAllWidgets(false);
            }
        }
    }
}
