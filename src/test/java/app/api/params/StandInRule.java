package app.api.params;

import android.os.Looper;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedRepository;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import weather.cache.CacheDatabaseHelper;
import weather.cache.SqliteWeatherDataSource;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server, points the app at it, and for each test builds the repository afresh as
 * ServiceProvider does, over an empty cache.
 */
public class StandInRule extends ExternalResource {

    public final StandInServer server = new StandInServer();

    @Override
    protected void before() throws Throwable {
        server.start(RuntimeEnvironment.getApplication());
        forgetRepository();
    }

    @Override
    protected void after() {
        DateTimeUtils.setCurrentMillisSystem();
        try {
            server.stop();
        } catch (Exception ignored) {
        }
    }

    public CachingWeatherRepository repository() {
        return ServiceProvider.createWeatherRepository(RuntimeEnvironment.getApplication());
    }

    /** Drops the repositories' and the cache's single instances, as a new start of the app does; the cache's file stays. */
    public static void forgetRepository() throws Exception {
        Object cache = field(SqliteWeatherDataSource.class, "instance").get(null);
        if (cache != null) {
            ((CacheDatabaseHelper) field(SqliteWeatherDataSource.class, "database").get(cache)).close();
        }
        field(SqliteWeatherDataSource.class, "instance").set(null, null);
        field(CachingWeatherRepository.class, "instance").set(null, null);
        field(NewsFeedRepository.class, "instance").set(null, null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static Location location(String code) {
        Location location = new Location();
        location.setType("locality");
        location.setCode(code);
        return location;
    }

    /** Records what the repository hands a caller. */
    public static class Answers implements WeatherRepository.WeatherCallback, WeatherRepository.NewsCallback,
            WeatherRepository.NewsItemCallback, WeatherRepository.LocationsCallback, WeatherRepository.ProximityAlertCallback,
            WeatherRepository.WeatherListCallback {
        public final List<Object> data = new ArrayList<>();
        public final List<DateTime> times = new ArrayList<>();
        public int empty;
        /** The repository calls onComplete when it sends a request, and onStart when the answer is in. */
        public int sent;

        @SuppressWarnings("unchecked")
        public <T> T get(int index) {
            return (T) data.get(index);
        }

        /** Runs the main looper, where the answers arrive, until count answers or empty results are in. */
        public Answers await(int count) throws InterruptedException {
            long end = System.currentTimeMillis() + 15000;
            while (data.size() + empty < count) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > end) {
                    fail("no answer");
                }
                Thread.sleep(10);
            }
            return this;
        }

        @Override
        public void onWeather(LocalWeather weather, DateTime time) {
            data.add(weather);
            times.add(time);
        }

        @Override
        public void onNews(List<NewsItem> items, DateTime time) {
            data.add(items);
            times.add(time);
        }

        @Override
        public void onNewsItem(NewsItem item) {
            data.add(item);
        }

        @Override
        public void onLocations(List<Location> locations) {
            data.add(locations);
        }

        @Override
        public void onAlerts(List<ProximityAlert> alerts, DateTime time) {
            data.add(alerts);
            times.add(time);
        }

        @Override
        public void onWeatherList(List<LocalWeather> weatherList, List<DateTime> timeList) {
            data.add(weatherList);
            times.addAll(timeList);
        }

        @Override
        public void onNoData() {
            empty++;
        }

        @Override
        public void onEmpty() {
            empty++;
        }

        @Override
        public void onComplete() {
            sent++;
        }

        @Override
        public void onStart() {
        }
    }
}
