package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * STAND-IN for the weather web service, not the real service. GET /?params&u=user&k=key answers the
 * response the app parses (countries, their locations, news, moon, proximity alerts): the places the
 * request selects (lt+lc, lt=STATE or za-state with a state code, lat+lon for the nearest, lt+ln
 * [+state] for a name, pc for a postcode), each with the blocks its parameters ask for (blocks, keyed by
 * parameter). Every value is computed for the time of the request from the
 * data set (StandInData): a steady day-to-day swing around the month's climate, a daily temperature
 * curve, and the sun and moon from their orbits.
 */
public class WeatherService {

    /** One block of a place's answer, added when the request carries its parameter. */
    public interface Block {
        void add(JsonObject place, Site site, Query query);
    }

    static final DateTimeZone ZONE = DateTimeZone.forID(StandInData.DATA.getAsJsonObject("country").get("time_zone").getAsString());
    static final String TZ = StandInData.DATA.getAsJsonObject("country").get("tz").getAsString();
    static final DateTimeFormatter TIME = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    static final String[] ICONS = {"sunny", "mostly_sunny", "possible_shower", "showers", "rain", "thunderstorms"};
    static final String[] POINT_ICONS = {"clear", "mostly_clear", "possible_shower", "shower", "rain", "thunderstorm"};
    static final String[] PRECIS = {"Sunny.", "Mostly sunny.", "Possible shower.", "Showers.", "Rain.", "Thunderstorms."};
    static final String[] COMPASS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
    static final String[] MOON = {"New Moon", "Waxing Crescent", "First Quarter", "Waxing Gibbous", "Full Moon", "Waning Gibbous", "Last Quarter", "Waning Crescent"};
    static final double SYNODIC_DAYS = 29.530588853;
    static final long NEW_MOON = new DateTime(2000, 1, 6, 18, 14, DateTimeZone.UTC).getMillis();
    /** The radar images' range (km from the centre to the top and bottom) by the animator's zoom. */
    static final Map<String, Integer> RADAR_RANGES = Map.of("radarzz", 64, "radarz", 128, "radar", 256, "wzstate", 512);

    public final Map<String, Block> blocks = new LinkedHashMap<>();
    final List<Site> sites = new ArrayList<>();

    public WeatherService() {
        for (JsonElement site : StandInData.DATA.getAsJsonArray("sites")) {
            sites.add(new Site(site.getAsJsonObject()));
        }
        blocks.put("fc", this::forecasts);
        blocks.put("obs", this::observations);
        blocks.put("dist_fc", this::districtForecasts);
        blocks.put("pdf", this::pointForecasts);
        blocks.put("warn", this::warnings);
        blocks.put("extremes", this::extremes);
        blocks.put("dailyobs", this::dailyObservations);
        blocks.put("histobs", this::history);
        blocks.put("agobs", this::aggregated);
        blocks.put("climate", this::climate);
        blocks.put("raindates", this::rainDates);
        blocks.put("rain_fc", this::rainfall);
        blocks.put("scripts", this::scripts);
        blocks.put("tides", this::tides);
        blocks.put("wavemodel", this::waves);
        blocks.put("marine", this::marine);
        blocks.put("animator", this::animator);
        blocks.put("aq_obs", this::airQuality);
        blocks.put("images", this::images);
    }

    MockResponse answer(RecordedRequest request) {
        Query q = new Query(request.getRequestUrl());
        String user = StandInData.DATA.getAsJsonObject("account").get("user").getAsString();
        // The account's u comes last: the wind observations ask with a u of their own.
        if (!q.url.queryParameterValues("u").contains(user) || !signed(q.get("k"))) {
            return StandInServer.json(401, "{\"error\":\"unknown user or unsigned request\"}");
        }
        JsonObject response = o("api_version", "stand-in");
        List<Site> selected = select(q);
        if (selected != null) {
            // A search may find nothing; a place named by code, state or state and name must exist.
            if (selected.isEmpty() && !q.has("pc") && !(q.has("ln") && !q.has("state"))) {
                return StandInServer.json(404, "{\"error\":\"no such location\"}");
            }
            JsonArray places = new JsonArray();
            for (Site site : selected) {
                JsonObject place = site.place();
                for (Map.Entry<String, Block> block : blocks.entrySet()) {
                    if (q.has(block.getKey())) {
                        block.getValue().add(place, site, q);
                    }
                }
                places.add(place);
            }
            JsonObject country = StandInData.DATA.getAsJsonObject("country");
            response.add("countries", array(o("code", country.get("code"), "name", country.get("name"),
                    "region", country.get("region"), "locations", places)));
        }
        if (q.has("news")) {
            response.add("news", news(q));
        }
        if (q.has("moon")) {
            response.add("moon", o("phases", moonPhases()));
        }
        if (q.has("proximity_alerts")) {
            // feature_id is the location's type upper-cased, "_", then its code
            String[] feature = String.valueOf(q.options("proximity_alerts").get("feature_id")).split("_", 2);
            List<Site> site = feature.length == 2 ? find(feature[0], feature[1]) : new ArrayList<>();
            if (site.isEmpty()) {
                return StandInServer.json(404, "{\"error\":\"no such feature\"}");
            }
            response.add("proximity_alerts", lightning(site.get(0), q));
        }
        return StandInServer.json(200, response.toString());
    }

    /** The requests' signature: the daily key, 32 upper-case hex digits. */
    static boolean signed(String key) {
        return key != null && key.matches("[0-9A-F]{32}");
    }

