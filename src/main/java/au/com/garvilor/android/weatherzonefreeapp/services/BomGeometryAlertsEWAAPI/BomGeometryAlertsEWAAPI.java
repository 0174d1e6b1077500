package au.com.garvilor.android.weatherzonefreeapp.services.BomGeometryAlertsEWAAPI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.identity.InstallationId;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.services.EwaAlertManager;
import au.com.garvilor.android.weatherzonefreeapp.services.EwaAlertManager.AlertStatus;
import au.com.garvilor.android.weatherzonefreeapp.services.QuietTimeManager;
import au.com.garvilor.weatherzonewebservice.model.Location;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import za.co.weathersa.R;

/**
 * Client of the severe-weather (EWA) alert service, which pushes the warnings whose area holds a registered
 * device's location, outside its quiet time. Each call POSTs a JSON object to a path under the base URL and
 * answers on the main thread: success, or the service's error text.
 */
public class BomGeometryAlertsEWAAPI {

    /** The setting that overrides the service's base URL (R.string.ewa_api_url). */
    public static final String EWA_API_URL = "ewa_api_url";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BomGeometryAlertsEWAAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Registers this device and its push token; the service answers the EWA user id. */
    public void registerUserForEWAWithOnSuccessWithUserIdAndOnFailureWithErrorString(
            final Receiver<String> onSuccess, Receiver<String> onFailure) {
        JSONObject body = new JSONObject();
        put(body, "deviceId", InstallationId.getDeviceId(context));
        put(body, "pushToken", UserPreferences.getStoreNotificationToken(context));
        post("register", body, new Receiver<JSONObject>() {
            @Override
            public void receive(JSONObject answer) {
                onSuccess.receive(answer.optString("userId"));
            }
        }, onFailure);
    }

    public void updateNotificationStatusWithStatusWithOnSuccessAndOnFailureWithErrorString(
            AlertStatus status, Action onSuccess, Receiver<String> onFailure) {
        JSONObject body = user();
        put(body, "severeWeatherAlerts", status == AlertStatus.BOM_GEOMETRY_ALERT_ON);
        post("status", body, done(onSuccess), onFailure);
    }

    public void updateEWADeviceLocationWithGeoLocationWithOnSuccessAndOnFailureWithErrorString(
            Location location, Action onSuccess, Receiver<String> onFailure) {
        post("location", at(user(), location), done(onSuccess), onFailure);
    }

    /** Sends whether quiet time is on and its window (QuietTimeManager's embargo settings) with the location. */
    public void updateQuietTimeEnabledStatusForEWAWithIsEnabledWithOnSuccessAndOnFailureWithErrorString(
            boolean enabled, Location location, Action onSuccess, Receiver<String> onFailure) {
        JSONObject body = at(user(), location);
        put(body, "quietTime", enabled);
        for (Map.Entry<String, String> setting : QuietTimeManager.getInstance(context).getEmbargoSettings().entrySet()) {
            put(body, setting.getKey(), setting.getValue());
        }
        post("quiet_time", body, done(onSuccess), onFailure);
    }

    private JSONObject user() {
        JSONObject body = new JSONObject();
        put(body, "userId", EwaAlertManager.getInstance(context).getEwaUserId());
        return body;
    }

    private static JSONObject at(JSONObject body, Location location) {
        put(body, "latitude", location.getLatitude());
        put(body, "longitude", location.getLongitude());
        return body;
    }

    private static void put(JSONObject body, String name, Object value) {
        try {
            body.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Receiver<JSONObject> done(final Action onSuccess) {
        return new Receiver<JSONObject>() {
            @Override
            public void receive(JSONObject answer) {
                onSuccess.run();
            }
        };
    }

    private void post(String path, JSONObject body, final Receiver<JSONObject> onSuccess, final Receiver<String> onFailure) {
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(EWA_API_URL, context.getString(R.string.ewa_api_url));
        Request request = new Request.Builder()
                .url(baseUrl + "ewa/v1/" + path)
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        ServiceProvider.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(onFailure, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject answer;
                try {
                    answer = new JSONObject(response.body().string());
                } catch (JSONException e) {
                    answer(onFailure, "The alert service's answer could not be read");
                    return;
                }
                if (response.isSuccessful()) {
                    answer(onSuccess, answer);
                } else {
                    answer(onFailure, answer.optString("error", "The alert service refused the request"));
                }
            }
        });
    }

    private <T> void answer(final Receiver<T> receiver, final T value) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                receiver.receive(value);
            }
        });
    }
}
