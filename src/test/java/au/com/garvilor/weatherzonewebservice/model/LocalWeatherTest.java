package au.com.garvilor.weatherzonewebservice.model;

import android.content.Context;
import android.os.Parcel;

import app.api.params.FilenameUtils;
import app.api.params.StandInRule;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The home screen's weather (request type 0) from the stand-in server, parsed by the app into a
 * LocalWeather, whose own logic then works on it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalWeatherTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void parsedWeatherChoosesIconsTellsNightAndFiltersTheMonth() throws Exception {
        StandInRule.Answers answers = new StandInRule.Answers();
        standIn.repository().fetchWeatherCached(answers, 0, StandInRule.location("ZA0003"), "16");
        LocalWeather weather = answers.await(1).get(0);
        Context context = RuntimeEnvironment.getApplication();

        // the current hour's icon, by the icon map, in its night form when night icons are asked for
        String icon = FilenameUtils.removeExtension(weather.getCurrentPointForecast().getIconFilename());
        int expected = context.getResources().getIdentifier("ic_large_fc_night_" + PointForecast.ICON_MAP.get(icon), "drawable", context.getPackageName());
        assertNotEquals(0, expected);
        assertEquals(expected, (int) weather.getCurrentLargeIcon(context, true));

        Forecast today = weather.getLocalForecast(0);
        DateTime sunrise = today.getSunrise();
        assertTrue(weather.isNight(sunrise.minusMinutes(1)));
        assertFalse(weather.isNight(sunrise.withTime(13, 0, 0, 0)));

        // five days back from today, newest first: only this month's count
        List<DailyObservation> monthToDate = weather.getMonthToDateObservationList();
        assertEquals(Math.min(5, DateTime.now(DateTimeZone.forID("Africa/Johannesburg")).getDayOfMonth()), monthToDate.size());
        for (DailyObservation day : monthToDate) {
            assertEquals(monthToDate.get(0).getDate().getMonthOfYear(), day.getDate().getMonthOfYear());
        }

        DailyExtremes extremes = weather.getDailyExtremes();
        assertTrue(extremes.getExtreme(DailyExtremes.ExtremeType.MAX_TEMP).getValue()
                >= extremes.getExtreme(DailyExtremes.ExtremeType.MIN_TEMP).getValue());
        assertEquals("Highest Gust", extremes.getExtreme(DailyExtremes.ExtremeType.HIGHEST_GUST).getType());
    }

    @Test
    public void aDistrictForecastKeepsItsPlaceThroughAParcel() {
        DistrictForecast forecast = new DistrictForecast();
        forecast.setPrecis("Showers");
        forecast.setRelatedLocation(StandInRule.location("ZA0003"));
        Parcel parcel = Parcel.obtain();
        forecast.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        DistrictForecast copy = DistrictForecast.CREATOR.createFromParcel(parcel);
        assertEquals("Showers", copy.getPrecis());
        assertEquals("ZA0003", copy.getRelatedLocation().getCode());
        parcel.recycle();
    }
}