    /** The places a request names, or null when it names none (news alone, say). */
    List<Site> select(Query q) {
        List<String> types = q.has("lt") ? List.of(q.get("lt").toLowerCase(Locale.US).split(",")) : List.of();
        List<Site> found = new ArrayList<>();
        if (q.has("lat") && q.has("lon")) {
            Site point = new Site(o("lat", q.getDouble("lat"), "lon", q.getDouble("lon")));
            for (Site site : nearest(point, sites.size())) {
                if (types.isEmpty() || types.contains(site.type)) {
                    found.add(site);
                    break;
                }
            }
        } else if (q.has("pc")) {
            for (Site site : sites) {
                if (site.postcode.startsWith(q.get("pc"))) {
                    found.add(site);
                }
            }
        } else if (q.has("ln")) {
            for (Site site : sites) {
                if (site.name.toLowerCase(Locale.US).startsWith(q.get("ln").toLowerCase(Locale.US)) && types.contains(site.type)
                        && (!q.has("state") || site.state.equalsIgnoreCase(q.get("state")))) {
                    found.add(site);
                }
            }
            found = found.subList(0, Math.min(found.size(), q.getInt("limit", found.size())));
        } else if (q.has("lc")) {
            for (String code : q.get("lc").split(",")) {
                if (!code.isEmpty()) {
                    found.addAll(find(q.get("lt"), code));
                }
            }
        } else {
            return null;
        }
        return found;
    }

    List<Site> find(String type, String code) {
        List<Site> found = new ArrayList<>();
        boolean state = "state".equalsIgnoreCase(type) || "za-state".equalsIgnoreCase(type);
        for (Site site : sites) {
            if (state ? site.state.equalsIgnoreCase(code) : site.type.equalsIgnoreCase(type) && site.code.equalsIgnoreCase(code)) {
                found.add(site);
            }
        }
        return found;
    }

    List<Site> nearest(Site from, int count) {
        List<Site> byDistance = new ArrayList<>(sites);
        byDistance.sort(Comparator.comparingDouble(from::distance));
        return byDistance.subList(0, Math.min(count, byDistance.size()));
    }

    /** The first forecast day: tomorrow once the local hour reaches the request's rollover hour. */
    static LocalDate firstDay(Query q) {
        DateTime now = now();
        return now.getHourOfDay() >= q.getInt("rollover", 24) ? now.toLocalDate().plusDays(1) : now.toLocalDate();
    }

    void forecasts(JsonObject place, Site s, Query q) {
        Map<String, String> options = q.options("fc");
        JsonArray list = new JsonArray();
        LocalDate first = firstDay(q);
        for (int i = 0; i < q.getInt("days", 1); i++) {
            LocalDate d = first.plusDays(i);
            int sky = s.sky(d);
            JsonObject f = o("day", i, "day_name", dayName(d), "date", d, "min", s.min(d), "max", s.max(d),
                    "precis", PRECIS[sky], "icon_phrase", PRECIS[sky].replace(".", ""), "icon_filename", ICONS[sky] + ".png",
                    "rain_prob", s.rainProb(d), "rain_range", range(s.rain(d)));
            if (options.containsKey("fdr")) {
                f.add("fire_danger_rating", o("rating", s.fireDanger(d)));
            }
            if (options.containsKey("aq")) {
                int aq = s.airQuality(d);
                add(f, "air_quality_index", aq, "air_quality_rating", airQualityRating(aq), "pollutant", "PM2.5");
            }
            if (q.has("uv")) {
                int uv = s.uv(d);
                // sun protection: the hours the hourly UV curve is at 3 or more
                DateTime from = null, to = null;
                for (DateTime t = d.toDateTimeAtStartOfDay(ZONE); t.toLocalDate().equals(d); t = t.plusHours(1)) {
                    if (s.uv(t) >= 3) {
                        from = from == null ? t : from;
                        to = t;
                    }
                }
                add(f, "uv_index", uv, "uv_text", uv < 3 ? "Low" : uv < 6 ? "Moderate" : uv < 8 ? "High" : uv < 11 ? "Very High" : "Extreme",
                        "uv_from", from, "uv_to", to);
            }
            if (q.has("pollen")) {
                int pollen = Math.min(5, 1 + (d.getMonthOfYear() >= 8 && d.getMonthOfYear() <= 11 ? 2 : 0)
                        + (s.normal("rain", d) > 60 ? 1 : 0) + (s.wind(d) > 20 ? 1 : 0));
                add(f, "pollen_index", pollen, "pollen_text", new String[]{"Low", "Moderate", "High", "Very High", "Extreme"}[pollen - 1]);
            }
            if (q.has("fc_sun")) {
                add(f, "sunrise", s.sun(d, -0.833, true), "sunset", s.sun(d, -0.833, false),
                        "first_light", s.sun(d, -6, true), "last_light", s.sun(d, -6, false));
            }
            if (q.has("fc_moon")) {
                DateTime noon = d.toDateTime(new LocalTime(12, 0), ZONE);
                int phase = moonPhase(noon, 60);
                add(f, "moon_phase_num", phase, "moon_phase_text", MOON[moonPhase(noon, 8)], "moon_image_filename", "moon_" + phase + ".png",
                        "moonrise", s.moon(d, true), "moonset", s.moon(d, false));
            }
            // the morning's and the afternoon's point forecast
            add(f, "point_forecasts", array(s.point(d.toDateTime(new LocalTime(9, 0), ZONE)), s.point(d.toDateTime(new LocalTime(15, 0), ZONE))));
            list.add(f);
        }
        place.add("local_forecasts", o("type", "forecast", "related_location", s.related(), "forecasts", list));
    }

    void observations(JsonObject place, Site s, Query q) {
        JsonArray list = new JsonArray();
        for (Site station : nearest(s, Integer.parseInt(q.options("obs").getOrDefault("closest", "1")))) {
            list.add(station.condition(now()));
        }
        place.add("conditions", list);
    }

    void districtForecasts(JsonObject place, Site s, Query q) {
        JsonArray list = new JsonArray();
        // a week at most: the app matches them to the forecast days by day name
        for (int i = 0; i < Math.min(7, q.getInt("days", 7)); i++) {
            LocalDate d = firstDay(q).plusDays(i);
            int sky = s.sky(d);
            list.add(o("period", i, "period_name", dayName(d), "icon_phrase", PRECIS[sky].replace(".", ""), "icon_filename", ICONS[sky] + ".png",
                    "precis", PRECIS[sky] + " " + compass(s.windDirection(d)) + " winds " + s.wind(d) + " km/h."));
        }
        place.add("district_forecasts", o("related_location", o("type", "district", "code", s.district, "name", s.district, "state", s.state),
                "forecasts", list));
    }

