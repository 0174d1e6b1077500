package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

import org.joda.time.LocalDate;

/**
 * STAND-IN for the snow part of the weather service and for the hosts of the country and province
 * maps, not the real ones.
 * <ul>
 * <li>Places: the data set's alpine states (lt=state) and ski resorts (lt=SNOW), added to the weather
 * service's places, so that its blocks (fc, obs, pdf, ...) answer for them too. Their monthly climate
 * is the data set's alpine climate at 1500 m, moved by the height of each place (6.5 degrees C a
 * kilometre).</li>
 * <li>Blocks: obs_custom (the observations' last 10 minutes of wind and their source); snow_fc (a place's snow forecast, days of the request, 7 by default); snow (a resort's snow
 * report, its lifts and webcams, and the snow line on the place's forecasts; with locdet=1(image=logo)
 * the resort's logo); scripts=1(type=snow) (the snow summary). The snow line lies 300 m below the
 * freezing level of the day's mean temperature; rain above it falls as snow (1 mm as 1 cm), and the
 * snow on the ground is the snowfall of the last 180 days less a daily melt of 0.8 cm a degree of the
 * day's maximum above 0.</li>
 * <li>Images: /snow/logos/{code}.png and /snow/cams/{code}-{n}.jpg (snow in the cam as deep as the
 * resort's), /pictures/maps/{key}/{country}/{region}/{time code} (country maps; the time code
 * ?anim=1.gif gives an animated GIF of 6 frames) and /maps/output/{country}/{region}/{key}/{time code}
 * (province maps). Each is a plain placeholder, one solid shape coloured by the map type or resort and
 * placed by the time code or frame.</li>
 * </ul>
 */
public final class MapsAndSnow {

    static final JsonObject DATA = JsonParser.parseString("""
        {
          "alpine_climate": {"elevation": 1500,
            "max": [21, 20, 17, 13, 9, 5, 4, 5, 8, 12, 15, 18],
            "min": [7, 7, 5, 2, -1, -3, -4, -4, -2, 0, 3, 5],
            "rain": [100, 90, 110, 120, 160, 170, 180, 190, 180, 160, 140, 110]},
          "states": [
            {"code": "NSW", "name": "New South Wales", "lat": -36.43, "lon": 148.33, "elevation": 1800,
             "district": "Snowy Mountains", "station": "Thredbo Top Station"},
            {"code": "VIC", "name": "Victoria", "lat": -37.0, "lon": 147.2, "elevation": 1600,
             "district": "Alpine", "station": "Mount Hotham"}
          ],
          "resorts": [
            {"code": "SN01", "name": "Perisher", "state": "NSW", "lat": -36.40, "lon": 148.41, "elevation": 1720, "colour": "1E88E5",
             "lifts": ["Village Quad", "Perisher Express", "Eyre T-bar", "Blue Cow Terminal", "Guthega Quad", "Mount Perisher Double"]},
            {"code": "SN02", "name": "Thredbo", "state": "NSW", "lat": -36.50, "lon": 148.30, "elevation": 1370, "colour": "E53935",
             "lifts": ["Kosciuszko Express", "Merritts Gondola", "Snowgums Chair", "Gunbarrel Express", "Karels T-bar"]},
            {"code": "SN03", "name": "Mt Selwyn", "state": "NSW", "lat": -35.92, "lon": 148.45, "elevation": 1500, "colour": "43A047",
             "lifts": ["Township T-bar", "Cabramurra Chair", "Kaaten T-bar"]},
            {"code": "SN04", "name": "Charlotte Pass", "state": "NSW", "lat": -36.43, "lon": 148.33, "elevation": 1760, "colour": "8E24AA",
             "lifts": ["Kosciuszko Chair", "Guthries Poma", "Spencers Creek T-bar"]},
            {"code": "SV01", "name": "Mt Buller", "state": "VIC", "lat": -37.15, "lon": 146.44, "elevation": 1600, "colour": "FDD835",
             "lifts": ["Bourke Street Quad", "Blue Bullet", "Summit Chair", "Howqua Chair", "Burnt Hut T-bar"]},
            {"code": "SV02", "name": "Mt Baw Baw", "state": "VIC", "lat": -37.84, "lon": 146.27, "elevation": 1460, "colour": "6D4C41",
             "lifts": ["Summit Poma", "Maltese Cross T-bar", "Village T-bar"]},
            {"code": "SV03", "name": "Falls Creek", "state": "VIC", "lat": -36.86, "lon": 147.28, "elevation": 1600, "colour": "00ACC1",
             "lifts": ["Summit Quad", "Halley's Comet", "Eagle Chair", "Ruined Castle Chair", "Scott Chair"]},
            {"code": "SV04", "name": "Mt Hotham", "state": "VIC", "lat": -36.98, "lon": 147.13, "elevation": 1750, "colour": "FB8C00",
             "lifts": ["Heavenly Valley Chair", "Orchard Chair", "Big D Quad", "Village Chair"]}
          ]
        }
        """).getAsJsonObject();

