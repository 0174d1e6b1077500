package app.network.api;

import android.util.Log;

import com.google.gson.JsonObject;

import app.api.params.ResultListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class LocationReporter implements ResultListener
{
	private OkHttpClient httpClient;

	/**
	 * Each reporter builds its own client instead of sharing one.
	 */
	public LocationReporter()
	{
		httpClient = new OkHttpClient.Builder()
			.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
			.build();
	}

	@Override
	public void onResult(String advertisingId, String lat, String lon, String userId, String ua)
	{
		JsonObject postParams = new JsonObject();
		postParams.addProperty("advertising_id", advertisingId);
		postParams.addProperty("lat", lat);
		postParams.addProperty("lon", lon);
		postParams.addProperty("wz_id", userId);
		postParams.addProperty("user_agent", ua);
		// A null argument is written as JSON null; only the platform field is fixed.
		postParams.addProperty("platform", "Android");

		RequestBody body = RequestBody.create(GarviLorApiImpl.jsonMediaType, postParams.toString());
		final Request request = new Request.Builder()
			.header("Accept", "*/*")
			.url("https://geo-intake.example/prod")
			.post(body)
		.build();

		httpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				Log.w("TAG", "Failed");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				Log.w("TAG", "Success");
			}
		});
	}
}
