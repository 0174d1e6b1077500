/*
 * Keeps this device's EWA registration, alert switch and pending-sync flags in MiscPrefs, and
 * drives the BomGeometryAlertsEWAAPI calls that push them. Turning alerts on first registers a
 * user, saves the returned id and marks both syncs pending; only then does it send the status.
 * Turning alerts off sends the status only if some earlier registration succeeded. The location
 * and quiet-time syncs are gated by boolean flags that are cleared before a request and set again
 * on failure, so any later syncIfRequired call retries them.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.Actions;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.MiscPrefs;
import au.com.garvilor.android.weatherzonefreeapp.services.BomGeometryAlertsEWAAPI.BomGeometryAlertsEWAAPI;
import au.com.garvilor.weatherzonewebservice.model.Location;

// This will manage when to send location / alert settings to EWA
// It will also provide an EWA user id, and allow getting / set the EWA
// options.
public class EwaAlertManager {
    /**
     * Holds the application context, so the shared instance never keeps an activity alive.
     */
    private final Context appContext;
    private static EwaAlertManager instance;
    private final BomGeometryAlertsEWAAPI ewaApi;

    public enum AlertStatus {
        BOM_GEOMETRY_ALERT_ON,
        BOM_GEOMETRY_ALERT_OFF
    }

    public enum AlertType {
        BOM_GEOMETRY_SEVERE_WEATHER_ALERTS
    }

    private EwaAlertManager(Context context) {
        appContext = context.getApplicationContext();
        ewaApi = new BomGeometryAlertsEWAAPI(context);
    }

    /**
     * The API call runs action on success and passes the error text to receiver on failure. When
     * turning off with no past registration, neither is called. This method does not store the
     * switch; setSevereWeatherAlertStatus does that.
     */
    public void setNotificationStatus(
            AlertType alertType,
            final AlertStatus status,
            final Action action,
            final Receiver<String> receiver
    ) {
        // Wrapped in an Action so the status update can run either straight away or after
        // registration completes.
        final Action continuation = new Action() {
            @Override
            public void run() {
                getEwaApi().updateNotificationStatusWithStatusWithOnSuccessAndOnFailureWithErrorString(
                        status,
                        action,
                        receiver
                );
            }
        };
        // If we're turning on an alert, we need to register for a user id.
        if (status == AlertStatus.BOM_GEOMETRY_ALERT_ON) {
            registerEwaUser(continuation, receiver);
        } else {
            // If we've never registered, no point trying to update status.
            if (hasRegisteredEwa()) {
                continuation.run();
            }
        }
    }

    /**
     * The argument does not change the result, which comes only from the stored flag. The flag
     * reads as off when it was never set.
     */
    public AlertStatus getSevereWeatherAlertStatus(AlertType ignored) {
        boolean severeWeatherAlertsEnabled = MiscPrefs.getBooleanPref(
                appContext,
                "ewaSettingSevereWeatherAlertEnabled",
                false
        );
        if (severeWeatherAlertsEnabled) {
            return AlertStatus.BOM_GEOMETRY_ALERT_ON;
        } else {
            return AlertStatus.BOM_GEOMETRY_ALERT_OFF;
        }
    }


    /**
     * Stays empty until a registration succeeds and saveEwaUserId stores the returned id.
     */
    public String getEwaUserId() {
        return MiscPrefs.getStringPref(
                appContext,
                "ewaSettingEWAUserId",
                ""
        );
    }

    /**
     * Both flags are set before syncing, so the pending work survives a failed request or a
     * missing saved location.
     */
    public void markAllSyncRequired() {
        MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresAlertSyncWithEWA", true);
        MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresLocationSyncWithEWA", true);
        syncIfRequired();
    }

    public void markLocationSyncRequired() {
        MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresLocationSyncWithEWA", true);
        syncIfRequired();
    }

    public void markAlertSyncRequired() {
        MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresAlertSyncWithEWA", true);
        syncIfRequired();
    }

    /**
     * Location is sent only while severe weather alerts are switched on. Otherwise its flag stays
     * set and goes out on a later call once alerts are on. Quiet time is sent whenever its flag is
     * set. For example, with both flags true and alerts off, only syncAlertsWithEwa runs.
     */
    public void syncIfRequired() {
        boolean needsLocation = MiscPrefs.getBooleanPref(
                appContext,
                "ewaSettingRequiresLocationSyncWithEWA",
                false
        ) && isSevereWeatherAlertsOn();

        boolean needsAlert = MiscPrefs.getBooleanPref(
                appContext,
                "ewaSettingRequiresAlertSyncWithEWA",
                false
        );

        if (needsLocation) {
            syncLocationWithEwa();
        }

        if (needsAlert) {
            syncAlertsWithEwa();
        }
    }

    public void setSevereWeatherAlertStatus(AlertStatus status) {
        MiscPrefs.setBooleanPref(
                appContext,
                "ewaSettingSevereWeatherAlertEnabled",
                status == AlertStatus.BOM_GEOMETRY_ALERT_ON
        );
    }

    /**
     * Set once the first registration succeeds; nothing here clears it.
     */
    private boolean hasRegisteredEwa() {
        return MiscPrefs.getBooleanPref(
                appContext,
                "ewaSettingHasRegisteredAtleastOnce",
                false
        );
    }

    private void saveEwaUserId(String userId) {
        MiscPrefs.setStringPref(appContext, "ewaSettingEWAUserId", userId);
    }

    private boolean isSevereWeatherAlertsOn() {
        return getSevereWeatherAlertStatus(AlertType.BOM_GEOMETRY_SEVERE_WEATHER_ALERTS) == AlertStatus.BOM_GEOMETRY_ALERT_ON;
    }

    /**
     * Created lazily on first use. The first caller's context supplies the application context
     * that every later caller shares.
     */
    public static EwaAlertManager getInstance(Context context) {
        if (instance == null) {
            instance = new EwaAlertManager(context);
        }

        return instance;
    }

    private BomGeometryAlertsEWAAPI getEwaApi() {
        return ewaApi;
    }

    /**
     * On success the id is saved, the registered flag is set, and all syncs are marked and
     * attempted before action runs. Failures go straight to onFailure and leave the registered
     * flag as it was.
     */
    private void registerEwaUser(final Action action, final Receiver<String> onFailure) {
        final Action continuation = new Action() {
            @Override
            public void run() {
                MiscPrefs.setBooleanPref(
                        appContext, "ewaSettingHasRegisteredAtleastOnce", true
                );
                // If the stored alert switch is still off at this point, the location flag stays
                // set and waits for a later syncIfRequired.
                markAllSyncRequired();
                action.run();
            }
        };
        getEwaApi().registerUserForEWAWithOnSuccessWithUserIdAndOnFailureWithErrorString(
                new Receiver<String>() {
                    @Override
                    public void receive(String s) {
                        saveEwaUserId(s);
                        continuation.run();
                    }
                },
                onFailure
        );
    }



    /**
     * Without a saved location nothing is sent and the flag stays set, so a later call tries
     * again.
     */
    private void syncLocationWithEwa() {
        Location location = LocationPrefs.getLastSavedLocation(appContext);
        if (location != null) {
            // Cleared before the request so the failure callback can set it back; a success leaves
            // it cleared.
            MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresLocationSyncWithEWA", false);
            Receiver<String> onFailure = new Receiver<String>() {
                @Override
                public void receive(String message) {
                    // If this fails, we need to retry
                    MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresLocationSyncWithEWA", true);
                }
            };
            getEwaApi().updateEWADeviceLocationWithGeoLocationWithOnSuccessAndOnFailureWithErrorString(
                    location,
                    Actions.create(),
                    onFailure
            );
        }
    }

    private void syncAlertsWithEwa() {
        Location location = LocationPrefs.getLastSavedLocation(appContext);
        if (location != null) {
            MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresAlertSyncWithEWA", false);
            Receiver<String> onFailure = new Receiver<String>() {
                @Override
                public void receive(String message) {
                    // If this fails, we need to retry
                    MiscPrefs.setBooleanPref(appContext, "ewaSettingRequiresAlertSyncWithEWA", true);
                }
            };
            // Reads the quiet-time switch at send time, so a change made just before
            // markAlertSyncRequired is included.
            boolean enabled = QuietTimeManager.getInstance(appContext).isQuietTimeEnabled();
            getEwaApi().updateQuietTimeEnabledStatusForEWAWithIsEnabledWithOnSuccessAndOnFailureWithErrorString(
                    enabled,
                    location,
                    Actions.create(),
                    onFailure
            );
        }
    }

}