    static final int WIDTH = 320;
    static final int HEIGHT = 240;
    static final int FRAMES = 6;

    private MapsAndSnow() {
    }

    static void addTo(StandInServer server) {
        WeatherService weather = server.weather;
        JsonObject climate = DATA.getAsJsonObject("alpine_climate");
        for (JsonElement state : DATA.getAsJsonArray("states")) {
            JsonObject site = state.getAsJsonObject().deepCopy();
            site.addProperty("type", "state");
            site.addProperty("state", site.get("code").getAsString());
            weather.sites.add(new WeatherService.Site(withClimate(site, climate)));
        }
        for (JsonElement resort : DATA.getAsJsonArray("resorts")) {
            JsonObject site = resort.getAsJsonObject().deepCopy();
            site.addProperty("type", "SNOW");
            site.addProperty("district", site.get("name").getAsString());
            site.addProperty("station", site.get("name").getAsString());
            weather.sites.add(new WeatherService.Site(withClimate(site, climate)));
        }
        WeatherService.Block scripts = weather.blocks.get("scripts");
        weather.blocks.put("scripts", (place, site, q) -> {
            if ("snow".equals(q.options("scripts").get("type"))) {
                summary(place, site, q);
            } else {
                scripts.add(place, site, q);
            }
        });
        weather.blocks.put("obs_custom", MapsAndSnow::frequentObservations);
        weather.blocks.put("snow_fc", MapsAndSnow::snowForecast);
        weather.blocks.put("snow", MapsAndSnow::snowReport);
        server.route("/snow/*", request -> snowImage(weather, request)).route("/pictures/maps/*", MapsAndSnow::map).route("/maps/output/*", MapsAndSnow::map);
    }

    /** obs_custom=obs_current_public_frequent: the last 10 minutes' wind and the observations' source. */
    static void frequentObservations(JsonObject place, WeatherService.Site s, WeatherService.Query q) {
        for (JsonElement element : place.has("conditions") ? place.getAsJsonArray("conditions") : new JsonArray()) {
            JsonObject condition = element.getAsJsonObject();
            WeatherService.add(condition, "avg_wind_speed_last_10_minutes", condition.get("wind_speed"),
                    "max_wind_gust_last_10_minutes", condition.get("wind_gust"));
            condition.getAsJsonObject("related_location").addProperty("source", "Automatic weather station");
        }
    }

    /** The alpine climate moved to the place's height. */
    static JsonObject withClimate(JsonObject site, JsonObject climate) {
        double shift = -6.5 * (site.get("elevation").getAsDouble() - climate.get("elevation").getAsDouble()) / 1000;
        for (String key : new String[]{"max", "min", "rain"}) {
            JsonArray months = new JsonArray();
            for (JsonElement month : climate.getAsJsonArray(key)) {
                months.add(key.equals("rain") ? month.getAsDouble() : Math.round((month.getAsDouble() + shift) * 10) / 10.0);
            }
            site.add(key, months);
        }
        return site;
    }

    static int elevation(WeatherService.Site s) {
        return s.data.get("elevation").getAsInt();
    }

    static JsonObject resort(WeatherService.Site s) {
        for (JsonElement resort : DATA.getAsJsonArray("resorts")) {
            if (resort.getAsJsonObject().get("code").getAsString().equals(s.code)) {
                return resort.getAsJsonObject();
            }
        }
        return null;
    }

    /** 300 m below the freezing level of the day's mean temperature, to the nearest 100 m. */
    static int snowLine(WeatherService.Site s, LocalDate d) {
        double freezingLevel = elevation(s) + (s.min(d) + s.max(d)) / 2.0 / 0.0065;
        return (int) Math.round((freezingLevel - 300) / 100) * 100;
    }

    /** The day's snowfall at the place in cm: its rain, when the snow line is below it. */
    static int snowfall(WeatherService.Site s, LocalDate d) {
        return snowLine(s, d) < elevation(s) ? (int) Math.round(s.rain(d)) : 0;
    }

    /** The snow on the ground at the end of the day in cm. */
    static int depth(WeatherService.Site s, LocalDate today) {
        double depth = 0;
        for (LocalDate d = today.minusDays(179); !d.isAfter(today); d = d.plusDays(1)) {
            depth = Math.max(0, depth + snowfall(s, d) - 0.8 * Math.max(0, s.max(d)));
        }
        return (int) Math.round(depth);
    }

    static JsonObject snow(JsonObject place) {
        if (!place.has("snow")) {
            place.add("snow", new JsonObject());
        }
        return place.getAsJsonObject("snow");
    }

