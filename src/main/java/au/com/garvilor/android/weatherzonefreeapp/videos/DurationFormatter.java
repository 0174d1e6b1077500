package au.com.garvilor.android.weatherzonefreeapp.videos;

import java.util.Locale;

/**
 * Formats a video's duration in milliseconds as the time it runs: 95000 gives "1:35", 3725000 gives
 * "1:02:05".
 */
public class DurationFormatter {

    public String format(long durationMillis) {
        long seconds = durationMillis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
