/*
 * Draws a WMS layer whose tile URLs carry dimension parameters fetched at run time. Each show call
 * runs the inherited show, then asks the service for its capabilities in the background. The
 * response is parsed by CapabilitiesParser for this layer's RUN and FORECAST defaults and stored
 * in dimensionQuery, which the tile provider appends to every URL it builds.
 */
package au.com.garvilor.mobilegisview;

import android.util.Log;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MslpLayer extends StaticTileLayer {

    private int opacity;
    /**
     * Written on the OkHttp callback thread and read on tile threads, hence volatile. It stays
     * empty until the first capabilities response succeeds, so tiles requested earlier carry no
     * dimension parameters.
     */
    private volatile String dimensionQuery = "";

    @Override
    public void show(boolean enabled, GoogleMap googleMap, Date date) {
        super.show(enabled, googleMap, date);

        String url = GeoserverDomain.url("http://" + GeoserverDomain.geoserverDomain() + "/visual-weather/access-g?SERVICE=WMS&VERSION=1.3.0&REQUEST=GetCapabilities");
        Request request = new Request.Builder()
                .url(url)
                .build();

        // A new client and request are made on every show call. Failures and non-success codes are
        // only logged and leave the previous query in place.
        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                Log.e("MSLPLayer", "Error calling access-g WMS service: " + e.getMessage());
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (!response.isSuccessful()) {
                        Log.e("MSLPLayer", "Unsuccessful access-g WMS response: " + response.code());
                        return;
                    }

                    InputStream stream = response.body().byteStream();
                    CapabilitiesParser parser = new CapabilitiesParser(getLayerName());
                    String extraQuery = parser.parseDimensionQuery(stream);
                    // The zoom parameter is appended even when no dimension was found, giving just
                    // "&paper_zoom=0.8".
                    extraQuery += "&paper_zoom=0.8";
                    dimensionQuery = extraQuery;
                } finally {
                    response.close();
                }
            }
        });
    }

    @Override
    protected TileProvider getTileProvider() {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                // dimensionQuery is read per tile, so tiles fetched after the response arrives
                // pick up the new parameters.
                String url = wmsUrl(getBaseUrl(), x, y, zoom, "access-g", getLayerName(), dimensionQuery);
                URL ret = null;
                try {
                    ret = new URL(url);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return ret;
            }
        };
    }

    @Override
    public int getLayerZIndex() {
        return opacity;
    }

    protected String getBaseUrl() {
        return GeoserverDomain.url("http://" + GeoserverDomain.geoserverDomain());
    }

    public void setOpacity6(int opacity) {
        this.opacity = opacity;
    }
    @Override
    public int getLayerType() {
        return 16;
    }

    protected String getLayerName() { return "PRMSL_THK1000hPa-500hPa_APCP"; }

}
