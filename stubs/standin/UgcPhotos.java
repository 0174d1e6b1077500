package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.LocalDate;

/**
 * STAND-IN for the UGC photo service, not the real service: GET /ugc-api/homepage?gallery=day|night,category&k=key
 * answers one photo of the data set whose gallery and category match (which one turns with the day of
 * the year), in its thumbnail, large and original sizes.
 */
final class UgcPhotos {

    private static final String[][] SIZES = {{"thumbnail", "320", "240"}, {"large", "1280", "960"}, {"original", "2048", "1536"}};

    MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        if (!WeatherService.signed(url.queryParameter("k"))) {
            return StandInServer.json(401, "{\"error\":\"unsigned request\"}");
        }
        String[] gallery = String.valueOf(url.queryParameter("gallery")).split(",");
        if (gallery.length != 2) {
            return StandInServer.json(400, "{\"error\":\"gallery is day or night, then a category\"}");
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement photo : StandInData.DATA.getAsJsonArray("photos")) {
            JsonObject p = photo.getAsJsonObject();
            if (p.get("gallery").getAsString().equals(gallery[0]) && p.get("category").getAsString().equals(gallery[1])) {
                matches.add(p);
            }
        }
        if (matches.isEmpty()) {
            return StandInServer.json(404, "{\"error\":\"no photo in that gallery\"}");
        }
        JsonObject photo = matches.get(LocalDate.now().getDayOfYear() % matches.size());
        String base = url.newBuilder().encodedPath("/ugc-photos/" + photo.get("id").getAsString() + "/").query(null).build().toString();
        JsonArray assets = new JsonArray();
        for (String[] size : SIZES) {
            JsonObject asset = new JsonObject();
            asset.addProperty("type", size[0]);
            asset.addProperty("width", Integer.parseInt(size[1]));
            asset.addProperty("height", Integer.parseInt(size[2]));
            asset.addProperty("webAddress", base + size[0] + ".jpg");
            assets.add(asset);
        }
        JsonArray tags = new JsonArray();
        for (String tag : gallery) {
            JsonObject t = new JsonObject();
            t.addProperty("tag_name", tag);
            tags.add(t);
        }
        JsonObject image = new JsonObject();
        image.addProperty("title", photo.get("title").getAsString());
        image.addProperty("caption", photo.get("title").getAsString() + ", sent in by a reader");
        image.add("latitude", photo.get("lat"));
        image.add("longitude", photo.get("lon"));
        image.add("tags", tags);
        image.add("assets", assets);
        return StandInServer.json(200, image.toString());
    }
}
