/*
 * Holds an hour and minute pair, parsed from "H:M" text and printed back, with no range checks on
 * either value.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public class ClockTime {
    private final int hours;
    private final int minutes;

    public ClockTime (int hours, int minutes) {
        this.hours = hours;
        this.minutes = minutes;
    }

    /**
     * Only the first two colon-separated parts are read, so "7:05:30" gives 7:05. Null or
     * colon-free text gives midnight, and non-numeric parts throw NumberFormatException.
     */
    public static ClockTime parse (String original) {
        if (original != null) {
            String[] parts = original.split(":");
            if (parts.length >= 2) {
                int hours = Integer.valueOf(parts[0]);
                int minutes = Integer.valueOf(parts[1]);
                return new ClockTime(hours, minutes);
            }
        }
        return midnight();

    }

    public static ClockTime midnight () {
        return new ClockTime(0,0);
    }

    /**
     * The same time 7:5 prints as "07:05" here and as "7:5" unpadded.
     */
    public String toPaddedString () {
        return String.format("%02d:%02d", this.hours, this.minutes);
    }

    public String toUnpaddedString () {
        return String.format("%d:%d", this.hours, this.minutes);
    }
}
