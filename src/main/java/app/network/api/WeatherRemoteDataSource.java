/*
 * Fetches weather, location, country, news and alert data over HTTP from one remote service and
 * hands the parsed results to caller callbacks. Each fetch builds a URI from QueryParams and
 * ApiUris, sends it through one shared OkHttpClient, parses the body with Gson into a single
 * response model, and posts the outcome to the main thread through a Handler. Most fetches are
 * asynchronous via enqueue, while getCachedWeather and getAnimator block on execute and return a
 * WeatherResult or null. The cached-weather paths first make a location check request, whose first
 * country name sets the Australia flag that buildUri uses for the real request. Location searches
 * are kept in a synchronized list keyed by request tag, so a newer search cancels an older one
 * with the same tag.
 */
package app.network.api;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;
import au.com.garvilor.weatherzonewebservice.model.GarvilorResponse;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import app.api.params.ApiUris;
import app.api.params.Preconditions;
import app.api.params.QueryParams;
import app.api.params.ServiceFactory;
import app.api.params.WeatherRepository;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Retrieves weather data from the remote web service.
 */
public class WeatherRemoteDataSource implements WeatherRepository {

    /**
     * Log tag used by most messages in this class.
     */
    private static final String TAG = "WZRemoteDataSource";

    /**
     * The one shared instance, created lazily by getInstance under the class lock; the private
     * constructor keeps other code from creating more.
     */
    private static WeatherRemoteDataSource instance;
    /**
     * Configured Gson from ServiceFactory, used for every typed parse into the response model;
     * ResponseCleaner holds its own separate Gson.
     */
    private Gson gson;
    /**
     * Calls started by fetchLocations that have not completed yet; all reads and writes go through
     * the synchronized trackCall, untrackCall and cancelByTag, which share this object's monitor.
     */
    private List<Call> pendingCalls;
    /**
     * One client shared by every request, so connections and its dispatcher threads are reused;
     * the logging interceptor at BASIC level logs one request line and one response line per call.
     */
    private OkHttpClient httpClient;