    void pointForecasts(JsonObject place, Site s, Query q) {
        JsonArray list = new JsonArray();
        DateTime hour = now().withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        for (int i = 0; i < Integer.parseInt(q.options("pdf").getOrDefault("period", "24")); i++) {
            list.add(s.point(hour.plusHours(i)));
        }
        place.add("part_day_forecasts", o("type", "point", "related_location", s.related(), "forecasts", list));
    }

    void warnings(JsonObject place, Site s, Query q) {
        JsonArray list = new JsonArray();
        LocalDate today = now().toLocalDate();
        for (int i = 0; i < 3; i++) {
            LocalDate d = today.plusDays(i);
            if (s.max(d) >= 32) {
                list.add(warning(s, d, "FIREW", "Fire weather", "Maximum temperatures near " + s.max(d) + " degrees bring a " + s.fireDanger(d)
                        + " fire danger on " + dayName(d) + "."));
            }
            if (s.rain(d) >= 25) {
                list.add(warning(s, d, "FLOOD", "Heavy rain", "About " + s.rain(d) + " mm of rain may cause local flooding on " + dayName(d) + "."));
            }
            if ("2".equals(q.get("warn")) && s.coastal && s.wind(d) >= 28) {
                list.add(warning(s, d, "CWIND", "Strong wind", compass(s.windDirection(d)) + " winds of " + s.wind(d) + " km/h along the coast on " + dayName(d) + "."));
            }
        }
        place.add("warnings", o("summary", list.size() == 0 ? "No current warnings" : list.size() + " current warnings", "current_warnings", list));
    }

    static JsonObject warning(Site s, LocalDate d, String type, String title, String text) {
        DateTime issued = now().withTimeAtStartOfDay().plusHours(5);
        DateTime expires = d.plusDays(1).toDateTimeAtStartOfDay(ZONE);
        return o("id", s.code + "-" + type + "-" + d, "type", type, "description", title + " for " + s.district,
                "issued", o("day_name", dayName(issued.toLocalDate()), "utc_time", issued.withZone(DateTimeZone.UTC), "local_time", issued, "issue_date", issued.toLocalDate()),
                "expires", o("day_name", dayName(expires.toLocalDate()), "utc_time", expires.withZone(DateTimeZone.UTC), "local_time", expires),
                "districts", s.district, "summary", text, "full_text", title + ". " + text);
    }

    void extremes(JsonObject place, Site s, Query q) {
        DateTime now = now();
        DateTime low = now.withTimeAtStartOfDay();
        DateTime high = low;
        for (DateTime t = low; !t.isAfter(now); t = t.plusMinutes(30)) {
            low = s.temperature(t) < s.temperature(low) ? t : low;
            high = s.temperature(t) > s.temperature(high) ? t : high;
        }
        DateTime gust = now.getHourOfDay() >= 14 ? now.withTime(14, 0, 0, 0) : now;
        place.add("daily_extremes", o("related_location", s.related(), "extremes", array(
                o("type", "Max Temp", "value", round1(s.temperature(high)), "utc_time", high.withZone(DateTimeZone.UTC), "local_time", high),
                o("type", "Min Temp", "value", round1(s.temperature(low)), "utc_time", low.withZone(DateTimeZone.UTC), "local_time", low),
                o("type", "Highest Gust", "value", s.wind(now.toLocalDate()) + 15, "utc_time", gust.withZone(DateTimeZone.UTC), "local_time", gust))));
    }

    void dailyObservations(JsonObject place, Site s, Query q) {
        Map<String, String> options = q.options("dailyobs");
        LocalDate today = now().toLocalDate();
        JsonArray days = new JsonArray();
        if (options.containsKey("from")) {
            // oldest first, from the given day
            LocalDate d = LocalDate.parse(options.get("from"));
            for (int i = 0; i < Integer.parseInt(options.getOrDefault("days", "31")) && d.isBefore(today); i++, d = d.plusDays(1)) {
                days.add(s.dailyObservation(d));
            }
        } else {
            // oldest first, ending today
            for (int i = q.getInt("dailyobs", 1) - 1; i >= 0; i--) {
                days.add(s.dailyObservation(today.minusDays(i)));
            }
        }
        place.add("daily_observations", o("related_location", s.related(), "days", days));
    }

    void history(JsonObject place, Site s, Query q) {
        List<JsonElement> hours = new ArrayList<>();
        DateTime hour = now().withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        for (int i = 23; i >= 0; i--) {
            hours.add(s.condition(hour.minusHours(i)));
        }
        if (!"asc".equals(q.options("histobs").get("order"))) {
            Collections.reverse(hours);
        }
        JsonArray list = new JsonArray();
        hours.forEach(list::add);
        place.add("historical_observation", list);
    }

    void aggregated(JsonObject place, Site s, Query q) {
        LocalDate today = now().toLocalDate();
        JsonArray periods = new JsonArray();
        for (String period : q.options("agobs").getOrDefault("periods", "(mtd)").replaceAll("[()]", "").split(",")) {
            double rain = 0, max = 0, min = 0, normalMax = 0, normalMin = 0, normalRain = 0, normalRainDays = 0;
            int days = 0, rainDays = 0;
            for (LocalDate d = "ytd".equals(period) ? today.withDayOfYear(1) : today.withDayOfMonth(1); !d.isAfter(today); d = d.plusDays(1), days++) {
                rain += s.rain(d);
                rainDays += s.rain(d) >= 1 ? 1 : 0;
                max += s.max(d);
                min += s.min(d);
                normalMax += s.normal("max", d);
                normalMin += s.normal("min", d);
                normalRain += s.normal("rain", d) / d.dayOfMonth().getMaximumValue();
                normalRainDays += s.meanRainProb(d) / 100;
            }
            // the long-term values are the climate's over the same days
            periods.add(o("type", period, "description", period.toUpperCase(Locale.US), "rainfall", round1(rain), "rain_days", rainDays,
                    "mean_max", round1(max / days), "mean_min", round1(min / days),
                    "mean_max_anomaly", round1((max - normalMax) / days), "mean_min_anomaly", round1((min - normalMin) / days),
                    "long_term_max", round1(normalMax / days), "long_term_min", round1(normalMin / days), "long_term_rainfall", round1(normalRain),
                    "long_term_rain_days", Math.round(normalRainDays)));
        }
        place.add("aggregated_daily_observations", o("related_location", s.related(), "periods", periods));
    }

