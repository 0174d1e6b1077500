/*
 * STAND-IN for the video SDK's catalog (the SDK is not served): it looks a video up by id on the
 * playback API (GET {base}accounts/{account}/videos/{id} with the policy key in the BCOV-Policy header)
 * and answers on the main thread with the video's first source, or with the error. The base is the
 * app's playback API setting (ServiceProvider.getPlaybackApiUrl), so that it reaches the stand-in server.
 */
package com.brightcove.player.edge;

import android.os.Handler;
import android.os.Looper;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Video;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class Catalog {
    private final EventEmitter eventEmitter;
    private final String accountId;
    private final String policyKey;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Catalog(EventEmitter eventEmitter, String accountId, String policyKey) {
        this.eventEmitter = eventEmitter;
        this.accountId = accountId;
        this.policyKey = policyKey;
    }

    public void findVideoByID(String videoId, VideoListener listener) {
        String base = ServiceProvider.getPlaybackApiUrl(eventEmitter.getContext());
        Request request = new Request.Builder().url(base + "accounts/" + accountId + "/videos/" + videoId)
                .header("BCOV-Policy", policyKey).build();
        ServiceProvider.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    handler.post(() -> listener.onError(body));
                    return;
                }
                JsonObject json = JsonParser.parseString(body).getAsJsonObject();
                Video video = new Video(json.get("id").getAsString(),
                        json.getAsJsonArray("sources").get(0).getAsJsonObject().get("src").getAsString());
                handler.post(() -> listener.onVideo(video));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> listener.onError(String.valueOf(e)));
            }
        });
    }
}
