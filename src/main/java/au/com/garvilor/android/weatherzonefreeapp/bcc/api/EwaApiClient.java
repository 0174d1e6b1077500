/*
 * Talks to the alert account service over HTTP. Login, registration, logout, user details and
 * alert toggles run asynchronously and report through the nested callback interfaces. Location and
 * notification-token updates block and return a boolean. One lazily built instance owns a single
 * OkHttp client and the Retrofit proxy of EwaApiService, and both are set up once. Successful
 * replies are copied into EwaPreferences, whose stored user id goes into every secured request, so
 * login or registration has to succeed before the other calls carry a non-zero id. trackImpression
 * sends a plain tracker request through the same OkHttp client.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.ManageDeviceAlertsRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.ManageDeviceLocationRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.ManageDeviceNotificationTokenRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.RegisterUserRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.SecuredRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.requests.UnsecuredRequest;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.PushStatus;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.Response;
import au.com.garvilor.android.weatherzonefreeapp.bcc.model.UserDetails;

import app.api.params.Preconditions;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class EwaApiClient {

    /** The setting that holds the API's base URL, read when the client is made. */
    public static final String BCC_API_URL = "bcc_api_url";
    /**
     * Setting name for the impression tracker URL. Unlike the API base URL, it is read again on
     * every trackImpression call.
     */
    public static final String BCC_TRACKER_URL = "bcc_tracker_url";

    /**
     * volatile lets the double-checked creation publish a fully built client to every thread.
     */
    private static volatile EwaApiClient instance;

    /**
     * Reads the field once into a local so the fast path takes no lock. Only callers that find no
     * instance yet go through the synchronized createInstance.
     */
    public static EwaApiClient getInstance() {
        EwaApiClient current = instance;
        if (current == null) {
            current = createInstance();
        }

        return current;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building a client.
     */
    private static synchronized EwaApiClient createInstance() {
        if (instance == null) {
            instance = new EwaApiClient();
        }
        return instance;
    }

    /**
     * Retrofit proxy for EwaApiService. Every endpoint call goes through it and shares httpClient.
     */
    private EwaApiService api;

    /**
     * Kept as a field so trackImpression can send a plain request through the same client and its
     * logging interceptor.
     */
    private OkHttpClient httpClient;

    private EwaApiClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Request bodies carry credentials, so only request and response lines are logged
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        httpClient = new OkHttpClient.Builder().addInterceptor(logging).build();

        // The base URL comes from the BCC_API_URL setting, with a built-in fallback, and Retrofit
        // rejects a base URL that does not end in a slash. Because the client is a singleton, a
        // changed setting only takes effect in a new process.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(PreferenceManager.getDefaultSharedPreferences(GarvilorApplication.getInstance())
                        .getString(BCC_API_URL, "https://api.example/api/v1.0/user/"))
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                // Results reach the callbacks on the main thread, whatever runtime Retrofit finds.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();

        api = retrofit.create(EwaApiService.class);
    }

    /**
     * Copies the account fields of a successful UserDetails reply into EwaPreferences, with each
     * setter applying its own separate edit.
     */
    private void saveUserDetails(UserDetails userDetails) {
        EwaPreferences.getInstance().setUserId(userDetails.getUserId());
        EwaPreferences.getInstance().setFirstName(userDetails.getFirstName());
        EwaPreferences.getInstance().setLastName(userDetails.getLastName());

        EwaPreferences.getInstance().setLanguageCode(userDetails.getLanguage());

        // Only the PUSH_ADDRESS and PUSH_MOBILE channels are stored and other channels are
        // skipped. A null list leaves both stored flags as they were, and if a channel appears
        // twice the last entry wins.
        if (userDetails.getPushStatus() != null) {
            for (PushStatus pushStatus : userDetails.getPushStatus()) {
                if ("PUSH_ADDRESS".equals(pushStatus.getDeliveryChannel())) {
                    EwaPreferences.getInstance().setPushStatusAddress(pushStatus.isEnabled());
                } else if ("PUSH_MOBILE".equals(pushStatus.getDeliveryChannel())) {
                    EwaPreferences.getInstance().setPushStatusMyLocation(pushStatus.isEnabled());
                }
            }
        }

        // A null address list is stored as a count of 0 rather than leaving the previous count in
        // place.
        if (userDetails.getAddresses() != null) {
            EwaPreferences.getInstance().setAddressCount(userDetails.getAddresses().size());
        } else {
            EwaPreferences.getInstance().setAddressCount(0);
        }
    }

    /*
        Append the stored language code to the given URL, if there is one.
     */
    public String appendLanguage(String url) {
        // With a stored code of en, a URL ending in /alerts becomes /alerts?lang=en. A null or
        // empty code returns the URL unchanged.
        String languageCode = EwaPreferences.getInstance().getLanguageCode();

        if (!TextUtils.isEmpty(languageCode)) {
            return url + "?lang=" + languageCode;
        }

        return url;
    }

    /**
     * Posts the credentials as an UnsecuredRequest and reports through callback on the main
     * thread. On success the account is saved before onSuccess runs, so the callback already sees
     * the stored user id.
     */
    public void login(final LoginCallback callback, String username, String password) {
        Preconditions.checkNotNull(callback);

        final Context context = GarvilorApplication.getInstance().getApplicationContext();
        UnsecuredRequest requestData = new UnsecuredRequest(context, username, password);

        Call<UserDetails> call = api.login(requestData);
        call.enqueue(new Callback<UserDetails>() {
            @Override public void onResponse(Call<UserDetails> call, retrofit2.Response<UserDetails> resp) {
                // An HTTP error status or an empty body has no server code to report, so -1 is
                // used.
                if (!resp.isSuccessful() || resp.body() == null) {
                    callback.onError(-1, "Unknown error while logging in");
                    return;
                }

                UserDetails userDetails = resp.body();

                // A 2xx reply can still carry a failure, which shows up as isSuccessCode returning
                // false on the body.
                if (userDetails.isSuccessCode()) {
                    saveUserDetails(userDetails);
                    // Among the calls here, only login marks the confirmation as shown;
                    // registration and user-details refreshes leave the flag alone.
                    EwaPreferences.getInstance().setConfirmationShown(true);
                    callback.onSuccess(resp.body());
                } else {
                    int code;

                    // The server's message code arrives as text. A code of "105" becomes 105,
                    // while a non-numeric or null code becomes -1, because parseInt throws
                    // NumberFormatException for both.
                    try {
                        code = Integer.parseInt(userDetails.getMessageCode());
                    } catch (NumberFormatException ignored) {
                        code = -1;
                    }

                    callback.onError(code, userDetails.getMessageDescription());
                }
            }

            @Override public void onFailure(Call<UserDetails> call, Throwable throwable) {
                String errorMessage = "Unknown server error while logging in";

                // Network or conversion failures report -1, with the throwable's own message
                // replacing the default text.
                if (throwable != null) {
                    errorMessage = throwable.getMessage();
                }

                callback.onError(-1, errorMessage);
            }
        });
    }

    /**
     * Sends the stored user id in a SecuredRequest. Local state is wiped only when the server
     * reports success.
     */
    public void logout(final LogoutCallback callback) {
        Preconditions.checkNotNull(callback);

        final Context context = GarvilorApplication.getInstance().getApplicationContext();
        SecuredRequest securedRequest = new SecuredRequest(context, EwaPreferences.getInstance().getUserId());

        Call<Response> call = api.logout(securedRequest);
        call.enqueue(new Callback<Response>() {
            @Override public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                if (!resp.isSuccessful() || resp.body() == null) {
                    callback.onError(-1, "Unknown error while logging out");
                    return;
                }

                Response registrationResponse = resp.body();

                if (registrationResponse.isSuccessCode()) {
                    // Clearing every ewa preference resets the user id to its default of 0, so
                    // isLoggedIn is already false when onSuccess runs.
                    EwaPreferences.getInstance().clear();
                    callback.onSuccess();
                } else {
                    int code;

                    try {
                        code = Integer.parseInt(registrationResponse.getMessageCode());
                    } catch (NumberFormatException ignored) {
                        code = -1;
                    }

                    callback.onError(code, registrationResponse.getMessageDescription());
                }
            }

            @Override public void onFailure(Call<Response> call, Throwable throwable) {
                String errorMessage = "Unknown server error while logging out";

                if (throwable != null) {
                    errorMessage = throwable.getMessage();
                }

                callback.onError(-1, errorMessage);
            }
        });
    }

    /**
     * Asks the server to switch one delivery channel on or off. The same pushStatus is handed back
     * in every outcome, so the caller can match the reply to its request.
     */
    public void manageAlerts(final AlertStatusCallback callback, final PushStatus pushStatus) {
        Preconditions.checkNotNull(callback);

        final Context context = GarvilorApplication.getInstance().getApplicationContext();
        ManageDeviceAlertsRequest requestData =
                new ManageDeviceAlertsRequest(context, EwaPreferences.getInstance().getUserId(), pushStatus);

        Call<Response> call = api.manageDeviceAlerts(requestData);
        call.enqueue(new Callback<Response>() {
            @Override public void onResponse(Call<Response> call, retrofit2.Response<Response> resp) {
                if (!resp.isSuccessful() || resp.body() == null) {
                    callback.onError(-1, "Unknown error while managing alert status", pushStatus);
                    return;
                }

                Response registrationResponse = resp.body();

                // The local flag changes only after the server accepts, so a rejected or failed
                // call leaves the stored toggle at its old value.
                if (registrationResponse.isSuccessCode()) {
                    if ("PUSH_ADDRESS".equals(pushStatus.getDeliveryChannel())) {
                        EwaPreferences.getInstance().setPushStatusAddress(pushStatus.isEnabled());
                    } else if ("PUSH_MOBILE".equals(pushStatus.getDeliveryChannel())) {
                        EwaPreferences.getInstance().setPushStatusMyLocation(pushStatus.isEnabled());
                    }

                    callback.onSuccess(pushStatus);
                } else {
                    int code;

                    try {
                        code = Integer.parseInt(registrationResponse.getMessageCode());
                    } catch (NumberFormatException ignored) {
                        code = -1;
                    }

                    callback.onError(code, registrationResponse.getMessageDescription(), pushStatus);
                }
            }

            @Override public void onFailure(Call<Response> call, Throwable throwable) {
                String errorMessage = "Unknown server error while managing alert status";

                if (throwable != null) {
                    errorMessage = throwable.getMessage();
                }

                callback.onError(-1, errorMessage, pushStatus);
            }
        });
    }

    /**
     * execute() blocks the calling thread, so this must run off the main thread, where Android
     * refuses network access. Returns true only when the server reports success, and only then
     * records the coordinates as the API location.
     */
    public boolean updateDeviceLocation(double latitude, double longitude) {
        Context context = GarvilorApplication.getInstance().getApplicationContext();

        ManageDeviceLocationRequest requestData =
                new ManageDeviceLocationRequest(context,
                        EwaPreferences.getInstance().getUserId(), latitude, longitude);

        // Only IOException from execute is caught and turned into false; any other exception
        // reaches the caller.
        try {
            retrofit2.Response<Response> resp = api.manageDeviceLocation(requestData).execute();

            // With no callback to report to, each failure path logs a warning and returns false.
            if (resp == null || !resp.isSuccessful() || resp.body() == null) {
                Log.w("EwaApi", "Unknown error while updating device location");
                return false;
            }

            Response registrationResponse = resp.body();

            if (registrationResponse.isSuccessCode()) {
                // EwaPreferences stores these as floats, so the saved coordinates keep only about
                // seven significant digits.
                EwaPreferences.getInstance().setApiLocation(latitude, longitude);
                return true;
            } else {
                Log.w("EwaApi", "Error " + registrationResponse.getMessageCode() +
                        " updating device location: " + registrationResponse.getMessageDescription());
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.w("EwaApi", "Server error while updating device location: " + e.getMessage());
            return false;
        }
    }

    /**
     * Blocks like updateDeviceLocation but writes nothing to preferences. The caller records the
     * outcome, as BccUpdateGcmTokenService does with the sync flag.
     */
    public boolean updateNotificationToken(String gcmToken) {
        Context context = GarvilorApplication.getInstance().getApplicationContext();

        ManageDeviceNotificationTokenRequest requestData =
                new ManageDeviceNotificationTokenRequest(context, EwaPreferences.getInstance().getUserId(), gcmToken);

        try {
            retrofit2.Response<Response> resp = api.manageDeviceNotificationToken(requestData).execute();

            if (resp == null || !resp.isSuccessful() || resp.body() == null) {
                Log.w("EwaApi", "Unknown error while updating device notification token");
                return false;
            }

            Response registrationResponse = resp.body();

            // A success reply needs nothing stored, so the boolean is the whole result.
            if (registrationResponse.isSuccessCode()) {
                return true;
            } else {
                Log.w("EwaApi", "Error " + registrationResponse.getMessageCode() + " updating device notification token: " + registrationResponse.getMessageDescription());
                return false;
            }

        } catch (IOException e) {
            e.printStackTrace();
            Log.w("EwaApi", "Server error while updating device notification token: " + e.getMessage());
            return false;
        }
    }

    /**
     * The request constructor takes its arguments in a different order from this method: username,
     * first name, last name, password, then language. A successful registration saves the account
     * like login does but leaves the confirmation flag unset.
     */
    public void registerUser(final RegisterCallback callback, String username, String password, String firstName, String lastName, String languageCode) {
        Preconditions.checkNotNull(callback);

        final Context context = GarvilorApplication.getInstance().getApplicationContext();
        RegisterUserRequest registerUserRequest =
                new RegisterUserRequest(context, username, firstName, lastName, password, languageCode);

        Call<UserDetails> call = api.registerUser(registerUserRequest);
        call.enqueue(new Callback<UserDetails>() {
            @Override public void onResponse(Call<UserDetails> call, retrofit2.Response<UserDetails> resp) {
                if (!resp.isSuccessful() || resp.body() == null) {
                    callback.onError(-1, "Unknown error while registering");
                    return;
                }

                UserDetails userDetails = resp.body();

                if (userDetails.isSuccessCode()) {
                    saveUserDetails(userDetails);
                    callback.onSuccess(resp.body());
                } else {
                    int code;

                    try {
                        code = Integer.parseInt(userDetails.getMessageCode());
                    } catch (NumberFormatException ignored) {
                        code = -1;
                    }

                    callback.onError(code, userDetails.getMessageDescription());
                }
            }

            @Override public void onFailure(Call<UserDetails> call, Throwable throwable) {
                String errorMessage = "Unknown server error while registering";

                if (throwable != null) {
                    errorMessage = throwable.getMessage();
                }

                callback.onError(-1, errorMessage);
            }
        });
    }

    /*
        Ping the DoubleClick tracker with the BCC impression.
     */
    public void trackImpression() {
        // Built directly on OkHttp rather than Retrofit, so the tracker URL is absolute and
        // independent of the API base URL. It is read from the BCC_TRACKER_URL setting, with a
        // built-in default, on every call.
        Request request = new Request.Builder()
                .url(PreferenceManager.getDefaultSharedPreferences(GarvilorApplication.getInstance()).getString(BCC_TRACKER_URL,
                        "https://0000000.fls.doubleclick.net/activityi;src=0000000;type=ewas-0;cat=ewas-0;dc_lat=;dc_rdid=;tag_for_child_directed_treatment=;ord=1;num=1?"))
                .build();

        // This callback runs on an OkHttp worker thread, not the main thread, and a failure is
        // only logged.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override public void onFailure(okhttp3.Call call, IOException e) {
                Log.w("EwaApi", "Error tracking BCC Impression: " + e.getMessage());
            }

            @Override public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                // Closing the response releases its body and connection; the content itself is
                // never read.
                response.close();
            }
        });
    }

    /**
     * Refreshes the saved account from the server using the stored user id, then hands the fresh
     * UserDetails to the callback on the main thread.
     */
    public void fetchUserDetails(final UserDetailsCallback callback) {
        Preconditions.checkNotNull(callback);

        final Context context = GarvilorApplication.getInstance().getApplicationContext();
        SecuredRequest securedRequest = new SecuredRequest(context, EwaPreferences.getInstance().getUserId());

        Call<UserDetails> call = api.userDetails(securedRequest);
        call.enqueue(new Callback<UserDetails>() {
            @Override public void onResponse(Call<UserDetails> call, retrofit2.Response<UserDetails> resp) {
                if (!resp.isSuccessful() || resp.body() == null) {
                    callback.onError(-1, "Unknown error while fetching user details");
                    return;
                }

                UserDetails userDetails = resp.body();

                if (userDetails.isSuccessCode()) {
                    // Overwrites names, language, push flags and address count with the server's
                    // current values.
                    saveUserDetails(userDetails);
                    callback.onSuccess(resp.body());
                } else {
                    int code;

                    try {
                        code = Integer.parseInt(userDetails.getMessageCode());
                    } catch (NumberFormatException ignored) {
                        code = -1;
                    }

                    callback.onError(code, userDetails.getMessageDescription());
                }
            }

            @Override public void onFailure(Call<UserDetails> call, Throwable throwable) {
                String errorMessage = "Unknown server error while fetching user details";

                if (throwable != null) {
                    errorMessage = throwable.getMessage();
                }

                callback.onError(-1, errorMessage);
            }
        });
    }

    /**
     * The callbacks below are invoked on the main thread through the Retrofit callback executor.
     * The code is -1 for transport, HTTP or unparsable failures, and the server's numeric message
     * code otherwise.
     */
    public interface LoginCallback {
        void onSuccess(UserDetails userDetails);
        void onError(int code, String message);
    }

    public interface RegisterCallback {
        void onSuccess(UserDetails userDetails);
        void onError(int code, String message);
    }
    
    public interface LogoutCallback {
        void onSuccess();
        void onError(int code, String message);
    }
    
    /**
     * Both methods receive the PushStatus that was sent, so a caller can tell which toggle an
     * outcome belongs to.
     */
    public interface AlertStatusCallback {
        void onSuccess(PushStatus pushStatus);
        void onError(int code, String message, PushStatus pushStatus);
    }

    public interface UserDetailsCallback {
        void onSuccess(UserDetails accountDetails);
        void onError(int code, String message);
    }
}
