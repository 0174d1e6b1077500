package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

/**
 * STAND-IN for the national screens' part of the weather service and for the image hosts, not the real
 * ones. It answers for the national place that the app asks for (country code "au", as the app's code
 * names it) with the blocks the weather service computes, and serves the images its answers link to:
 * the radar animator's layers (/animator/...), the synoptic charts (/images/syn/date.png) and the news
 * pictures (/news/id.jpg). Each image is a plain placeholder, one solid shape, placed by the frame's time
 * or the chart's date so that frames and charts differ; the locations layer marks the data set's places.
 */
final class NationalImages {

    static final int WIDTH = 320;
    static final int HEIGHT = 240;
    /** The country's extent (west, east, north, south) that the national images cover, in the images' shape. */
    static final double WEST = 16, EAST = 33.2, NORTH = -22, SOUTH = -34.9;

    /** The national place, which the weather service answers for like one of its own places. */
    static final WeatherService.Site NATIONAL = new WeatherService.Site(JsonParser.parseString(
            "{\"type\": \"ccode\", \"code\": \"au\", \"name\": \"National\", \"lat\": -29.0, \"lon\": 24.5, \"radar\": \"NAT\"}").getAsJsonObject());

    private final WeatherService weather;

    private NationalImages(WeatherService weather) {
        this.weather = weather;
    }

    static void addTo(StandInServer server) {
        NationalImages images = new NationalImages(server.weather);
        server.route("/", images::place).route("/animator/*", images::answer).route("/images/*", images::answer)
                .route("/news/*", images::answer);
    }

    /** The national place with the blocks the request asks for; other requests go to the weather service. */
    MockResponse place(RecordedRequest request) {
        WeatherService.Query q = new WeatherService.Query(request.getRequestUrl());
        if (!NATIONAL.type.equalsIgnoreCase(q.get("lt")) || !NATIONAL.code.equalsIgnoreCase(q.get("lc")) || !WeatherService.signed(q.get("k"))
                || !StandInData.DATA.getAsJsonObject("account").get("user").getAsString().equals(q.get("u"))) {
            return weather.answer(request);
        }
        JsonObject place = NATIONAL.place();
        for (Map.Entry<String, WeatherService.Block> block : weather.blocks.entrySet()) {
            if (q.has(block.getKey())) {
                block.getValue().add(place, NATIONAL, q);
            }
        }
        JsonObject country = StandInData.DATA.getAsJsonObject("country");
        return StandInServer.json(200, WeatherService.o("api_version", "stand-in", "countries", WeatherService.array(WeatherService.o(
                "code", country.get("code"), "name", country.get("name"), "region", country.get("region"),
                "locations", WeatherService.array(place)))).toString());
    }

    MockResponse answer(RecordedRequest request) throws IOException {
        String path = request.getRequestUrl().encodedPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String format = name.substring(name.lastIndexOf('.') + 1);
        String layer = name.split("_")[0];
        // the digits of the name: a frame's time (yyyyMMddHHmm) or a chart's date
        String digits = name.replaceAll("\\D", "");
        long step = digits.length() >= 12 ? Long.parseLong(digits.substring(8, 12)) / 10 : digits.isEmpty() ? 0 : Long.parseLong(digits);
        int x = (int) (WIDTH / 8 + step % 7 * WIDTH / 10);
        boolean opaque = format.equals("jpg");
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, opaque ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        switch (path.startsWith("/news/") ? "news" : path.startsWith("/images/") ? "chart" : layer) {
            case "terrain":
                g.setColor(new Color(0xC8B88A));
                g.fillRect(0, 0, WIDTH, HEIGHT);
                break;
            default:
                // a radar frame
                g.setColor(new Color(0x8043A047, true));
                g.fillOval(x, HEIGHT / 3, WIDTH / 4, HEIGHT / 4);
                break;
            case "lig":
                g.setColor(Color.YELLOW);
                g.fillOval(x + WIDTH / 10, HEIGHT / 3, 8, 8);
                break;
            case "obf":
                g.setColor(Color.BLUE);
                g.fillRect(x, HEIGHT / 2, 10, 10);
                break;
            case "obw":
                g.setColor(Color.WHITE);
                g.fillRect(x, HEIGHT / 4, WIDTH / 5, 2);
                break;
            case "sat":
                g.setColor(new Color(0xB0ECEFF1, true));
                g.fillOval(x, HEIGHT / 6, WIDTH / 3, HEIGHT / 3);
                break;
            case "borders":
                g.setColor(Color.DARK_GRAY);
                g.drawRect(WIDTH / 10, HEIGHT / 10, WIDTH * 8 / 10, HEIGHT * 8 / 10);
                break;
            case "locations":
                // locations_zoom_radar_resolution: the places within the radar's area
                String[] parts = name.split("_");
                double[] area = weather.radarArea(parts.length > 2 ? parts[2] : "", parts.length > 2 ? parts[1] : "");
                g.setColor(Color.WHITE);
                for (WeatherService.Site site : weather.sites) {
                    g.fillOval((int) ((site.lon - area[0]) / area[2] * WIDTH) - 2, (int) ((area[1] + area[3] - site.lat) / area[3] * HEIGHT) - 2, 5, 5);
                }
                break;
            case "news":
                g.setColor(new Color(Math.floorMod(name.hashCode(), 0x1000000)));
                g.fillRect(0, 0, WIDTH, HEIGHT);
                break;
            case "chart":
                // a synoptic chart: a high-pressure cell moving from day to day
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, WIDTH, HEIGHT);
                g.setColor(new Color(0x1565C0));
                g.fillOval(x, HEIGHT / 3, WIDTH / 5, WIDTH / 5);
        }
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        return new MockResponse().setHeader("Content-Type", "image/" + (opaque ? "jpeg" : format))
                .setBody(new Buffer().write(bytes.toByteArray()));
    }
}
