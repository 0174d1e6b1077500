package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * STAND-IN for the map data hosts (the radar animator feed, the geoserver's WMS and WFS, the tile servers), not
 * the real services. Every answer is computed from the request, the time of the request and the data set below:
 * <ul>
 * <li>/json/animator/?scope=minutes&amp;xli=1... : one radar frame every 10 minutes over the scope, ending 10 minutes
 * before the request; extras for the codes asked (xli lightning every 10 minutes, xobw/xobr/xobf observations every
 * 30).</li>
 * <li>/geoserver/{ns}/wms?REQUEST=GetCapabilities : the namespace's layers (Basic auth of the data set's account).</li>
 * <li>/public/wz/wfs?typeName=wz:warnings_bom_areas : the warning areas as GeoJSON, in force from the hour of the
 * request for each warning's hours.</li>
 * <li>/private/{ns}/wfs?typeName=a,b : the range-ring features of the layers asked (Basic auth).</li>
 * <li>any other map path (tiles, GetMap): a 512-pixel placeholder tile in one colour per product.</li>
 * </ul>
 */
public final class MapServices {

    /** The data set: the geoserver's account, namespaces, warning areas and range-ring layers. */
    public static final JsonObject DATA = JsonParser.parseString("""
        {
          "account": {"user": "map-user", "password": "map-secret"},
          "namespaces": {"wz": ["lightning_strikes", "power_lines"]},
          "warnings": [
            {"external_id": "ZA-GP-001", "type": "SEVTS", "severity": "Severe", "hours": 6,
             "headline": "Severe thunderstorms over Johannesburg",
             "area": [[27.8, -26.0], [28.3, -26.0], [28.3, -26.4], [27.8, -26.4], [27.8, -26.0]]},
            {"external_id": "ZA-WC-002", "type": "WIND", "severity": "Moderate", "hours": 12,
             "headline": "Gale-force winds along the Cape coast",
             "area": [[18.2, -33.7], [18.7, -33.7], [18.7, -34.2], [18.2, -34.2], [18.2, -33.7]]},
            {"external_id": "ZA-KZN-003", "type": "FIREW", "severity": "Minor", "hours": 9,
             "headline": "High fire danger inland of Durban",
             "area": [[30.6, -29.6], [30.9, -29.6], [30.9, -29.9], [30.6, -29.9], [30.6, -29.6]]},
            {"external_id": "ZA-FS-004", "type": "FROST", "severity": "Minor", "hours": 10,
             "headline": "Frost on the Free State highveld",
             "area": [[26.0, -28.9], [26.5, -28.9], [26.5, -29.3], [26.0, -29.3], [26.0, -28.9]]}
          ],
          "range_rings": {
            "lightning_strikes": {
              "thresholds": [{"identifier": "THRESHOLD_RED", "thresholdInMeters": 10000},
                             {"identifier": "THRESHOLD_YELLOW", "thresholdInMeters": 20000}],
              "features": [{"type": "Point", "coordinates": [28.05, -26.2]},
                           {"type": "Point", "coordinates": [28.15, -26.25]}]
            },
            "power_lines": {
              "thresholds": [{"identifier": "THRESHOLD_ORANGE", "thresholdInMeters": 5000}],
              "features": [{"type": "Polygon", "coordinates": [[[27.9, -25.7], [28.0, -25.7], [28.0, -25.8], [27.9, -25.7]]]}]
            }
          }
        }
        """).getAsJsonObject();

    private static final String[] EXTRAS = {"xli", "lig", "10", "xobw", "obw", "30", "xobr", "obr", "30", "xobf", "obf", "30"};

    /** Adds the map routes to the stand-in server. */
    static void addTo(StandInServer server) {
        server.route("/json/animator/", MapServices::animator);
        server.route("/public/wz/wfs", MapServices::warnings);
        server.route("/private/*", MapServices::rangeRings);
        server.route("/geoserver/*", MapServices::geoserver);
        for (String tiles : new String[]{"/otfimage/*", "/map/*", "/visual-weather/*", "/public/wms", "/external/wms",
                "/dea-hotspots/*", "/public/firms/*", "/cog-server/*", "/custom-models/*"}) {
            server.route(tiles, MapServices::tile);
        }
    }

    static MockResponse animator(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        int scope = Integer.parseInt(String.valueOf(url.queryParameter("scope")));
        long step = 10 * 60000L;
        long latest = (System.currentTimeMillis() / step - 1) * step;
        JsonObject response = new JsonObject();
        response.add("frames", frames(latest, scope, 10, "radar"));
        JsonObject extras = new JsonObject();
        for (int i = 0; i < EXTRAS.length; i += 3) {
            if ("1".equals(url.queryParameter(EXTRAS[i]))) {
                JsonObject extra = new JsonObject();
                extra.add("frames", frames(latest, scope, Integer.parseInt(EXTRAS[i + 2]), EXTRAS[i + 1]));
                extras.add(EXTRAS[i + 1], extra);
            }
        }
        response.add("extras", extras);
        response.addProperty("minimum_age_seconds", 600);
        response.addProperty("timestamp", time(latest));
        response.addProperty("current", true);
        return StandInServer.json(200, response.toString());
    }

