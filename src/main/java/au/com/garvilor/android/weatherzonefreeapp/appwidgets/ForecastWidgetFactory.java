/*
 * Supplies the rows of a widget's scrolling forecast list from weather data cached per widget id.
 * Each onDataSetChanged reads the widget's list type and cached string and deserializes the string
 * into a LocalWeather. It then fills either a thinned list of part-day forecasts (hourly mode) or
 * the daily local forecasts. getCount and getViewAt read whichever list the hourly flag selects
 * and build each row as RemoteViews, with alternating layouts and "-" placeholders for missing
 * values. Row clicks carry an empty fill-in intent, which the host merges with the template
 * pending intent set by WidgetViews.bindForecastTemplate.
 */
package au.com.garvilor.android.weatherzonefreeapp.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WidgetPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.DateFormatter;
import au.com.garvilor.android.weatherzonefreeapp.utils.DrawableUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.HtmlUtils;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;
import au.com.garvilor.weatherzonewebservice.model.Forecast;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.PointForecast;

import app.api.params.Serializer;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.base.AbstractDateTime;

import za.co.weathersa.R;

class ForecastWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

    /**
     * Read once in the constructor and final, so a unit change in preferences only shows in rows
     * built by a newly created factory.
     */
    private final TemperatureUnit units;

    private final Context context;
    private List<Forecast> forecasts;
    private List<PointForecast> pointForecasts;
    /**
     * Taken from the launching intent's EXTRA_APPWIDGET_ID, or INVALID_APPWIDGET_ID when absent;
     * it keys every WidgetPreferences read here.
     */
    private final int widgetId;
    /**
     * Reset by each onDataSetChanged and read by both getCount and getViewAt, so the count and the
     * row builder always agree on which list is in use.
     */
    private boolean hourly = true;
    /**
     * Holds the deserialized LocalWeather, which the assignment shows is a Location; only its null
     * state is used, to decide whether rows get a click.
     */
    private Location location = null;
    /**
     * Used here only to turn the widget's cached string into a LocalWeather.
     */
    private Serializer<String> cache;

    public ForecastWidgetFactory(Context context, Intent intent) {
        this.context = context;
        widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        pointForecasts = new ArrayList<>();
        forecasts = new ArrayList<>();
        units = UnitPreferences.getTempUnitType(context);
        cache = ServiceProvider.getImageLoader();
    }

    @Override
    public void onCreate() {
        // nothing yet
    }

    @Override
    public void onDataSetChanged() {
        // Any list type other than "hourly", including "disabled", takes the daily branch.
        hourly = "hourly".equals(WidgetPreferences.getListType(context, widgetId));
        String gson = WidgetPreferences.getCachedData(context, widgetId);
        LocalWeather cachedLocalWeather = cache.deserialize(gson);
        // Null when deserialization yields null, which leaves the rows without a click.
        location = cachedLocalWeather;

        if (hourly) {
            if (cachedLocalWeather != null) {
                // Start from a fresh list so repeated refreshes don't duplicate entries
                pointForecasts = new ArrayList<>();
                // Every third part-day forecast
                for (int i = 0; i < cachedLocalWeather.getPartDayForecastsList().size(); i+=3) {
                    // With ten part-day entries, i takes 0, 3, 6 and 9, giving four rows.
                    pointForecasts.add(cachedLocalWeather.getPartDayForecastsList().get(i));
                }
            }
            // A missing cache leaves the list from the previous refresh in place; this only
            // replaces a list nulled by onDestroy.
            if (pointForecasts == null) {
                pointForecasts = new ArrayList<>();
            }
        } else {
            if (cachedLocalWeather != null) {
                // The model may return null here; the check below turns that into an empty list so
                // getCount can call size().
                forecasts = cachedLocalWeather.getLocalForecastsList();
            }
            if (forecasts == null) {
                forecasts = new ArrayList<>();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dropped when the host destroys the factory; a later onDataSetChanged assigns them again.
        forecasts = null;
        pointForecasts = null;
    }

    @Override
    public int getCount() {
        if (hourly) {
            // Reflects the hourly flag from the most recent onDataSetChanged.
            return pointForecasts.size();
        } else {
            return forecasts.size();
        }
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews views;
        if (hourly) {
            views = buildHourlyView(position);
        } else {
            views = buildDailyView(position);

        }

        if (location != null) {
            Intent fillIntent = new Intent();
            // The empty intent is merged by the host with the template pending intent on the list,
            // so a tap opens the main activity for the widget's location.
            views.setOnClickFillInIntent(R.id.forecast_container, fillIntent);
        }

        return views;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null makes the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the four row layouts used: hourly item, hourly alt, daily item and daily alt.
        return 4;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, reported as stable through hasStableIds.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private RemoteViews buildHourlyView(int position) {
        String precis = "-";
        Integer iconResource = null;

        String temp = "-";
        String time = "-";
        // Deserializes the cache again for every row, only to get sunrise and sunset from the
        // first daily forecast.
        String cachedUnprocessedData = WidgetPreferences.getCachedData(context, widgetId);
        LocalWeather cachedLocalWeather = cache.deserialize(cachedUnprocessedData);
        try {
            // With no cache or no daily forecasts this throws; the catch below leaves the row as
            // "-" text with a blank icon.
            DateTime sunrise = cachedLocalWeather.getLocalForecastsList().get(0).getSunrise();
            DateTime sunset = cachedLocalWeather.getLocalForecastsList().get(0).getSunset();
            if (position < pointForecasts.size()) {
                PointForecast pointForecast = pointForecasts.get(position);
                if (pointForecast != null) {
                    // Hourly rows use the rounded format and the unit's own degree symbol, unlike
                    // daily rows.
                    temp = WeatherUnits.formatTemperatureRounded(pointForecast.getTemperature(), units) + units.getDegreeSymbol();
                    precis = pointForecast.getPrecis();
                    boolean isDay = DateFormatter.isDaytimeLocal(pointForecast.getLocalTime(), sunrise, sunset);
                    iconResource = pointForecast.getSmallIconResource(context, isDay);

                    AbstractDateTime localTime = pointForecast.getLocalTime();
                    if (localTime != null) {
                        // Joda pattern "ha\nEE" gives the 12-hour clock hour with its AM/PM
                        // marker, a newline, then the short day name, for example "3PM" over
                        // "Mon".
                        time = localTime.toString("ha\nEE");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Its possible we have no LocalForecasts
        }

        // Odd positions use the alt layout, so rows 0, 1, 2 alternate normal, alt, normal.
        int itemLayout = (position % 2 == 1)?R.layout.widget_hourly_forecast_item_alt: R.layout.widget_hourly_forecast_item;
        RemoteViews views = new RemoteViews(context.getPackageName(), itemLayout);
        views.setTextViewText(R.id.forecast_temp, temp);
        // The "-" placeholder goes through the same title-case and bold-first-word helpers as a
        // real time.
        views.setTextViewText(R.id.forecast_time, HtmlUtils.createBoldFirstWord(HtmlUtils.toTitleCase(time)));
        views.setTextViewText(R.id.forecast_precis, precis);
        // A blank drawable stands in for a missing icon, so the icon view always receives an
        // image.
        iconResource = iconResource == null ? R.drawable.blank : iconResource;
        DrawableUtils.setRemoteViewImage(context, views, R.id.forecast_icon, iconResource);
        return views;
    }

    private RemoteViews buildDailyView(int position) {
        String day = "-";
        String min = "-";
        String max = "-";
        String precis = "-";
        Integer iconResource = null;
        String date = "-";

        // A position past the end of the list yields a row of "-" placeholders.
        if (position < forecasts.size()) {
            Forecast forecast = forecasts.get(position);
            if (forecast != null) {
                // Daily rows use the integer format with a plain "°" whatever the unit.
                min = WeatherUnits.formatTemperatureInt(forecast.getMin(), units) + "°";
                max = WeatherUnits.formatTemperatureInt(forecast.getMax(), units) + "°";
                precis = forecast.getPrecis();
                iconResource = forecast.getIconResource(context);
                LocalDate localDate = forecast.getDate();
                if (localDate != null) {
                    day = DateFormatter.getDayName(context, localDate);
                    int dayNum = localDate.getDayOfMonth();
                    // The date is the day number, its suffix from getDaySuffix, a space, then the
                    // full month name and four-digit year; day 3 gives "3" + getDaySuffix(3) + " "
                    // + month and year.
                    date = dayNum + DateFormatter.getDaySuffix(dayNum) + " " + localDate.toString("MMMM yyyy");
                }
            }
        }
        int itemLayout = (position % 2 == 1)?R.layout.widget_forecast_item_alt: R.layout.widget_forecast_item;
        RemoteViews views = new RemoteViews(context.getPackageName(), itemLayout);
        views.setTextViewText(R.id.forecast_min, min);
        views.setTextViewText(R.id.forecast_max, max);
        // The day name goes into forecast_date_for and the full date into forecast_day.
        views.setTextViewText(R.id.forecast_date_for, day);
        views.setTextViewText(R.id.forecast_day, date);
        views.setTextViewText(R.id.forecast_precis, precis);
        iconResource = iconResource == null ? R.drawable.blank : iconResource;
        DrawableUtils.setRemoteViewImage(context, views, R.id.forecast_icon, iconResource);
        return views;
    }
}
