package app.network.api;

import com.google.gson.Gson;

import app.api.params.ApiService;
import app.api.params.ServiceFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class SharedHttp implements ApiService
{
	private static SharedHttp instance = null;

	private Gson gson = ServiceFactory.createGson();
	private OkHttpClient httpClient;

	private SharedHttp()
	{
		httpClient = new OkHttpClient.Builder()
				.addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
				.build();
	}

	public static SharedHttp getInstance()
	{
		// The instance is created on the first call and reused afterwards, so one client serves
		// every caller.
		if (null == instance) instance = new SharedHttp();

		return instance;
	}


}
