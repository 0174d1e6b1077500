package standin;

import au.com.garvilor.android.weatherzonefreeapp.bcc.api.RequestSigner;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the council's emergency-alert sign-up API, not the real service: a sign-in service on the
 * stand-in server (POST /bcc/api/v1.0/user/..., the client's JSON in, its JSON out). It registers users and
 * signs them in on a device (refusing a wrong password), signs devices out, keeps per user the alert channels
 * that are on and per device its last location and push token. Every request must carry the public token of
 * its request time, and each call of a signed-in device its device token, both as the app signs them.
 * Message code "100" is success; the others are codes the app knows. Users start from the data set below.
 */
final class AlertSignUp {

    static final String PATH = "/bcc/api/v1.0/user/";
    private static final String PUBLIC_KEY = "YOUR_PUBLIC_API_KEY";
    private static final String PRIVATE_SECRET = "YOUR_PRIVATE_API_SECRET";

    private interface SignedInCall {
        JsonObject answer(JsonObject user, JsonObject body);
    }

    private final Map<String, JsonObject> users = new HashMap<>();
    private final Map<String, JsonObject> deviceUsers = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private int nextUserId = 501;

    AlertSignUp() {
        JsonObject user = add("nomsa@weathersa.example", "Stormwatch9", "Nomsa", "Dlamini", "en");
        user.getAsJsonArray("addresses").add(JsonParser.parseString("{\"street\": \"12 Long Street\","
                + " \"suburb\": \"Cape Town\", \"postcode\": \"8001\", \"state\": \"WC\", \"country\": \"ZA\","
                + " \"latitude\": \"-33.921\", \"longitude\": \"18.419\"}"));
        channel(user, "PUSH_ADDRESS", true);
    }

    void addTo(StandInServer server) {
        server.route(PATH + "login", this::login)
                .route(PATH + "register-user", this::registerUser)
                .route(PATH + "user-details", request -> signedIn(request, (user, body) -> details(user)))
                .route(PATH + "manage-device-alerts", request -> signedIn(request, this::manageAlerts))
                .route(PATH + "manage-device-location", request -> signedIn(request, this::keepLocation))
                .route(PATH + "manage-device-notification-token", request -> signedIn(request,
                        (user, body) -> keep(body, "storeNotificationId", body.get("storeNotificationId"))))
                .route(PATH + "logout", request -> signedIn(request, (user, body) -> {
                    deviceUsers.remove(text(body, "externalId"));
                    return reply("100", "Logged out");
                }));
    }

    private JsonObject add(String email, String password, String firstName, String lastName, String language) {
        JsonObject user = new JsonObject();
        user.addProperty("userId", nextUserId++);
        user.addProperty("password", password);
        user.addProperty("firstName", firstName);
        user.addProperty("lastName", lastName);
        user.addProperty("language", language);
        user.add("addresses", new JsonArray());
        user.add("pushStatus", new JsonArray());
        channel(user, "PUSH_ADDRESS", false);
        channel(user, "PUSH_MOBILE", false);
        users.put(email.toLowerCase(), user);
        return user;
    }

    private synchronized MockResponse login(RecordedRequest request) {
        JsonObject body = body(request);
        JsonObject user = users.get(text(body, "username").toLowerCase());
        if (!signed(body)) {
            return answer(reply("30", "Invalid public token"));
        } else if (user == null) {
            return answer(reply("130", "No user with this email address"));
        } else if (!text(user, "password").equals(text(body, "password"))) {
            return answer(reply("135", "Wrong password"));
        }
        deviceUsers.put(text(body, "externalId"), user);
        return answer(details(user));
    }

    private synchronized MockResponse registerUser(RecordedRequest request) {
        JsonObject body = body(request);
        String email = text(body, "emailAddress");
        if (!signed(body)) {
            return answer(reply("30", "Invalid public token"));
        } else if (!email.contains("@")) {
            return answer(reply("125", "Invalid email address"));
        } else if (users.containsKey(email.toLowerCase())) {
            return answer(reply("105", "Another user has this email address"));
        } else if (text(body, "password").length() < 8) {
            return answer(reply("135", "Invalid password"));
        }
        JsonObject user = add(email, text(body, "password"), text(body, "firstName"), text(body, "lastName"),
                text(body, "language"));
        deviceUsers.put(text(body, "externalId"), user);
        return answer(details(user));
    }

    /** Answers a call of a signed-in device whose tokens match, else the code of what is wrong. */
    private synchronized MockResponse signedIn(RecordedRequest request, SignedInCall call) {
        JsonObject body = body(request);
        String device = text(body, "externalId");
        JsonObject user = deviceUsers.get(device);
        if (!signed(body)) {
            return answer(reply("30", "Invalid public token"));
        } else if (!RequestSigner.createSignature(body.get("requestTime").getAsLong(), PRIVATE_SECRET, device,
                text(body, "userId")).equals(text(body, "deviceToken"))) {
            return answer(reply("20", "Invalid device token"));
        } else if (user == null) {
            return answer(reply("120", "Device not registered"));
        } else if (!text(user, "userId").equals(text(body, "userId"))) {
            return answer(reply("115", "User not registered on this device"));
        }
        return answer(call.answer(user, body));
    }

    private JsonObject manageAlerts(JsonObject user, JsonObject body) {
        String deliveryChannel = text(body, "deliveryChannel");
        if (!deliveryChannel.matches("PUSH_ADDRESS|PUSH_MOBILE")) {
            return reply("200", "Unknown delivery channel");
        }
        channel(user, deliveryChannel, body.get("status").getAsBoolean());
        return keep(body, "storeNotificationId", body.get("storeNotificationId"));
    }

    private JsonObject keepLocation(JsonObject user, JsonObject body) {
        double lat = body.get("lat").getAsDouble();
        double lng = body.get("lng").getAsDouble();
        if (Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return reply("200", "Location out of range");
        }
        JsonArray location = new JsonArray();
        location.add(lat);
        location.add(lng);
        return keep(body, "location", location);
    }

    /** Keeps a value the device sends, under the given name. */
    private JsonObject keep(JsonObject body, String name, JsonElement value) {
        devices.computeIfAbsent(text(body, "externalId"), d -> new JsonObject()).add(name, value);
        return reply("100", "Saved");
    }

    private static void channel(JsonObject user, String deliveryChannel, boolean on) {
        JsonArray statuses = user.getAsJsonArray("pushStatus");
        for (int i = statuses.size() - 1; i >= 0; i--) {
            if (deliveryChannel.equals(text(statuses.get(i).getAsJsonObject(), "deliveryChannel"))) {
                statuses.remove(i);
            }
        }
        JsonObject status = new JsonObject();
        status.addProperty("deliveryChannel", deliveryChannel);
        status.addProperty("status", on);
        statuses.add(status);
    }

    private static JsonObject details(JsonObject user) {
        JsonObject details = reply("100", "User details");
        for (String name : new String[]{"userId", "firstName", "lastName", "language", "addresses", "pushStatus"}) {
            details.add(name, user.get(name).deepCopy());
        }
        return details;
    }

    /** Signed: the public token is the app's signature of the request's time. */
    private static boolean signed(JsonObject body) {
        return body.has("requestTime")
                && RequestSigner.createSignature(body.get("requestTime").getAsLong(), PUBLIC_KEY).equals(text(body, "publicToken"));
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody().clone().readUtf8()).getAsJsonObject();
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static JsonObject reply(String messageCode, String messageDescription) {
        JsonObject reply = new JsonObject();
        reply.addProperty("messageCode", messageCode);
        reply.addProperty("messageDescription", messageDescription);
        return reply;
    }

    private static MockResponse answer(JsonObject reply) {
        return StandInServer.json(200, reply.toString());
    }
}
