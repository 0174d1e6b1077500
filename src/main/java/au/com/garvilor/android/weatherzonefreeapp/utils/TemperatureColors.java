package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.charts.ValueIconMapper;

/**
 * The colour of a temperature (°C) on a cold-to-hot scale: one colour per 5° band, from blue at
 * 0° and below to dark red at 40° and above. A missing temperature is grey.
 */
public class TemperatureColors {

    private static final int MISSING = 0xFF9E9E9E;
    private static final int[] BANDS = {
            0xFF1E5AC8, // below 5
            0xFF2C9BD6, // 5 to 10
            0xFF2EB8A6, // 10 to 15
            0xFF5DB33B, // 15 to 20
            0xFFC9B425, // 20 to 25
            0xFFF08C1A, // 25 to 30
            0xFFE2531C, // 30 to 35
            0xFFCC2A1F, // 35 to 40
            0xFF8E1616  // 40 and above
    };

    private static int colorFor(double celsius) {
        int band = (int) Math.floor(celsius / 5);
        return BANDS[Math.max(0, Math.min(BANDS.length - 1, band))];
    }

    public static ValueIconMapper forContext(Context context) {
        return value -> colorFor(value);
    }

    public static ValueIconMapper getColorScale(Context context) {
        return forContext(context);
    }

    public static int getTemperatureColor(Context context, Double celsius) {
        return celsius == null ? MISSING : colorFor(celsius);
    }

    public static int getColor(Context context, Integer celsius) {
        return celsius == null ? MISSING : colorFor(celsius);
    }
}
