package app.api.params;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;
import au.com.garvilor.weatherzonewebservice.model.animator.Animator;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import java.util.List;

import org.joda.time.DateTimeUtils;
import org.joda.time.LocalDate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static app.api.params.StandInRule.Answers;
import static app.api.params.StandInRule.location;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The repository as ServiceProvider builds it (the SQLite cache before the web-service client), against
 * the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class CachingWeatherRepositoryTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    private static Answers fetch(CachingWeatherRepository repository, int type, Location location) {
        Answers answers = new Answers();
        repository.fetchWeatherCached(answers, type, location, "16");
        return answers;
    }

    @Test
    public void cachedFetchAsksTheServiceOnceThenAnswersFromTheCache() throws Exception {
        CachingWeatherRepository repository = standIn.repository();
        Answers first = fetch(repository, 10, location("ZA0002")).await(1);
        LocalWeather weather = first.get(0);
        assertEquals("Johannesburg", weather.getName());
        assertEquals("ZA", weather.getCountryCode());
        assertEquals(2, weather.getLocalForecastCount());
        assertEquals("Johannesburg Airport", weather.getConditions(0).getRelatedLocation().getName());
        assertEquals(6, weather.getPartDayForecastsList().size());

        Answers second = fetch(repository, 10, location("ZA0002"));
        assertEquals(0, second.sent);
        assertEquals(weather.getLocalForecast(0).getMax(), ((LocalWeather) second.get(0)).getLocalForecast(0).getMax());
        assertEquals("Johannesburg", repository.getCachedWeather(10, location("ZA0002"), "16").weather.getName());
    }

    @Test
    public void networkFetchBringsTheMarineBlocksOfACoastalPlace() throws Exception {
        Answers answers = new Answers();
        standIn.repository().fetchWeatherFromNetwork(answers, 4, location("ZA0004"), true, "16");
        LocalWeather weather = answers.await(1).get(0);
        assertEquals("Durban", weather.getName());
        assertEquals(4, weather.getMarineForecast().getDailyOutlooks().size());
        assertTrue(weather.getTides().getTidesList().size() >= 3 * 28);
        assertEquals(7, weather.getLocalForecastCount());
        assertEquals(56, weather.getWaves().getForecasts().size());
    }

    @Test
    public void locationsAreFoundByNameAndByPostcode() throws Exception {
        CachingWeatherRepository repository = standIn.repository();
        Answers byName = new Answers();
        repository.fetchLocations(byName, "pre", "search", "16");
        List<Location> found = byName.await(1).get(0);
        assertEquals(1, found.size());
        assertEquals("ZA0003", found.get(0).getCode());

        Answers byPostcode = new Answers();
        repository.fetchLocations(byPostcode, "4001", "search", "16");
        assertEquals("Durban", ((List<Location>) byPostcode.await(1).get(0)).get(0).getName());
    }

    @Test
    public void newsComeFromTheServiceThenFromTheCacheAndOneItemByItsNumber() throws Exception {
        CachingWeatherRepository repository = standIn.repository();
        Answers news = new Answers();
        repository.fetchNews(news, "16");
        List<NewsItem> items = news.await(1).get(0);
        assertEquals(3, items.size());
        assertEquals("Cold front brings rain to the Western Cape", items.get(0).getHeadline());

        Answers again = new Answers();
        repository.fetchNews(again, "16");
        assertEquals(0, again.sent);
        assertEquals(3, ((List<NewsItem>) again.get(0)).size());

        Answers item = new Answers();
        repository.subscribe("N1002", item);
        assertEquals("Afternoon thunderstorms over Gauteng", ((NewsItem) item.await(1).get(0)).getHeadline());
    }

    @Test
    public void proximityAlertsAreTheStrikesNearThePlaceNearestFirst() throws Exception {
        Answers answers = new Answers();
        standIn.repository().fetchProximityAlerts(answers, location("ZA0002"), "16");
        List<ProximityAlert> alerts = answers.await(1).get(0);
        assertTrue(alerts.size() >= 1);
        long previous = 0;
        for (ProximityAlert alert : alerts) {
            assertEquals("LOCALITY_ZA0002", alert.getFeatureId());
            assertTrue(alert.getDistance() >= previous && alert.getDistance() <= 50000);
            previous = alert.getDistance();
        }
    }

    @Test
    public void animatorComesWithItsFramesAndThenFromTheCache() throws Exception {
        CachingWeatherRepository repository = standIn.repository();
        Answers answers = new Answers();
        repository.fetchAnimator(answers, location("ZA0001"), new AnimatorOptions().setFrames(6), "16");
        Animator animator = ((LocalWeather) answers.await(1).get(0)).getAnimator();
        assertEquals(6, animator.getFrameCount());
        assertEquals("CPT", animator.getRadarCode());

        Answers again = new Answers();
        repository.fetchAnimator(again, location("ZA0001"), new AnimatorOptions().setFrames(6), "16");
        assertEquals(0, again.sent);
        assertEquals(6, ((LocalWeather) again.get(0)).getAnimator().getFrameCount());
    }

    @Test
    public void weatherForADateBringsThatMonthsClimateAndObservations() throws Exception {
        Answers answers = new Answers();
        standIn.repository().fetchWeatherForDate(answers, location("ZA0001"), new LocalDate(2025, 2, 10), "16");
        LocalWeather weather = answers.await(1).get(0);
        assertEquals(27.0, weather.getClimateData().getPeriods().get(0).getMeanMaxTemp(), 0);
        assertEquals(17.0, weather.getClimateData().getPeriods().get(0).getMeanRainfall(), 0);
        assertEquals(28, weather.getMonthToDateObservationList().size());
        assertEquals(24, weather.getHistoricalObservations().size());
    }

    @Test
    public void weatherListsComeFromTheServiceThenFromTheCacheFirst() throws Exception {
        CachingWeatherRepository repository = standIn.repository();
        String[] codes = {"ZA0002", "ZA0003"};
        Answers first = new Answers();
        repository.fetchWeatherListFromCache(first, 3, "locality", codes, "16");
        List<LocalWeather> list = first.await(1).get(0);
        assertEquals("Johannesburg", list.get(0).getName());
        assertEquals("Pretoria", list.get(1).getName());

        // type 3 is never fresh: the cached list comes first, then the service's again
        Answers second = new Answers();
        repository.fetchWeatherListFromCache(second, 3, "locality", codes, "16");
        assertEquals(1, second.data.size());
        assertEquals(2, ((List<LocalWeather>) second.get(0)).size());
        assertEquals(2, ((List<LocalWeather>) second.await(2).get(1)).size());
    }

    @Test
    public void freshnessGoesByRequestType() throws Exception {
        CachingWeatherRepository repository = standIn.repository();
        for (int type : new int[]{0, 2, 10}) {
            fetch(repository, type, location("ZA0001")).await(1);
        }
        DateTimeUtils.setCurrentMillisOffset(6 * 60000);
        Answers tenMinutes = fetch(repository, 2, location("ZA0001"));
        assertEquals(1, tenMinutes.data.size());
        assertEquals(0, tenMinutes.sent);
        Answers fiveMinutes = fetch(repository, 10, location("ZA0001"));
        assertEquals(1, fiveMinutes.data.size());
        assertEquals(1, fiveMinutes.sent);
        Answers always = fetch(repository, 0, location("ZA0001"));
        assertEquals(1, always.sent);
        fiveMinutes.await(2);
        always.await(2);

        // past a day an entry is no longer shown either
        DateTimeUtils.setCurrentMillisOffset(25 * 3600000);
        Answers stale = fetch(repository, 2, location("ZA0001"));
        assertEquals(0, stale.data.size());
        assertEquals(1, stale.await(1).sent);
    }

    @Test
    public void cacheSurvivesANewRepository() throws Exception {
        CachingWeatherRepository first = standIn.repository();
        fetch(first, 10, location("ZA0005")).await(1);
        StandInRule.forgetRepository();
        standIn.server.stop();

        CachingWeatherRepository second = standIn.repository();
        assertNotSame(first, second);
        Answers cached = fetch(second, 10, location("ZA0005"));
        assertEquals(0, cached.sent);
        assertEquals("Gqeberha", ((LocalWeather) cached.get(0)).getName());
    }

    @Test
    public void aFailedRequestReachesOnNoDataOrOnEmpty() throws Exception {
        CachingWeatherRepository repository = standIn.repository();
        Answers unknown = fetch(repository, 10, location("ZA9999")).await(1);
        assertEquals(1, unknown.empty);
        assertTrue(unknown.data.isEmpty());

        standIn.server.stop();
        Answers alerts = new Answers();
        repository.fetchProximityAlerts(alerts, location("ZA0002"), "16");
        assertEquals(1, alerts.await(1).empty);
        assertNull(repository.getCachedWeather(3, location("ZA0002"), "16"));
    }
}