    void climate(JsonObject place, Site s, Query q) {
        int month = Integer.parseInt(q.options("climate").getOrDefault("month", String.valueOf(now().getMonthOfYear())));
        LocalDate first = new LocalDate(now().getYear(), month, 1);
        int rainDays = 0;
        for (LocalDate d = first; d.getMonthOfYear() == month; d = d.plusDays(1)) {
            rainDays += s.rain(d) >= 1 ? 1 : 0;
        }
        // The records of the 30 years before: each year's month is the model's, warmer or cooler and wetter or drier by a swing over the years.
        LocalDate highDate = first, lowDate = first;
        double high = -100, low = 100, wettest = -1, driest = Double.MAX_VALUE;
        int wetYear = 0, dryYear = 0;
        for (int year = first.getYear() - 30; year < first.getYear(); year++) {
            double swing = Math.sin((year + s.seed) * 2 * Math.PI / 7), rain = 0;
            for (LocalDate d = first.withYear(year); d.getMonthOfYear() == month; d = d.plusDays(1)) {
                highDate = s.max(d) + 2 * swing > high ? d : highDate;
                high = Math.max(high, s.max(d) + 2 * swing);
                lowDate = s.min(d) + 2 * swing < low ? d : lowDate;
                low = Math.min(low, s.min(d) + 2 * swing);
                rain += s.rain(d) * (1 + swing / 2);
            }
            wetYear = rain > wettest ? year : wetYear;
            wettest = Math.max(wettest, rain);
            dryYear = rain < driest ? year : dryYear;
            driest = Math.min(driest, rain);
        }
        String name = first.monthOfYear().getAsText(Locale.ENGLISH);
        place.add("climate_data", o("related_location", s.related(), "periods", array(o("type", "Month", "code", month, "name", name,
                "description", "Long-term means for " + name, "mean_max_temp", s.normal("max", first), "mean_min_temp", s.normal("min", first),
                "mean_rainfall", s.normal("rain", first), "rain_days", rainDays,
                "high_max_temp", round1(high), "high_max_temp_date", highDate, "low_min_temp", round1(low), "low_min_temp_date", lowDate,
                "high_mean_rainfall", round1(wettest), "high_mean_rainfall_year", wetYear, "low_mean_rainfall", round1(driest), "low_mean_rainfall_year", dryYear))));
    }

