package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.Locale;

import za.co.weathersa.R;

/**
 * Day names, day-of-month suffixes and day/night for the forecasts.
 */
public class DateFormatter {

    /** "Today", "Tomorrow" or the weekday, e.g. "Wednesday". */
    public static String getDayName(Context context, LocalDate date) {
        return dayName(context, date, true, "EEEE");
    }

    /** "Today", "Tomorrow" or the short weekday, e.g. "Wed". */
    public static String formatDayLabel(Context context, LocalDate date) {
        return dayName(context, date, true, "EEE");
    }

    /** "Today" or the short weekday, e.g. "Thu" for tomorrow. */
    public static String formatDayName(Context context, LocalDate date) {
        return dayName(context, date, false, "EEE");
    }

    private static String dayName(Context context, LocalDate date, boolean withTomorrow, String pattern) {
        LocalDate today = LocalDate.now();
        if (date.equals(today)) {
            return context.getString(R.string.day_today);
        }
        if (withTomorrow && date.equals(today.plusDays(1))) {
            return context.getString(R.string.day_tomorrow);
        }
        return date.toString(pattern, Locale.getDefault());
    }

    /** "st", "nd", "rd" or "th", e.g. 1st, 12th, 22nd. */
    public static String getDayOfMonthSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static String getDaySuffix(int day) {
        return getDayOfMonthSuffix(day);
    }

    /** e.g. "5 March 2024"; "" without a date. */
    public static String formatDateTime(DateTime dateTime) {
        return dateTime == null ? "" : dateTime.toString("d MMMM yyyy", Locale.getDefault());
    }

    /** A zone name as SimpleDateFormat "z" gives it, with whole-hour offsets shortened: "GMT+02:00" gives "GMT+2". */
    public static String formatTimeZone(String zone) {
        return zone == null ? "" : zone.replaceAll("([+-])0?(\\d+):00$", "$1$2");
    }

    /**
     * Whether the time of day of time lies from sunrise's to sunset's (each in its own zone), so one
     * day's sunrise and sunset serve for every day. Without all three it counts as day.
     */
    public static boolean isDaytime(DateTime time, DateTime sunrise, DateTime sunset) {
        if (time == null || sunrise == null || sunset == null) {
            return true;
        }
        int minute = time.getMinuteOfDay();
        return minute >= sunrise.getMinuteOfDay() && minute < sunset.getMinuteOfDay();
    }

    /** As isDaytime, with sunrise and sunset taken in the zone of time first. */
    public static boolean isDaytimeLocal(DateTime time, DateTime sunrise, DateTime sunset) {
        if (time == null || sunrise == null || sunset == null) {
            return true;
        }
        return isDaytime(time, sunrise.withZone(time.getZone()), sunset.withZone(time.getZone()));
    }
}