    static void snowForecast(JsonObject place, WeatherService.Site s, WeatherService.Query q) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < q.getInt("days", 7); i++) {
            LocalDate d = WeatherService.firstDay(q).plusDays(i);
            int snowfall = snowfall(s, d);
            int rainProb = s.rainProb(d);
            list.add(WeatherService.o("day", i, "day_name", WeatherService.dayName(d), "date", d, "min", s.min(d), "max", s.max(d),
                    "precis", snowfall > 0 ? "Snow." : WeatherService.PRECIS[s.sky(d)], "rain_prob", rainProb,
                    "snow_level", String.valueOf(snowLine(s, d)), "likely_snowfall", snowfall > 0 ? snowfall / 2 + "-" + (snowfall * 3 + 1) / 2 + " cm" : "Nil",
                    "wind", WeatherService.compass(s.windDirection(d)) + " " + (s.wind(d) + 10) + " km/h",
                    "visibility", rainProb >= 65 ? "Poor" : rainProb >= 30 ? "Moderate" : "Good"));
        }
        snow(place).add("forecast", WeatherService.o("type", "snow", "related_location", s.related(), "forecasts", list));
    }

    /** The resort's report and logo, and the snow line on the place's forecasts. */
    static void snowReport(JsonObject place, WeatherService.Site s, WeatherService.Query q) {
        if (place.has("local_forecasts")) {
            for (JsonElement forecast : place.getAsJsonObject("local_forecasts").getAsJsonArray("forecasts")) {
                JsonObject f = forecast.getAsJsonObject();
                f.addProperty("snow_level", String.valueOf(snowLine(s, LocalDate.parse(f.get("date").getAsString()))));
            }
        }
        JsonObject resort = resort(s);
        if (resort == null) {
            return;
        }
        JsonObject related = s.related();
        if ("logo".equals(q.options("locdet").get("image"))) {
            related.add("images", WeatherService.array(WeatherService.o("type", "logo", "url", q.base() + "snow/logos/" + s.code + ".png")));
        }
        snow(place).add("related_location", related);

        LocalDate today = WeatherService.now().toLocalDate();
        int depth = depth(s, today);
        int wind = s.wind(today) + 10;
        LocalDate lastSnow = null;
        for (LocalDate d = today; lastSnow == null && d.isAfter(today.minusDays(180)); d = d.minusDays(1)) {
            lastSnow = snowfall(s, d) > 0 ? d : null;
        }
        JsonArray lifts = new JsonArray();
        int open = 0;
        List<JsonElement> names = resort.getAsJsonArray("lifts").asList();
        for (int i = 0; i < names.size(); i++) {
            // the higher lifts, later in the list, need more snow; wind holds them all
            String status = depth < 30 + 15 * i ? "Closed" : wind >= 45 ? "On hold" : "Open";
            open += status.equals("Open") ? 1 : 0;
            lifts.add(WeatherService.o("name", names.get(i), "status", status));
        }
        JsonArray cams = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            cams.add(WeatherService.o("url", q.base() + "snow/cams/" + s.code + "-" + i + ".jpg"));
        }
        boolean winter = today.getMonthOfYear() >= 6 && today.getMonthOfYear() <= 9;
        snow(place).add("report", WeatherService.o("resort_summary", "<b>" + s.name + "</b>: " + open + " of " + names.size() + " lifts open on "
                        + depth + " cm of natural snow; snow line " + snowLine(s, today) + " m.",
                "visibility", s.rainProb(today) >= 65 ? "Poor" : "Good",
                "road_conditions", winter || snowfall(s, today) > 0 ? "Snow chains must be carried; roads may be icy." : "Roads clear.",
                "primary_surface", depth > 0 ? "Natural snow" : "Grass",
                "snow_conditions", depth == 0 ? "No snow" : snowfall(s, today) > 5 ? "Fresh powder" : s.max(today) > 5 ? "Spring snow" : "Packed powder",
                "snow_cover", depth >= 60 ? "Complete" : depth >= 20 ? "Patchy" : depth > 0 ? "Thin" : "None",
                "average_snow_depth", String.valueOf(depth), "new_snow_depth", String.valueOf(snowfall(s, today)),
                "last_snowfall_date", lastSnow, "lifts_open", String.valueOf(open), "total_lifts", String.valueOf(names.size()),
                "lifts", lifts, "cams", cams,
                "issued", WeatherService.o("day_name", WeatherService.dayName(today), "local_time", WeatherService.now(), "issue_date", today)));
    }

    static void summary(JsonObject place, WeatherService.Site s, WeatherService.Query q) {
        LocalDate first = WeatherService.firstDay(q);
        int snowfall = 0;
        for (int i = 0; i < 7; i++) {
            snowfall += snowfall(s, first.plusDays(i));
        }
        String text = snowfall == 0 ? "No snow is expected above " + elevation(s) + " m in the coming week; the snow line stays near "
                + snowLine(s, first) + " m." : "About " + snowfall + " cm of snow is expected in the coming week, the snow line lowering to "
                + snowLine(s, first) + " m.";
        place.add("scripts", WeatherService.array(WeatherService.o("type", "snow", "code", "summary", "title", "Snow outlook", "text", text,
                "issued", WeatherService.o("day_name", WeatherService.dayName(first), "issue_date", first))));
    }

    /** A resort's logo, or a webcam with the resort's snow depth in it. */
    static MockResponse snowImage(WeatherService weather, RecordedRequest request) throws IOException {
        String name = request.getRequestUrl().pathSegments().get(request.getRequestUrl().pathSize() - 1);
        List<WeatherService.Site> found = weather.find("SNOW", name.replaceAll("[-.].*", ""));
        WeatherService.Site site = found.isEmpty() ? null : found.get(0);
        if (site == null) {
            return StandInServer.json(404, "{\"error\":\"no such resort\"}");
        }
        Color colour = new Color(Integer.parseInt(resort(site).get("colour").getAsString(), 16));
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        if (name.endsWith(".png")) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, WIDTH, HEIGHT);
            g.setColor(colour);
            g.fillOval(WIDTH / 2 - HEIGHT / 3, HEIGHT / 6, HEIGHT * 2 / 3, HEIGHT * 2 / 3);
        } else {
            // the ground, then the snow on it, one pixel a centimetre
            g.setColor(new Color(0x558B2F));
            g.fillRect(0, 0, WIDTH, HEIGHT);
            g.setColor(Color.WHITE);
            int depth = Math.min(HEIGHT, depth(site, WeatherService.now().toLocalDate()));
            g.fillRect(0, HEIGHT - depth, WIDTH, depth);
        }
        g.dispose();
        return image(name.endsWith(".png") ? "png" : "jpg", image);
    }

    /**
     * A country map (/pictures/maps/{key}/{country}/{region}/{code}) or a province map
     * (/maps/output/{country}/{region}/{key}/{code}); an empty code with ?anim=1.gif asks for the
     * animation.
     */
    public static MockResponse map(RecordedRequest request) throws IOException {
        HttpUrl url = request.getRequestUrl();
        List<String> path = url.pathSegments();
        boolean province = path.get(0).equals("maps");
        if (path.size() != 6) {
            return StandInServer.json(404, "{\"error\":\"no such map\"}");
        }
        String key = province ? path.get(4) : path.get(2);
        String code = path.get(5);
        Color colour = new Color(Math.floorMod(key.toLowerCase().hashCode(), 0x1000000));
        if (code.isEmpty() && "1.gif".equals(url.queryParameter("anim"))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageWriter writer = ImageIO.getImageWritersByFormatName("gif").next();
            try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
                writer.setOutput(out);
                writer.prepareWriteSequence(null);
                for (int frame = 0; frame < FRAMES; frame++) {
                    // each frame shown for half a second (its graphic control extension)
                    BufferedImage image = mapImage(colour, frame);
                    IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(image), null);
                    IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
                    for (String[] attribute : new String[][]{{"disposalMethod", "none"}, {"userInputFlag", "FALSE"},
                            {"transparentColorFlag", "FALSE"}, {"delayTime", "50"}, {"transparentColorIndex", "0"}}) {
                        control.setAttribute(attribute[0], attribute[1]);
                    }
                    IIOMetadataNode tree = new IIOMetadataNode(metadata.getNativeMetadataFormatName());
                    tree.appendChild(control);
                    metadata.mergeTree(metadata.getNativeMetadataFormatName(), tree);
                    writer.writeToSequence(new IIOImage(image, null, metadata), null);
                }
                writer.endWriteSequence();
            }
            return new MockResponse().setHeader("Content-Type", "image/gif").setBody(new Buffer().write(bytes.toByteArray()));
        }
        if (!code.matches("\\d{4}")) {
            return StandInServer.json(404, "{\"error\":\"no such time\"}");
        }
        return image("png", mapImage(colour, Integer.parseInt(code)));
    }

    /** The map type's colour as a disc, further east the later the time. */
    static BufferedImage mapImage(Color colour, int step) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(colour);
        g.fillOval(WIDTH / 16 + step % 15 * WIDTH / 20, HEIGHT / 3, WIDTH / 4, HEIGHT / 3);
        g.dispose();
        return image;
    }

    static MockResponse image(String format, BufferedImage image) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        return new MockResponse().setHeader("Content-Type", "image/" + (format.equals("jpg") ? "jpeg" : format))
                .setBody(new Buffer().write(bytes.toByteArray()));
    }
}
