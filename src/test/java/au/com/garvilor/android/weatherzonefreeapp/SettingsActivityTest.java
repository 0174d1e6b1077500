package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits;
import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void choosingFahrenheitKnotsAndInchesChangesWhatWeatherUnitsFormats() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20", WeatherUnits.formatTemperatureInt(20, UnitPreferences.getTempUnitType(settings)));

        settings.findViewById(R.id.button_temperature_fahrenheit).performClick();
        settings.findViewById(R.id.button_wind_knots).performClick();
        settings.findViewById(R.id.button_rainfall_inch).performClick();

        assertEquals("68", WeatherUnits.formatTemperatureInt(20, UnitPreferences.getTempUnitType(settings)));
        assertEquals("11", WeatherUnits.formatWindSpeed(20, UnitPreferences.getWindUnitType(settings)));
        assertEquals("0.50", WeatherUnits.formatRainfall(12.7, UnitPreferences.getRainUnitType(settings)));
    }
}
