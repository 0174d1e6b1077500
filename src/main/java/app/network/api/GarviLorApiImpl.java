/*
 * Builds JSON request bodies for a remote account, subscription, device and alert service, posts
 * them asynchronously with one shared OkHttp client, and reports each network outcome to the
 * caller's callback on the Android main thread. Configuration lives in static fields that
 * getInstance writes, and the private constructor makes getInstance the only way to obtain the
 * object, so it must run before any request method. Every request body includes appStoreId,
 * appName, os, publicAuthToken and requestTime. Alert methods share buildAlertJson and
 * postAlertRequest, settings updates go through postStatusRequest, and registration replies are
 * handled by RegistrationCallback. Replies are turned into a SubscriptionApiResult by readResult
 * and parseResult, and its error flag, and for alerts its message code, decides between onError
 * and the success callback.
 */
package app.network.api;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.SubscriptionApiResult;
import au.com.garvilor.weatherzonewebservice.model.weatherzoneapi.User;

import app.api.params.ApiUris;
import app.api.params.ServiceFactory;
import app.api.params.WeatherApiCallbacks;
import app.api.params.WeatherApiCallbacks.SubscriptionCallback;
import app.api.params.WeatherApiCallbacks.UserCallback;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link WeatherApiCallbacks} which posts JSON requests and parses the responses by hand.
 *
 * @see OkHttpClient
 */
public class GarviLorApiImpl implements WeatherApiCallbacks
{
    /**
     * Built once in the private constructor and shared by every request, so all calls reuse the
     * same connection pool, timeouts and logging interceptor.
     */
    private OkHttpClient client;
    /**
     * Created lazily by the first getInstance call and never replaced afterwards.
     */
    private static GarviLorApiImpl instance;
    /**
     * Static configuration written by every getInstance call; because these fields are static, a
     * later call with different values changes what every following request sends, including
     * requests from callers that obtained the instance earlier.
     */
    private static String baseUrl;
    /**
     * Public and mutable; it is sent as the serviceCode key alongside subscription receipts.
     */
    public static String serviceCode = "";
    private static String appStoreId = "";
    /**
     * Held upper-cased and sent as loc_type in alert settings. The alert methods have their own
     * locationType parameter, which shadows this field and is sent as alertType instead.
     */
    private static String locationType = "";
    private static String appName = "";
    /**
     * Content type for every JSON body; naming the UTF-8 charset makes OkHttp encode the body
     * string as UTF-8.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns the single instance, creating it on first use. locationType must be non-null because
     * it is upper-cased; for example "town" is stored as "TOWN".
     */
    public static GarviLorApiImpl getInstance(String baseUrl, String appStoreId, String appName, String serviceCode, String locationType)
    {
        if (instance == null)
        {
            instance = new GarviLorApiImpl();
        }
        // These assignments run on every call, not only the first, so the last set of arguments
        // wins for all users of the instance.
        GarviLorApiImpl.baseUrl = baseUrl;
        GarviLorApiImpl.appStoreId = appStoreId;
        GarviLorApiImpl.appName = appName;
        GarviLorApiImpl.serviceCode = serviceCode;
        GarviLorApiImpl.locationType = locationType.toUpperCase();
        return instance;
    }

