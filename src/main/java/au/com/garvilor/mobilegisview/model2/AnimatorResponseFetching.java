/*
 * Fetches an animator reply asynchronously with OkHttp and parses the JSON body into an
 * AnimatorResponse with Gson. The given URL string goes through GeoserverDomain.url before the
 * request is built. The outcome is reported through AnimatorResponseCallback from OkHttp's
 * callback thread, not from the calling thread.
 */
package au.com.garvilor.mobilegisview.model2;

import android.util.Log;

import au.com.garvilor.mobilegisview.DateDeserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class AnimatorResponseFetching {

    private static final String TAG = "AnimatorResponseF...";

    /**
     * Registers DateDeserializer for Date fields and maps lower_case_with_underscores JSON keys to
     * camelCase fields, so a key minimum_age_seconds fills minimumAgeSeconds. A fresh Gson is
     * built for each response.
     */
    private static Gson getGson(){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        return gsonBuilder.create();
    }

    public static void requestAnimatorResponseWithAnimatorURLStringAndCallback(String url, final AnimatorResponseCallback responseCallback){
        Request request = new Request.Builder()
                .url(GeoserverDomain.url(url))
                .build();
        // Creates a new OkHttpClient for each request. enqueue returns at once, and the result
        // arrives later through the callback.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Error calling animator service: " + e.getMessage());
                responseCallback.onFailedToReceiveAnimatorResponse();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally block closes the response on both branches and also when parsing
                // throws; in that last case neither callback method runs.
                try {
                    if (response.isSuccessful()){
                        AnimatorResponse animatorResponse = getGson().fromJson(response.body().charStream(), AnimatorResponse.class);
                        responseCallback.onReceivedAnimatorResponse(animatorResponse);
                    } else {
                        Log.e(TAG, "Unsuccessful animator response: " + response.code());
                        responseCallback.onFailedToReceiveAnimatorResponse();
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    /**
     * onFailedToReceiveAnimatorResponse covers both network errors and non-2xx status codes and
     * passes no detail on, so callers cannot tell these apart.
     */
    public interface AnimatorResponseCallback {
        void onReceivedAnimatorResponse(AnimatorResponse animatorResponse);
        void onFailedToReceiveAnimatorResponse();
    }
}
