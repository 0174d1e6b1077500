/*
 * Shows timed radar imagery as Google Maps tile overlays fetched from a WMS GetGTile endpoint,
 * using the per-timestamp overlay handling of TimedTileLayer. When shown in transparent mode with
 * no timestamps loaded, the layer downloads the service's GetCapabilities document and parses the
 * time dimension for its layer. If a listener is set, it stores the dates through setDates and
 * notifies the listener on the main thread. Each tile provider is bound to one timestamp and fills
 * its URL with that time and the requested tile coordinates.
 */
package au.com.garvilor.mobilegisview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 
 * This layer requests animated radar layer tiles from geoserver.
 * 
 * The radar data is requested from Geoserver as single GTile using WMS.
 *
 */
public abstract class AnimatedRadarLayer extends TimedTileLayer {
    
    private OkHttpClient client;
    private Call call;

    private final DateFormat isoFormat;
    private AnimatedSatelliteLayer.FrameListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());
    
    
    private String layerName;

    public AnimatedRadarLayer(String layerName) {
        this.layerName = layerName;
        
        // ISO-8601 pattern for the WMS time parameter; the literal Z is only correct because the
        // next line forces the zone to UTC.
        isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        client = new OkHttpClient();
    }
    
    @Override
    public boolean hasTimeline() {
        return false;
    }
    
    private String baseUrl(int x, int y, int z) {
        return GeoserverDomain.url("https://" + GeoserverDomain.geoserverDomain());
    }
    
    public void setListener(AnimatedSatelliteLayer.FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(boolean transparent, GoogleMap map, Date forTime) {
        super.show(transparent, map, forTime);
        // Timestamps are fetched only while none are stored; after that, show reuses them until
        // refreshTimestamps is called directly.
        if (transparent && timestamps == null) {
            refreshTimestamps();
        }
    } 
    
    @Override
    protected TileProvider createTileProvider(final Date timestamp) {
        return new UrlTileProvider(512, 512) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                String time;
                // One formatter is shared by every provider this layer creates, and
                // SimpleDateFormat is not thread-safe, so formatting is serialized on it.
                synchronized (isoFormat) {
                    time = isoFormat.format(timestamp);
                }
                // The Google Maps x, y and zoom indices go straight into tilecol, tilerow and
                // tilezoom; Locale.US keeps the numbers in ASCII digits.
                String url = String.format(Locale.US, "%s/visual-weather/radar?service=WMS&version=1.3.0&request=GetGTile&format=image/png&transparent=true&time=%s&crs=EPSG:900913&width=512&height=512&layer="+layerName+"&tilezoom=%s&tilecol=%s&tilerow=%s",
                        baseUrl(x, y, zoom),
                        time,
                        zoom,
                        x,
                        y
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
        // Cancels a still-pending earlier request and removes the old overlays before the new
        // dates arrive.
        if (call != null) {
            call.cancel();
        }
        clear();
        String url = GeoserverDomain.url(String.format("https://" + GeoserverDomain.geoserverDomain() + "/visual-weather/%s?service=WMS&version=1.3.0&request=GetCapabilities",getProductName()));
        Log.w("TAG","url "+url);
        Request request = new Request.Builder().url(url).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call httpCall, IOException e) {
                Log.e("AnimatedRadarVisWxLayer","Error calling satellite service: "+e.getMessage());
            }

            @Override
            public void onResponse(Call httpCall, Response response) throws IOException {
                if (! response.isSuccessful()) {
                    Log.e("AnimatedRadarVisWxLayer","Unsuccessful satellite timestamps response: "+response.code());
                    response.close();
                    return;
                }
                CapabilitiesParser capabilitiesParser = new CapabilitiesParser(layerName);
                InputStream inputStream = response.body().byteStream();
                List<Date> dates = capabilitiesParser.parseTimeDimension(inputStream);
                // Dates are stored only when the parser returned at least one and a listener is
                // registered. Otherwise the previous timestamps stay in place, but their overlays
                // have already been removed.
                if (dates != null && dates.size() > 0 && listener != null) {
                    AnimatedRadarLayer.this.setDates(dates);
                    // setDates runs on the OkHttp callback thread; only the listener call, with
                    // this layer's type, is moved to the main thread.
                    handler.post(new Runnable(){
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
     * Inserted as the path segment of the GetCapabilities URL.
     */
    abstract String getProductName();
    
}
