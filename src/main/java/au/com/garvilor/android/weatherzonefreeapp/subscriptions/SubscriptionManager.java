/*
 * Pushes this device's alert, unit and subscription settings to the weather server, and writes the
 * server's replies into local preferences, through one process-wide instance. Every network method
 * follows the same steps: read the context from the weak reference and return quietly if it is
 * gone, build an ApiTokenManager and refresh its tokens, then make one apiClient call with an
 * anonymous callback and the token values. Replies either go back through ResultCallback or
 * WeatherApiCallbacks.ActionCallback, or store a User in UserPreferences, which the
 * has*Subscription and isFreeUser checks later read back. Several flows chain: verifyPurchase
 * resends stored receipts and calls checkEssentialsUser, refreshSubscriptionState syncs
 * notification prefs and units, and cancelSubscription calls refreshSubscriptionState.
 */
package au.com.garvilor.android.weatherzonefreeapp.subscriptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import au.com.garvilor.android.weatherzonefreeapp.AdvertisingPreferences;
import au.com.garvilor.android.weatherzonefreeapp.Defaults;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.prefs.AppPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.prefs.WeatherNotificationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.services.QuietTimeManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.ApiTokenManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.SubscriptionPrefs;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import app.api.params.WeatherApiCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import za.co.weathersa.R;

public class SubscriptionManager {
    /**
     * Created once in the constructor and shared by every request this instance makes.
     */
    private WeatherApiCallbacks apiClient;
    /**
     * Holds the application context weakly; each method checks it for null before use.
     */
    private WeakReference<Context> contextRef;
    /**
     * Volatile so the unsynchronized null check in getInstance sees an instance fully built by
     * initInstance on another thread.
     */
    private static volatile SubscriptionManager instance;
    /**
     * registerUser only calls the caller's onSuccess when the result's message code equals this
     * value.
     */
    private static int registrationSuccessCode = 600;
    /**
     * verifyPurchase takes its success path only when the result's message code equals this value;
     * any other code goes to onError.
     */
    private static int purchaseSuccessCode = 700;

