package app.network.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import au.com.garvilor.weatherzonewebservice.model.ugc.UGCImage;

import app.api.params.ApiUris;
import app.api.params.ImageRequester;
import app.api.params.QueryParams;
import app.api.params.ServiceFactory;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class UgcApiImpl implements ImageRequester
{
	private static UgcApiImpl instance = null;

	private Gson gson = ServiceFactory.createGson();
	private OkHttpClient httpClient;

	private UgcApiImpl(){
		httpClient = new OkHttpClient.Builder()
			.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
			.build();
	}

	public static UgcApiImpl getInstance() {
		if (null == instance) instance = new UgcApiImpl();

		return instance;
	}

	@Override
	public void requestImage(final ImageRequester.ImageCallback callback, boolean isNight, String category)
	{
		// validate null parameters
		if(null == category) {
			throw new IllegalArgumentException("conditions cannot be null!");
		}

		Uri ugcUri = ApiUris.buildUgcUri("ugc-api/homepage",
				QueryParams.galleryParams(new String[]{
						isNight ? "night" : "day",
						category
				}));
		if (ugcUri == null)
		{
			callback.onFailure("Cannot get UGC URL");
			return;
		}

		// OkHttp runs callbacks on its own threads, so each result is posted here to reach the
		// callback on the main thread.
		final Handler mainHandler = new Handler(Looper.getMainLooper());

		Request request = new Request.Builder()
			.url(ugcUri.toString())
			.header("Accept", "*/*")
		.build();

		httpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, final IOException e)
			{
				mainHandler.post(new Runnable() {
					@Override
					public void run()
					{
						callback.onFailure(e.getMessage());
					}
				});
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException
			{
				// Non-2xx responses are reported as a server error
				if (!response.isSuccessful())
				{
					mainHandler.post(new Runnable() {
						@Override
						public void run()
						{
							callback.onFailure("A server error occurred");
						}
					});
					response.close();
					return;
				}

				try
				{
					// Pass the contents from the HTTP response to Gson to parse the JSON contents into a UGC image structure
					final UGCImage image = gson.fromJson(response.body().charStream(), UGCImage.class);
					// Gson returns null for an empty body, which is reported as a failure rather
					// than passed on.
					if (image == null)
					{
						mainHandler.post(new Runnable() {
							@Override
							public void run()
							{
								callback.onFailure("Error getting image");
							}
						});
					}
					else
					{
						mainHandler.post(new Runnable() {
							@Override
							public void run()
							{
								callback.onImage(image);
							}
						});
					}
				}
				catch (JsonSyntaxException e)
				{
					mainHandler.post(new Runnable() {
						@Override
						public void run()
						{
							callback.onFailure("An error occurred");
						}
					});
					Log.e("WZUGCApiImpl", "Json Syntax Exception parsing response: " + e.getMessage(), e);
				}
				catch (JsonIOException e)
				{
					mainHandler.post(new Runnable() {
						@Override
						public void run()
						{
							callback.onFailure("An error occurred");
						}
					});
					Log.e("WZUGCApiImpl", "Json IO Exception parsing response: " + e.getMessage(), e);
				}
				finally
				{
					response.close();
				}
			}
		});
	}

}