    /**
     * ServiceFactory.createGson is called here and its return value is not kept; the OkHttp client
     * is then built once for the lifetime of the singleton.
     */
    private GarviLorApiImpl()
    {
        ServiceFactory.createGson();

        try
        {
            // Both the connect timeout and the per-read timeout are 60 seconds; BASIC logging
            // records only the request and response lines, not headers or bodies.
            this.client = new OkHttpClient.Builder()
                    .addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Changes an alert subscription whose settings carry a fixed threshold of 25 rather than a
     * caller-supplied one. The locationType argument is sent as alertType, while loc_type comes
     * from the configured static value.
     */
    @Override
    public void sendFixedThresholdAlertNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime, final String locationCode,
                  final String locationType, final boolean status, final String issueTimeUTC)
    {
        // Every alert method resolves the same manage-alert endpoint from the configured base URL;
        // only the settings object differs between them.
        final String url = ApiUris.manageAlertUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get sendAlertsNotification URL");
            return;
        }

        try
        {
            // The top-level body carries the identity fields and the alert type and on/off status;
            // the location details are nested under settings.
            JSONObject json = buildAlertJson(externalDeviceId, deviceAuthToken, publicAuthToken, requestTime, locationType, status);
            JSONObject settings = buildLocationJson(locationCode, issueTimeUTC);
            // The threshold is fixed at 25 here; sendThresholdAlertNotification is the variant
            // that takes the threshold from its caller.
            settings.put("threshold", 25);
            json.put("settings", settings);

            // postAlertRequest only enqueues the call, so this method returns before the callback
            // fires.
            postAlertRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Same request shape as the fixed-threshold variant, but the caller's alertType and threshold
     * go into the body; for example threshold 40 gives settings with loc_code, loc_type,
     * issue_time_utc and threshold 40.
     */
    @Override
    public void sendThresholdAlertNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime, final String locationCode,
                  final String alertType, final boolean status, final String issueTimeUTC, final int threshold)
    {
        final String url = ApiUris.manageAlertUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get sendAlertsNotification URL");
            return;
        }

        try
        {
            // Here the parameter is already named alertType, so it maps directly onto the
            // alertType key.
            JSONObject json = buildAlertJson(externalDeviceId, deviceAuthToken, publicAuthToken, requestTime, alertType, status);
            JSONObject settings = buildLocationJson(locationCode, issueTimeUTC);
            settings.put("threshold", threshold);
            json.put("settings", settings);

            postAlertRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Adds temperature bounds to the location settings; threshold_temp_min and threshold_temp_max
     * are both fixed at 5 and neither is taken from the arguments.
     */
    @Override
    public void sendTemperatureAlertNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime, final String locationCode,
                  final String locationType, final boolean status, final String issueTimeUTC)
    {
        final String url = ApiUris.manageAlertUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get sendAlertsNotification URL");
            return;
        }

        try
        {
            JSONObject json = buildAlertJson(externalDeviceId, deviceAuthToken, publicAuthToken, requestTime, locationType, status);
            JSONObject settings = buildLocationJson(locationCode, issueTimeUTC);
            // Both bounds are written after buildLocationJson, so settings end up with five keys:
            // loc_code, loc_type, issue_time_utc and the two bounds.
            settings.put("threshold_temp_min", 5);
            settings.put("threshold_temp_max", 5);
            json.put("settings", settings);

            postAlertRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }
    /**
     * Sends only the location settings, namely the code, the configured type and the issue time,
     * with no threshold keys.
     */
    @Override
    public void sendAlertsNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime, final String locationCode,
                  final String locationType, final boolean status, final String issueTimeUTC)
    {
        final String url = ApiUris.manageAlertUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get sendAlertsNotification URL");
            return;
        }

        try
        {
            JSONObject json = buildAlertJson(externalDeviceId, deviceAuthToken, publicAuthToken, requestTime, locationType, status);
            JSONObject settings = buildLocationJson(locationCode, issueTimeUTC);
            // No extra keys are added, so the server receives the bare three-key location object.
            json.put("settings", settings);

            postAlertRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Builds the same body as sendAlertsNotification; only the error text for an unresolved URL
     * differs.
     */
    @Override
    public void sendCurrentWeatherFrequencyNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime, final String locationCode,
                  final String locationType, final boolean status, final String issueTimeUTC)
    {
        final String url = ApiUris.manageAlertUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get sendCurrentWeatherFrequencyNotification URL");
            return;
        }

        try
        {
            JSONObject json = buildAlertJson(externalDeviceId, deviceAuthToken, publicAuthToken, requestTime, locationType, status);
            JSONObject settings = buildLocationJson(locationCode, issueTimeUTC);
            json.put("settings", settings);

            postAlertRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Uses a warning area code in place of an issue time, so its settings are built directly
     * instead of through buildLocationJson.
     */
    @Override
    public void sendWarningAreaNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime, final String locationCode,
                  final String locationType, final boolean status, final String warningAreaCode)
    {
        final String url = ApiUris.manageAlertUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get sendCurrentWeatherFrequencyNotification URL");
            return;
        }

