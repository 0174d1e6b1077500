package au.com.garvilor.android.weatherzonefreeapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.PrecipitationUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.SpeedUnit;
import au.com.garvilor.android.weatherzonefreeapp.utils.WeatherUnits.TemperatureUnit;

public class WeatherUnitsTest {

    @Test
    public void temperatureConvertsToFahrenheitAndRounds() {
        assertEquals("21.3", WeatherUnits.formatTemperature(21.34, TemperatureUnit.CELCIUS));
        assertEquals("70.4", WeatherUnits.formatTemperature(21.34, TemperatureUnit.FARENHEIT));
        assertEquals("22", WeatherUnits.formatTemperatureRounded(21.5, TemperatureUnit.CELCIUS));
        assertEquals("71", WeatherUnits.formatTemperatureRounded(21.5, TemperatureUnit.FARENHEIT));
        assertEquals("-4", WeatherUnits.formatTemperatureInt(-20, TemperatureUnit.FARENHEIT));
        assertEquals("-", WeatherUnits.formatTemperature(null, TemperatureUnit.CELCIUS));
    }

    @Test
    public void windSpeedConvertsFromKmhToEachUnitRounded() {
        assertEquals("20", WeatherUnits.formatWindSpeed(20, SpeedUnit.KMH));
        assertEquals("12", WeatherUnits.formatWindSpeed(20, SpeedUnit.MPH));
        assertEquals("11", WeatherUnits.formatWindSpeed(20, SpeedUnit.KNOTS));
        assertEquals("6", WeatherUnits.formatWindSpeed(20, SpeedUnit.MS));
        assertEquals("-", WeatherUnits.formatWindSpeed(null, SpeedUnit.KNOTS));
    }

    @Test
    public void rainfallConvertsFromMillimetresToInches() {
        assertEquals("12.7", WeatherUnits.formatRainfall(12.7, PrecipitationUnit.MM));
        assertEquals("0.50", WeatherUnits.formatRainfall(12.7, PrecipitationUnit.INCHES));
        assertEquals("25", WeatherUnits.formatRainfallInt(25, PrecipitationUnit.MM));
        assertEquals("0.98", WeatherUnits.formatRainfallInt(25, PrecipitationUnit.INCHES));
    }

    @Test
    public void compassPointIsTheNearestOfSixteen() {
        assertEquals("N", WeatherUnits.getCompassPoint(355));
        assertEquals("E", WeatherUnits.getCompassPoint(100));
        assertEquals("SSW", WeatherUnits.getCompassPoint(202.5));
        assertEquals("NW", WeatherUnits.getCompassPoint(-45));
    }
}
