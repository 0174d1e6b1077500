package standin;

import app.api.params.QueryParams;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the account and subscription API, not the real service: a sign-in service on the
 * stand-in server (POST /api/v1.0/..., the client's JSON in, its JSON out). It registers devices,
 * each with a ghost account, registers users and signs them in (refusing a wrong password), keeps
 * what a device sends (settings, alerts, push token), and answers every subscription, receipt and
 * voucher check as unpaid. Requests must carry the public token of their request time. Accounts
 * start from the data set below.
 */
final class AccountService {

    private static final String API = "/api/v1.0/";
    /** The access level of an account without a subscription. */
    private static final int FREE_ACCESS_LEVEL = 100;

    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, Long> deviceUsers = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private long nextUserId = 1001;

    AccountService() {
        add("thandi@weathersa.example", "Umbrella7", "Thandi", "Mokoena");
        add("pieter@weathersa.example", "Windbreak3", "Pieter", "van Wyk");
    }

    /** Adds this service's routes to the server. */
    void addTo(StandInServer server) {
        server.route(API + "account/device", this::registerDevice)
                .route(API + "account/merge", this::signIn)
                .route(API + "account/user", this::registerUser)
                .route(API + "user/subscriptions", this::subscriptions)
                .route(API + "subscription", request -> unpaid(request, 1210, "The receipt holds no paid subscription."))
                .route(API + "user/password/forgot", request -> unpaid(request, 1310, "No voucher matches that code."))
                .route(API + "devices/delete", this::deleteDevice)
                .route(API + "devices/update_store_notification_id", request -> keep(request, "storeNotificationId", 0))
                .route(API + "user/device/app/update_settings", request -> keep(request, "settings", 0))
                .route(API + "alert/manage", request -> keep(request, "alert " + body(request).get("alertType"), 1500));
    }

    private synchronized JsonObject add(String username, String password, String firstName, String lastName) {
        JsonObject account = new JsonObject();
        account.addProperty("id", nextUserId++);
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty("firstName", firstName);
        account.addProperty("lastName", lastName);
        accounts.put(username.toLowerCase(), account);
        return account;
    }

    private synchronized MockResponse registerDevice(RecordedRequest request) {
        JsonObject body = body(request);
        if (!signed(body) || !body.has("externalDeviceId")) {
            return StandInServer.json(401, "{\"error\":\"unsigned request\"}");
        }
        String device = body.get("externalDeviceId").getAsString();
        devices.put(device, body);
        Long userId = deviceUsers.get(device);
        if (userId == null) {
            userId = nextUserId++;
            deviceUsers.put(device, userId);
        }
        return reply(0, "Device registered", userId);
    }

    private synchronized MockResponse signIn(RecordedRequest request) {
        JsonObject body = body(request);
        if (!signed(body)) {
            return StandInServer.json(401, "{\"error\":\"unsigned request\"}");
        }
        JsonObject account = accounts.get(text(body, "username").toLowerCase());
        if (account == null || !account.get("password").getAsString().equals(text(body, "password"))) {
            return reply(701, "The e-mail address or password is incorrect.", null);
        }
        long userId = account.get("id").getAsLong();
        deviceUsers.put(text(body, "externalDeviceId"), userId);
        return reply(700, "Signed in as " + account.get("username").getAsString(), userId);
    }

    private synchronized MockResponse registerUser(RecordedRequest request) {
        JsonObject body = body(request);
        if (!signed(body)) {
            return StandInServer.json(401, "{\"error\":\"unsigned request\"}");
        }
        String username = text(body, "username");
        if (username.isEmpty() || text(body, "password").isEmpty()) {
            return reply(602, "An e-mail address and a password are needed.", null);
        }
        if (accounts.containsKey(username.toLowerCase())) {
            return reply(601, "An account with that e-mail address exists already.", null);
        }
        JsonObject account = add(username, text(body, "password"), text(body, "firstName"), text(body, "lastName"));
        long userId = account.get("id").getAsLong();
        deviceUsers.put(text(body, "externalDeviceId"), userId);
        return reply(600, "Account created", userId);
    }

    /**
     * The account's profile (block "1") at the free access level; no account has a subscription
     * (block "2"), and a ghost account has no profile.
     */
    private synchronized MockResponse subscriptions(RecordedRequest request) {
        JsonObject body = body(request);
        if (!signed(body) || !text(body, "userId").matches("\\d+")) {
            return StandInServer.json(401, "{\"error\":\"unsigned request or no user\"}");
        }
        long userId = Long.parseLong(text(body, "userId"));
        JsonObject profile = new JsonObject();
        profile.addProperty("out_status", "0");
        for (JsonObject account : accounts.values()) {
            if (account.get("id").getAsLong() == userId) {
                profile.addProperty("out_status", "1");
                profile.add("out_first_name", account.get("firstName"));
                profile.add("out_last_name", account.get("lastName"));
                profile.add("out_email_address", account.get("username"));
                profile.addProperty("out_access_level", FREE_ACCESS_LEVEL);
                profile.addProperty("out_product_id", 0);
            }
        }
        JsonObject data = new JsonObject();
        data.add("1", profile);
        JsonObject reply = replyJson(0, "Subscriptions", userId);
        reply.add("data", data);
        return StandInServer.json(200, reply.toString());
    }

    private synchronized MockResponse deleteDevice(RecordedRequest request) {
        JsonObject body = body(request);
        if (!signed(body)) {
            return StandInServer.json(401, "{\"error\":\"unsigned request\"}");
        }
        deviceUsers.remove(text(body, "externalDeviceId"));
        devices.remove(text(body, "externalDeviceId"));
        return reply(0, "Device removed", null);
    }

    /** Keeps a value the device sends, under the given name. */
    private synchronized MockResponse keep(RecordedRequest request, String name, int messageCode) {
        JsonObject body = body(request);
        if (!signed(body)) {
            return StandInServer.json(401, "{\"error\":\"unsigned request\"}");
        }
        JsonObject device = devices.computeIfAbsent(text(body, "externalDeviceId"), d -> new JsonObject());
        device.add(name, body);
        return reply(messageCode, "Saved", null);
    }

    private MockResponse unpaid(RecordedRequest request, int messageCode, String message) {
        return signed(body(request)) ? reply(messageCode, message, null)
                : StandInServer.json(401, "{\"error\":\"unsigned request\"}");
    }

    /** Signed: the public token is the daily key of the request's time, as the app makes it. */
    private static boolean signed(JsonObject body) {
        return body.has("requestTime")
                && QueryParams.dailyKey(body.get("requestTime").getAsString()).equals(text(body, "publicAuthToken"));
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static MockResponse reply(int messageCode, String message, Long userId) {
        return StandInServer.json(200, replyJson(messageCode, message, userId).toString());
    }

    private static JsonObject replyJson(int messageCode, String message, Long userId) {
        JsonObject reply = new JsonObject();
        reply.addProperty("messageCode", messageCode);
        reply.addProperty("messageDescription", message);
        if (userId != null) {
            reply.addProperty("userId", String.valueOf(userId));
        }
        reply.addProperty("deviceAuthToken", QueryParams.dailyKey("device" + userId));
        return reply;
    }
}
