package standin;

import android.content.Context;
import android.preference.PreferenceManager;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.bcc.api.EwaApiClient;
import au.com.garvilor.android.weatherzonefreeapp.services.BomGeometryAlertsEWAAPI.BomGeometryAlertsEWAAPI;
import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * STAND-IN, not the real service: one small server on loopback that answers for the remote hosts the
 * app calls, which cannot be had here. It serves the weather web service (WeatherService, at "/"), the
 * UGC photo service (UgcPhotos) and the map hosts (MapServices), each answer computed from a data set
 * (StandInData, MapServices.DATA) and the request. Routes go by request path (a route ending in * takes
 * every path it begins); a later service adds its own with route(path, answer).
 * <p>
 * Start it in-process and point the app at it with {@code new StandInServer().start(context)}.
 */
public class StandInServer extends Dispatcher {

    /** Answers the requests of one path. */
    public interface Route {
        MockResponse answer(RecordedRequest request) throws Exception;
    }

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    public final WeatherService weather = new WeatherService();

    public StandInServer() {
        route("/", weather::answer);
        route("/ugc-api/homepage", new UgcPhotos()::answer);
        MapServices.addTo(this);
        RadarFeed.addTo(this);
        NationalImages.addTo(this);
        new AccountService().addTo(this);
        MapsAndSnow.addTo(this);
        PlaybackService.addTo(this);
        new SevereWeatherAlerts().addTo(this);
        UgcPhotoFiles.addTo(this);
        new AlertSignUp().addTo(this);
        server.setDispatcher(this);
    }

    public StandInServer route(String path, Route route) {
        routes.put(path, route);
        return this;
    }

    /** Starts on a free loopback port and returns the base URL, e.g. http://127.0.0.1:40123/. */
    public String start() throws IOException {
        server.start(InetAddress.getLoopbackAddress(), 0);
        return server.url("/").toString();
    }

    /**
     * Starts, then points the app's settings for the weather, UGC, map, account, alert and playback base URLs at this server and
     * lets the app's start read them again.
     */
    public String start(Context context) throws IOException {
        String url = start();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(GarvilorApplication.WEATHER_API_URL, url)
                .putString(GarvilorApplication.UGC_API_URL, url)
                .putString(GeoserverDomain.MAP_SERVER_URL, url)
                .putString(ServiceProvider.ACCOUNT_API_URL, url)
                .putString(BomGeometryAlertsEWAAPI.EWA_API_URL, url)
                .putString(ServiceProvider.PLAYBACK_API_URL, url + PlaybackService.PATH.substring(1))
                .putString(EwaApiClient.BCC_API_URL, url + AlertSignUp.PATH.substring(1))
                .commit();
        GarvilorApplication.configureWebServices(context);
        return url;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Route route = routes.get(path);
        // A path ending in * takes every path it begins
        for (Map.Entry<String, Route> prefix : routes.entrySet()) {
            String key = prefix.getKey();
            if (route == null && key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                route = prefix.getValue();
            }
        }
        if (route == null) {
            return json(404, "{\"error\":\"no such path\"}");
        }
        try {
            return route.answer(request);
        } catch (Exception e) {
            return json(500, "{\"error\":" + new JsonPrimitive(String.valueOf(e)) + "}");
        }
    }

    public static MockResponse json(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body);
    }
}
