/*
 * Shows animated satellite imagery as Google Maps tile overlays, using the per-timestamp overlays
 * of TimedTileLayer. A transparent show with no timestamps starts a GetCapabilities request at
 * most once per 20 seconds and posts progress events on the EventBus around it. If a listener is
 * set and dates were parsed, the time dimension is stored through setDates and the FrameListener
 * is notified on the main thread. Each tile provider is bound to one timestamp and requests a
 * 512-pixel WMS image covering the tile's Web Mercator bounding box. Subclasses supply the
 * product, service, style and image format.
 */
package au.com.garvilor.mobilegisview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import au.com.garvilor.mobilegisview.model.NamedItem;
import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class AnimatedSatelliteLayer extends TimedTileLayer {

    final Handler throttleHandler = new Handler(Looper.getMainLooper());
    private final DateFormat isoFormat;
    private OkHttpClient client;
    private Call call;
    private FrameListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Cleared when show starts a refresh and set back to true by resetThrottle 20 seconds later; a
     * direct refreshTimestamps call ignores it.
     */
    boolean refreshAllowed = true;
    /**
     * Starts true and is only ever cleared, so SHOW_PROGRESS is posted for the first refresh of
     * this layer only.
     */
    boolean progressShown = true;

    final Runnable resetThrottle = new Runnable() {
        @Override
        public void run() {
            refreshAllowed = true;
        }
    };

    public AnimatedSatelliteLayer() {
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Each timeout is 60 seconds; callTimeout bounds the whole call, covering connecting,
        // writing and reading together.
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .callTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    @Override
    public boolean hasTimeline() {
        return false;
    }

    private String baseUrl(int x, int y, int z) {
        return GeoserverDomain.url("https://" + GeoserverDomain.geoserverDomain());
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(boolean transparent, GoogleMap map, Date forTime) {
        super.show(transparent, map, forTime);
        // Example: with refreshAllowed true, a transparent show with no timestamps starts a fetch,
        // and any further such call within the next 20000 ms starts none. Removing the pending
        // reset before posting a new one leaves exactly one reset scheduled.
        if (transparent && timestamps == null && refreshAllowed) {
            refreshTimestamps();
            refreshAllowed = false;
            throttleHandler.removeCallbacks(resetThrottle);
            throttleHandler.postDelayed(resetThrottle, 20000);
        }
    }

    @Override
    protected TileProvider createTileProvider(final Date timestamp) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String productName = getProductName();
                String time;
                // The formatter is shared by every provider of this layer and SimpleDateFormat is
                // not thread-safe, so formatting is serialized on it.
                synchronized (isoFormat) {
                    time = isoFormat.format(timestamp);
                }

                String url = String.format(Locale.US, "%s/visual-weather/%s?service=WMS&version=1.3.0&request=GetGTile&format=%s&layer=%s&style=%s&time=%s&crs=EPSG:900913&width=512&height=512&tilezoom=%s&tilecol=%s&tilerow=%s",
                        baseUrl(x, y, zoom),
                        getServiceName(),
                        usesJpeg() ? "image/jpeg" : "image/png",
                        getProductName(),
                        getStyleName(),
                        time,
                        zoom,
                        x,
                        y
                );

                // For the VIS_RGB product, the GetGTile URL is built without the style parameter.
                if ("VIS_RGB".equals(productName)) {
                    url = String.format(Locale.US, "%s/visual-weather/%s?service=WMS&version=1.3.0&request=GetGTile&format=%s&layer=%s&time=%s&crs=EPSG:900913&width=512&height=512&tilezoom=%s&tilecol=%s&tilerow=%s",
                            baseUrl(x, y, zoom),
                            getServiceName(),
                            usesJpeg() ? "image/jpeg" : "image/png",
                            getProductName(),
                            time,
                            zoom,
                            x,
                            y
                    );
                }

                // The returned URL is the GetMap request built below, which names the tile by its
                // Web Mercator bounds instead of by tile indices. The formatted time, service name
                // and image format carry over, and Locale.US keeps decimal points in the BBOX
                // values.
                double[] bbox = tileBounds(x, y, zoom);
                url = String.format(Locale.US, "%s/geoserver/wms?REQUEST=GetMap&SERVICE=%s&FORMAT=%s&SRS=EPSG:900913&BBOX=%f,%f,%f,%f&WIDTH=512&HEIGHT=512&TILED=true&LAYERS=meteosat:msg_ir108&TIME=%s",
                        GeoserverDomain.url("https://eumetview.eumetsat.int"),
                        getServiceName(),
                        usesJpeg() ? "image/jpeg" : "image/png",
                        bbox[0], bbox[1], bbox[2], bbox[3],
                        time
                );


                try {
                    return new URL(url);
                } catch (MalformedURLException e) {
                    throw new AssertionError(e);
                }
            }
        };
    }

    /**
     * Fetch a list of timestamps and replace the current timestamps. This can be called publicly to refresh timestamps
     * while the layer is enabled.
     */
    public void refreshTimestamps() {
        // Cancels a still-pending earlier request, then removes every existing overlay before the
        // new dates arrive.
        if (call != null) {
            call.cancel();
        }
        clear();

        final String serviceName = getServiceName();

        String url = String.format("https://" + GeoserverDomain.geoserverDomain() + "/visual-weather/%s?service=WMS&version=1.3.0&request=GetCapabilities", serviceName);

        // The request goes to this capabilities URL, passed through GeoserverDomain.url like the
        // tile URLs.
        url = GeoserverDomain.url("https://eumetview.eumetsat.int/geoserver/wms?service=wms&version=1.3.0&request=GetCapabilities");

        Request request = new Request.Builder().url(url).build();

        if (progressShown) {
            progressShown = false;
            EventBus.getDefault().post(new NamedItem("SHOW_PROGRESS"));
        }

        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                // A STOP_PROGRESS event is also posted on failure.
                EventBus.getDefault().post(new NamedItem("STOP_PROGRESS"));
                Log.e("AnimatedVisWxLayer", "Error calling satellite service: " + e.getMessage());
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("AnimatedVisWxLayer", "Unsuccessful satellite timestamps response: " + response.code());
                    EventBus.getDefault().post(new NamedItem("STOP_PROGRESS"));
                    response.close();
                    return;
                }

                // Each outcome of the call posts STOP_PROGRESS exactly once: failure, an
                // unsuccessful status, or a body to parse.
                EventBus.getDefault().post(new NamedItem("STOP_PROGRESS"));
                // The capabilities document is searched for the time dimension of the layer named
                // by getProductName.
                CapabilitiesParser capabilitiesParser = new CapabilitiesParser(getProductName());
                InputStream inputStream = response.body().byteStream();
                List<Date> dates;
                try {
                    dates = capabilitiesParser.parseTimeDimension(inputStream);
                } finally {
                    // Closing in finally releases the connection even if parsing throws.
                    response.close();
                }
                // Dates are kept only if at least one was parsed and a listener is set. Otherwise
                // the previous timestamps remain, with their overlays already removed.
                if (dates != null && dates.size() > 0 && listener != null) {
                    AnimatedSatelliteLayer.this.setDates(dates);
                    // setDates runs on the OkHttp callback thread; only the listener call is moved
                    // to the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFrameSelected(getLayerType());
                        }
                    });
                }
            }
        });
    }

    /**
     * Chooses image/jpeg instead of image/png for tile requests.
     */
    abstract boolean usesJpeg();

    /**
     * Used as the layer name in GetGTile tile URLs and as the name the capabilities parser looks
     * up.
     */
    abstract String getProductName();

    /**
     * Supplies the visual-weather path segment and the SERVICE parameter of tile URLs.
     */
    abstract String getServiceName();

    /**
     * Sent as the style parameter of the GetGTile URL for every product except VIS_RGB.
     */
    abstract String getStyleName();

    /**
     * Notified when new animation frame timestamps have been loaded.
     */
    public interface FrameListener {
        /**
         * Called on the main thread after new timestamps were loaded for the layer.
         */
        void onFrameSelected(int layerType);
    }
}
