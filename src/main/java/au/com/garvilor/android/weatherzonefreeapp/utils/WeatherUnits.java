package au.com.garvilor.android.weatherzonefreeapp.utils;

import java.util.Locale;

/**
 * The units a user can pick, and the formatting of values in them. Values come from the weather
 * service in Celsius, km/h and millimetres; each format method converts to the given unit and
 * returns the number only (callers append the label). A null value formats as "-".
 */
public class WeatherUnits {

    private static final String BLANK = "-";
    private static final String[] COMPASS_POINTS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};

    public enum TemperatureUnit {
        CELCIUS("°C"), FARENHEIT("°F");

        private final String label;

        TemperatureUnit(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public String getDegreeSymbol() {
            return "°";
        }

        double convert(double celsius) {
            return this == FARENHEIT ? celsius * 9 / 5 + 32 : celsius;
        }
    }

    public enum SpeedUnit {
        KMH("km/h", 1), MPH("mph", 0.621371), KNOTS("kn", 0.539957), MS("m/s", 1 / 3.6);

        private final String label;
        private final double perKmh;

        SpeedUnit(String label, double perKmh) {
            this.label = label;
            this.perKmh = perKmh;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum PrecipitationUnit {
        MM("mm"), INCHES("in");

        private final String label;

        PrecipitationUnit(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum DistanceUnit {
        M("m");

        private final String label;

        DistanceUnit(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum DurationUnit {
        SEC("s");

        private final String label;

        DurationUnit(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    /** One decimal, e.g. 21.34 °C gives "21.3", in Fahrenheit "70.4". */
    public static String formatTemperature(Double celsius, TemperatureUnit unit) {
        return celsius == null ? BLANK : oneDecimal(unit.convert(celsius));
    }

    /** Rounded to a whole degree, e.g. 21.5 °C gives "22". */
    public static String formatTemperatureRounded(Double celsius, TemperatureUnit unit) {
        return celsius == null ? BLANK : String.valueOf(Math.round(unit.convert(celsius)));
    }

    /** A whole degree in, a whole degree out, e.g. 20 °C gives "68" in Fahrenheit. */
    public static String formatTemperatureInt(Integer celsius, TemperatureUnit unit) {
        return celsius == null ? BLANK : String.valueOf(Math.round(unit.convert(celsius)));
    }

    /** Rounded to a whole unit, e.g. 20 km/h gives "11" knots. */
    public static String formatWindSpeed(Integer kmh, SpeedUnit unit) {
        return kmh == null ? BLANK : String.valueOf(Math.round(kmh * unit.perKmh));
    }

    /** Millimetres to one decimal, inches to two, e.g. 12.7 mm gives "12.7" or "0.50". */
    public static String formatRainfall(Double mm, PrecipitationUnit unit) {
        if (mm == null) {
            return BLANK;
        }
        return unit == PrecipitationUnit.INCHES
                ? String.format(Locale.US, "%.2f", mm / 25.4) : oneDecimal(mm);
    }

    /** Whole millimetres as they are; in inches as formatRainfall. */
    public static String formatRainfallInt(int mm, PrecipitationUnit unit) {
        return unit == PrecipitationUnit.INCHES ? formatRainfall((double) mm, unit) : String.valueOf(mm);
    }

    public static String formatRoundedValue(Double value) {
        return value == null ? BLANK : oneDecimal(value);
    }

    /** The nearest of 16 compass points, e.g. 100° gives "E". */
    public static String getCompassPoint(double degrees) {
        int index = (int) Math.round(((degrees % 360) + 360) % 360 / 22.5) % 16;
        return COMPASS_POINTS[index];
    }

    private static String oneDecimal(double value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