    /**
     * Keeps the application context rather than the one passed in, so the long-lived singleton
     * does not hold an Activity.
     */
    private SubscriptionManager(Context context) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        apiClient = ServiceProvider.createWeatherConfig();
    }

    /**
     * Always returns false, whatever the user's state.
     */
    public boolean isPurchaseAvailable() {
        return false;
    }

    /**
     * Double-checked creation: the common path reads the field without locking. Only the first
     * caller's context is used; contexts passed on later calls are ignored.
     */
    public static SubscriptionManager getInstance(Context context) {
        if (instance == null) {
            instance = initInstance(context);
        }
        return instance;
    }

    /**
     * Checks again under the class lock so two threads racing on the first call still create a
     * single instance.
     */
    private static synchronized SubscriptionManager initInstance(Context context) {
        if (instance == null) {
            instance = new SubscriptionManager(context);
        }
        return instance;
    }

    private void handleError(String msg) {
        Context context = contextRef.get();
        if (context == null) return;
    }

    /**
     * Writes the server's user (null in cancelSubscription) where hasGuruSubscription,
     * hasProSubscription, hasAdFreeSubscription and the userId checks read it back. Nothing is
     * saved if the context has been collected.
     */
    private void saveUser(User user) {
        Context context = contextRef.get();
        if (context == null) return;
        UserPreferences.saveUser(context, user);
    }


    /**
     * Sends one setting for the current weather location through sendAlertsNotification. The
     * optional callback gets true when the server answers with a user and false after an error,
     * which is also shown to the user as a toast.
     */
    public void syncLocationSetting(final String setting, final boolean enabled, final String mode, final ResultCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        // The location code is null when no current weather location is saved; it is passed to the
        // server as is.
        Location location = AppPrefs.getCurrentWeatherLocation(contextRef.get());
        String locationCode = location != null ? location.getCode() : null;

        // Tokens are refreshed before any getter below reads them, so every request carries a
        // fresh request time and token set.
        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.sendAlertsNotification(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                handleError(msg);
                if (callback != null) callback.onResult(false);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                locationCode,
                setting,
                enabled,
                mode);
    }

    /**
     * Same flow as syncLocationSetting, but the request goes through
     * sendTemperatureAlertNotification.
     */
    public void pushLocationSetting(final String setting, final boolean enabled, final String mode, final ResultCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        Location location = AppPrefs.getCurrentWeatherLocation(contextRef.get());
        String locationCode = location != null ? location.getCode() : null;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.sendTemperatureAlertNotification(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                handleError(msg);
                if (callback != null) callback.onResult(false);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                locationCode,
                setting,
                enabled,
                mode);
    }



    /**
     * Uploads temperature, rain and wind units and the quiet-time map. Success sets the
     * settings-sent flag to true and an error sets it to false, so the flag reflects only the
     * latest attempt. Called after device registration and after a verified purchase.
     */
    public void sendUnitPreferences() {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Each unit falls back to its resource default when the preference has never been set.
        String tempUnit = prefs.getString(context.getString(R.string.pref_key_units_temp), context.getString(R.string.pref_value_units_temp_default));
        String rainUnit = prefs.getString(context.getString(R.string.pref_key_units_rain), context.getString(R.string.pref_value_units_rain_default));
        // Only the value "inches" is shortened: a stored "inches" is sent as "in", while any other
        // rain unit is sent unchanged.
        if ("inches".equals(rainUnit)) rainUnit = "in";
        String windUnit = prefs.getString(context.getString(R.string.pref_key_units_wind), context.getString(R.string.pref_value_units_wind_default));
        // Quiet-time settings from QuietTimeManager are sent as the do-not-disturb map alongside
        // the units.
        Map<String, String> doNotDisturb = QuietTimeManager.getInstance(context).getEmbargoSettings();

        apiClient.updateSettings(new WeatherApiCallbacks.SubscriptionCallback() {
            @Override
            public void onSubscribed(User user, SubscriptionApiResult result) {
                UserPreferences.setSettingsSent(context, true);
                Log.w("SENT","SENTSUCCESS_SETTINGS");

            }

            @Override
            public void onError(String msg) {
                // A DNS failure is shown with a short generic message; any other server message is
                // shown verbatim.
                if (msg.contains("Unable to resolve host")) {
                    Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }

                UserPreferences.setSettingsSent(context, false);
                handleError(msg);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                tempUnit,
                rainUnit,
                windUnit,
                doNotDisturb);
    }

    /**
     * Checks run in a fixed order. A Guru user gets whatever AdvertisingPreferences reports for
     * isAdvertisingDisabled, even if also pro. Otherwise pro, trial or ad-free users return false,
     * and everyone else returns true. Each helper throws IllegalStateException if the context is
     * gone.
     */
    public boolean isFreeUser() {
        if(hasGuruSubscription()){
            return AdvertisingPreferences.getInstance(contextRef.get()).isAdvertisingDisabled();
        }else if(hasProSubscription()||isTrialUser()||hasAdFreeSubscription()) { return false; }
        else{return true;}
    }

    /**
     * Returns the same value as isFreeUser.
     */
    public boolean isFreeAccount() {
        return isFreeUser()?true:false;
    }

    /**
     * Sends the stored store-notification token only for a saved user with a nonzero id. A missing
     * user gives id 0, so no request is made. A successful reply is ignored; errors are toasted.
     */
    public void refreshSubscription() {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        User user = UserPreferences.getUser(context);
        // A missing user maps to 0, the value that the check below treats as "no account".
        long userId = user != null ? user.getUserId() : 0;

        if (userId != 0) {
            apiClient.updateStoreNotification(new WeatherApiCallbacks.UserCallback() {
                @Override
                public void onUser(User user) {
                }
                @Override
                public void onError(String msg) {
                    if (msg.contains("Unable to resolve host")) {
                        Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    handleError(msg);
                }
            }, tokenManager.getDeviceId(),
                    tokenManager.getDeviceToken(),
                    tokenManager.getPublicToken(),
                    tokenManager.getRequestTime(),
                    UserPreferences.getStoreNotificationToken(context));
        }
    }

    /**
     * Sends a frequency level and sound for one notification setting. Unlike most methods here, a
     * DNS failure shows no toast at all, while the callback still gets false.
     */
    public void updateNotificationFrequency(final String setting, final String level, final boolean enabled, final String sound, final ResultCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.sendCurrentWeatherFrequencyNotification(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                if (callback != null) callback.onResult(true);
                // Logs the level with ON or OFF; for example, level "hourly" with enabled true
                // logs "SENTSUCCESS_NOTIFICATION_FREQ_hourly ON".
                Log.w("SENT","SENTSUCCESS_NOTIFICATION_FREQ_"+level+" "+(enabled?"ON":"OFF"));

            }

            @Override
            public void onError(String msg) {
                // Host-resolution failures are silent; other messages are toasted as sent.
                if (!msg.contains("Unable to resolve host")) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                handleError(msg);
                if (callback != null) callback.onResult(false);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                setting,
                level,
                enabled,
                sound);


    }

    /**
     * Sends a warning-area toggle and its sound through sendWarningAreaNotification. Errors follow
     * the same rules as updateNotificationFrequency: silent on DNS failure, otherwise a toast, and
     * false to the optional callback.
     */
    public void updateWarningNotification(final String warningArea, final String setting, final boolean enabled, final String sound, final ResultCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();


        apiClient.sendWarningAreaNotification(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                if (callback != null) callback.onResult(true);
                Log.w("SENT","SENTSUCCESS_NOTIFICATION_WARN_"+sound+" "+(enabled?"ON":"OFF"));

            }

            @Override
            public void onError(String msg) {
                if (!msg.contains("Unable to resolve host")) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                handleError(msg);
                if (callback != null) callback.onResult(false);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                warningArea,
                setting,
                enabled,
                sound);
    }

    /**
     * Registers the device with the user token and the store-notification token. On success it
     * stores the returned user, turns lightning off, syncs notification subscriptions with no
     * listener and resends unit preferences. Errors show no toast.
     */
    public void refreshSubscriptionState() {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.registerDevice(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                // The returned user is saved before the sync and unit upload begin, so both run
                // after local state has been replaced.
                saveUser(user);
                AppPrefs.setLightningEnabled(contextRef.get(), false);
                WeatherNotificationPrefs prefs = createPrefsSync(null);
                prefs.syncSubscriptions();
                sendUnitPreferences();

            }

            @Override
            public void onError(String msg) {
                handleError(msg);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getUserToken(),
                tokenManager.getRequestTime(),
                UserPreferences.getStoreNotificationToken(context));
    }

    /**
     * Sends one receipt with the stored user id, and only when that id is nonzero. After a
     * successful reply it rechecks the essentials state without a callback, then drops the receipt
     * from the stored list. On error the receipt stays stored, so a later purchase or registration
     * resends it.
     */
    public void removeReceipt(final String receipt) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        User user = UserPreferences.getUser(context);
        long userId = user != null ? user.getUserId() : 0;

        if (userId != 0) {
            apiClient.sendSubscriptionReceipt(new WeatherApiCallbacks.UserCallback() {
                @Override
                public void onUser(User user) {
                    checkEssentialsUser(null, null);
                    ArrayList<String> receiptList = SubscriptionPrefs.loadReceipts(context);
                    // Removes the receipt only if it is present; the list is written back either
                    // way.
                    if(receiptList!=null && !receiptList.isEmpty() && receiptList.contains(receipt)){
                        receiptList.remove(receipt);
                    }
                    Log.w("TAG","Current receipts array "+receiptList);
                    SubscriptionPrefs.saveReceipts(receiptList,context);
                }

                @Override
                public void onError(String msg) {
                    Log.w("TAG","Error here ");
                    if (msg.contains("Unable to resolve host")) {
                        Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    handleError(msg);
                }
            }, tokenManager.getDeviceId(),
                    tokenManager.getDeviceToken(),
                    tokenManager.getPublicToken(),
                    tokenManager.getUserToken(),
                    tokenManager.getRequestTime(),
                    receipt,
                    String.valueOf(userId));
        }
    }

    /**
     * Fetches the user's subscriptions, stores the result, and tells the optional callback whether
     * to continue. An essentials user has six feature toggles switched off and gets onCancel; any
     * other reply, including a null user, gets onSuccess. No callback runs when the context is
     * gone, when the user id is 0, or when the request fails.
     */
    public void checkEssentialsUser(final Location currentLocation, final WeatherApiCallbacks.ActionCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        User user = UserPreferences.getUser(context);
        long userId = user != null ? user.getUserId() : 0;

        if (userId != 0) {
            apiClient.getSubscriptions(new WeatherApiCallbacks.UserCallback() {
                @Override
                public void onUser(User user) {
                    saveUser(user);
                    if(user!=null) {
                        if (!user.isProUser()) {
                            Location location = currentLocation;
                        }
                        // The early return keeps onSuccess from running after onCancel for
                        // essentials users.
                        if(user.isEssentialsUser()) {
                            AppPrefs.setLightningEnabled(context, false);
                            AppPrefs.setWeeklyForecastEnabled(context, false);
                            AppPrefs.setSunriseSunsetEnabled(context, false);
                            AppPrefs.setUnusualRainEnabled(context, false);
                            AppPrefs.setUnusualWindEnabled(context, false);
                            AppPrefs.setUnusualTemperatureEnabled(context, false);
                            if (callback != null) callback.onCancel();
                            return;
                        }
                    }
                    if (callback != null) callback.onSuccess();
                }

                @Override
                public void onError(String msg) {

                    if (msg.contains("Unable to resolve host")) {
                        Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    handleError(msg);
                }
            }, tokenManager.getDeviceId(),
                    tokenManager.getDeviceToken(),
                    tokenManager.getPublicToken(),
                    tokenManager.getUserToken(),
                    tokenManager.getRequestTime(),
                    String.valueOf(userId));
        }
    }

    /**
     * Sends the voucher code through apiClient.forgotPassword with only the public token and
     * request time, so no device or user token is included. On success the server's message
     * description is toasted.
     */
    public void redeemVoucher(String voucherCode) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.forgotPassword(new WeatherApiCallbacks.SubscriptionCallback() {
            @Override
            public void onSubscribed(User user, SubscriptionApiResult result) {
                Toast.makeText(context, result.getMessageDescription(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String msg) {
                if (msg.contains("Unable to resolve host")) {
                    Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }

                handleError(msg);
            }
        }, tokenManager.getPublicToken(), tokenManager.getRequestTime(), voucherCode);
    }

    /**
     * True when the stored ad-free status is 1 or the subscription ad-free flag is set. Throws
     * instead of returning false when the context is gone.
     */
    public boolean isTrialUser() {
        Context context = contextRef.get();
        if (context == null) throw new IllegalStateException("Null context");
        return UserPreferences.getAdFreeStatus(contextRef.get()) == 1 || UserPreferences.isSubscriptionAdFreeUser(context);
    }

    /**
     * Reads the stored user; returns false when none is saved. Throws IllegalStateException if the
     * context has been collected.
     */
    public boolean hasGuruSubscription() {
        Context context = contextRef.get();
        if (context == null) throw new IllegalStateException("Null context");
        User user = UserPreferences.getUser(contextRef.get());
        return user != null && user.isGuru();
    }

    /**
     * Same pattern as hasGuruSubscription, using the user's ad-free flag.
     */
    public boolean hasAdFreeSubscription() {
        Context context = contextRef.get();
        if (context == null) throw new IllegalStateException("Null context");
        User user = UserPreferences.getUser(contextRef.get());
        return user != null && user.isAdFreeUser();
    }

    /**
     * Same pattern as hasGuruSubscription, using the user's pro flag; isFreeUser relies on these
     * three checks.
     */
    public boolean hasProSubscription() {
        Context context = contextRef.get();
        if (context == null) throw new IllegalStateException("Null context");
        User user = UserPreferences.getUser(contextRef.get());
        return user != null && user.isProUser();
    }

    /**
     * Logs out on the server. On success it clears the stored user, turns lightning off,
     * re-registers the device and clears the pro flag. Errors only show a toast, and local state
     * is left as it was.
     */
    public void cancelSubscription() {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.logout(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                saveUser(null);
                AppPrefs.setLightningEnabled(context, false);
                // Runs after the user is cleared, so the re-registration replaces it with whatever
                // the server now returns.
                refreshSubscriptionState();
                SubscriptionPrefs.setPro(context, false);
            }

            @Override
            public void onError(String msg) {
                if (msg.contains("Unable to resolve host")) {
                    Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime());
    }

    /**
     * Merges the purchase into the account using the product id, receipt and store-notification
     * token. The callback must be non-null, because every path here calls it without a check. For
     * example, message code 700 takes the success path, while 701 shows the description and calls
     * onError.
     */
    public void verifyPurchase(String id, String receipt, final WeatherApiCallbacks.ActionCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.mergeAccount(new WeatherApiCallbacks.SubscriptionCallback() {
            @Override
            public void onSubscribed(User user, SubscriptionApiResult result) {
                Log.w("TAG", "Message code " + result.getMessageCode());
                if (result.getMessageCode() == purchaseSuccessCode) {
                    saveUser(user);
                    // Each stored receipt is handed to removeReceipt, which sends its own request;
                    // a receipt leaves the stored list only inside that request's success
                    // callback, not during this loop.
                    List<String> receiptList = SubscriptionPrefs.loadReceipts(context);
                    if (receiptList != null && !receiptList.isEmpty()) {
                        for(String rec: receiptList){
                            Log.w("TAG","Sending receipt "+rec);
                            SubscriptionManager.getInstance(context).removeReceipt(rec);
                        }
                    }

                    Toast.makeText(context, result.getMessageDescription(), Toast.LENGTH_SHORT).show();
                    // Notification sync and the unit upload run only when the essentials check
                    // reports success; for an essentials user the caller gets onCancel instead.
                    checkEssentialsUser(null, new WeatherApiCallbacks.ActionCallback() {
                        @Override
                        public void onSuccess() {
                            WeatherNotificationPrefs prefs = createPrefsSync(null);
                            prefs.syncSubscriptions();
                            sendUnitPreferences();

                            callback.onSuccess();
                        }

                        @Override
                        public void onCancel() {
                            callback.onCancel();
                        }

                        @Override
                        public void onError() {
                            callback.onError();
                        }
                    });

                } else {
                    Toast.makeText(context, result.getMessageDescription(), Toast.LENGTH_SHORT).show();
                    callback.onError();
                }
            }

            @Override
            public void onError(String msg) {
                if (msg.contains("Unable to resolve host")) {
                    Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }

                handleError(msg);
                callback.onError();
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                id,
                receipt,
                UserPreferences.getStoreNotificationToken(context));
    }

    /**
     * Builds a new WeatherNotificationPrefs bound to this manager for the current weather
     * location, or for a null code when none is saved; each call returns a separate object.
     */
    public WeatherNotificationPrefs createPrefsSync(WeatherNotificationPrefs.Listener listener) {
        Location location = AppPrefs.getCurrentWeatherLocation(contextRef.get());
        String locationCode = location != null ? location.getCode() : null;
        return new WeatherNotificationPrefs(contextRef.get(), locationCode, this, listener);
    }

    /**
     * Registers the account. The returned user is saved whatever the message code, and the
     * description is always toasted. Stored receipts are resent only when a user came back. The
     * non-null callback gets onSuccess only when the code equals 600; other codes and errors never
     * call it.
     */
    public void registerUser(User user, final WeatherApiCallbacks.ActionCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.registerUser(new WeatherApiCallbacks.SubscriptionCallback() {
            @Override
            public void onSubscribed(User user, SubscriptionApiResult result) {
                saveUser(user);
                Log.w("TAG", "Received user " + user);
                if (user != null) {
                    List<String> receiptList = SubscriptionPrefs.loadReceipts(context);
                    Log.w("TAG", "Current receipts " + receiptList);
                    if (receiptList != null && !receiptList.isEmpty()) {
                        for(String rec: receiptList){
                            Log.w("TAG","Registering "+rec);
                            SubscriptionManager.getInstance(context).removeReceipt(rec);
                        }
                    }
                }
                Toast.makeText(context, result.getMessageDescription(), Toast.LENGTH_SHORT).show();
                if (result.getMessageCode() == registrationSuccessCode) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(String msg) {
                if (msg.contains("Unable to resolve host")) {
                    Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                user,
                UserPreferences.getStoreNotificationToken(context));
    }


    /**
     * Sends a threshold alert for the current weather location with its mode, adding
     * Defaults.maxCount as the final argument.
     */
    public void updateLocationSettingWithMode(String setting, boolean enabled, String mode, final ResultCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        Location location = AppPrefs.getCurrentWeatherLocation(contextRef.get());
        String locationCode = location != null ? location.getCode() : null;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.sendThresholdAlertNotification(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                handleError(msg);
                if (callback != null) callback.onResult(false);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                locationCode,
                setting,
                enabled,
                mode,
                Defaults.maxCount);
    }

    /**
     * The current weather location's code is sent first, as locationIds, followed by the caller's
     * locationCode, the enabled flag and the alert id.
     */
    public void updateLocationAlert(String locationCode, boolean enabled, String alertId, final ResultCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        Location location = AppPrefs.getCurrentWeatherLocation(contextRef.get());
        String locationIds = location != null ? location.getCode() : null;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.sendFixedThresholdAlertNotification(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                handleError(msg);
                if (callback != null) callback.onResult(false);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                locationIds,
                locationCode,
                enabled,
                alertId);
    }

    /**
     * Toggles one alert by id with a value; unlike the location methods, no location code is read
     * or sent.
     */
    public void updateNotificationToggle(String alertId, String value, boolean enabled, final ResultCallback callback) {
        final Context context = contextRef.get();
        if (context == null) return;

        ApiTokenManager tokenManager = new ApiTokenManager(context);
        tokenManager.refreshTokens();

        apiClient.sendLocationAlertNotification(new WeatherApiCallbacks.UserCallback() {
            @Override
            public void onUser(User user) {
                if (callback != null) callback.onResult(true);
            }

            @Override
            public void onError(String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                handleError(msg);
                if (callback != null) callback.onResult(false);
            }
        }, tokenManager.getDeviceId(),
                tokenManager.getDeviceToken(),
                tokenManager.getPublicToken(),
                tokenManager.getRequestTime(),
                alertId,
                value,
                enabled);
    }


    /**
     * Reports true once the server answers with a user and false after any error. Every method
     * taking this interface accepts null and then skips the report.
     */
    public interface ResultCallback {
        void onResult(boolean syncSuccessful);
    }
}