    private WeatherRemoteDataSource() {
        gson = ServiceFactory.createGson();
        pendingCalls = new ArrayList<>();
        httpClient = new OkHttpClient.Builder().addInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)).build();
    }

    /**
     * Maps a request kind number to a QueryParams builder and appends the location through
     * ApiUris.addLocation. Kinds not listed, for example 1, 5 or 7, leave the parameter list null,
     * so the method returns null and callers report no data. Kinds 19 and 20 always pass false for
     * the Australia flag and add the ServiceFactory cache key; the other radar kinds pass the
     * caller's flag and no key.
     */
    private Uri buildUri(int errorList, Location errorRad,
                         String errorLR, boolean isAustralia) {
        String forecastType = errorLR;
        // Read from the ServiceFactory static field on each call, so a change there affects the
        // next URI built; only kinds 9, 19 and 20 use it.
        String cacheKey = ServiceFactory.cacheKey;
        List errorKey = null;

        // Kinds 0, 17, 19 and 20 all use radarParams and differ only in the boolean argument and
        // whether the cache key is passed; 18 and 21 both use locationParams, with 21 passing no
        // location.
        switch (errorList) {
            case 0:
                errorKey = QueryParams.radarParams(errorRad, false, null, forecastType, isAustralia);
                break;
            case 2:
                errorKey = QueryParams.recentHistoryParams(forecastType);
                break;
            case 3:
                errorKey = QueryParams.observationParams(forecastType);
                break;
            case 4:
                errorKey = QueryParams.marineParams(forecastType);
                break;
            case 6:
                errorKey = QueryParams.warningParams(forecastType);
                break;
            case 9:
                errorKey = QueryParams.forecastObsParams(forecastType, cacheKey, isAustralia);
                break;
            case 10:
                errorKey = QueryParams.shortObsParams(forecastType);
                break;
            case 12:
                errorKey = QueryParams.rainParams(forecastType);
                break;
            case 13:
                errorKey = QueryParams.allImageParams(forecastType);
                break;
            case 14:
                errorKey = QueryParams.windParams(forecastType);
                break;
            case 17:
                errorKey = QueryParams.radarParams(errorRad, true, null, forecastType, isAustralia);
                break;
            case 18:
                errorKey = QueryParams.locationParams(errorRad, forecastType);
                break;
            case 19:
                errorKey = QueryParams.radarParams(errorRad, false, cacheKey, forecastType, false);
                break;
            case 20:
                errorKey = QueryParams.radarParams(errorRad, true, cacheKey, forecastType, false);
                break;
            case 21:
                errorKey = QueryParams.locationParams(null, forecastType);
                break;
            case 22:
                errorKey = QueryParams.animatorParams(errorRad, false, null, forecastType);
                break;
        }

        // A null list means the kind was unmatched or the builder itself returned null; in both
        // cases no URI is built and the caller sees null.
        if (errorKey != null) {
            return ApiUris.addLocation(errorRad, errorKey);
        } else {
            return null;
        }
    }

    // url check
    private Uri buildLocalWeatherUri(Location location, String errorLR) {
        // Builds the location check request from baseParams only; callers use its response just to
        // read the first country name.
        ArrayList errorKey = QueryParams.baseParams(location, errorLR);

        if (errorKey != null) {
            Uri errorDownloader = ApiUris.addLocation(location, errorKey);
            return errorDownloader;
        } else {
            return null;
        }
    }

    /**
     * Sends a list request for several location codes and delivers the local weather list plus one
     * fetch time per entry. Only destinations 3 and 16 build a URI; any other value leaves it
     * null, so onEmpty runs at once on the calling thread and no request is made.
     */
    private void enqueueWeatherRequest(final WeatherListCallback appRepository, final int destination, String countBoy, String[] onWeatherList, List<Pair<String, String>> weatherUrls) {

        Preconditions.checkNotNull(appRepository);

        Uri location = null;

        // Both accepted destinations build the URI the same way; what differs between them is the
        // parameter list chosen by the public caller.
        switch (destination) {
            case 3: {
                location = ApiUris.addLocationCodes(countBoy, onWeatherList, weatherUrls);
                break;
            }
            case 16: {
                location = ApiUris.addLocationCodes(countBoy, onWeatherList, weatherUrls);
                break;
            }

        }

        // This early onEmpty runs on the caller's thread, while every later outcome is posted to
        // the main thread.
        if (location == null) {
            Log.e(TAG, "URL is null");
            appRepository.onEmpty();
            return;
        }

        final String url = location.toString();

        // A Handler on the main looper, so every callback after the request runs on the UI thread
        // rather than on OkHttp's worker thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        final Request request = new Request.Builder().url(url).build();
        final Call call = httpClient.newCall(request);
        // Both callback methods run on an OkHttp background thread, so each result is handed to
        // the handler before the callback is called.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Failure fetching data: " + e.getMessage(), e);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        appRepository.onEmpty();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-2xx status reports onEmpty and closes the response so its connection goes
                // back to the pool.
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appRepository.onEmpty();
                        }
                    });
                    Log.e(TAG, "Response unsuccessful");
                    response.close();
                    return;
                }

                try {
                    // Parses straight from the body stream, so the response must stay open until
                    // this returns; that is why closing comes after the try.
                    final GarvilorResponse weatherResponse = gson.fromJson(response.body().charStream(), GarvilorResponse.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Gson returns null for an empty body, and that case is reported as
                            // onEmpty.
                            if (weatherResponse == null) {
                                appRepository.onEmpty();
                                return;
                            }
                            // One timestamp is made per entry at delivery time, so a list of three
                            // entries gives three DateTime values only moments apart. When the
                            // list itself is null, neither onWeatherList nor onEmpty runs.
                            List<LocalWeather> lw = weatherResponse.getAllLocalWeather();
                            if (lw != null) {
                                List<DateTime> dateList = new ArrayList<DateTime>(lw.size());
                                for (LocalWeather lww : lw) {
                                    dateList.add(new DateTime());
                                }

                                appRepository.onWeatherList(lw, dateList);
                            }
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appRepository.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appRepository.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                }

                response.close();
            }
        });
    }

    /**
     * Drops a finished call; a call already removed by cancelByTag is simply not found and the
     * list is unchanged.
     */
    private synchronized void untrackCall(Call call) {
        pendingCalls.remove(call);
    }

    /**
     * Called before the call is enqueued, so the entry exists before any callback can untrack it.
     */
    private synchronized void trackCall(Call call) {
        pendingCalls.add(call);
    }

    /**
     * Cancels and forgets every tracked call whose request tag equals the given tag. untrackCall
     * shares this method's lock, so the list cannot shrink while this loop runs; the size is
     * still checked before each removal. Any exception is printed and swallowed, including the
     * NullPointerException a null tag raises, so a new search still goes ahead.
     */
    private synchronized void cancelByTag(String tag) {
        try {
            for (int x = 0; x < pendingCalls.size(); x++) {
                Call call = pendingCalls.get(x);
                // The tag argument is the receiver here, so a request built without a tag never
                // matches.
                if (tag.equals(call.request().tag())) {
                    if (!call.isCanceled()) {
                        call.cancel();
                    }
                    if (x < pendingCalls.size())
                        pendingCalls.remove(x);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, so two threads calling at the same time still get one shared
     * instance.
     */
    public static synchronized WeatherRemoteDataSource getInstance() {
        if (instance == null) {
            instance = new WeatherRemoteDataSource();
        }
        return instance;
    }

    /**
     * Requests countries for the kind given by queryType, always with the Australia flag false,
     * and delivers the response's country list on the main thread. A queryType that buildUri does
     * not map gives onEmpty at once on the calling thread.
     */
    public void fetchCountries(final CountryCallback countryCallback, int queryType,
                               Location location, String queryLocation) {

        Preconditions.checkNotNull(countryCallback);

        // The flag is fixed to false here, so builders that take it always build their
        // non-Australia form.
        Uri locateUri = buildUri(queryType, location, queryLocation, false);

        if (locateUri == null) {
            Log.e(TAG, "URL is null");
            countryCallback.onEmpty();
            return;
        }

        final String shortState = locateUri.toString();

        final Handler handler = new Handler(Looper.getMainLooper());


        final Request checkError = new Request.Builder().url(shortState).build();
        Call call = httpClient.newCall(checkError);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countryCallback.onEmpty();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is reported as onEmpty, logged, and the response is closed
                // before returning.
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countryCallback.onEmpty();
                        }
                    });
                    Log.e(TAG, "Response unsuccessful");
                    response.close();
                    return;
                }


                try {
                    final GarvilorResponse weatherResponse = gson.fromJson(response.body().charStream(), GarvilorResponse.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The list is passed on as the response holds it; an empty list
                            // reaches onCountries, not onEmpty.
                            countryCallback.onCountries(weatherResponse.getCountries());
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countryCallback.onEmpty();
                        }
                    });
                    Log.e("TAG", "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            countryCallback.onEmpty();
                        }
                    });
                    Log.e("TAG", "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                }

                response.close();
            }
        });
    }

    /**
     * Blocking two-step fetch: the location check runs first and its first country name sets the
     * Australia flag, then the request of kind desc is built with that flag. Returns the local
     * weather stamped with the current time, or null on any failure. Because execute blocks, it
     * has to run off the main thread, where Android refuses network calls.
     */
    @Override
    public WeatherResult getCachedWeather(int desc, Location errorCb, String errorLan) {
        Preconditions.checkNotNull(errorCb);

        Uri onSnow = buildLocalWeatherUri(errorCb, errorLan);
        Request buildErrorUrl = new Request.Builder().url(onSnow.toString()).build();
        Call oldboolean = httpClient.newCall(buildErrorUrl);

        try {
            // The location check body is stripped of nulls and empty lists before the typed parse.
            ResponseCleaner cleaner = new ResponseCleaner();
            Response btr = oldboolean.execute();
            if (btr.isSuccessful()) {
                // Stays false when the response, its country list or the first country's name is
                // missing; a first country named "australia" in any letter case gives true.
                boolean australia = false;

                GarvilorResponse response = gson.fromJson(cleaner.clean(btr.body().string()), GarvilorResponse.class);

                // Closed as soon as the body string is read, so the connection is freed before the
                // second request starts.
                btr.close();

                if (response != null && response.getCountries() != null && !response.getCountries().isEmpty() && response.getCountries().get(0).getName() != null) {
                    australia = response.getCountries().get(0).getName().equalsIgnoreCase("Australia");
                }
                Uri buildUri = buildUri(desc, errorCb, errorLan, australia);
                // An unmapped kind returns null without making the second request.
                if (buildUri == null) {
                    return null;
                }
                Request checkError = new Request.Builder().url(buildUri.toString()).build();
                Call call = httpClient.newCall(checkError);
                Response response1 = call.execute();

                if (response1.isSuccessful()) {

                    // Unlike the location check, this body goes to the typed parse without
                    // cleaning.
                    GarvilorResponse wResponse = gson.fromJson(response1.body().string(), GarvilorResponse.class);
                    response1.close();
                    return new WeatherResult(wResponse.getLocalWeather(), new DateTime());

                } else {
                    response1.close();
                    Log.e(TAG, "Error fetching local weather: " + response1.message());
                }
            } else {
                btr.close();
                Log.e(TAG, "Error fetching local weather for location check: " + btr.message());
            }
        } catch (IOException e) {
            Log.e(TAG, "Error fetching local weather: " + e.getMessage(), e);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "Error parsing json response: " + ex.getMessage(), ex);
        } catch (JsonIOException ex) {
            Log.e(TAG, "Json IO Exception parsing response: " + ex.getMessage(), ex);
        } catch (Exception ex) {
            Log.e(TAG, "Unable to parse json: " + ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public void refreshWeather(final WeatherCallback weatherCallback, String query) {
        Preconditions.checkNotNull(weatherCallback);

        Uri weatherUri = null;
        List<Pair<String, String>> queryParams = QueryParams.snowParams(query);

        // A null parameter list leaves the URI null, which is reported as onNoData on the calling
        // thread.
        if (queryParams != null) {
            weatherUri = ApiUris.buildUri(queryParams);
        }

        if (weatherUri == null) {
            Log.e(TAG, "URL is null");
            weatherCallback.onNoData();
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());

        final Request request = new Request.Builder().url(weatherUri.toString()).build();
        Call call = httpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        weatherCallback.onNoData();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status becomes onNoData on the main thread, and the response is closed
                // so its connection can be reused.
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            weatherCallback.onNoData();
                        }
                    });
                    Log.e(TAG, "Response unsuccessful");
                    response.close();
                    return;
                }


                try {
                    final GarvilorResponse weatherResponse = gson.fromJson(response.body().charStream(), GarvilorResponse.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            weatherCallback.onWeather(weatherResponse.getLocalWeather(), new DateTime());
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            weatherCallback.onNoData();
                        }
                    });
                    Log.e("TAG", "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            weatherCallback.onNoData();
                        }
                    });
                    Log.e("TAG", "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                }

                response.close();
            }
        });
    }

    @Override
    public void fetchNews(NewsCallback onNewsAvailable, String errorLocation) {
        // Builds the news parameters from the given string and passes them to the shared news
        // fetch.
        fetchNewsItems(QueryParams.newsParams(errorLocation), onNewsAvailable);
    }

    /**
     * Shared by fetchNews and subscribe. Delivers the response's news items with a timestamp, or
     * onEmpty for a null URI, a network error, a non-2xx status or an unparseable body.
     */
    private void fetchNewsItems(List<Pair<String, String>> queryParams, final NewsCallback onNewsAvailable) {
        Preconditions.checkNotNull(onNewsAvailable);

        // When the URI cannot be built, onEmpty runs synchronously on the caller's thread and no
        // request is made.
        Uri observeLocation = ApiUris.buildUri(queryParams);

        if (observeLocation == null) {
            Log.e(TAG, "URL is null");
            onNewsAvailable.onEmpty();
            return;
        }

        final String stopServer = observeLocation.toString();

        final Handler handler = new Handler(Looper.getMainLooper());


        final Request checkError = new Request.Builder().url(stopServer).build();
        Call call = httpClient.newCall(checkError);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Failure fetching news items: " + e.getMessage(), e);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onNewsAvailable.onEmpty();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is logged with its own news message, reported as onEmpty, and
                // the response is closed.
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNewsAvailable.onEmpty();
                        }
                    });
                    Log.e(TAG, "News items response unsuccessful");
                    response.close();
                    return;
                }


                try {
                    final GarvilorResponse weatherResponse = gson.fromJson(response.body().charStream(), GarvilorResponse.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNewsAvailable.onNews(weatherResponse.getNewsItems(), new DateTime());
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNewsAvailable.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onNewsAvailable.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                }

                response.close();
            }
        });
    }

    @Override
    public void fetchWeatherForDate(final WeatherCallback appRepository, Location location, LocalDate date, String errorQuery) {
        List<Pair<String, String>> locationParams = QueryParams.historyParams(date, errorQuery);

        Uri onFire = ApiUris.addLocation(location, locationParams);

        // A null URI ends here with onNoData on the calling thread.
        if (onFire == null) {
            Log.e(TAG, "URL is null");
            appRepository.onNoData();
            return;
        }

        enqueueLocalWeatherUri(appRepository, onFire);
    }

    @Override
    public void fetchLocations(final LocationsCallback destinationUrl, String queryType,
                               String queryString, String index) {


        Uri boolean_custom = ApiUris.addPlace(queryType, index);

        // No URI means onEmpty at once, with no log and no cancelling of earlier searches.
        if (boolean_custom == null) {
            destinationUrl.onEmpty();
            return;
        }

        final String checkError = boolean_custom.toString();

        final Handler handler = new Handler(Looper.getMainLooper());
        // Cancelling has to happen before trackCall; otherwise the new call would carry the same
        // tag and cancel itself.
        cancelByTag(queryString);
        // The tag set here is the value cancelByTag later compares against.
        final Request geo_ok = new Request.Builder().url(checkError).tag(queryString).build();
        final Call call = httpClient.newCall(geo_ok);
        // Tracked before enqueue so that even a failure arriving quickly finds the call in the
        // list when untrackCall runs.
        trackCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Failure performing search: " + e.getMessage(), e);
                // Each completion untracks the call, so the list holds only calls that are still
                // running.
                untrackCall(call);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        destinationUrl.onEmpty();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                untrackCall(call);

                // A call cancelled after its response arrived counts as empty, so a replaced
                // search delivers no locations.
                if (!response.isSuccessful() || call.isCanceled()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onEmpty();
                        }
                    });
                    Log.e(TAG, "Response unsuccessful");
                    response.close();
                    return;
                }

                try {
                    final GarvilorResponse weatherResponse = gson.fromJson(response.body().charStream(), GarvilorResponse.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onLocations(weatherResponse.getAllLocations());
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                }

                response.close();
            }
        });
    }

    @Override
    public void fetchProximityAlerts(final ProximityAlertCallback alertCallback, Location location, String errorItem) {
        Preconditions.checkNotNull(alertCallback);

        Uri newsItemUri = ApiUris.buildUri(QueryParams.lightningParams(location, errorItem));

        if (newsItemUri == null) {
            Log.e(TAG, "URL is null");
            alertCallback.onEmpty();
            return;
        }

        final String storeMonitor = newsItemUri.toString();

        final Handler handler = new Handler(Looper.getMainLooper());


        final Request fixError = new Request.Builder().url(storeMonitor).build();
        Call call = httpClient.newCall(fixError);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Failure fetching proximity alerts: " + e.getMessage(), e);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        alertCallback.onEmpty();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is logged as a proximity alert failure and reported as onEmpty
                // after closing the response.
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            alertCallback.onEmpty();
                        }
                    });
                    Log.e(TAG, "Proximity alerts response unsuccessful");
                    response.close();
                    return;
                }


                try {
                    final GarvilorResponse weatherResponse = gson.fromJson(response.body().charStream(), GarvilorResponse.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            alertCallback.onAlerts(weatherResponse.getProximityAlerts(), new DateTime());
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            alertCallback.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            alertCallback.onEmpty();
                        }
                    });
                    Log.e(TAG, "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    return;
                }

                response.close();
            }
        });
    }

    @Override
    public WeatherResult getAnimator(Location location, AnimatorOptions feed, String reading) {

        Preconditions.checkNotNull(location);
        // The location is passed both to the parameter builder and to addLocation.
        Uri millis = ApiUris.addLocation(location, QueryParams.animatorOptionsParams(feed, location, reading));

        if (millis == null) {
            return null;
        }
        final String add_limit = millis.toString();
        final Request block_menu = new Request.Builder().url(add_limit).build();
        final Call call = httpClient.newCall(block_menu);

        try {
            Response earthDelta = call.execute();

            // On a non-2xx status the response is closed and the message logged, and the method
            // falls through to return null.
            if (earthDelta.isSuccessful()) {

                GarvilorResponse response = gson.fromJson(earthDelta.body().string(), GarvilorResponse.class);
                earthDelta.close();
                return new WeatherResult(response.getLocalWeather(), new DateTime());

            } else {
                earthDelta.close();
                Log.e(TAG, "Error fetching local weather: " + earthDelta.message());
            }
        } catch (IOException e) {
            Log.e(TAG, "Error fetching local weather: " + e.getMessage(), e);
        } catch (JsonSyntaxException ex) {
            Log.e(TAG, "Error parsing json response: " + ex.getMessage(), ex);
        } catch (JsonIOException ex) {
            Log.e(TAG, "Json IO Exception parsing response: " + ex.getMessage(), ex);
        }
        return null;
    }

    @Override
    public void fetchAnimator(final WeatherCallback appRepository, Location location, AnimatorOptions destination, String errorQuery) {
        try {
            // The state retarget below is applied to the result of clone, not to the location
            // argument.
            Location locationClone = (Location) location.clone();

            // Only a zoom level of wzstate, in any letter case, switches to the state: the type
            // becomes STATE and the code becomes the original location's state.
            if ("wzstate".equalsIgnoreCase(destination.zoomLevel) && locationClone != null) {
                locationClone.setType("STATE");
                locationClone.setCode(location.getState());
            }

            Uri darkSnow = ApiUris.addLocation(locationClone, QueryParams.animatorOptionsParams(destination, locationClone, errorQuery));
            if (darkSnow == null) {
                Log.e(TAG, "URL is null");
                appRepository.onNoData();
                return;
            }

            enqueueLocalWeatherUri(appRepository, darkSnow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void subscribe(String errorUriBuilder, final NewsItemCallback appRepository) {
        fetchNewsItems(QueryParams.newsItemParams(errorUriBuilder), new NewsCallback() {
            @Override
            public void onNews(List<NewsItem> snow, DateTime onError) {
                if (!snow.isEmpty()) {
                    appRepository.onNewsItem(snow.get(0));
                } else {
                    appRepository.onEmpty();
                }
            }

            // Start and complete events are not passed on to the item callback.
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            // Every failure in the news fetch reaches the item callback as onEmpty.
            @Override
            public void onEmpty() {
                appRepository.onEmpty();
            }
        });
    }

    @Override
    public void fetchWeatherListFromNetwork(final WeatherListCallback appRepository, int errorBtn, String errorRequest, String[] errorCb, String errorLR) {
        if (errorBtn == 16) {
            enqueueWeatherRequest(appRepository, errorBtn, errorRequest, errorCb, QueryParams.dayParams(errorLR));
        } else {
            enqueueWeatherRequest(appRepository, errorBtn, errorRequest, errorCb, QueryParams.observationParams(errorLR));
        }
    }

    @Override
    public void fetchWeatherListFromCache(final WeatherListCallback onError, int sites, String severeWeather, String[] urlDownloader, String errorLR) {
        enqueueWeatherRequest(onError, sites, severeWeather, urlDownloader, QueryParams.dayParams(errorLR));
    }

    /**
     * Removes null values, empty lists and their nested empty entries from a JSON object.
     */
    class ResponseCleaner {
        /**
         * Target type for an untyped parse into string-keyed maps; Gson builds nested objects as
         * LinkedTreeMap and arrays as ArrayList, and the class checks below depend on that.
         */
        private Type type = new TypeToken<Map<String, Object>>() {
        }.getType();
        /**
         * A plain default Gson, separate from the outer configured one, used only to round-trip
         * the JSON text.
         */
        private Gson gson = new Gson();

        public ResponseCleaner() {
        }

        /**
         * Walks one object's entries through its iterator so entries can be removed during the
         * walk. A null value or an empty array is removed, each object in a non-empty array of
         * objects is cleaned, and a nested object is cleaned recursively. For example
         * {"a":null,"b":[],"c":{"d":[]}} becomes {"c":{}}: c is checked before its contents are
         * removed, so the object left empty is kept.
         */
        private void removeEmptyValues(Iterator<Map.Entry<String, Object>> iterator) {
            while (iterator.hasNext()) {
                Object visit = iterator.next().getValue();
                if (visit == null) {
                    iterator.remove();
                } else {
                    Class<?> argsClass = visit.getClass();
                    if (argsClass.equals(ArrayList.class) && ((ArrayList) visit).isEmpty()) {
                        iterator.remove();
                    } else {
                        if (argsClass.equals(ArrayList.class)) {
                            // Only the first element's class decides, and the empty check above
                            // makes sure it exists; arrays of numbers or strings are left as they
                            // are.
                            Class<?> forecastUrl = ((ArrayList) visit).get(0).getClass();
                            if (forecastUrl.equals(Map.class)) {
                                for (Object caching : (ArrayList) visit) {
                                    removeEmptyValues(((Map) caching).entrySet().iterator());
                                }
                            } else if (forecastUrl.equals(LinkedTreeMap.class)) {
                                for (Object gtype : (ArrayList) visit) {
                                    removeEmptyValues(((LinkedTreeMap) gtype).entrySet().iterator());
                                }
                            }
                        } else if (argsClass.equals(LinkedTreeMap.class)) {
                            removeEmptyValues(((LinkedTreeMap) visit).entrySet().iterator());
                        }
                    }
                }
            }
        }

        /**
         * Parses the JSON text into maps, strips empty values in place, and writes the result back
         * as JSON text for the typed parse.
         */
        public String clean(String remoteSource) {
            Map<String, Object> par = gson.fromJson(remoteSource, type);
            removeEmptyValues(par.entrySet().iterator());
            return gson.toJson(par);
        }


    }


    @Override
    public void fetchWeatherUpdates(WeatherCallback destinationUrl, String errorList) {
        Preconditions.checkNotNull(destinationUrl);


        Uri onRadar = null;
        List<Pair<String, String>> errorProgress = QueryParams.snowStateParams(errorList);

        if (errorProgress != null) {
            onRadar = ApiUris.buildUri(errorProgress);
        }

        if (onRadar == null) {
            Log.e(TAG, "URL is null");
            destinationUrl.onNoData();
            return;
        }

        // Logs the host followed by the query, without scheme or path.
        Log.w("TAG", "URL " + onRadar.getHost() + onRadar.getQuery());

        final Handler handler = new Handler(Looper.getMainLooper());

        final String checkError = onRadar.toString();

        final Request errorLR = new Request.Builder().url(checkError).build();
        Call call = httpClient.newCall(errorLR);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        destinationUrl.onNoData();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onNoData();
                        }
                    });
                    Log.e(TAG, "Response unsuccessful");
                    response.close();
                    return;
                }


                try {
                    // The body is read fully as a string here because cleaning needs the whole
                    // text, unlike the streaming parses used elsewhere.
                    ResponseCleaner cleaner = new ResponseCleaner();
                    final GarvilorResponse rop = gson.fromJson(cleaner.clean(response.body().string()), GarvilorResponse.class);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onWeather(rop.getLocalWeather(), new DateTime());
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onNoData();
                        }
                    });
                    Log.e("TAG", "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            destinationUrl.onNoData();
                        }
                    });
                    Log.e("TAG", "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                }

                response.close();
            }
        });
    }

    @Override
    public void fetchWeatherCached(final WeatherCallback appRepository, int desc, Location errorCb, String errorLan) {
        Preconditions.checkNotNull(appRepository);
        final Handler handler = new Handler(Looper.getMainLooper());

        Uri onSnow = buildLocalWeatherUri(errorCb, errorLan);
        // With no location check URI, onNoData runs at once on the caller's thread.
        if (onSnow == null) {
            Log.e(TAG, "URL is null");
            appRepository.onNoData();
            return;
        }
        Request errorUrl = new Request.Builder().url(onSnow.toString()).build();
        Call error = httpClient.newCall(errorUrl);
        error.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        appRepository.onNoData();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "Response unsuccessful");
                    response.close();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appRepository.onNoData();
                        }
                    });
                    return;
                }


                // Declared outside the try so the second step can use it; every path that leaves
                // the try without setting it returns.
                Uri onSunny;
                try {
                    boolean australia = false;
                    ResponseCleaner cleaner = new ResponseCleaner();
                    GarvilorResponse resp = gson.fromJson(cleaner.clean(response.body().string()), GarvilorResponse.class);

                    // Closed once the body string is read, before the second request is built.
                    response.close();
                    // Same rule as getCachedWeather: false unless the first country's name equals
                    // Australia in any letter case.
                    if (resp != null && resp.getCountries() != null && !resp.getCountries().isEmpty() && resp.getCountries().get(0).getName() != null) {
                        australia = resp.getCountries().get(0).getName().equalsIgnoreCase("Australia");
                    }
                    onSunny = buildUri(desc, errorCb, errorLan, australia);

                    // An unmapped kind is reported on the main thread and no second request is
                    // made.
                    if (onSunny == null) {
                        Log.e(TAG, "URL is null");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                appRepository.onNoData();
                            }
                        });
                        return;
                    }


                } catch (JsonSyntaxException ex) {
                    // Failures in the first step are logged and reported to the callback as
                    // onNoData.
                    Log.e("TAG", "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    postNoData(handler, appRepository);
                    return;
                } catch (JsonIOException ex) {
                    Log.e("TAG", "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    postNoData(handler, appRepository);
                    return;
                } catch (Exception ex) {
                    Log.e("TAG", "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    postNoData(handler, appRepository);
                    return;
                }

                // enqueueLocalWeatherUri only builds and enqueues the request, so this catch sees
                // errors from building it, such as a malformed URL, not network errors.
                try {
                    enqueueLocalWeatherUri(appRepository, onSunny);
                } catch (Exception ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            appRepository.onNoData();
                        }
                    });
                }

                response.close();
            }
        });

    }

    /**
     * Posts onNoData to the handler's thread; used by the catch paths of fetchWeatherCached.
     */
    private void postNoData(Handler handler, final WeatherCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onNoData();
            }
        });
    }

    /**
     * Sends one GET for the given URI and delivers the parsed local weather with the current time.
     * Network errors, a non-2xx status, a null parse result or any exception while parsing give
     * onNoData instead. Used by fetchWeatherForDate, fetchAnimator and fetchWeatherCached, and the
     * URI must not be null.
     */
    public void enqueueLocalWeatherUri(final WeatherCallback dbSysListener, Uri isDirectory) {

        final Handler handler = new Handler(Looper.getMainLooper());
        final Request isNotDirectory = new Request.Builder().url(isDirectory.toString()).build();
        httpClient.newCall(isNotDirectory).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dbSysListener.onNoData();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dbSysListener.onNoData();
                        }
                    });
                    Log.e(TAG, "Response unsuccessful");
                    response.close();
                    return;
                }

                try {


                    final GarvilorResponse fp = gson.fromJson(response.body().charStream(), GarvilorResponse.class);


                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null parse, as from an empty body, becomes onNoData rather than a
                            // weather callback.
                            if (fp != null) {
                                dbSysListener.onWeather(fp.getLocalWeather(), new DateTime());

                            } else {
                                dbSysListener.onNoData();
                            }
                        }
                    });

                } catch (JsonSyntaxException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dbSysListener.onNoData();
                        }
                    });
                    Log.e("TAG", "Json Syntax Exception parsing response: " + ex.getMessage(), ex);
                } catch (JsonIOException ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dbSysListener.onNoData();
                        }
                    });
                    Log.e("TAG", "Json IO Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                } catch (Exception ex) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dbSysListener.onNoData();
                        }
                    });
                    Log.e("TAG", "Exception parsing response: " + ex.getMessage(), ex);
                    response.close();
                    return;
                }

                response.close();

            }
        });
    }

    /**
     * Each store method in this class has an empty body, so data passed to them on this source is
     * not kept.
     */
    @Override
    public void storeWeatherForDate(LocalWeather daily, Location location, LocalDate date) {

        // do nothing
    }

    @Override
    public void storeWeather(LocalWeather weatherNow, int siteType, Location location) {
        // do nothing
    }

    @Override
    public void storeProximityAlerts(List<ProximityAlert> alerts, Location location) {
        // do nothing
    }

    @Override
    public void storeNews(List<NewsItem> snow) {
        // do nothing
    }

    @Override
    public void storeAnimator(LocalWeather animator, Location location, AnimatorOptions options) {
        // do nothing
    }

}
