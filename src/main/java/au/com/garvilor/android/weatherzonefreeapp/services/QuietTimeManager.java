/*
 * Stores a quiet-time window in MiscPrefs, as an on/off flag plus start and finish clock times,
 * and reports it as strings keyed for the EWA service. Enabling or disabling writes the flag and
 * resets the window to 23:00 to 05:00. It then asks EwaAlertManager to resync alerts and
 * SubscriptionManager to resend unit preferences. Instances hold only the application context, so
 * every instance reads the same stored state.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.async.ClockTime;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

// This is a class that converts the notion of "Quiet Time" into
// a start and end timestamp for use by the EWA system.
public class QuietTimeManager {

    private final Context appContext;

    /**
     * Returns a fresh instance on every call rather than a shared one; this works because all
     * state lives in preferences.
     */
    public static QuietTimeManager getInstance(Context context) {
        return new QuietTimeManager(context);
    }

    private QuietTimeManager(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Reads the current embargo settings (i.e. Quiet Time)
     * @return A Map, containing a start time, end time
     * and time zone as settings.
     */
    public Map<String, String> getEmbargoSettings() {
        // While quiet time is off, both times stay at midnight, so start equals end. While it is
        // on, the stored values are used, and each falls back to midnight if it was never saved.
        ClockTime start = ClockTime.midnight();
        ClockTime finish = ClockTime.midnight();
        if (isEmbargoActive()) {
            start = getEmbargoStart();
            finish = getEmbargoFinish();
        }
        // Times are sent padded, while the stored copies use the unpadded form that
        // ClockTime.parse reads back.
        Map<String, String> settings = new HashMap<>();
        settings.put(
                "embargo_start_time",
                start.toPaddedString()
        );
        settings.put(
                "embargo_end_time",
                finish.toPaddedString()
        );
        // Uses the device's default zone at call time, so the value follows the user when they
        // change zones.
        settings.put(
                "device_timezone",
                getTimeZoneId()
        );
        return settings;
    }

    public boolean isQuietTimeEnabled() {
        return isEmbargoActive();
    }

    /**
     * Enabling and disabling both overwrite any earlier start and finish with these defaults.
     */
    public void setQuietTimeEnabled(boolean enabled) {
        setEmbargoActive(enabled);
        // Set a sane default of quiet time:
        // 11PM - 5AM
        saveEmbargoStart(new ClockTime(23, 0));
        saveEmbargoFinish(new ClockTime(5,0));

        // Runs after the writes so the alert sync reads the new on/off state.
        notifyEmbargoChanged();
    }

    private String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    private ClockTime getEmbargoFinish() {
        String sClockTime = MiscPrefs.getStringPref(
                appContext,
                "quiet_time_embargo_finish",
                null
        );
        if (sClockTime == null) {
            return ClockTime.midnight();
        } else {
            return ClockTime.parse(sClockTime);
        }
    }

    private ClockTime getEmbargoStart() {
        String sClockTime = MiscPrefs.getStringPref(
                appContext,
                "quiet_time_embargo_start",
                null
        );
        if (sClockTime == null) {
            return ClockTime.midnight();
        } else {
            return ClockTime.parse(sClockTime);
        }
    }

    private boolean isEmbargoActive() {
        return MiscPrefs.getBooleanPref(
                appContext,
                "quiet_time_embargo_active",
                false
        );
    }

    private void setEmbargoActive(boolean active) {
        MiscPrefs.setBooleanPref(
                appContext,
                "quiet_time_embargo_active",
                active
        );
    }

    private void saveEmbargoFinish(ClockTime finish) {
        MiscPrefs.setStringPref(
                appContext,
                "quiet_time_embargo_finish",
                finish.toUnpaddedString()
        );
    }

    private void saveEmbargoStart(ClockTime start) {
        MiscPrefs.setStringPref(
                appContext,
                "quiet_time_embargo_start",
                start.toUnpaddedString()
        );
    }

    private void notifyEmbargoChanged() {
        EwaAlertManager.getInstance(appContext).markAlertSyncRequired();
        SubscriptionManager.getInstance(appContext).sendUnitPreferences();
    }
}