        try
        {
            // As in the other alert methods, the locationType parameter is sent as alertType.
            JSONObject json = buildAlertJson(externalDeviceId, deviceAuthToken, publicAuthToken, requestTime, locationType, status);

            JSONObject settings = new JSONObject();
            settings.put("loc_code", locationCode);
            // Qualified with the class name because the locationType parameter shadows the static
            // field inside this method.
            settings.put("loc_type", GarviLorApiImpl.locationType);
            settings.put("warning_area", warningAreaCode);
            json.put("settings", settings);

            postAlertRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Settings carry only loc_code and the configured loc_type, with neither an issue time nor a
     * threshold, and no issue time is accepted as a parameter.
     */
    @Override
    public void sendLocationAlertNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime, final String locationCode,
                  final String locationType, final boolean status)
    {
        final String url = ApiUris.manageAlertUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get sendAlertsNotification URL");
            return;
        }

        try
        {
            JSONObject json = buildAlertJson(externalDeviceId, deviceAuthToken, publicAuthToken, requestTime, locationType, status);

            JSONObject settings = new JSONObject();
            settings.put("loc_code", locationCode);
            settings.put("loc_type", GarviLorApiImpl.locationType);
            json.put("settings", settings);

            postAlertRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Builds the settings object shared by most alert methods. No parameter is named locationType
     * here, so loc_type is always the upper-cased value given to getInstance, never an alert
     * method's argument.
     */
    private JSONObject buildLocationJson(String locationCode, String issueTimeUTC) throws JSONException
    {
        JSONObject location = new JSONObject();
        location.put("loc_code", locationCode);
        location.put("loc_type", locationType);
        location.put("issue_time_utc", issueTimeUTC);
        return location;
    }

    /**
     * Builds the top-level alert body from static configuration, the given tokens and request
     * time, plus alertType and the boolean status. Callers then add a settings object before
     * posting; org.json put replaces any existing key of the same name.
     */
    private JSONObject buildAlertJson(String externalDeviceId, String deviceAuthToken, String publicAuthToken, long requestTime, String alertType, boolean status) throws JSONException
    {
        JSONObject json = new JSONObject();

        json.put("appStoreId", appStoreId);
        json.put("appName", appName);
        // The os value is fixed, so every request from this class identifies itself as Android.
        json.put("os", "ANDROID");
        json.put("publicAuthToken", publicAuthToken);
        json.put("requestTime", requestTime);
        json.put("externalDeviceId", externalDeviceId);
        json.put("deviceAuthToken", deviceAuthToken);

        // status is written as a JSON boolean, not a string.
        json.put("alertType", alertType);
        json.put("status", status);
        return json;
    }

    /**
     * Posts a settings update and reports through a SubscriptionCallback. Unlike postAlertRequest,
     * success depends only on the result's error flag, not on a message code, and onSubscribed
     * receives null for both the user and the result.
     */
    private void postStatusRequest(final SubscriptionCallback callback, final String url, final JSONObject json)
    {
        // The JSON is turned into a string once; OkHttp sends that string encoded as UTF-8.
        RequestBody body = RequestBody.create(jsonMediaType, json.toString());

        // OkHttp runs enqueue callbacks on its own background thread, so every network outcome is
        // posted through this main-looper Handler before it reaches the caller, letting callbacks
        // update the UI directly.
        final Handler handler = new Handler(Looper.getMainLooper());
        // method() first sets POST with an empty placeholder body; the later post(body) call sets
        // the method again with the JSON body, so the JSON is what gets sent.
        Request request = new Request.Builder()
                .url(url)
                .method("POST", RequestBody.create(null, new byte[0]))
                .header("Accept", "*/*")
                .post(body)
                .build();

        // enqueue returns immediately; OkHttp later calls exactly one of onFailure or onResponse
        // on a background thread.
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onError(e.getMessage());
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // Any status outside 200 to 299 is reported with one generic server-error text;
                // the response is closed here because its body is never read on this path.
                if (!response.isSuccessful())
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("A server error occurred");
                        }
                    });
                    response.close();
                    return;
                }
                try
                {
                    // readResult reads the body fully with string(), which also closes it, so the
                    // success and parse-error paths need no explicit close.
                    final SubscriptionApiResult result = readResult(response);
                    // The error flag comes from the result model; when set, its status text is
                    // what the caller sees.
                    if (result.isError())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError(result.getStatusText());
                            }
                        });
                        return;
                    }

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Nothing from the reply is passed on; the caller learns only that the
                            // update was accepted.
                            callback.onSubscribed(null, null);
                        }
                    });
                }
                catch (JsonSyntaxException e)
                {
                    // Each parse failure is reported on the main thread with fixed text, while the
                    // log entry with the stack trace is written from the background thread.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("A syntax error occurred");
                        }
                    });
                    // Logged under the tag WZApiImpl, which the other handlers in this class
                    // share.
                    Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                }
                catch (JsonIOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("An error occurred");
                        }
                    });
                    Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                }
                catch (JSONException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("An error occurred");
                        }
                    });
                    Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Posts an alert body and reports through a UserCallback. Success needs both a result without
     * the error flag and message code 1500; any other code, for example 1400, sends the server's
     * messageDescription to onError.
     */
    private void postAlertRequest(final UserCallback callback, String url, final JSONObject json)
    {
        RequestBody body = RequestBody.create(jsonMediaType, json.toString());

        // Same main-thread hand-off as in postStatusRequest.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder()
                .url(url)
                .method("POST", RequestBody.create(null, new byte[0]))
                .header("Accept", "*/*")
                .post(body)
                .build();

        // The callback captures this method's final callback and handler, so each call gets its
        // own pair.
        client.newCall(request).enqueue(new Callback()
        {
            @Override
            public void onFailure(Call call, final IOException e)
            {
                handler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        callback.onError(e.getMessage());
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException
            {
                // Non-2xx replies never reach the message-code check below.
                if (!response.isSuccessful())
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("A server error occurred");
                        }
                    });
                    response.close();
                    return;
                }
                try
                {
                    // The body is parsed with org.json by parseResult; the Gson exception types
                    // caught below are unchecked and handled alongside JSONException.
                    final SubscriptionApiResult result = readResult(response);
                    // Logs every parsed alert result at warning level under the tag TAG.
                    Log.w("TAG", "Push notification " + result);
                    // Both checks are needed: a result without the error flag still fails unless
                    // the code is exactly 1500.
                    if (result.isError() || result.getMessageCode() != 1500)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Reports messageDescription here, whereas the other response
                                // handlers in this class report getStatusText.
                                callback.onError(result.getMessageDescription());
                            }
                        });
                        return;
                    }

                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The alert endpoint yields no user, so success passes null.
                            callback.onUser(null);
                        }
                    });
                }
                catch (JsonSyntaxException e)
                {
                    // Parse failures use the same fixed texts as the other request methods.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("A syntax error occurred");
                        }
                    });
                    Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                }
                catch (JsonIOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("An error occurred");
                        }
                    });
                    Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                }
                catch (JSONException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError("An error occurred");
                        }
                    });
                    Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Registers an account for this device with the user's names, username and password. The reply
     * is handled by RegistrationCallback, which writes the returned id onto this same User object
     * and hands it back through onSubscribed.
     */
    @Override
    public void registerUser(final SubscriptionCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime,
                  final User user, String storeNotificationId)
    {
        // A URL that cannot be resolved is reported synchronously on the calling thread, before
        // any request is built.
        final String url = ApiUris.userUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get rego URL");
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            // The identity block is written in the same order as in buildAlertJson, with
            // storeNotificationId added for registration.
            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");

            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);
            json.put("storeNotificationId", storeNotificationId);
            // The User's getters are read here on the calling thread, so later changes to the
            // object do not alter this request.
            json.put("firstName", user.getFirstName());
            json.put("lastName", user.getLastName());
            json.put("username", user.getUsername());
            json.put("password", user.getPassword());

            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            // Created on each call; the Handler only needs the main looper, which exists for the
            // life of the app process.
            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            // RegistrationCallback keeps this instance so it can call readResult, and keeps the
            // handler, callback and user so that every outcome reaches the caller on the main
            // thread.
            client.newCall(request).enqueue(new RegistrationCallback(this, handler, callback, user));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Links the device to an existing account by username and password. On success a new User
     * holding only the returned id is passed to onSubscribed together with the full parsed result.
     */
    @Override
    public void mergeAccount(final SubscriptionCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime,
                  final String username, final String password, String storeNotificationId)
    {
        // Uses the merge-account endpoint, but the unresolved-URL text is the same as for
        // registration.
        final String url = ApiUris.mergeAccountUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get rego URL");
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");

            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);
            json.put("storeNotificationId", storeNotificationId);

            // Credentials go at the top level of the body, not inside a nested user object.
            json.put("username", username);
            json.put("password", password);

            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    // As elsewhere, the unread response is closed before reporting the status
                    // failure.
                    if (!response.isSuccessful())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("A server error occurred");
                            }
                        });
                        response.close();
                        return;
                    }
                    try
                    {
                        final SubscriptionApiResult result = readResult(response);
                        // A new User is built for each reply; when userId is absent or not a whole
                        // number, such as "abc", the parse failure is ignored and the user keeps
                        // no id.
                        final User user = new User();
                        if (result.getUserId() != null)
                        {
                            try
                            {
                                user.setUserId(Long.parseLong(result.getUserId()));
                            }
                            catch (Exception e)
                            {}
                        }
                        // The id is parsed before the error check, but the user is delivered only
                        // on the success path.
                        if (result.isError())
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onError(result.getStatusText());
                                }
                            });
                            return;
                        }

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Passes both the user and the result so the caller can read
                                // fields such as deviceAuthToken that parseResult copied.
                                callback.onSubscribed(user, result);
                            }
                        });
                    }
                    catch (JsonSyntaxException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("A syntax error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JsonIOException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JSONException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Requests a password reset for an email address. The body carries no externalDeviceId or
     * deviceAuthToken key, and success passes a null user with the parsed result to onSubscribed.
     */
    @Override
    public void forgotPassword(final SubscriptionCallback callback, final String externalDeviceId, final long requestTime,
                  final String email)
    {
        // Resolved from the forgot-password endpoint; the error text for an unresolved URL is
        // shared with other methods.
        final String url = ApiUris.forgotPasswordUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get login URL");
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");

            json.put("publicAuthToken", externalDeviceId);
            json.put("requestTime", requestTime);
            // The email is the only account-specific field in this request.
            json.put("email", email);

            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (!response.isSuccessful())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("A server error occurred");
                            }
                        });
                        response.close();
                        return;
                    }
                    try
                    {
                        final SubscriptionApiResult result = readResult(response);
                        // Logs each parsed reply at warning level under the tag TAG.
                        Log.w("TAG", "" + result);
                        if (result.isError())
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onError(result.getStatusText());
                                }
                            });
                            return;
                        }

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The result is passed on so the caller can read messageCode and
                                // messageDescription.
                                callback.onSubscribed(null, result);
                            }
                        });
                    }
                    catch (JsonSyntaxException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("A syntax error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JsonIOException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JSONException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (Exception e)
                    {
                        // This method, like sendSubscriptionReceipt and getSubscriptions, also
                        // catches any other exception raised while handling the reply, so an
                        // unexpected failure still reaches onError instead of escaping onto
                        // OkHttp's thread.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a store purchase receipt with the caller's user tokens and the configured
     * serviceCode. The receipt string must be JSON object text, because it is parsed and nested as
     * the receiptDetail object rather than sent as a plain string.
     */
    @Override
    public void sendSubscriptionReceipt(final UserCallback userCallback, String externalDeviceId, String deviceAuthToken,
                  String publicAuthToken, String userAuthToken, long requestTime, String receipt, String userId)
    {
        // Uses the subscription endpoint built from the configured base URL.
        final String url = ApiUris.subscriptionUri(baseUrl).toString();
        if (url == null)
        {
            userCallback.onError("Cannot get login URL");
            return;
        }

        try
        {
            // Parsing the receipt first means text that is not a JSON object throws JSONException
            // here, before any request is built.
            JSONObject receiptJson = new JSONObject(receipt);
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");

            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);

            // Nesting the parsed object sends the receipt's own fields as JSON, not as an escaped
            // string.
            json.put("receiptDetail", receiptJson);
            // Taken from the static field, so it is whatever the latest getInstance call supplied.
            json.put("serviceCode", serviceCode);
            json.put("userAuthToken", userAuthToken);
            // The user id is sent as the string the caller gave, not parsed to a number.
            json.put("userId", userId);


            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            userCallback.onError(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (!response.isSuccessful())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("A server error occurred");
                            }
                        });
                        response.close();
                        return;
                    }
                    try
                    {
                        // Only the parsed result decides the outcome; the HTTP status was already
                        // checked above.
                        final SubscriptionApiResult result = readResult(response);
                        if (result.isError())
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    userCallback.onError(result.getStatusText());
                                }
                            });
                            return;
                        }

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Only message codes 0 and 1208 reach onUser(null); a result
                                // without the error flag but with any other code posts no callback
                                // at all.
                                if (result.getMessageCode() == 0 || result.getMessageCode() == 1208)
                                {
                                    userCallback.onUser(null);
                                }
                            }
                        });
                    }
                    catch (JsonSyntaxException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("A syntax error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JsonIOException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JSONException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (Exception e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the subscription state for a user and rebuilds a User from the parsed result: id,
     * access level, names, the email as username and the product id. The vendorUuid argument is
     * sent under the userId key.
     */
    @Override
    public void getSubscriptions(final UserCallback userCallback, final String externalDeviceId, final String deviceAuthToken, String publicAuthToken,
                  final String userAuthToken, final long requestTime, final String vendorUuid)
    {
        final String url = ApiUris.subscriptionsUri(baseUrl).toString();
        if (url == null)
        {
            userCallback.onError("Cannot get login URL");
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");

            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);
            json.put("userAuthToken", userAuthToken);
            // The key is userId although the value is the vendorUuid argument.
            json.put("userId", vendorUuid);

            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            userCallback.onError(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (!response.isSuccessful())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("A server error occurred");
                            }
                        });
                        response.close();
                        return;
                    }
                    try
                    {
                        final SubscriptionApiResult result = readResult(response);
                        // Logs the parsed result at warning level under the tag TAG.
                        Log.w("TAG", "Result " + result);

                        if (result.isError())
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    userCallback.onError(result.getStatusText());
                                }
                            });
                            return;
                        }

                        // Access level and product id come from parseResult, where data entry "2",
                        // when present, sets access level to 245 or 0 and sets the first name to
                        // the text null.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                User user = new User();
                                user.setUserId(Long.parseLong(result.getUserId()));
                                user.setAccessLevel(result.getAccessLevel());
                                user.setFirstName(result.getFirstName());
                                user.setLastName(result.getLastName());
                                // The username is filled from the email field of the result.
                                user.setUsername(result.getEmail());
                                // Product id is only set in parseResult when data entry "1"
                                // reported out_status "1".
                                user.setProductId(result.getProductId());
                                userCallback.onUser(user);
                            }
                        });
                    }
                    catch (JsonSyntaxException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("A syntax error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JsonIOException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JSONException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (Exception e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Removes this device from the account by posting the identity block to the delete-devices
     * endpoint; success gives onUser(null).
     */
    @Override
    public void logout(final UserCallback userCallback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime)
    {
        // The endpoint is the delete-devices URI; no user credentials are sent, only device and
        // public tokens.
        final String url = ApiUris.deleteDevicesUri(baseUrl).toString();
        if (url == null)
        {
            userCallback.onError("Cannot get logout URL");
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");

            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);

            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            userCallback.onError(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (!response.isSuccessful())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("A server error occurred");
                            }
                        });
                        response.close();
                        return;
                    }
                    try
                    {
                        final SubscriptionApiResult result = readResult(response);
                        if (result.isError())
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    userCallback.onError(result.getStatusText());
                                }
                            });
                            return;
                        }

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // No user is returned after logout, so null is passed.
                                userCallback.onUser(null);
                            }
                        });
                    }
                    catch (JsonSyntaxException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("A syntax error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JsonIOException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JSONException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                userCallback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Registers this device and expects a user id back. Success requires a numeric userId in the
     * reply, which becomes the id of a new User passed to onUser.
     */
    @Override
    public void registerDevice(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, String notificationToken,
                  final long requestTime, String storeNotificationId)
    {
        final String url = ApiUris.deviceUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get ghost account URL");
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");

            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);
            // Hardware, manufacturer, model and the OS release string come from android.os.Build
            // and describe the device running the app.
            json.put("hardware", Build.HARDWARE);
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            // phoneNumber is always sent as an empty string.
            json.put("phoneNumber", "");
            json.put("storeNotificationId", storeNotificationId);

            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError(e.getMessage());
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (!response.isSuccessful())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("A server error occurred");
                            }
                        });
                        response.close();
                        return;
                    }
                    try
                    {
                        // Only userId is read from the parsed reply; the error flag is not
                        // consulted in this method.
                        final SubscriptionApiResult devicePost = readResult(response);
                        final String userId = devicePost.getUserId();
                        // A missing userId and the literal text null are both rejected, the latter
                        // covering a JSON null value that parseResult read back as text.
                        if (userId == null || "null".equals(userId))
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onError("An error occurred");
                                }
                            });
                            return;
                        }
                        // Built on the background thread and handed to the main thread only after
                        // its id is set.
                        final User user = new User();
                        try
                        {
                            // A userId that is present but not a whole number, such as "12a", is
                            // reported as a server error instead.
                            user.setUserId(Long.parseLong(userId));
                        }
                        catch (Exception e)
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onError("A server error occurred");
                                }
                            });
                            return;
                        }
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // The user carries only the id; names and access level are not set
                                // here.
                                callback.onUser(user);
                            }
                        });
                    }
                    catch (JsonSyntaxException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Unlike the other request methods, a JsonSyntaxException here
                                // reports the generic text rather than the syntax-error text.
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JsonIOException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JSONException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Exception parsing response: " + e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Updates the store notification id held for this device; the reply is logged and checked only
     * for the error flag, and success gives onUser(null).
     */
    @Override
    public void updateStoreNotification(final UserCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken,  final long requestTime, final String storeNotificationId)
    {
        final String url = ApiUris.updateStoreUri(baseUrl).toString();
        if (url == null)
        {
            callback.onError("Cannot get updatestore URL");
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");
            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);
            // The new store notification id is the only field beyond the identity block.
            json.put("storeNotificationId", storeNotificationId);

            RequestBody body = RequestBody.create(jsonMediaType, json.toString());

            final Handler handler = new Handler(Looper.getMainLooper());
            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", RequestBody.create(null, new byte[0]))
                    .header("Accept", "*/*")
                    .post(body)
                    .build();

            client.newCall(request).enqueue(new Callback()
            {
                @Override
                public void onFailure(Call call, final IOException e)
                {
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            callback.onError(e.getMessage());
                        }
                    });

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException
                {
                    if (!response.isSuccessful())
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("A server error occurred");
                            }
                        });
                        response.close();
                        return;
                    }
                    try
                    {
                        final SubscriptionApiResult result = readResult(response);
                        // Logs the parsed reply at warning level under the tag TAG.
                        Log.w("TAG", "Update store notification " + result);

                        if (result.isError())
                        {
                            handler.post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    callback.onError(result.getStatusText());
                                }
                            });
                            return;
                        }

                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Nothing from the reply is passed on.
                                callback.onUser(null);
                            }
                        });
                    }
                    catch (JsonSyntaxException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("A syntax error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JsonIOException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                    catch (JSONException e)
                    {
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                callback.onError("An error occurred");
                            }
                        });
                        Log.e("WZApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends display units and extra key-value settings; the body is handed to postStatusRequest,
     * so the caller hears back through onSubscribed(null, null) or onError.
     */
    @Override
    public void updateSettings(final SubscriptionCallback callback, final String externalDeviceId, final String deviceAuthToken,
                  final String publicAuthToken, final long requestTime,
                  final String unitTemperature, final String unitRainfall, final String unitWind,
                  final Map<String, String> settings)
    {
        final String url = ApiUris.updateSettingsUri(baseUrl).toString();
        if (url == null)
        {
            return;
        }

        try
        {
            // post json to api
            final JSONObject json = new JSONObject();

            json.put("appStoreId", appStoreId);
            json.put("appName", appName);
            json.put("os", "ANDROID");
            json.put("publicAuthToken", publicAuthToken);
            json.put("requestTime", requestTime);
            json.put("externalDeviceId", externalDeviceId);
            json.put("deviceAuthToken", deviceAuthToken);

            // Units are grouped in their own object nested inside settings.
            JSONObject units = new JSONObject();
            // Only the temperature unit is upper-cased, so unitTemperature must be non-null; rain
            // and wind units are sent as given, for example "c", "mm", "kmh" become "C", "mm",
            // "kmh".
            units.put("unit_temp", unitTemperature.toUpperCase());
            units.put("unit_rain", unitRainfall);
            units.put("unit_wind", unitWind);

            JSONObject jsonSettings = new JSONObject();
            jsonSettings.put("units", units);
            // Entries are copied after units is set, and put replaces existing keys, so a map key
            // named units would overwrite the units object; for example a map holding theme set to
            // dark gives settings with units and theme keys.
            for (String key : settings.keySet())
            {
                jsonSettings.put(key, settings.get(key));
            }
            json.put("settings", jsonSettings);

            // postStatusRequest enqueues the call, so this method returns before the callback
            // fires.
            postStatusRequest(callback, url, json);
        }
        catch (Exception e)
        {
        }
    }


    /**
     * Reads the whole response body as a string and parses it. Package-private so
     * RegistrationCallback can use it. ResponseBody.string() consumes and closes the body, so it
     * can be called only once per response.
     */
    final SubscriptionApiResult readResult(Response jsonObject) throws JSONException, IOException
    {
        return parseResult(jsonObject.body().string());
    }

    /**
     * Maps the JSON reply onto a SubscriptionApiResult, copying messageCode, messageDescription,
     * userId and deviceAuthToken only when present, so absent keys leave the model's defaults. A
     * non-null data field can hold entries keyed "1" and "2" that supply profile and access
     * details.
     */
    private SubscriptionApiResult parseResult(String jsonString) throws JSONException, IOException
    {
        // Throws JSONException when the body is not a JSON object, which the callers report as a
        // generic error.
        final JSONObject jsonObject = new JSONObject(jsonString);
        final SubscriptionApiResult result = new SubscriptionApiResult();

        if (jsonObject.has("messageCode"))
        {
            // getInt throws JSONException if the value cannot be read as an int.
            result.setMessageCode(jsonObject.getInt("messageCode"));
        }

        if (jsonObject.has("messageDescription"))
        {
            result.setMessageDescription(jsonObject.getString("messageDescription"));
        }

        // Read with getString, so a numeric id arrives as text and callers parse it to a long
        // themselves.
        if (jsonObject.has("userId"))
        {
            result.setUserId(jsonObject.getString("userId"));
        }

        if (jsonObject.has("deviceAuthToken"))
        {
            result.setDeviceAuthToken(jsonObject.getString("deviceAuthToken"));
        }

        // data is read as a string and parsed again, so it may be a nested object or a string
        // holding JSON; a JSON null reads back as the text null and is skipped.
        if (jsonObject.has("data") && jsonObject.getString("data") != null && !"null".equals(jsonObject
                .getString("data")))
        {
            // Throws JSONException when data holds something other than JSON object text.
            JSONObject jsonData = new JSONObject(jsonObject.getString("data"));

            // Entry "1" fills the profile only when its out_status is the string "1"; then all
            // five out_ fields must exist, or getString and getInt throw JSONException.
            if (jsonData.has("1"))
            {
                // Like data itself, the entry is read as a string and parsed again.
                JSONObject data = new JSONObject(jsonData.getString("1"));
                if (data.has("out_status") && data.getString("out_status").equals("1"))
                {
                    result.setFirstName(data.getString("out_first_name"));
                    result.setLastName(data.getString("out_last_name"));
                    result.setEmail(data.getString("out_email_address"));
                    result.setAccessLevel(data.getInt("out_access_level"));
                    result.setProductId(data.getInt("out_product_id"));
                }
            }

            // Entry "2" is read after entry "1", so whenever it is present its access level
            // overrides the one from the profile, and it sets the first name to the text null.
            if (jsonData.has("2"))
            {
                JSONObject data = new JSONObject(jsonData.getString("2"));
                // Access level becomes 245 only for the matching service code with an expiryTime
                // later than now; an expired time or any other service code gives 0. For example
                // an expiryTime a year in the past yields 0.
                if (data.has("serviceCode") && "africaweatherpromonthly".equals(data.getString("serviceCode")))
                {
                    // Parsed with Joda-Time's ISO-8601 parser and compared with the current time
                    // from the device clock.
                    DateTime expiry = DateTime.parse(data.getString("expiryTime"));
                    if (expiry.compareTo(DateTime.now()) > 0)
                    {
                        result.setAccessLevel(245);
                    }
                    else
                    {
                        result.setAccessLevel(0);
                    }
                }
                else
                {
                    result.setAccessLevel(0);
                }
                // The text null, not a Java null, is stored here.
                result.setFirstName("null");
            }

            // Whenever data is present, a top-level deviceAuthToken is required; getString throws
            // JSONException if it is missing, even though the earlier has check tolerated its
            // absence.
            result.setDeviceAuthToken(jsonObject.getString("deviceAuthToken"));
        }
        // The result is returned even when neither data entry was present, carrying only the
        // top-level fields.
        return result;
    }
}
