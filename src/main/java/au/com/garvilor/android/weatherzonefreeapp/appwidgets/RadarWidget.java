/*
 * Keeps radar home-screen widgets showing the latest radar frame and its timestamp, with a tap
 * opening the app's weather screen. Each update goes through updateWidget, which replaces the
 * shared static repository and file resolver, then starts LoadRadarTask; in the background it
 * picks the location, fetches animator data, resolves the first frame's image file and builds the
 * launch intent, and on the main thread buildWidgetViews crops the image to the widget's aspect
 * ratio and pushes RemoteViews. Periodic refresh uses a one-shot alarm per widget ID that fires
 * MyBroadcastReceiver, whose refreshWidgets re-arms every alarm before updating, so the schedule
 * repeats itself. Lifecycle callbacks clear preferences and alarms and set an analytics user
 * property.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RemoteViews;

import app.api.params.ServiceFactory;
import app.api.params.WeatherRepository;

import au.com.garvilor.android.weatherzonefreeapp.LocalWeatherActivity;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.RadarWidgetPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;
import au.com.garvilor.weatherzonewebservice.animator.FileResolver;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import za.co.weathersa.R;

public class RadarWidget extends AppWidgetProvider {
    /**
     * Both static helpers are replaced on every updateWidget call and read by LoadRadarTask's
     * background work, so they are shared by all widget instances.
     */
    private static WeatherRepository homeWidgetHelper;
    private static FileResolver radarHelper;

    private static final IntentFilter bootIntentFilter = new IntentFilter();

    static {
        bootIntentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
    }

    /**
     * Builds the same PendingIntent as scheduleAlarm, with the widget ID as request code, so
     * AlarmManager matches it and cancels only that widget's alarm.
     */
    private static void cancelAlarm(Context context, int appWidgetId) {
        Intent intent = new Intent(context, MyBroadcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Carries a widget's ID and context into LoadRadarTask and its image file, timestamp and
     * launch intent back out to onPostExecute.
     */
    private static class WidgetUpdate {
        private int widgetId;
        private File imageFile;
        private Context context;
        private String timestamp;
        private Intent intent;

        public File getImageFile() {
            return imageFile;
        }

        public Context getContext() {
            return context;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public Intent getIntent() {
            return intent;
        }

        public int getWidgetId() {
            return widgetId;
        }

        public void setImageFile(File imageFile) {
            this.imageFile = imageFile;
        }

        public void setContext(Context context) {
            this.context = context;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setIntent(Intent intent) {
            this.intent = intent;
        }

        public void setWidgetId(int widgetId) {
            this.widgetId = widgetId;
        }
    }

    private static void updateWidget(int widgetId, Context context) {

        homeWidgetHelper = ServiceProvider.createWeatherRepository(context);
        radarHelper = ServiceFactory.createAnimator(context);

        //Run the update in an asynchronous task, which posts updates to the widgets when done.
        LoadRadarTask loadRadarTask = new LoadRadarTask();
        // execute takes a varargs array, so the single update goes in a one-element array;
        // doInBackground reads only params[0].
        WidgetUpdate[] widgetId1 = new WidgetUpdate[1];
        WidgetUpdate widgetUpdate = new WidgetUpdate();
        widgetUpdate.setContext(context);
        widgetUpdate.setWidgetId(widgetId);
        widgetId1[0] = widgetUpdate;
        loadRadarTask.execute(widgetId1);
    }

    /**
     * Starts one LoadRadarTask for every placed instance of this provider.
     */
    private static void updateAllWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, RadarWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            updateWidget(widgetId, context);
        }
    }

    /**
     * Each widget's reschedule is wrapped separately so one failure does not stop the others; all
     * widgets are then updated.
     */
    public static void refreshWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, RadarWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            try {
                cancelAlarm(context, widgetId);
                scheduleAlarm(context, widgetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateAllWidgets(context);
    }

    /**
     * Falls back to 15 minutes when the stored frequency is missing or not an integer.
     */
    private static void scheduleAlarm(Context context, int widgetId) {
        int updateFrequencyMin = 15;
        try {
            try {
                updateFrequencyMin = Integer.parseInt(RadarWidgetPrefs.getUpdateFrequency(widgetId));
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Radar frequency of 10 is actually 15
            if (updateFrequencyMin == 10) {
                updateFrequencyMin = 15;
            }
            // For example, a stored "30" gives 30 * 60 * 1000 = 1,800,000 ms; the alarm fires once
            // and the next one is armed by refreshWidgets.
            int updateFrequencyMils = updateFrequencyMin * 60 * 1000;
            Intent intent = new Intent(context, MyBroadcastReceiver.class);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // On API 23 and above, setExactAndAllowWhileIdle lets the alarm fire during idle mode;
            // older versions use set. Both are one-shot.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + updateFrequencyMils, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + updateFrequencyMils, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void onWidgetUpdate(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        updateWidget(appWidgetId, context);
    }

    private static void buildWidgetViews(int widgetId, File imageFile, String timeStamp, PendingIntent pendingIntent, Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        RemoteViews remoteViews = new RemoteViews("za.co.weathersa", R.layout.radar_widget);

        //Open the app when the radar image is tapped.
        if (pendingIntent != null) {
            remoteViews.setOnClickPendingIntent(R.id.radar_image, pendingIntent);
        }

        // createFromPath returns null when the file cannot be decoded, so no image is set in that
        // case.
        if (imageFile != null) {
            Drawable radarImageDrawable = BitmapDrawable.createFromPath(imageFile.getAbsolutePath());
            if (radarImageDrawable != null) {
                Bitmap radarBitmap = ((BitmapDrawable) radarImageDrawable).getBitmap();
                int bitmapWidth = radarBitmap.getWidth();
                int bitmapHeight = radarBitmap.getHeight();
                Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);

                Bitmap cropedBitmap = null;
                // Crops the radar image around its centre to the widget's aspect ratio.
                if (options != null) {
                    int optionsWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
                    int optionsHeight = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);

                    // The widget ratio divides the options' minimum width by their maximum height.
                    float optionsRatio = (float) optionsWidth / (float) optionsHeight;
                    float bitmapRatio = (float) bitmapWidth / (float) bitmapHeight;

                    // Equal ratios, or 0/0 (NaN) from missing options, match neither branch and
                    // leave cropedBitmap null; the uncropped image is then used below.
                    if (optionsRatio > bitmapRatio) {
                        //options too wide. Use full width

                        float newHeight = bitmapWidth / optionsRatio;
                        int heightMidpoint = bitmapHeight / 2;
                        Bitmap croppedBitmap = Bitmap.createBitmap(
                                radarBitmap,
                                0,
                                (int) (heightMidpoint - (newHeight / 2)),
                                bitmapWidth,
                                (int) newHeight);
                        // The crop goes through JPEG at quality 10 and is decoded with the shared
                        // BitmapOptions; that decoded copy is what the widget shows.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                        byte[] byteImage = stream.toByteArray();
                        cropedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteImage), null, BitmapOptions.getOptions());
                    } else if (optionsRatio < bitmapRatio) {
                        //bitmap too wide, use height
                        float newWidth = bitmapHeight * optionsRatio;
                        int widthMidpoint = bitmapWidth / 2;
                        Bitmap croppedBitmap = Bitmap.createBitmap(
                                radarBitmap,
                                (int) (widthMidpoint - (newWidth / 2)),
                                0,
                                (int) newWidth,
                                bitmapHeight);
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                        byte[] byteImage = stream.toByteArray();
                        cropedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteImage), null, BitmapOptions.getOptions());
                    }
                }
                // Used when options are missing or neither branch matched; the full image takes
                // the same JPEG round trip.
                if (cropedBitmap == null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    radarBitmap.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                    cropedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, BitmapOptions.getOptions());
                }
                // If decoding returned null, no image is set in these views.
                if (cropedBitmap != null) {
                    remoteViews.setImageViewBitmap(R.id.radar_image, cropedBitmap);
                }
            }
        }

        // The timestamp is null when no animator data was loaded, and then the text view is left
        // unchanged in these views.
        if (timeStamp != null) {
            remoteViews.setTextViewText(R.id.text_radar_timestamp, timeStamp);
        }

        // Sends the complete RemoteViews for this widget ID to the widget host.
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int widgetId, Bundle newOptions) {
        boolean shouldRefresh = true;
        // On API 17 and above the host category is read, defaulting to home screen when absent;
        // resizes on the lock screen are ignored.
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            int cat = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN);
            if (AppWidgetProviderInfo.WIDGET_CATEGORY_KEYGUARD == cat) {
                //Size change on keyguard, don't do anything
                shouldRefresh = false;
            }
        }

        if (shouldRefresh) {
            int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
            // A home-screen resize runs a full update so the crop matches the new size.
            onWidgetUpdate(context, appWidgetManager, widgetId);
        }
        super.onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes the stored settings and the pending alarm of each deleted widget.
        for (int widgetId : appWidgetIds) {
            RadarWidgetPrefs.clearWidget(widgetId);
            cancelAlarm(context, widgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Runs when the last instance is removed: analytics reports the widget off, all radar
        // widget settings are cleared and alarms are cancelled for any IDs still reported.
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "off");
        RadarWidgetPrefs.clearAll();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, RadarWidget.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : allWidgetIds) {
            try {
                cancelAlarm(context, widgetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        // Arms the first alarms and starts an update as soon as the first instance is placed.
        refreshWidgets(context);
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super dispatches to onUpdate or onEnabled; for the enabled and update actions, all
        // widgets are updated again 5 seconds later through a Handler on the receiving thread's
        // looper.
        super.onReceive(context, intent);
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(intent.getAction())
                || AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateAllWidgets(context);
                }
            }, 5000);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            onWidgetUpdate(context, appWidgetManager, appWidgetId);
        }
        // Each update round marks the widget as active in analytics.
        FirebaseAnalytics.getInstance(context).setUserProperty(FirebaseAnalyticsTracker.WIDGET_ACTIVE_PARAM, "on");
    }

    /**
     * Task class to allow background processing of widget updates and construction of the intent to go to the app.
     */
    private static class LoadRadarTask extends AsyncTask<WidgetUpdate, Void, WidgetUpdate> {
        @Override
        protected WidgetUpdate doInBackground(WidgetUpdate... params) {
            WidgetUpdate widgetUpdate = params[0];
            Intent intent = new Intent(widgetUpdate.getContext(), LocalWeatherActivity.class);
            intent.setAction(Intent.ACTION_VIEW);

            Location location = null;

            // The widget uses either the device's last saved location or the location stored for
            // this widget ID.
            if (RadarWidgetPrefs.isUseMyLocation(widgetUpdate.getWidgetId())) {
                location = LocationPrefs.getLastSavedLocation(widgetUpdate.getContext());
            } else {
                location = RadarWidgetPrefs.getLocation(widgetUpdate.getWidgetId());
            }

            if (location != null) {
                // When the result or its weather is null, the image file and timestamp stay null
                // and only the tap intent is produced.
                WeatherRepository.WeatherResult result = homeWidgetHelper.getAnimator(location, new AnimatorOptions(), UnitPreferences.getDayRollover(widgetUpdate.getContext()));
                if(result != null && result.weather != null) {
                    // Index 0 selects the first frame of the animator.
                    widgetUpdate.setImageFile(radarHelper.resolveFile(result.weather.getAnimator(), 0));

                    // display radar timestamp
                    if (result.weather.getAnimator() != null) {
                        String timeStamp = result.weather.getAnimator().getTimestampStringForIndex(0);
                        widgetUpdate.setTimestamp(timeStamp);
                    }
                }

                if (WidgetPreferences.isCurrentLocationEnabled(widgetUpdate.getContext(), widgetUpdate.getWidgetId())) {
                    LocalWeatherActivity.markIntentAsRequestingMyLocationToBeFollowed(intent);
                }
                // The location extra is added only when a location was found; the page extra and
                // flags are always set.
                intent.putExtra("au.com.garvilor.android.v5.location", location);
            }
            intent.putExtra("au.com.garvilor.android.weatherzonefreeapp.SHOW_PAGE", 2);
            // CLEAR_TOP with SINGLE_TOP reuses an existing LocalWeatherActivity instance instead
            // of stacking a new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            widgetUpdate.setIntent(intent);
            return widgetUpdate;
        }

        @Override
        protected void onPostExecute(WidgetUpdate widgetUpdate) {
            // The widget ID as request code gives each widget its own PendingIntent, and
            // FLAG_CANCEL_CURRENT replaces the previous one so the new extras take effect.
            PendingIntent pendingIntent = PendingIntent.getActivity(widgetUpdate.getContext(), widgetUpdate.getWidgetId(), widgetUpdate.getIntent(), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            buildWidgetViews(widgetUpdate.getWidgetId(), widgetUpdate.getImageFile(), widgetUpdate.getTimestamp(), pendingIntent, widgetUpdate.getContext());
        }
    }

    /**
     * Target of each widget's alarm; every firing re-arms all alarms and updates all widgets.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshWidgets(context);
        }
    }
}