    /** Frames every minutes, from latest back over scope minutes, oldest first. */
    private static JsonArray frames(long latest, int scope, int minutes, String product) {
        JsonArray frames = new JsonArray();
        long step = minutes * 60000L;
        for (long t = (latest - scope * 60000L + step - 1) / step * step; t <= latest; t += step) {
            JsonObject frame = new JsonObject();
            frame.addProperty("image", "/animator/" + product + "/" + time(t).replaceAll("\\D", "") + ".png");
            frame.addProperty("timestamp", time(t));
            frames.add(frame);
        }
        return frames;
    }

    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static MockResponse warnings(RecordedRequest request) {
        if (!"wz:warnings_bom_areas".equals(request.getRequestUrl().queryParameter("typeName"))) {
            return StandInServer.json(400, "{\"error\":\"no such feature type\"}");
        }
        SimpleDateFormat day = new SimpleDateFormat("EEE HHmm", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        long hour = System.currentTimeMillis() / 3600000L * 3600000L;
        JsonArray features = new JsonArray();
        for (JsonElement element : DATA.getAsJsonArray("warnings")) {
            JsonObject warning = element.getAsJsonObject();
            JsonObject properties = new JsonObject();
            for (String key : new String[]{"external_id", "type", "headline", "severity"}) {
                properties.add(key, warning.get(key));
            }
            properties.addProperty("effective", day.format(new Date(hour)));
            properties.addProperty("expires", day.format(new Date(hour + warning.get("hours").getAsLong() * 3600000L)));
            JsonArray rings = new JsonArray();
            rings.add(warning.get("area"));
            features.add(feature("warnings_bom_areas." + features.size(), geometry("Polygon", rings), properties));
        }
        return StandInServer.json(200, collection(features).toString());
    }

    static MockResponse rangeRings(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (!authorised(request)) {
            return StandInServer.json(401, "{\"error\":\"unauthorised\"}");
        }
        if (path.size() != 3 || !"wfs".equals(path.get(2)) || !DATA.getAsJsonObject("namespaces").has(path.get(1))) {
            return StandInServer.json(404, "{\"error\":\"no such namespace\"}");
        }
        JsonArray layers = DATA.getAsJsonObject("namespaces").getAsJsonArray(path.get(1));
        JsonArray features = new JsonArray();
        for (String name : String.valueOf(url.queryParameter("typeName")).split(",")) {
            JsonObject layer = DATA.getAsJsonObject("range_rings").getAsJsonObject(name);
            if (layer != null && layers.contains(new JsonPrimitive(name))) {
                int i = 0;
                for (JsonElement geometry : layer.getAsJsonArray("features")) {
                    features.add(feature(name + "." + ++i, geometry, new JsonObject()));
                }
            }
        }
        return StandInServer.json(200, collection(features).toString());
    }

    /** The range-ring thresholds of a layer of the data set, as the stored maps config holds them. */
    public static JsonArray thresholds(String layer) {
        return DATA.getAsJsonObject("range_rings").getAsJsonObject(layer).getAsJsonArray("thresholds");
    }

    static MockResponse geoserver(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        if (!"GetCapabilities".equalsIgnoreCase(url.queryParameter("REQUEST"))) {
            return tile(request);
        }
        if (!authorised(request)) {
            return new MockResponse().setResponseCode(401);
        }
        JsonArray layers = path.size() == 3 ? DATA.getAsJsonObject("namespaces").getAsJsonArray(path.get(1)) : null;
        if (layers == null) {
            return new MockResponse().setResponseCode(404);
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><WMS_Capabilities version=\"1.3.0\"><Service><Name>WMS</Name>"
                + "</Service><Capability><Layer><Title>" + path.get(1) + "</Title>");
        for (JsonElement layer : layers) {
            xml.append("<Layer><Name>").append(layer.getAsString()).append("</Name></Layer>");
        }
        xml.append("</Layer></Capability></WMS_Capabilities>");
        return new MockResponse().setHeader("Content-Type", "text/xml").setBody(xml.toString());
    }

    private static boolean authorised(RecordedRequest request) {
        JsonObject account = DATA.getAsJsonObject("account");
        return Credentials.basic(account.get("user").getAsString(), account.get("password").getAsString())
                .equals(request.getHeader("Authorization"));
    }

    private static JsonObject feature(String id, JsonElement geometry, JsonObject properties) {
        JsonObject feature = new JsonObject();
        feature.addProperty("type", "Feature");
        feature.addProperty("id", id);
        feature.add("geometry", geometry);
        feature.add("properties", properties);
        return feature;
    }

    private static JsonObject geometry(String type, JsonArray coordinates) {
        JsonObject geometry = new JsonObject();
        geometry.addProperty("type", type);
        geometry.add("coordinates", coordinates);
        return geometry;
    }

    private static JsonObject collection(JsonArray features) {
        JsonObject collection = new JsonObject();
        collection.addProperty("type", "FeatureCollection");
        collection.add("features", features);
        return collection;
    }

    /** A 512-pixel PNG of one half-transparent colour, taken from the product named by the path's first segments. */
    static MockResponse tile(RecordedRequest request) {
        List<String> path = request.getRequestUrl().pathSegments();
        int rgb = String.join("/", path.subList(0, Math.min(path.size(), 4))).hashCode() & 0xffffff;
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png(512, rgb)));
    }

    private static byte[] png(int size, int rgb) {
        byte[] row = new byte[1 + size * 4];
        for (int x = 0; x < size; x++) {
            row[1 + 4 * x] = (byte) (rgb >> 16);
            row[2 + 4 * x] = (byte) (rgb >> 8);
            row[3 + 4 * x] = (byte) rgb;
            row[4 + 4 * x] = (byte) 0x80;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < size; y++) {
                out.write(row);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(new byte[]{8, 6, 0, 0, 0}).array());
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeAndData = Arrays.copyOf(type.getBytes(), 4 + data.length);
        System.arraycopy(data, 0, typeAndData, 4, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeAndData);
        png.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        png.writeBytes(typeAndData);
        png.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
