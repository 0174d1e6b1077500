package au.com.garvilor.android.weatherzonefreeapp.views.holders;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.api.params.ServiceFactory;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import za.co.weathersa.R;

/**
 * The almanac panel of the home list bound to a month to date that has no climate data behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class AlmanacHolderTest {

    private static final String WEATHER = "{'aggregated_daily_observations': {'periods': [{'description': 'MTD',"
            + " 'mean_max': 27.0, 'long_term_max': 26.0, 'mean_min': 15.0, 'long_term_min': 14.0,"
            + " 'rainfall': 12.0, 'rain_days': 3, 'long_term_rainfall': 40.0, 'long_term_rain_days': 5}]}}";

    @Test
    public void withoutClimateDataTheMonthToDateShowsAndTheRecordsKeepTheirDashes() {
        Context context = RuntimeEnvironment.getApplication();
        LocalWeather weather = ServiceFactory.createGson().fromJson(WEATHER.replace('\'', '"'), LocalWeather.class);
        View row = LayoutInflater.from(context).inflate(R.layout.localweathercell_almanac, null);

        new AlmanacHolder(row, "Climate for").bind(weather, 0);

        assertEquals("26.0°", text(row, R.id.almanac_hottest_long_term_average));
        assertEquals("-", text(row, R.id.almanac_hottest_highest_on_record));
    }

    private static String text(View row, int entry) {
        return ((TextView) row.findViewById(entry).findViewById(R.id.text_almanac_value)).getText().toString();
    }
}
