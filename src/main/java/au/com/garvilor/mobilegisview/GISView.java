/*
 * Map view that animates a list of layers over frame times from an animator service. getAnimator
 * builds the request from each layer's code and the settings. On success the parsed
 * AnimatorResponse is applied on the main thread: layers with their own timeline get per-type
 * dates, the shared timestamps are stored, the callback learns the frame count, and refresh jumps
 * to the newest frame. showFrame asks each layer to show itself at the frame's time. While
 * playing, a Handler reposts frameAdvancer after a delay and wraps to the first frame after the
 * last. setSettings must come before getAnimator, and frames appear only once the map, the layers
 * and the timestamps are all present.
 */
package au.com.garvilor.mobilegisview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.core.content.ContextCompat;

import au.com.garvilor.mobilegisview.model2.AnimatorResponse;
import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A map view that animates timed tile layers.
 */
public class GISView extends MapView implements
        OnMapReadyCallback,
        AnimatedSatelliteLayer.FrameListener {

    private MapListener callback;
    private OkHttpClient httpClient;
    private Gson gson;
    /**
     * The shared frame times. This stays null until the first successful animator response, and
     * refresh and advanceFrame do nothing while it is null.
     */
    private List<Date> timestamps;
    /**
     * Counts frames as getFrameCount reports them, which in an extended range is not a timestamps
     * index.
     */
    private int frameIndex;
    /**
     * The last animator request, which the next getAnimator cancels.
     */
    private Call pendingCall;
    private AnimatorSettings settings;
    private float zoom;
    private LatLng center;
    private float maxZoom = 15f;
    private float minZoom = 0f;
    /**
     * A key into mapTypeByIndex; the default 4 selects the hybrid map.
     */
    private int mapType = 4;
    private List<MapLayer2> layers;
    private GoogleMap googleMap;
    private boolean playing = false;

    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created without a looper, so it uses the thread that builds the view, normally the main
     * thread, and frame advances run there.
     */
    private Handler handler = new Handler();

    /**
     * playing is checked again when the runnable fires, so a tick already queued does nothing once
     * playback has stopped.
     */
    Runnable frameAdvancer = new Runnable() {
        @Override
        public void run() {
            if (playing) {
                advanceFrame();
            }
        }
    };

    /** Maps the view's map type index to a GoogleMap map type. */
    private static SparseIntArray mapTypeByIndex;

    static {
        String url = "http://" + GeoserverDomain.geoserverDomain() +
                "/visual-weather/satellite?service=WMS&version=1.3.0&request=GetCapabilities";

        mapTypeByIndex = new SparseIntArray();
        mapTypeByIndex.put(1, GoogleMap.MAP_TYPE_NORMAL);
        mapTypeByIndex.put(2, GoogleMap.MAP_TYPE_SATELLITE);
        mapTypeByIndex.put(3, GoogleMap.MAP_TYPE_TERRAIN);
        mapTypeByIndex.put(4, GoogleMap.MAP_TYPE_HYBRID);
    }

    /**
     * Construct an instance of the view.
     * @param context Context required for a View
     * @param attrs attributes from the layout
     */
    public GISView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClient();
    }

    private int getDelay() {

        // The last frame is held lastFrameFactor times longer; for example, a delay of 500 ms with
        // a factor of 3 waits 1500 ms before wrapping.
        if (frameIndex == getFrameCount() - 1) {
            return settings.frameDelay * settings.lastFrameFactor;
        }

        return settings.frameDelay;

    }

    private int getEstimatedFrameCount() {
        // Extended ranges show one frame per hour; for example, a timeRange of 180 minutes gives
        // 180/60+1 = 4 frames.
        if (isExtendedRange()) {
            return (settings.timeRange / 60) + 1;
        }

        return (timestamps != null) ? timestamps.size() : 0;
    }

    private Gson getGson() {
        // Built once and then reused. It maps snake_case JSON names onto camelCase fields and
        // reads every Date through DateDeserializer.
        if (gson == null) {
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(Date.class, new DateDeserializer());
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            gson = builder.create();
        }
        return gson;
    }

    private int getScope() {
        // Extended ranges ask for 59 extra minutes; for example, a timeRange of 180 sends scope
        // 239.
        if (isExtendedRange()) {
            return settings.timeRange + 59;
        }
        return settings.timeRange;
    }

    private boolean isExtendedRange() {
        // Ranges longer than 120 minutes switch to hourly frames.
        return settings.timeRange > 120;
    }

    private void cancelAdvance() {
        handler.removeCallbacks(frameAdvancer);
    }

    private void clearLayers() {
        if (layers == null) return;
        // Any pending advance is stopped before the layers are cleared, so no frame is drawn on a
        // layer while it is being reset.
        cancelAdvance();

        for (MapLayer2 layer : layers) {
            layer.clear();
        }
    }

    /**
     * Does nothing until the timestamps, the layers and the map are present. Otherwise it jumps to
     * the newest frame.
     */
    private void refresh() {
        if (timestamps == null || googleMap == null || layers == null) {
            return;
        }

        // Goes to the newest frame. An empty timestamps list makes this -1, and that frame shows
        // with a null time.
        frameIndex = getFrameCount() - 1;
        showFrame();
        if (playing) {
            scheduleAdvance();
        }
    }

    /**
     * Runs on the main thread, posted from the request callback.
     */
    private void onAnimatorResponse(AnimatorResponse animator) {
        if (animator == null) {
            return;
        }

        if (layers != null) {
            for (MapLayer2 layer : layers) {
                // Only timed layers that report hasTimeline get per-type dates here; the two
                // animated layers in this package report false and load their own.
                if (layer instanceof TimedTileLayer) {
                    TimedTileLayer timeLayer = (TimedTileLayer)layer;
                    if (timeLayer.hasTimeline()) {
                        layer.setDates(animator.getTimestamps(layer.getLayerType()));
                    }
                }
            }
        }

        timestamps = animator.getTimestamps();

        if (callback != null) {
            // The count is 0 when the response carried no timestamps.
            int numFrames = timestamps == null ? 0 : getFrameCount();
            callback.onZoomChanged(numFrames);
        }

        refresh();
    }

    private void advanceFrame() {
        if (timestamps == null) {
            return;
        }

        // Wraps from the last frame back to the first, so playback loops.
        if (frameIndex == getFrameCount() - 1) {
            frameIndex = 0;
        } else {
            frameIndex++;
        }

        showFrame();

        if (playing) {
            scheduleAdvance();
        }
    }

    /**
     * When the frame count equals the list size, each frame maps straight to its timestamp.
     * Otherwise frames are spaced evenly from the first timestamp, and the last frame is pinned to
     * the newest one. With no timestamps, or an index past the list in the direct case, the result
     * is null.
     */
    private Date timeForFrame(int frameIndex) {

        if (timestamps != null && timestamps.size() >= 1) {
            int numFrames = getFrameCount();
            if (numFrames == timestamps.size()) {
                if (timestamps.size() > frameIndex) {
                    return timestamps.get(frameIndex);
                }
            } else {
                if (frameIndex == numFrames - 1) {
                    return timestamps.get(timestamps.size() - 1);
                }
                // Example: a timeRange of 180 over 4 frames gives 60 minutes per frame, so frame 2
                // is the first timestamp plus 120 minutes.
                int minutesPerFrame = settings.timeRange / (numFrames - 1);
                long timeMillis = timestamps.get(0).getTime() + (minutesPerFrame * 60000L * frameIndex);
                return new Date(timeMillis);
            }
        }
        return null;
    }

    private void initClient() {
        // The layout editor preview creates no HTTP client.
        if (isInEditMode()) {
            return;
        }

        httpClient = new OkHttpClient();
    }

    private void scheduleAdvance() {
        // Cancelling first keeps at most one advance pending.
        cancelAdvance();
        handler.postDelayed(frameAdvancer, getDelay());
    }

    private void showFrame() {
        Date time = timeForFrame(frameIndex);
        // Each layer shows if it is enabled and hides otherwise. The callback then gets the index
        // and the time, which can be null.
        for (MapLayer2 layer : layers) {
            layer.show(layer.isEnabled(), googleMap, time);
        }
        if (callback != null) {
            callback.onTimeChanged(frameIndex, time);
        }
    }

    @Override
    public void onFrameSelected(int frameIndex) {
        if (layers == null) {
            return;
        }
        showFrame();
    }

    /**
     * Request the animation timestamps for the current layers.
     */
    public void getAnimator() {
        if (pendingCall != null) {
            pendingCall.cancel();
        }

        // Layers are cleared before the settings check, so a missing-settings error still leaves
        // them cleared.
        clearLayers();

        StringBuilder sb = new StringBuilder(GeoserverDomain.url("https://data.forecast-feed.example/json/animator/?lt=wzcountry&lc=aus&type=radar"));
        if (settings == null) {
            throw new IllegalStateException("Settings not passed to GISView");
        }

        if (layers != null) {
            for (MapLayer2 layer : layers) {
                // Each layer with a non-empty code adds code=1; the null code from AbstractLayer
                // adds nothing.
                if (!TextUtils.isEmpty(layer.getCode())) {
                    sb.append("&");
                    sb.append(layer.getCode());
                    sb.append("=1");
                }
            }
        }

        // Example: a timeRange of 180 with latest set appends &scope=239&latest=1.
        sb.append("&scope=");
        sb.append(getScope());

        sb.append("&latest=");
        sb.append(settings.latest ? "1" : "0");

        String url = sb.toString();
        String msg = "animator URL: " + sb.toString();

        Request request = new Request.Builder()
                .url(url)
                .build();

        pendingCall = httpClient.newCall(request);
        pendingCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = "Error calling animator service: " + e.getMessage();
                Log.e("GISView", msg);
                if (callback != null) {
                    // The callback is reached through mainHandler because this runs on an OkHttp
                    // worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onReset();
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("GISView", "Unsuccessful animator response: " + response.code());
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReset();
                            }
                        });
                    }
                    response.close();
                    return;
                }

                final AnimatorResponse animatorResponse;
                try {
                    // A parse error is caught so that a malformed body resets the callback instead
                    // of ending the worker thread; finally closes the response on both paths.
                    animatorResponse = getGson().fromJson(response.body().charStream(), AnimatorResponse.class);
                } catch (Exception e) {
                    Log.e("GISView", "Unreadable animator response", e);
                    if (callback != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onReset();
                            }
                        });
                    }
                    return;
                } finally {
                    response.close();
                }
                if (isExtendedRange()) {
                    // Trimming happens on the worker thread, before the response is handed to the
                    // main thread.
                    animatorResponse.deleteTimestampFramesThatAreNotOnTheHour();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnimatorResponse(animatorResponse);
                    }
                });
            }
        });
    }

    public int getFrameCount() {
        if (timestamps != null) {
            int estimatedFrameCount = getEstimatedFrameCount();
            // In an extended range the count is capped at the hourly estimate; for example, 180
            // minutes with 10 timestamps gives 4 frames. Otherwise the count is the number of
            // timestamps.
            if (isExtendedRange() && estimatedFrameCount < timestamps.size()) {
                return estimatedFrameCount;
            }

            return timestamps.size();
        }

        return 0;
    }

    public List<MapLayer2> getLayers() {
        return layers;
    }

    public void getMapAsync() {
        getMapAsync(this);
    }

    public AnimatorSettings getSettings() {
        return settings;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        // Values set before the map was ready (centre, zoom limits and map type) are applied here.
        if (center != null) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));
        }

        googleMap.setMaxZoomPreference(maxZoom);
        googleMap.setMinZoomPreference(minZoom);
        // A key outside 1 to 4 makes SparseIntArray return 0, which is GoogleMap.MAP_TYPE_NONE.
        googleMap.setMapType(mapTypeByIndex.get(mapType));

        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (callback != null) {
                    callback.onCameraChange(position);
                }
            }
        });

        if (callback != null) {
            callback.onMapReady(map);
        }
    }

    public void setCallback(MapListener callback) {
        this.callback = callback;
    }

    public void setCurrentFrame(int frameIndex) {
        // Layers must be set first, since showFrame loops over them without a null check.
        this.frameIndex = frameIndex;
        showFrame();
    }

    public void setLayers(List<MapLayer2> layers) {
        this.layers = layers;
        // Redraws at once if the map and timestamps are already present.
        refresh();
    }

    public void setMapType(int mapType) {
        // The value is stored so that onMapReady can apply it if the map is not ready yet.
        this.mapType = mapType;
        if (googleMap != null) {
            googleMap.setMapType(mapTypeByIndex.get(mapType));
        }
    }

    public void setMaxZoomPreference(float maxZoom) {
        this.maxZoom = maxZoom;
        if (googleMap != null) {
            googleMap.setMaxZoomPreference(maxZoom);
        }
    }

    public void setMinZoomPreference(float minZoom) {
        this.minZoom = minZoom;
        if (googleMap != null) {
            googleMap.setMinZoomPreference(minZoom);
        }
    }

    public void setMyLocationVisible(boolean visible) {
        if (googleMap == null) {
            return;
        }

        // Location is enabled only if at least one location permission is granted; otherwise the
        // callback's onRefresh runs and the setting is left unchanged.
        if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {

            if (callback != null) {
                callback.onRefresh();
            }

            return;
        }

        googleMap.setMyLocationEnabled(visible);
    }

    public void setSettings(AnimatorSettings settings) {
        // Must be set before getAnimator, which throws IllegalStateException without it and uses
        // timeRange for scope and frame counts.
        this.settings = settings;
    }
}
