package au.com.garvilor.mobilegisview.model2;

import android.preference.PreferenceManager;

import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;

/**
 * The hosts of the map data: the geoserver, and the setting that sends every map host to one
 * server instead.
 */
public final class GeoserverDomain {
    /**
     * Setting (default preferences): base URL of one server that answers for every map host, e.g.
     * http://127.0.0.1:8080. Unset, each URL keeps its own host.
     */
    public static final String MAP_SERVER_URL = "map_server_url";

    private GeoserverDomain() {
    }

    /** The geoserver host (name only; callers add the scheme). */
    public static String geoserverDomain() {
        return "geo.example";
    }

    /** The URL, with its scheme and host replaced by the map server setting when it is set. */
    public static String url(String url) {
        String server = GarvilorApplication.getInstance() == null ? null
                : PreferenceManager.getDefaultSharedPreferences(GarvilorApplication.getInstance()).getString(MAP_SERVER_URL, null);
        return server == null ? url : server.replaceAll("/+$", "") + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
    }
}
