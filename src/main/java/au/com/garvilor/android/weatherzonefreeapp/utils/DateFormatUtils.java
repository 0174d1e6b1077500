package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;

import org.joda.time.LocalDate;

import java.util.Locale;

/**
 * Dates as the notifications show them.
 */
public class DateFormatUtils {

    /** e.g. "Wed 5 Mar"; "" without a date. */
    public static String formatDate(Context context, LocalDate date) {
        return date == null ? "" : date.toString("EEE d MMM", Locale.getDefault());
    }
}