    void rainDates(JsonObject place, Site s, Query q) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < q.getInt("raindates", 7); i++) {
            LocalDate d = firstDay(q).plusDays(i);
            int code = Math.min(4, s.rainProb(d) / 20);
            list.add(o("date", d, "code", code, "description", new String[]{"No rain", "Slight chance", "Chance", "Likely", "Very likely"}[code]));
        }
        place.add("forecast_rain_dates", o("related_location", s.related(), "forecasts", list));
    }

    void rainfall(JsonObject place, Site s, Query q) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < Integer.parseInt(q.options("rain_fc").getOrDefault("days", "7")); i++) {
            LocalDate d = firstDay(q).plusDays(i);
            double rain = s.rain(d);
            list.add(o("date", d, "rain_prob", s.rainProb(d), "rain_amount_25", round1(rain / 2),
                    "rain_amount_50", rain, "rain_amount_75", round1(rain * 1.6 + s.rainProb(d) / 50.0)));
        }
        place.add("rainfall_forecasts", o("related_location", s.related(), "forecasts", list));
    }

    void scripts(JsonObject place, Site s, Query q) {
        if (!"raind".equals(q.options("scripts").get("type"))) {
            return;
        }
        LocalDate wettest = firstDay(q);
        for (int i = 1; i < 7; i++) {
            wettest = s.rainProb(firstDay(q).plusDays(i)) > s.rainProb(wettest) ? firstDay(q).plusDays(i) : wettest;
        }
        String text = s.rainProb(wettest) < 30 ? "Little or no rain is expected in the coming week."
                : "Rain is most likely on " + dayName(wettest) + ", with a " + s.rainProb(wettest) + "% chance.";
        DateTime issued = now().withTimeAtStartOfDay().plusHours(5);
        place.add("scripts", array(o("type", "RAIND", "code", "COMMENT", "title", "Rain outlook", "text", text,
                "issued", o("day_name", dayName(issued.toLocalDate()), "local_time", issued, "issue_date", issued.toLocalDate()))));
    }

    void tides(JsonObject place, Site s, Query q) {
        if (!s.coastal) {
            return;
        }
        // semi-diurnal: a high water every 12.42 hours, higher near new and full moon
        long period = 44712000L;
        DateTime from = now().withTimeAtStartOfDay();
        DateTime to = from.plusDays(q.getInt("tides", 1));
        long first = NEW_MOON + s.seed * 600000L + (from.getMillis() - NEW_MOON) / period * period;
        JsonArray list = new JsonArray();
        for (long t = first; t < to.getMillis(); t += period / 2) {
            if (t < from.getMillis()) {
                continue;
            }
            DateTime time = new DateTime(t, ZONE);
            boolean high = (t - first) % period == 0;
            double range = 0.6 + 0.25 * Math.cos(4 * Math.PI * moonAge(time) / SYNODIC_DAYS);
            list.add(o("type", high ? "high" : "low", "height", round2(1 + (high ? range : -range)), "day_name", dayName(time.toLocalDate()),
                    "zulu_time", time.withZone(DateTimeZone.UTC), "utc_time", time.withZone(DateTimeZone.UTC), "local_time", time, "tz", TZ));
        }
        place.add("tides", o("related_location", s.related(), "list", list));
    }

    void waves(JsonObject place, Site s, Query q) {
        if (!s.coastal) {
            return;
        }
        Map<String, String> options = q.options("wavemodel");
        int interval = Integer.parseInt(options.getOrDefault("interval", "3"));
        JsonArray list = new JsonArray();
        DateTime hour = now().withMinuteOfHour(0).withSecondOfMinute(0).withMillisOfSecond(0);
        for (int h = 0; h < Integer.parseInt(options.getOrDefault("period", "24")); h += interval) {
            DateTime t = hour.plusHours(h);
            LocalDate d = t.toLocalDate();
            list.add(o("utc_time", t.withZone(DateTimeZone.UTC), "local_time", t, "tz", TZ, "wave_height", round1(0.8 + s.wind(d) / 20.0 + 0.3 * Math.sin(h / 6.0)),
                    "wave_period", round1(8 + 4 * Math.abs(s.swing(d, 6))), "wave_direction", (double) ((s.windDirection(d) + 180) % 360),
                    "sea_temperature", round1(s.normal("max", d) - 6)));
        }
        place.add("wave_model", o("related_location", s.related(), "forecasts", list));
    }

    void marine(JsonObject place, Site s, Query q) {
        if (!s.coastal) {
            return;
        }
        LocalDate today = now().toLocalDate();
        StringBuilder text = new StringBuilder(marineText(s, today));
        JsonArray summaries = new JsonArray();
        for (int i = 0; i < 4; i++) {
            LocalDate d = today.plusDays(i);
            if (i > 0) {
                text.append(" Outlook ").append(dayName(d)).append(": ").append(marineText(s, d));
            }
            summaries.add(o("day", i, "day_name", dayName(d), "wind_direction", compass(s.windDirection(d)), "wind_speed", s.wind(d),
                    "warning_text", s.wind(d) >= 28 ? "Strong wind warning" : null));
        }
        double sea = round1(s.wind(today) / 15.0);
        DateTime issued = now().withTimeAtStartOfDay().plusHours(4);
        place.add("marine_forecast", o("related_location", s.related(), "issue_day_name", dayName(today), "issue_time", issued,
                "valid_day_name", dayName(today), "valid_date", today, "summary", marineText(s, today), "full_text", text.toString(),
                "sea_height", sea, "sea_height_text", sea + " m", "swell_height", round1(sea + 1), "swell_direction", compass((s.windDirection(today) + 180) % 360),
                "warning_text", s.wind(today) >= 28 ? "Strong wind warning" : null, "summaries", summaries));
    }

    static String marineText(Site s, LocalDate d) {
        return compass(s.windDirection(d)) + " winds " + s.wind(d) + " km/h, seas " + round1(s.wind(d) / 15.0) + " m.";
    }

    void animator(JsonObject place, Site s, Query q) {
        Map<String, String> options = q.options("animator");
        String zoom = options.getOrDefault("lt", "radarz");
        String resolution = options.getOrDefault("md", "960x720");
        // scope is minutes back from the latest frame; without it, frames is the count
        int count = options.containsKey("scope") ? Integer.parseInt(options.get("scope")) / 10 + 1 : Integer.parseInt(options.getOrDefault("frames", "1"));
        DateTime latest = new DateTime(now().getMillis() / 600000 * 600000, DateTimeZone.UTC).minusMinutes(10);
        String base = q.base() + "animator/";
        JsonObject extras = new JsonObject();
        String[][] layers = {{"xli", "lig"}, {"xobf", "obf"}, {"xobw", "obw"}, {"xsat", "sat"}};
        for (String[] layer : layers) {
            if (options.containsKey(layer[0])) {
                extras.add(layer[1], o("frames", frames(base + s.radar + "/" + layer[1] + "_", latest, count)));
            }
        }
        double[] area = radarArea(s.radar, zoom);
        place.add("animator", o("frames", frames(base + s.radar + "/radar_", latest, count), "timestamp", latest, "current", true,
                "minimum_age_seconds", 60, "extras", extras, "domain_world", o("x", area[0], "y", area[1], "w", area[2], "h", area[3]),
                "static", o("terrain", base + "static/terrain_" + zoom + "_" + s.radar + "_" + resolution + ".jpg",
                        "locations", base + "static/wz/locations_" + zoom + "_" + s.radar + "_" + resolution + ".gif")));
    }

    /**
     * The area a radar's images cover (west, south, width and height in degrees, as the images are drawn): centred on the
     * places the radar serves, reaching the zoom's range (km) to the top and bottom, as wide as the images' shape; the
     * national radar's covers the country.
     */
    double[] radarArea(String radar, String zoom) {
        double lat = 0, lon = 0;
        int count = 0;
        for (Site site : sites) {
            if (site.radar.equals(radar)) {
                lat += site.lat;
                lon += site.lon;
                count++;
            }
        }
        if (count == 0) {
            return new double[]{NationalImages.WEST, NationalImages.SOUTH, NationalImages.EAST - NationalImages.WEST, NationalImages.NORTH - NationalImages.SOUTH};
        }
        double height = 2 * RADAR_RANGES.getOrDefault(zoom, 128) / 111.32, width = height * NationalImages.WIDTH / NationalImages.HEIGHT;
        return new double[]{round2(lon / count - width / 2), round2(lat / count - height / 2), round2(width), round2(height)};
    }

    static JsonArray frames(String prefix, DateTime latest, int count) {
        JsonArray frames = new JsonArray();
        for (int i = count - 1; i >= 0; i--) {
            DateTime t = latest.minusMinutes(10 * i);
            frames.add(o("image", prefix + t.toString("yyyyMMddHHmm") + ".png", "timestamp", t, "timestamp_string", t.withZone(ZONE).toString("HH:mm")));
        }
        return frames;
    }

    void airQuality(JsonObject place, Site s, Query q) {
        int aq = s.airQuality(now().toLocalDate());
        place.add("latest_air_quality", o("air_quality_index", aq, "air_quality_rating", airQualityRating(aq), "pollutant", "PM2.5",
                "related_location", s.related()));
    }

    void images(JsonObject place, Site s, Query q) {
        String[] days = q.get("images").replaceAll(".*days=(\\d+)-(\\d+).*", "$1 $2").split(" ");
        LocalDate today = now().toLocalDate();
        JsonArray list = new JsonArray();
        for (int i = days.length == 2 ? Integer.parseInt(days[0]) : 0; days.length == 2 && i <= Integer.parseInt(days[1]); i++) {
            LocalDate d = today.plusDays(i);
            list.add(o("type", "syn", "sub_type", "mslp", "format", "png", "text", "Synoptic chart for " + dayName(d),
                    "url", q.base() + "images/syn/" + d + ".png", "issue_day_name", dayName(today), "issue_time", today.toDateTimeAtStartOfDay(ZONE).plusHours(6),
                    "valid_day_name", dayName(d), "valid_time", d.toDateTimeAtStartOfDay(ZONE).plusHours(14)));
        }
        place.add("images", list);
    }

    JsonObject news(Query q) {
        Map<String, String> options = q.options("news");
        int limit = Integer.parseInt(options.getOrDefault("limit", "20"));
        JsonArray items = new JsonArray();
        for (JsonElement element : StandInData.DATA.getAsJsonArray("news")) {
            JsonObject n = element.getAsJsonObject();
            String id = n.get("item_number").getAsString();
            if (items.size() >= limit || q.has("news_item") && !id.equals(q.get("news_item"))) {
                continue;
            }
            DateTime created = now().minusHours(n.get("age_hours").getAsInt());
            String text = n.get("text").getAsString();
            items.add(o("item_number", id, "source", n.get("byline"), "url", q.base() + "news/" + id, "headline", n.get("headline"),
                    "byline", n.get("byline"), "date", created.toLocalDate(), "create_time", created, "this_revision", created, "revision", "1",
                    "text", text, "markup", options.containsKey("markup") ? "<p>" + text + "</p>" : null,
                    "images", options.containsKey("images") ? o("list", array(o("url", q.base() + "news/" + id + ".jpg"))) : null));
        }
        return o("items", items);
    }

    /** Lightning strikes near a place within the last time_offset seconds, nearest first; more in wet months. */
    JsonArray lightning(Site s, Query q) {
        Map<String, String> options = q.options("proximity_alerts");
        DateTime now = now();
        long slot = now.getMillis() / 600000;
        Random random = new Random(s.seed * 31L + slot);
        int window = Integer.parseInt(options.getOrDefault("time_offset", "3600"));
        List<JsonObject> strikes = new ArrayList<>();
        for (int i = 0, count = 1 + random.nextInt(1 + (int) s.normal("rain", now.toLocalDate()) / 20); i < count; i++) {
            long distance = 2000 + random.nextInt(48000);
            int bearing = random.nextInt(360);
            double north = distance * Math.cos(Math.toRadians(bearing)) / 111320;
            double east = distance * Math.sin(Math.toRadians(bearing)) / (111320 * Math.cos(Math.toRadians(s.lat)));
            strikes.add(o("id", slot * 100 + i, "type", "lightning", "feature_source", options.get("source"), "feature_id", options.get("feature_id"),
                    "feature_name", s.name, "event_type", "cloud to ground", "context", "proximity", "distance", distance, "distance_units", "m",
                    "bearing", bearing, "amplitude", round1(random.nextDouble() * 40 - 20), "amplitude_units", "kA",
                    "latitude", round2(s.lat + north), "longitude", round2(s.lon + east),
                    "utc_time", now.minusSeconds(random.nextInt(window)).withZone(DateTimeZone.UTC)));
        }
        if ("distance".equals(options.get("order"))) {
            strikes.sort(Comparator.comparingLong(strike -> strike.get("distance").getAsLong()));
        }
        JsonArray list = new JsonArray();
        strikes.forEach(list::add);
        return list;
    }

    /** The next new moon, first quarter, full moon and last quarter. */
    static JsonArray moonPhases() {
        DateTime now = now();
        double cycles = Math.floor((now.getMillis() - NEW_MOON) / (SYNODIC_DAYS * 86400000));
        List<DateTime> times = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            DateTime t = new DateTime(NEW_MOON + Math.round((cycles + k / 4.0) * SYNODIC_DAYS * 86400000), ZONE);
            times.add(t.isBefore(now) ? new DateTime(t.getMillis() + Math.round(SYNODIC_DAYS * 86400000), ZONE) : t);
        }
        times.sort(null);
        JsonArray phases = new JsonArray();
        for (DateTime t : times) {
            int phase = moonPhase(t, 8);
            phases.add(o("day_name", dayName(t.toLocalDate()), "date", t.toLocalDate(), "phase", moonPhase(t, 60), "text", MOON[phase],
                    "image_filename", "moon_" + phase + ".png"));
        }
        return phases;
    }

    static double moonAge(DateTime t) {
        double days = (t.getMillis() - NEW_MOON) / 86400000.0;
        return days - Math.floor(days / SYNODIC_DAYS) * SYNODIC_DAYS;
    }

    /** The moon's phase on a scale of steps to the month (8: MOON's names; 60: 0 new, 15 first quarter, 30 full, 45 last quarter). */
    static int moonPhase(DateTime t, int steps) {
        return (int) Math.round(moonAge(t) / SYNODIC_DAYS * steps) % steps;
    }

    static String airQualityRating(int index) {
        return index <= 33 ? "Very good" : index <= 66 ? "Good" : index <= 99 ? "Fair" : index <= 149 ? "Poor" : "Very poor";
    }

    static String range(double rain) {
        return rain < 1 ? "0 mm" : (int) Math.floor(rain / 2) + "-" + (int) Math.ceil(rain * 1.6) + " mm";
    }

    static String dayName(LocalDate d) {
        return d.dayOfWeek().getAsText(Locale.ENGLISH);
    }

    static String compass(int degrees) {
        return COMPASS[(int) Math.round(degrees / 22.5) % 16];
    }

    static double round1(double value) {
        return Math.round(value * 10) / 10.0;
    }

    static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static DateTime now() {
        return DateTime.now(ZONE);
    }

    static JsonArray array(JsonElement... elements) {
        JsonArray array = new JsonArray();
        for (JsonElement element : elements) {
            array.add(element);
        }
        return array;
    }

    /** A JSON object of key and value pairs; times are written as the app's parser reads them, nulls are left out. */
    static JsonObject o(Object... pairs) {
        return add(new JsonObject(), pairs);
    }

    static JsonObject add(JsonObject o, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                o.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                o.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty(key, (Boolean) value);
            } else if (value instanceof DateTime) {
                o.addProperty(key, TIME.print((DateTime) value));
            } else if (value != null) {
                o.addProperty(key, value.toString());
            }
        }
        return o;
    }

    /** The request's parameters: first values, and the options of values shaped like 1(a=b,c=(d,e)). */
    public static final class Query {
        final HttpUrl url;

        Query(HttpUrl url) {
            this.url = url;
        }

        public String get(String name) {
            return url.queryParameter(name);
        }

        public boolean has(String name) {
            return get(name) != null;
        }

        public int getInt(String name, int otherwise) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }

        double getDouble(String name) {
            return Double.parseDouble(get(name));
        }

        /** The server's base URL, for links to its own files. */
        public String base() {
            return url.newBuilder().encodedPath("/").query(null).build().toString();
        }

        public Map<String, String> options(String name) {
            Map<String, String> options = new HashMap<>();
            String value = get(name);
            if (value == null || value.indexOf('(') < 0) {
                return options;
            }
            String body = value.substring(value.indexOf('(') + 1, value.lastIndexOf(')'));
            int depth = 0;
            int start = 0;
            for (int i = 0; i <= body.length(); i++) {
                char c = i < body.length() ? body.charAt(i) : ',';
                depth += c == '(' ? 1 : c == ')' ? -1 : 0;
                if (c == ',' && depth == 0) {
                    String[] option = body.substring(start, i).split("=", 2);
                    options.put(option[0], option.length > 1 ? option[1] : "");
                    start = i + 1;
                }
            }
            return options;
        }
    }

    /** A place of the data set and its computed weather. */
    public static final class Site {
        final JsonObject data;
        final String type, code, name, state, postcode, district, radar;
        final double lat, lon;
        final boolean coastal;
        final int seed;

        Site(JsonObject data) {
            this.data = data;
            type = text(data, "type");
            code = text(data, "code");
            name = text(data, "name");
            state = text(data, "state");
            postcode = text(data, "postcode");
            district = text(data, "district");
            radar = text(data, "radar");
            lat = data.get("lat").getAsDouble();
            lon = data.get("lon").getAsDouble();
            coastal = data.has("coastal") && data.get("coastal").getAsBoolean();
            seed = Math.floorMod(code.hashCode(), 97);
        }

        static String text(JsonObject data, String key) {
            return data.has(key) ? data.get(key).getAsString() : "";
        }

        JsonObject related() {
            return o("type", type, "code", code, "name", name, "state", state);
        }

        JsonObject place() {
            return o("type", type, "code", code, "name", name, "state", state, "postcode", postcode, "latitude", lat, "longitude", lon,
                    "elevation", data.get("elevation"), "time_zone", ZONE.getID());
        }

        double distance(Site other) {
            double east = (other.lon - lon) * Math.cos(Math.toRadians((other.lat + lat) / 2));
            return Math.hypot(east, other.lat - lat);
        }

        /** The month's mean of "max", "min" (degrees C) or "rain" (mm). */
        double normal(String key, LocalDate d) {
            return data.getAsJsonArray(key).get(d.getMonthOfYear() - 1).getAsDouble();
        }

        /** A steady swing between -1 and 1 with the given period in days, shifted per place. */
        double swing(LocalDate d, int days) {
            return Math.sin((d.getDayOfYear() + seed) * 2 * Math.PI / days);
        }

        int max(LocalDate d) {
            return (int) Math.round(normal("max", d) + 3 * swing(d, 9));
        }

        int min(LocalDate d) {
            return (int) Math.round(normal("min", d) + 2 * swing(d, 9));
        }

        /** The month's mean chance of rain in %, which the day's chance swings around. */
        double meanRainProb(LocalDate d) {
            return normal("rain", d) / d.dayOfMonth().getMaximumValue() * 12;
        }

        int rainProb(LocalDate d) {
            return (int) Math.max(0, Math.min(95, 5 * Math.round((meanRainProb(d) + 25 * swing(d, 5)) / 5)));
        }

        /** The day's rain in mm: none below a 50% chance. */
        double rain(LocalDate d) {
            return rainProb(d) < 50 ? 0 : round1((rainProb(d) - 40) / 10.0 * normal("rain", d) / 30);
        }

        int sky(LocalDate d) {
            return sky(rainProb(d), max(d));
        }

        static int sky(int rainProb, int max) {
            return rainProb < 15 ? 0 : rainProb < 30 ? 1 : rainProb < 45 ? 2 : rainProb < 65 ? 3 : rainProb < 80 || max < 25 ? 4 : 5;
        }

        int wind(LocalDate d) {
            return (int) Math.round((coastal ? 22 : 12) + 8 * swing(d, 4));
        }

        int windDirection(LocalDate d) {
            return (seed * 37 + d.getDayOfYear() * 23) % 360;
        }

        int humidity(LocalDate d) {
            return (coastal ? 60 : 40) + rainProb(d) / 3;
        }

        int uv(LocalDate d) {
            double noon = Math.toRadians(90 - Math.abs(lat - declination(d)));
            return (int) Math.round(12.5 * Math.pow(Math.max(0, Math.sin(noon)), 2.5) * (1 - rainProb(d) / 200.0));
        }

        String fireDanger(LocalDate d) {
            double score = max(d) - humidity(d) / 4.0 + wind(d) / 3.0 - rain(d) * 2;
            return score < 10 ? "Low-Moderate" : score < 18 ? "High" : score < 25 ? "Very High" : score < 32 ? "Severe" : "Extreme";
        }

        int airQuality(LocalDate d) {
            int winter = d.getMonthOfYear() >= 5 && d.getMonthOfYear() <= 8 ? 15 : 0;
            return (int) Math.round(25 + 20 * swing(d, 6) + ("GP".equals(state) ? 30 : 0) + winter);
        }

        /** Temperature at an instant: the day's min at 06:00 and max at 15:00, on a cosine between them. */
        double temperature(DateTime t) {
            double h = t.getHourOfDay() + t.getMinuteOfHour() / 60.0;
            LocalDate d = t.toLocalDate();
            if (h >= 6 && h <= 15) {
                return min(d) + (max(d) - min(d)) * (1 - Math.cos(Math.PI * (h - 6) / 9)) / 2;
            }
            LocalDate from = h < 6 ? d.minusDays(1) : d;
            double x = (h < 6 ? h + 24 : h) - 15;
            return min(from.plusDays(1)) + (max(from) - min(from.plusDays(1))) * (1 + Math.cos(Math.PI * x / 15)) / 2;
        }

        boolean daylight(DateTime t) {
            return t.isAfter(sun(t.toLocalDate(), -0.833, true)) && t.isBefore(sun(t.toLocalDate(), -0.833, false));
        }

        /** When the sun's centre crosses the altitude (degrees) on that day, rising or setting. */
        DateTime sun(LocalDate d, double altitude, boolean rising) {
            double n = d.getDayOfYear();
            double decl = Math.toRadians(declination(d));
            double b = 2 * Math.PI * (n - 81) / 364;
            double equationOfTime = 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);
            double phi = Math.toRadians(lat);
            double cos = (Math.sin(Math.toRadians(altitude)) - Math.sin(phi) * Math.sin(decl)) / (Math.cos(phi) * Math.cos(decl));
            double hours = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos)))) / 15;
            double utc = 12 - lon / 15 - equationOfTime / 60 + (rising ? -hours : hours);
            return new DateTime(d.getYear(), d.getMonthOfYear(), d.getDayOfMonth(), 0, 0, DateTimeZone.UTC)
                    .plusSeconds((int) Math.round(utc * 3600)).withZone(ZONE);
        }

        /** Moonrise or moonset on that day: the sun's, later by the moon's age as a share of a day (new moon with the sun, full moon half a day on). */
        DateTime moon(LocalDate d, boolean rising) {
            DateTime t = sun(d, -0.833, rising).plusMinutes((int) Math.round(moonAge(d.toDateTime(new LocalTime(12, 0), ZONE)) / SYNODIC_DAYS * 1440));
            return t.toLocalDate().isAfter(d) ? t.minusDays(1) : t;
        }

        static double declination(LocalDate d) {
            return 23.44 * Math.sin(2 * Math.PI * (284 + d.getDayOfYear()) / 365);
        }

        /** The observation at an instant, with its trend: each value less the value an hour earlier. */
        JsonObject condition(DateTime t) {
            JsonObject now = reading(t), before = reading(t.minusHours(1)), trend = o("period", 60);
            for (String key : new String[]{"temperature", "dew_point", "wind_speed", "pressure"}) {
                trend.addProperty(key, round1(now.get(key).getAsDouble() - before.get(key).getAsDouble()));
            }
            return add(now, "trend", trend);
        }

        JsonObject reading(DateTime t) {
            LocalDate d = t.toLocalDate();
            double temperature = round1(temperature(t));
            int humidity = Math.max(10, Math.min(100, humidity(d) + 15 - (int) Math.round((temperature - min(d)) * 2)));
            double since9 = round1(rain(d) * Math.max(0, Math.min(1, (t.getHourOfDay() - 9) / 15.0)));
            return o("related_location", o("type", "station", "code", code, "name", text(data, "station"), "state", state),
                    "utc_time", t.withZone(DateTimeZone.UTC), "local_time", t, "tz", TZ, "time_zone", ZONE.getID(),
                    "temperature", temperature, "feels_like", round1(temperature - wind(d) / 10.0), "dew_point", round1(temperature - (100 - humidity) / 5.0),
                    "relative_humidity", humidity, "wind_direction", windDirection(d), "wind_direction_compass", compass(windDirection(d)),
                    "wind_speed", wind(d), "wind_gust", wind(d) + 10, "rainfall_since_9am", since9, "pressure", 1013 - rainProb(d) / 10);
        }

        JsonObject point(DateTime t) {
            LocalDate d = t.toLocalDate();
            int hour = t.getHourOfDay();
            int rainProb = (int) Math.min(95, 5 * Math.round(rainProb(d) * (hour >= 12 && hour <= 18 ? 1.2 : 0.7) / 5));
            int sky = sky(rainProb, max(d));
            double temperature = round1(temperature(t));
            return o("timestamp", t.getMillis(), "utc_time", t.withZone(DateTimeZone.UTC), "local_time", t, "time", t.toString("HH:mm"),
                    "tz", TZ, "time_zone", ZONE.getID(), "temperature", temperature, "dew_point", round1(temperature - (100 - humidity(d)) / 5.0),
                    "relative_humidity", humidity(d), "wind_direction", windDirection(d), "wind_direction_compass", compass(windDirection(d)),
                    "wind_speed", wind(d), "wind_gust", wind(d) + 10, "rain_prob", rainProb, "precis", PRECIS[sky],
                    "icon_phrase", PRECIS[sky].replace(".", ""), "icon_filename", POINT_ICONS[sky] + ".png",
                    "uv_index", uv(t));
        }

        /** The UV index at an hour: the day's peak at noon on a sine through the daylight. */
        int uv(DateTime t) {
            return daylight(t) ? (int) Math.round(uv(t.toLocalDate()) * Math.sin(Math.PI * (t.getHourOfDay() - 6) / 12)) : 0;
        }

        JsonObject dailyObservation(LocalDate d) {
            return o("day_name", dayName(d), "date", d, "min", (double) min(d), "min_anomaly", round1(min(d) - normal("min", d)),
                    "max", (double) max(d), "max_anomaly", round1(max(d) - normal("max", d)), "rainfall", rain(d), "rainfall_period", "09:00 to 09:00");
        }
    }
}
