/*
 * Timed tile layer whose frame times come from a URL and parser that each subclass supplies.
 * Showing the layer while timestamps is still null starts an asynchronous OkHttp fetch. The
 * response text goes to parseTimestamps, and a non-empty result is stored through setDates on the
 * network thread. The listener is then told the layer type on the main thread. Failures and
 * unsuccessful replies are only logged, so the layer stays without dates.
 */
package au.com.garvilor.mobilegisview;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class AnimatedCustomTimestampLayer extends TimedTileLayer {

    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * The request in flight, kept so that the next loadTimestamps can cancel it before starting
     * another.
     */
    private Call call;
    private TimestampListener listener;

    private void loadTimestamps() {
        if (call != null) {
            call.cancel();
        }

        clear();

        String url = String.format(getTimestampUrl());

        Request request = new Request.Builder()
                .url(url)
                .build();

        call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                String msg = "Error fetching timestamps: " + e.getMessage();
                Log.e("AnimatedCustomTimesta.", msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("AnimatedCustomTimesta.", "Unsuccessful timestamps response: " + response.code());
                    response.close();
                    return;
                }

                String asText = response.body().string();

                List<Date> timestamps = parseTimestamps(asText);
                // A null or empty parse leaves the layer unchanged, and dates are stored only when
                // a listener is set.
                if (timestamps != null && timestamps.size() > 0) {
                    if (listener != null) {
                        setDates(timestamps);
                        // The listener runs on the main looper because OkHttp delivers this
                        // callback on a worker thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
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

    /**
     * Receives the whole response body; returning null or an empty list means no dates are
     * applied.
     */
    protected abstract List<Date> parseTimestamps(String text);

    protected abstract String getTimestampUrl();

    @Override
    public boolean hasTimeline() {
        return false;
    }

    @Override
    public void show(boolean show, GoogleMap map, Date frameTime) {
        super.show(show, map, frameTime);
        // Each show while timestamps is still null starts a new load and cancels any earlier
        // request.
        if (show && timestamps == null) {
            loadTimestamps();
        }
    }

    public void setListener(TimestampListener listener) {
        this.listener = listener;
    }

    public interface TimestampListener {
        void onTimestampsLoaded(int layerType);
    }
}
