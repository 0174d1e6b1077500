package au.com.garvilor.mobilegisview.model2;

/**
 * The geoserver host (name and port, no scheme) the layers fetch from.
 */
public final class GeoserverDomain {
    private GeoserverDomain() {
    }

    public static String geoserverDomain() {
        return "geo.example";
    }
}
