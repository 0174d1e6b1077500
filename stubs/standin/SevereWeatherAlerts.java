package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the severe-weather (EWA) alert service, not the real service: its routes on the stand-in
 * server (POST /ewa/v1/..., JSON in and out). It registers devices (one EWA user id per device, with its push
 * token) and keeps, per user, whether severe-weather alerts are on, the device's location and the quiet-time
 * window in the device's time zone, checking each value sent. It pushes nothing.
 */
final class SevereWeatherAlerts {

    private static final String API = "/ewa/v1/";

    private final Map<String, String> deviceUsers = new HashMap<>();
    private final Map<String, JsonObject> users = new HashMap<>();

    void addTo(StandInServer server) {
        server.route(API + "register", this::register)
                .route(API + "status", request -> keep(request, "severeWeatherAlerts"))
                .route(API + "location", request -> keep(request, "latitude", "longitude"))
                .route(API + "quiet_time", request -> keep(request, "latitude", "longitude", "quietTime",
                        "embargo_start_time", "embargo_end_time", "device_timezone"));
    }

    private synchronized MockResponse register(RecordedRequest request) {
        JsonObject body = body(request);
        if (!body.has("deviceId")) {
            return error(400, "No device id");
        }
        String userId = deviceUsers.computeIfAbsent(body.get("deviceId").getAsString(), d -> "ewa-" + (deviceUsers.size() + 1));
        JsonObject user = users.computeIfAbsent(userId, u -> new JsonObject());
        user.add("pushToken", body.get("pushToken"));
        JsonObject answer = new JsonObject();
        answer.addProperty("userId", userId);
        return StandInServer.json(200, answer.toString());
    }

    /** Keeps the named values for a registered user, once each is checked. */
    private synchronized MockResponse keep(RecordedRequest request, String... names) {
        JsonObject body = body(request);
        JsonObject user = users.get(body.has("userId") ? body.get("userId").getAsString() : "");
        if (user == null) {
            return error(404, "Unknown EWA user");
        }
        for (String name : names) {
            String problem = body.has(name) ? check(name, body.get(name).getAsString()) : "missing";
            if (problem != null) {
                return error(400, name + ": " + problem);
            }
        }
        for (String name : names) {
            user.add(name, body.get(name));
        }
        return StandInServer.json(200, "{\"status\":\"saved\"}");
    }

    private static String check(String name, String value) {
        switch (name) {
            case "latitude":
                return Math.abs(Double.parseDouble(value)) <= 90 ? null : "out of range";
            case "longitude":
                return Math.abs(Double.parseDouble(value)) <= 180 ? null : "out of range";
            case "embargo_start_time":
            case "embargo_end_time":
                return value.matches("([01]\\d|2[0-3]):[0-5]\\d") ? null : "not a time of day";
            case "device_timezone":
                return Arrays.asList(TimeZone.getAvailableIDs()).contains(value) ? null : "unknown time zone";
            default:
                return value.matches("true|false") ? null : "not true or false";
        }
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
    }

    private static MockResponse error(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        return StandInServer.json(code, answer.toString());
    }
}
