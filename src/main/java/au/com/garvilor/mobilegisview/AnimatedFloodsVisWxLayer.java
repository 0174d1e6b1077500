/*
 * Timed flood-rainfall layer that takes its available times from a granule index and draws each
 * frame from WMS GetMap tiles. On show with no timestamps, loadGranules fills the coverage code
 * and region name into the index URL, passes it through GeoserverDomain.url and enqueues it. The
 * parsed feature times are stored through setDates, and the FrameListener is told on the main
 * thread. createTileProvider gives the map a FloodTileProvider fixed to one frame time, which
 * fetches 512-pixel PNG tiles synchronously. Both kinds of request send Basic credentials built
 * from the subclass's username and password.
 */
package au.com.garvilor.mobilegisview;

import au.com.garvilor.mobilegisview.model2.GeoserverDomain;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * Flood visual weather.
 */
public abstract class AnimatedFloodsVisWxLayer extends TimedTileLayer {
    /**
     * Listener calls are posted here because the OkHttp callbacks run on worker threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Call call;
    /**
     * Parses granule times that carry milliseconds and a numeric zone offset, in UTC once the
     * constructor sets the zone.
     */
    private final DateFormat timestampFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    /**
     * Writes the WMS TIME value. The trailing Z is a literal character, so the output is correct
     * only because the constructor sets the zone to UTC. One instance is shared by all tile
     * threads, which is why getTile locks it.
     */
    private final DateFormat tileTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    /**
     * Used for the granule index, where the Authorization header is added by hand.
     */
    private OkHttpClient client;
    private FrameListener listener;
    /**
     * Used for tiles; it answers authentication challenges through createAuthenticator.
     */
    protected final OkHttpClient authClient;

    public AnimatedFloodsVisWxLayer() {
        timestampFormat2.setTimeZone(TimeZone.getTimeZone("UTC"));
        tileTimeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        client = new OkHttpClient();
        authClient = new OkHttpClient.Builder()
                .authenticator(createAuthenticator())
                .build();
    }

    private String getCredentials() {
        return Credentials.basic(getUsername(), getPassword());
    }

    private Authenticator createAuthenticator() {
        return new Authenticator() {
            // Counts this response plus every earlier one in its chain, so the first challenge
            // gives 1.
            private int countPriorResponses(Response response) {
                int count = 1;
                while ((response = response.priorResponse()) != null) {
                    count++;
                }
                return count;
            }

            @Override public Request authenticate(Route route, Response response) throws IOException {
                // Gives up when the third response in the chain arrives, after at most two
                // retries.
                if (countPriorResponses(response) >= 3) {
                    // If we've failed 3 times, give up.
                    return null; // Null indicates no attempt to authenticate.
                }

                // Tile and index requests already carry these credentials, so a challenge to them
                // stops at the header check below.
                final String credential = getCredentials();
                if (credential.equals(response.request().header("Authorization"))) {
                    return null; // If we already failed with these credentials, don't retry.
                }

                // Otherwise repeats the same request with the Basic header set.
                return response.request().newBuilder()
                        .header("Authorization", credential)
                        .build();
            }
        };
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(boolean show, GoogleMap map, Date frameTime) {
        super.show(show, map, frameTime);
        if (show && timestamps == null) {
            loadGranules();
        }
    }

    @Override
    protected TileProvider createTileProvider(Date frameTime) {
        return new FloodTileProvider(frameTime);
    }

    /**
     * Cancels any earlier granule request and clears the layer first, so only one index request is
     * in flight.
     */
    public void loadGranules() {
        if (call != null) {
            call.cancel();
        }

        clear();

        String url = "https://geo.tile-maps.example/custom-models/rest/workspaces/flood/coveragestores/flood_risk_#_@/coverages/flood_risk_#_@/index/granules.json?filter=type='24_hour_acc_precip'";
        // Both placeholders appear twice, in the store name and the coverage name. The coverage
        // code is lower-cased here but is used as given in the tile URL.
        url = url.replaceAll("#", getCoverageCode().toLowerCase());
        url = GeoserverDomain.url(url.replaceAll("@", getRegionName()));

        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", getCredentials())
                .build();

        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = "Error calling satellite service: " + e.getMessage();
                Log.e("AnimatedFloodsVisWxLayer", msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("AnimatedFloodsVisWxLayer", "Unsuccessful satellite timestamps response: " + response.code());
                    response.close();
                    return;
                }

                String asText = response.body().string();

                // Parsed with the offset format. Only a non-empty list is stored, and only when a
                // listener is set.
                List<Date> times = new CapabilitiesParser("flood").parseFeatureTimes(asText, timestampFormat2);
                if (times != null && times.size() > 0) {
                    if (listener != null) {
                        setDates(times);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTimestampsLoaded(getLayerType());
                            }
                        });
                   }
                }
            }
        });
    }

    protected abstract String getRegionName();

    protected abstract String getCoverageCode();

    protected abstract String getPassword();

    protected abstract String getUsername();

    @Override
    public boolean hasTimeline() {
        return false;
    }

    public interface FrameListener {
        void onTimestampsLoaded(int layerType);
    }

    class FloodTileProvider implements TileProvider {

        private Date time;

        /**
         * The time is fixed for the life of this provider, so every tile it serves belongs to that
         * one frame.
         */
        public FloodTileProvider(Date frameTime) {
            time = frameTime;
        }

        @Override
        public Tile getTile(int x, int y, int z) {
            // bbox[0] to bbox[3] fill the BBOX parameter in the same order.
            double[] bbox = tileBounds(x, y, z);
            String frameTime;
            // SimpleDateFormat is not thread-safe, and Google Maps may request tiles on several
            // threads at once.
            synchronized (tileTimeFormat) {
                frameTime = tileTimeFormat.format(time);
            }

            // Locale.US keeps a dot as the decimal separator in the bbox numbers whatever the
            // device locale is.
            String url = String.format(Locale.US,
                    "https://geo.tile-maps.example/custom-models/flood/wms?REQUEST=GetMap&SERVICE=WMS&FORMAT=image/png&SRS=EPSG:900913&BBOX=%f,%f,%f,%f&WIDTH=512&HEIGHT=512&TILED=true&STYLES=rainfall_surface_ramp&TRANSPARENT=true&LAYERS=flood_risk_%s_%s&TIME=%s&DIM_TYPE=24_hour_acc_precip",
                    bbox[0], bbox[1], bbox[2], bbox[3], getCoverageCode(), getRegionName(), frameTime);

            Request request = new Request.Builder()
                    .url(GeoserverDomain.url(url))
                    .header("Authorization", getCredentials())
                    .build();

            // The call blocks, because getTile is called off the main thread and must return the
            // finished tile.
            try {
                Response response = authClient.newCall(request).execute();

                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                // The tile size matches the WIDTH and HEIGHT of 512 in the request.
                return new Tile(512, 512, response.body().bytes());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached after a network failure or an unsuccessful code, which is logged by the
            // stack trace and then thrown away.
            return null;
        }
    }
}
