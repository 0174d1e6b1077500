/*
 * Static factories that wire the network and data layers together. They provide one shared OkHttp
 * client, Gson set up for snake_case fields and time-zone-aware DateTime parsing, and Retrofit
 * instances that deliver callbacks on the main thread. Base URLs come from the default shared
 * preferences, with string resources as the fallback, so a stored override replaces the bundled
 * URL. The weather repository combines the remote source singleton with a SQLite cache, and
 * several getters just return existing singletons.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import au.com.garvilor.android.weatherzonefreeapp.videos.api.BrightcovePlaybackApiService;
import au.com.garvilor.weatherzonewebservice.parser.DateTimeTypeAdapterWithTimeZone;

import app.api.params.CachingWeatherRepository;
import app.api.params.GsonStringSerializer;
import app.api.params.Preconditions;
import weather.cache.SqliteWeatherDataSource;
import app.network.api.SharedHttp;
import app.network.api.UgcApiImpl;
import app.network.api.WeatherRemoteDataSource;
import app.network.api.GarviLorApiImpl;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import za.co.weathersa.R;

public class ServiceProvider {

    /** The setting that overrides the account API's base URL (R.string.account_api_url). */
    public static final String ACCOUNT_API_URL = "account_api_url";
    /** The setting that overrides the playback API's base URL (R.string.brightcove_api_base). */
    public static final String PLAYBACK_API_URL = "playback_api_url";

    /**
     * Built lazily by getHttpClient. It is volatile so the unsynchronized first check never sees a
     * partly built client.
     */
    public static volatile OkHttpClient httpClient;
    private static Object lock = new Object();

    //Brightcove Playback API
    public static BrightcovePlaybackApiService createPlaybackApi(String baseUrl) {
        // Each call builds a new Gson and Retrofit, but all of them share one HTTP client.
        return createRetrofit(baseUrl, createConverterFactory(createGson())).
                create(BrightcovePlaybackApiService.class);
    }


    public static String getPlaybackApiUrl(Context context) {
        // A stored preference overrides the bundled Brightcove base URL.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PLAYBACK_API_URL, context.getString(R.string.brightcove_api_base));
    }

    public static SharedHttp getAnalyticsProvider(){
        return SharedHttp.getInstance();
    }

    //Gson Factory.
    public static Gson createGson() {

        GsonBuilder gson = new GsonBuilder();
        //Snake to Camel case.
        gson.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        //Date parser
        gson.registerTypeAdapter(DateTime.class, new DateTimeTypeAdapterWithTimeZone());

        return gson.create();
    }

    //Gson Convertor.
    public static Converter.Factory createConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    public static GsonStringSerializer getImageLoader(){
        return GsonStringSerializer.getInstance();
    }

    //http client
    public static OkHttpClient getHttpClient(){

        // Only the first callers take the lock. The re-check inside it stops two threads that both
        // saw null from building two clients.
        if(httpClient == null) {

            synchronized (lock) {

                if (httpClient != null) {
                    return httpClient;
                }

                OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
                // Headers and bodies are not logged, as they may carry keys.
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);
                okHttpClient.addInterceptor(loggingInterceptor);
                httpClient = okHttpClient.build();
            }
        }
        return httpClient;
    }

    //retrofit.
    public static Retrofit createRetrofit(String baseUrl, Converter.Factory converterFactory){

        // Every Retrofit built here uses the same client, so they share its connection pool and
        // logging interceptor.
        return new Retrofit.Builder()
                .client(getHttpClient())
                .addConverterFactory(converterFactory)
                .baseUrl(baseUrl)
                // Results reach the callbacks on the main thread, whatever runtime Retrofit finds.
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    public static GarviLorApiImpl createWeatherConfig(){
        // Reads preferences through the application instance, so no caller context is needed, but
        // the application must already exist.
        Context context = GarvilorApplication.getInstance();
        String baseUrl = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(ACCOUNT_API_URL, context.getString(R.string.account_api_url));
        return  GarviLorApiImpl.getInstance(baseUrl,
                "com.example.app", "YOUR_APP_ID",
                "examplepromonthly", "locality");
    }

    public static WeatherRemoteDataSource getWeatherSdk(Context context){
        // The context is only checked for null; the returned singleton doesn't take it.
        Preconditions.checkNotNull(context);
        return WeatherRemoteDataSource.getInstance();
    }

    public static CachingWeatherRepository createWeatherRepository(Context context){

        Preconditions.checkNotNull(context);

        // The context reaches only the SQLite cache, and a null context fails the precondition
        // before any source is fetched.
        return CachingWeatherRepository.getInstance(WeatherRemoteDataSource.getInstance(),
                                    SqliteWeatherDataSource.getInstance(context));
    }

    public static UgcApiImpl getCacheManager(){
        return UgcApiImpl.getInstance();
    }



}
