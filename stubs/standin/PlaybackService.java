package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTime;

/**
 * STAND-IN for the video playback API, not the real service: GET {PATH}accounts/{account}/playlists/{id}
 * (the playlist's videos, in the data set's order) and {PATH}accounts/{account}/videos/{id} (one video),
 * each with the account's policy key in the BCOV-Policy header. A video's publication time is its age
 * before now; its poster is a news picture of the stand-in (/news/{id}.jpg) and its source a path on it.
 * The app reaches it through the setting ServiceProvider.PLAYBACK_API_URL, which StandInServer.start sets.
 */
final class PlaybackService {

    static final String PATH = "/playback/v1/";

    static final JsonObject DATA = JsonParser.parseString("""
        {
          "account": "0000000000001", "policy_key": "YOUR_POLICY_KEY",
          "playlists": {"pl_all": "All videos", "pl_weatherpulse": "Weatherpulse", "pl_specials": "Specials",
            "pl_severe": "Severe weather", "pl_education": "Learn about weather", "pl_photography": "Photography",
            "pl_climate": "Climate updates"},
          "videos": [
            {"id": "V2001", "age_hours": 1, "duration": 95000, "name": "Weatherpulse: the week ahead",
             "long_description": "Rain in the south-west and heat inland: the week's weather in a minute and a half.",
             "tags": ["weatherpulse"], "playlists": ["pl_weatherpulse"]},
            {"id": "V2002", "age_hours": 5, "duration": 182000, "name": "How hail forms",
             "long_description": "Why summer storms over the Highveld bring hail, and how big it can grow.",
             "tags": ["education"], "playlists": ["pl_education", "pl_severe"]},
            {"id": "V2003", "age_hours": 20, "duration": 240000, "name": "Storm chasing on the Highveld",
             "long_description": "A day with the storm chasers east of Johannesburg.",
             "tags": ["special"], "playlists": ["pl_specials", "pl_photography"]},
            {"id": "V2004", "age_hours": 50, "duration": 130000, "name": "A warmer winter",
             "long_description": "Last winter's temperatures against the long-term average.",
             "tags": ["climate"], "playlists": ["pl_climate"]}
          ]
        }
        """).getAsJsonObject();

    private PlaybackService() {
    }

    static void addTo(StandInServer server) {
        server.route(PATH + "accounts/*", PlaybackService::answer);
    }

    static MockResponse answer(RecordedRequest request) {
        WeatherService.Query q = new WeatherService.Query(request.getRequestUrl());
        // accounts/{account}/{playlists|videos}/{id}
        String[] path = request.getRequestUrl().encodedPath().substring(PATH.length()).split("/");
        if (path.length != 4 || !DATA.get("account").getAsString().equals(path[1])) {
            return StandInServer.json(404, "{\"error_code\":\"RESOURCE_NOT_FOUND\"}");
        }
        if (!DATA.get("policy_key").getAsString().equals(request.getHeader("BCOV-Policy"))) {
            return StandInServer.json(401, "{\"error_code\":\"INVALID_POLICY_KEY\"}");
        }
        JsonArray videos = new JsonArray();
        for (JsonElement element : DATA.getAsJsonArray("videos")) {
            JsonObject v = element.getAsJsonObject();
            boolean inPlaylist = path[2].equals("playlists")
                    && ("pl_all".equals(path[3]) || v.getAsJsonArray("playlists").contains(new JsonPrimitive(path[3])));
            if (inPlaylist || path[2].equals("videos") && v.get("id").getAsString().equals(path[3])) {
                videos.add(video(v, q.base()));
            }
        }
        if (path[2].equals("videos")) {
            return videos.isEmpty() ? StandInServer.json(404, "{\"error_code\":\"VIDEO_NOT_FOUND\"}")
                    : StandInServer.json(200, videos.get(0).toString());
        }
        JsonElement name = DATA.getAsJsonObject("playlists").get(path[3]);
        return name == null ? StandInServer.json(404, "{\"error_code\":\"RESOURCE_NOT_FOUND\"}")
                : StandInServer.json(200, WeatherService.o("id", path[3], "account_id", path[1], "name", name, "videos", videos).toString());
    }

    private static JsonObject video(JsonObject v, String base) {
        String id = v.get("id").getAsString();
        DateTime published = WeatherService.now().minusHours(v.get("age_hours").getAsInt());
        return WeatherService.o("id", id, "account_id", DATA.get("account"), "name", v.get("name"),
                "description", v.get("name"), "long_description", v.get("long_description"), "duration", v.get("duration"),
                "published_at", published, "created_at", published, "updated_at", published, "tags", v.get("tags"),
                "poster", base + "news/" + id + ".jpg", "thumbnail", base + "news/" + id + ".jpg",
                "sources", WeatherService.array(WeatherService.o("src", base + "media/" + id + ".mp4", "container", "MP4",
                        "duration", v.get("duration"))));
    }
}
