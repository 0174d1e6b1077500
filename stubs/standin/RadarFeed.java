package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN for the radar feed's latest-frames query, not the real feed: /json/animator/?lt=..&lc=..&type=radar
 * without a scope (as the radar snapshot, services.RadarOverlayLoader, asks it) answers the frames of the last hour
 * of that type, one every 10 minutes, ending 10 minutes before the request. A query with a scope goes on to
 * MapServices.
 */
final class RadarFeed {

    private static final long STEP = 10 * 60000L;

    static void addTo(StandInServer server) {
        server.route("/json/animator/", RadarFeed::animator);
    }

    static MockResponse animator(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (url.queryParameter("scope") != null) {
            return MapServices.animator(request);
        }
        if (url.queryParameter("type") == null) {
            return StandInServer.json(400, "{\"error\":\"no type\"}");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long latest = (System.currentTimeMillis() / STEP - 1) * STEP;
        JsonArray frames = new JsonArray();
        for (long t = latest - 5 * STEP; t <= latest; t += STEP) {
            JsonObject frame = new JsonObject();
            frame.addProperty("image", "/animator/" + url.queryParameter("type") + "/" + t / 60000 + ".png");
            frame.addProperty("timestamp", format.format(new Date(t)));
            frames.add(frame);
        }
        JsonObject response = new JsonObject();
        response.add("frames", frames);
        response.addProperty("timestamp", format.format(new Date(latest)));
        response.addProperty("current", true);
        return StandInServer.json(200, response.toString());
    }
}
