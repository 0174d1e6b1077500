package au.com.garvilor.android.weatherzonefreeapp;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import au.com.garvilor.android.weatherzonefreeapp.appwidgets.WidgetViews;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.WeatherRepository;

import za.co.weathersa.R;

/**
 * The large weather widget. Each one shows the weather of its own location through WidgetViews;
 * the weather is kept as the widget's cached data, from which ForecastWidgetService lists the
 * forecasts.
 */
public class GarvilorWidgetProviderLarge extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        updateWidgets(context);
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // WidgetViews lays the widget out by its width.
        updateWidgets(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetPreferences.clearWidgetSettings(context, appWidgetId);
        }
    }

    public static void updateWidgets(Context context) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        for (int appWidgetId : appWidgetManager.getAppWidgetIds(new ComponentName(context, GarvilorWidgetProviderLarge.class))) {
            new LoadWeatherTask(context.getApplicationContext(), appWidgetId).execute();
        }
    }

    private static class LoadWeatherTask extends AsyncTask<Void, Void, LocalWeather> {
        private final Context context;
        private final int appWidgetId;

        LoadWeatherTask(Context context, int appWidgetId) {
            this.context = context;
            this.appWidgetId = appWidgetId;
        }

        @Override
        protected LocalWeather doInBackground(Void... voids) {
            Location location = WidgetPreferences.getWidgetLocation(context, appWidgetId);
            if (location == null) {
                return null;
            }
            WeatherRepository.WeatherResult result = ServiceProvider.createWeatherRepository(context)
                    .getCachedWeather(9, location, UnitPreferences.getDayRollover(context));
            if (result == null || result.weather == null) {
                return null;
            }
            WidgetPreferences.setCachedData(context, appWidgetId, ServiceProvider.getImageLoader().serialize(result.weather));
            return result.weather;
        }

        @Override
        protected void onPostExecute(LocalWeather weather) {
            // Without weather the widget keeps what it shows.
            if (weather == null) {
                return;
            }
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            WidgetViews views = new WidgetViews(context, appWidgetId, appWidgetManager);
            views.update(weather);
            appWidgetManager.updateAppWidget(appWidgetId, views.getViews());
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_forecasts_list);
        }
    }
}
