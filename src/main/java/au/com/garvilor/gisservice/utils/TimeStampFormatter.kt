/*
 * Writes dates into TextViews as local time followed by a zone abbreviation built from the
 * initials of the zone's display name. The 12- or 24-hour pattern follows the device setting, and
 * AM/PM markers are lowercased. The file also provides an order-keeping string dedupe, and
 * TimeStampFormatter exposes all of these as static methods for Java callers.
 */
package au.com.garvilor.gisservice.utils

import android.text.format.DateFormat
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime

fun TextView.formatTimeStamp(timeStamp: Date?) {
    val dateFormat = if (DateFormat.is24HourFormat(context)) "d MMM yyyy, HH:mm" else "d MMM yyyy, h:mm a"
    val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
    sdf.timeZone = TimeZone.getDefault()

    if (timeStamp != null) {
        // The zone is Joda's default zone, and the name used is its standard-time long name
        // whatever the date; for example, "Eastern Standard Time" gives "EST".
        this.text = "${sdf.format(timeStamp)} ${DateTime(timeStamp).zone.toTimeZone().displayName.split(" ").map{ it[0]}.joinToString("")}".replace("AM", "am")
                .replace("PM", "pm")
    } else {
        this.text = ""
    }
}

fun TextView.formatTimeStampForHomeScreen(mDate: Date?) {
    val dateFormat = if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a"
    val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
    sdf.timeZone = TimeZone.getDefault()

    if (mDate != null) {
        // Uses the default zone's long name in effect at the date for the initials.
        this.text = "${sdf.format(mDate)} ${TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(mDate), TimeZone.LONG).split(" ").map{ it[0]}.joinToString("")}".replace("AM", "am")
                .replace("PM", "pm")
    } else {
        this.text = ""
    }
}

/**
 * Keeps the first occurrence of each string in the original order and returns a new list; an empty
 * input gives an empty list, and each contains check makes the work quadratic in list size.
 */
fun removeDuplicates(originalListOfStrings: MutableList<String>): MutableList<String> {
    val listWithoutDuplicateStrings = mutableListOf<String>()
    originalListOfStrings.forEach {
        if (!listWithoutDuplicateStrings.contains(it)) {
            listWithoutDuplicateStrings.add(it)
        }
    }
    return listWithoutDuplicateStrings
}

/**
 * The functions above under the names their callers use.
 */
object TimeStampFormatter {
    @JvmStatic
    fun formatTimestamp(view: TextView, timeStamp: Date?) = view.formatTimeStamp(timeStamp)

    /**
     * Identical to formatTimestamp.
     */
    @JvmStatic
    fun setTimestamp(view: TextView, timeStamp: Date?) = view.formatTimeStamp(timeStamp)

    @JvmStatic
    fun formatTimestampForHomeScreen(view: TextView, timeStamp: Date?) = view.formatTimeStampForHomeScreen(timeStamp)

    @JvmStatic
    fun removeDuplicates(strings: MutableList<String>) = au.com.garvilor.gisservice.utils.removeDuplicates(strings)
}
