/*
 * Serves the weather repository interface from the SQLite cache. Store methods turn model objects
 * into JSON with Gson and replace the row with the same key inside a transaction, deleting first
 * and then inserting. Fetch and get methods query the newest row for that key by fetch_time, turn
 * its JSON back into objects, and report the result through a callback or a WeatherResult. The key
 * uses the location's type and code, and both fall back to the literal "my_location" when the
 * location lacks them, so stores and reads must build keys the same way. One shared instance owns
 * the open helper, the Gson instance and the date formatter.
 */
package weather.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import app.api.params.Preconditions;
import app.api.params.ServiceFactory;
import app.api.params.WeatherRepository;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SqliteWeatherDataSource implements WeatherRepository {

    /**
     * Tag used on every parse-failure warning written to the Android log.
     */
    private static final String TAG = "WZLocalDataSource";

    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static SqliteWeatherDataSource instance;

    /**
     * Opens or creates the cache file on demand and applies the schema from onCreate or onUpgrade.
     */
    private CacheDatabaseHelper database;
    private Gson gson;
    /**
     * Turns a LocalDate into the text key for history_weather rows; storeWeatherForDate and
     * fetchWeatherForDate must format with the same pattern or the stored rows stop matching.
     */
    private DateTimeFormatter dateFormatter;

    /**
     * Private so that instances come only from getInstance; the context is passed to Preconditions
     * before the helper is built.
     */
    private SqliteWeatherDataSource(Context context) {
        Preconditions.checkNotNull(context);
        database = new CacheDatabaseHelper(context);
        gson = ServiceFactory.createGson();
        dateFormatter = DateTimeFormat.forPattern("YYYY-MM-dd");
    }

    /**
     * Synchronized, so two threads making the first call cannot create two instances; only the
     * context from the first call is used, and later context arguments are ignored.
     */
    public static synchronized SqliteWeatherDataSource getInstance(Context context) {
        if (instance == null) {
            instance = new SqliteWeatherDataSource(context);
        }

        return instance;
    }

    /**
     * getReadableDatabase opens the file and may run onCreate or onUpgrade on its first use.
     */
    private SQLiteDatabase getReadDatabase() {
        return database.getReadableDatabase();
    }

    /**
     * getWritableDatabase is used by every store method, because each of them runs delete and
     * insert statements.
     */
    private SQLiteDatabase getWriteDatabase() {
        return database.getWritableDatabase();
    }

    /**
     * Stores nothing and reports onEmpty at once.
     */
    @Override
    public void subscribe(String email, NewsItemCallback callback) {
        // We do not need to subscribe in the local data source
        callback.onEmpty();
    }

    /**
     * Body is empty, so the callback is never invoked from this source.
     */
    @Override
    public void fetchLocations(LocationsCallback callback, String latitude, String longitude, String mode) {}

    /**
     * Reads the single newest news row, using ORDER BY fetch_time DESC with LIMIT 1, and reports
     * it through onNews, or through onEmpty when no list could be read.
     */
    @Override
    public void fetchNews(NewsCallback callback, String mode) {
        SQLiteDatabase database = getReadDatabase();

        Cursor cursor = database.query("news", new String[]{
                        "_id",
                        "fetch_time",
                        "json_data"},
                null, null, null, null, "fetch_time DESC", "1");

        // Stays null when there is no row or the JSON fails to parse; either case ends in onEmpty.
        List<NewsItem> result = null;
        DateTime resultTime = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Move the database read cursor to the first row (should only be one row returned)
            cursor.moveToFirst();

            String jsonString = cursor.getString(
                    cursor.getColumnIndexOrThrow("json_data"));

            try {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                // ArrayList of NewsItem rather than raw maps.
                Type newsListType = new TypeToken<ArrayList<NewsItem>>(){}.getType();
                result = gson.fromJson(jsonString, newsListType);
            } catch (JsonSyntaxException jse) {
                Log.w(TAG, "Json syntax error: " + jse.getMessage());
                result = null;
            } catch (JsonParseException jpe) {
                Log.w(TAG, "Json parse error: " + jpe.getMessage());
                result = null;
            }

            // fetch_time is epoch milliseconds, which DateTime(long) reads directly; a value of
            // zero or below leaves the time null while the list is still reported.
            long unixTime = cursor.getLong(cursor.getColumnIndexOrThrow("fetch_time"));
            if (unixTime > 0) {
                resultTime = new DateTime(unixTime);
            }
        }

        // The cursor is closed before closeDatabase is called, and before the callback runs, so
        // the callback never sees an open cursor.
        if (cursor != null) cursor.close();
        closeDatabase(database);

        if (result == null) {
            callback.onEmpty();
        } else {
            callback.onNews(result, resultTime);
        }
    }

    @Override
    public void refreshWeather(WeatherCallback callback, String apiKey) {}

    /**
     * Wraps getCachedWeather and turns its result into a callback: onNoData when nothing was read
     * back, otherwise the weather and its fetch time, which can still be null.
     */
    @Override
    public void fetchWeatherCached(WeatherCallback callback, int requestType, Location location, String apiKey) {
        WeatherResult weatherResult = getCachedWeather(requestType, location, apiKey);
        if (weatherResult == null || weatherResult.weather == null) {
            callback.onNoData();
        } else {
            callback.onWeather(weatherResult.weather, weatherResult.time);
        }
    }

    @Override
    public void fetchWeatherUpdates(WeatherCallback callback, String apiKey) {}

    /**
     * Hands off to fetchWeatherListFromNetwork, which in this class also reads only the SQLite
     * cache, so both list methods give the same result.
     */
    @Override
    public void fetchWeatherListFromCache(WeatherListCallback callback, int requestType, String locType, String[] locCodes, String apiKey) {
        fetchWeatherListFromNetwork(callback, requestType, locType, locCodes, apiKey);
    }

    @Override
    public void fetchWeatherListFromNetwork(WeatherListCallback callback, int requestType, String locType, String[] locCodes, String apiKey) {
        // Parallel lists: index i of both lists describes the same cursor row.
        List<LocalWeather> localWeatherList = new ArrayList<LocalWeather>();
        List<DateTime> fetchDateTimeList = new ArrayList<DateTime>();
        SQLiteDatabase database = getReadDatabase();
        String[] selectionArgs = new String[]{
                "_id",
                "fetch_time",
                "json_data",
                "loc_type",
                "loc_code",
                "request_type"
        };

        // Builds one "?" for each code; with 3 codes the text is "?,?,?", which is 5 characters
        // (3*2-1), and that figure is only the initial capacity.
        StringBuilder placeholders = new StringBuilder(locCodes.length > 1 ? locCodes.length * 2 - 1 : 1);
        placeholders.append("?");
        for (int i = 1; i < locCodes.length; i++) {
            placeholders.append(",?");
        }
        // Bind values must follow the order of the "?" marks in the selection: type, then each
        // code, then the request type. With 2 codes the array is [locType, code0, code1,
        // requestType], so its length is 4.
        String[] whereArgs = new String[locCodes.length + 2];
        whereArgs[0] = locType;
        for (int i = 1; i <= locCodes.length; i++) {
            whereArgs[i] = locCodes[i-1];
        }
        whereArgs[locCodes.length + 1] = String.valueOf(requestType);

        // There is no LIMIT, so every matching row comes back newest first; storeWeather deletes
        // older rows with the same key, which normally leaves one row per code.
        Cursor cursor = database.query("localweather", selectionArgs,
                "loc_type=? AND loc_code IN (" + placeholders + ") AND request_type=?",
                whereArgs,
                null, null, "fetch_time DESC");

        if (cursor != null && cursor.getCount() > 0) {
            // Move the cursor before the first row so that moveToNext visits every row
            cursor.moveToPosition(-1);

        }
        // The cursor is positioned before the first row, so each call to moveToNext visits rows in
        // fetch_time DESC order.
        while (cursor.moveToNext()) {
            String jsonWeather = cursor.getString(
                    cursor.getColumnIndexOrThrow("json_data"));

            LocalWeather result;
            DateTime resultTime = null;
            try {
                result = gson.fromJson(jsonWeather, LocalWeather.class);
            } catch (JsonSyntaxException jse){
                Log.w(TAG, "Json syntax error: " + jse.getMessage());
                result = null;
            } catch (JsonParseException jpe) {
                Log.w(TAG, "Json parse error: " + jpe.getMessage());
                result = null;
            }

            long unixTime = cursor.getLong(cursor.getColumnIndexOrThrow("fetch_time"));
            if (unixTime > 0) {
                resultTime = new DateTime(unixTime);
            }
            // A row whose JSON fails to parse still adds a null entry here, which keeps it aligned
            // with its time in the other list.
            localWeatherList.add(result);
            fetchDateTimeList.add(resultTime);
        }

        if (cursor != null) cursor.close();
        closeDatabase(database);

        // Both lists grow together, so this is true exactly when at least one row matched.
        if (localWeatherList.size() > 0 && fetchDateTimeList.size() > 0) {
            callback.onWeatherList(localWeatherList, fetchDateTimeList);
        } else {
            callback.onEmpty();
        }
    }

    /**
     * Get the contents of the local weather cache.
     *
     * @param requestType the request type the weather data was stored with
     * @return a WeatherResult, potentially containing a LocalWeather object
     * that was in the cache, and the time the record was created;
     * both are null if no data was found
     */
    @Override
    public WeatherResult getCachedWeather(int requestType, Location location, String apiKey) {
        // A null location returns an empty result without touching the database.
        if (location == null) {
            return new WeatherResult(null, null);
        }

        LocalWeather localWeatherResult = null;
        DateTime resultTime = null;

        SQLiteDatabase database = getReadDatabase();

        // When the location has no type and code, both keys become "my_location", matching what
        // storeWeather writes; the newest row for the triple wins.
        Cursor cursor = database.query("localweather", new String[]{
                        "_id",
                        "fetch_time",
                        "json_data",
                        "loc_type",
                        "loc_code",
                        "request_type"},
                "loc_type=? AND loc_code=? AND request_type=?",
                new String[]{
                        location.hasTypeAndCode() ? location.getType() : "my_location",
                        location.hasTypeAndCode() ? location.getCode() : "my_location",
                        String.valueOf(requestType)},
                null, null, "fetch_time DESC", "1");

        if (cursor != null && cursor.getCount() > 0) {
            // Move the database read cursor to the first row (should only be one row returned)
            cursor.moveToFirst();

            String jsonlocalWeather = cursor.getString(
                    cursor.getColumnIndexOrThrow("json_data"));

            try {
                localWeatherResult = gson.fromJson(jsonlocalWeather, LocalWeather.class);
            } catch (JsonSyntaxException jse){
                Log.w(TAG, "Json syntax error: " + jse.getMessage());
                localWeatherResult = null;
            } catch (JsonParseException jpe) {
                Log.w(TAG, "Json parse error: " + jpe.getMessage());
                localWeatherResult = null;
            } catch (Exception ex) {
                Log.w(TAG, "Generic error: " + ex.getMessage());
                localWeatherResult = null;
            }

            long unixTime = cursor.getLong(cursor.getColumnIndexOrThrow("fetch_time"));
            if (unixTime > 0) {
                resultTime = new DateTime(unixTime);
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        closeDatabase(database);

        // Either field can be null on its own: parsed weather with no positive time, or a time
        // with weather that failed to parse.
        return new WeatherResult(localWeatherResult, resultTime);
    }

    /**
     * Looks up history weather for one date; a null location returns without calling the callback.
     */
    @Override
    public void fetchWeatherForDate(WeatherCallback callback, Location location, LocalDate date, String apiKey) {
        if (location == null) {
            return;
        }

        LocalWeather localWeatherResult = null;
        DateTime resultTime = null;

        SQLiteDatabase database = getReadDatabase();

        // The date key is dateFormatter's text for the date; storeWeatherForDate writes the same
        // text, so the two must keep matching.
        Cursor cursor = database.query("history_weather", new String[]{
                        "_id",
                        "fetch_time",
                        "json_data",
                        "loc_type",
                        "loc_code",
                        "month_to_date_month"},
                "loc_type=? AND loc_code=? AND month_to_date_month=?",
                new String[]{
                        location.hasTypeAndCode() ? location.getType() : "my_location",
                        location.hasTypeAndCode() ? location.getCode() : "my_location",
                        String.valueOf(dateFormatter.print(date))},
                null, null, "fetch_time DESC", "1");

        if (cursor != null && cursor.getCount() > 0) {

            // Move the database read cursor to the first row (should only be one row returned)
            cursor.moveToFirst();

            String jsonlocalWeather = cursor.getString(
                    cursor.getColumnIndexOrThrow("json_data"));

            try {
                localWeatherResult = gson.fromJson(jsonlocalWeather, LocalWeather.class);
            } catch (JsonSyntaxException jse){
                Log.w(TAG, "Json syntax error: " + jse.getMessage());
                localWeatherResult = null;
            } catch (JsonParseException jpe) {
                Log.w(TAG, "Json parse error: " + jpe.getMessage());
                localWeatherResult = null;
            }

            long unixTime = cursor.getLong(cursor.getColumnIndexOrThrow("fetch_time"));
            if (unixTime > 0) {
                resultTime = new DateTime(unixTime);
            }
        }

        if (cursor != null) cursor.close();
        closeDatabase(database);

        // Chooses only on whether weather was read back; a missing or non-positive fetch time
        // still goes to onWeather with a null time.
        if (localWeatherResult == null) {
            callback.onNoData();
        } else {
            callback.onWeather(localWeatherResult,resultTime);
        }
    }

    /**
     * Callback form of the animator lookup: the newest row for the location and options text,
     * reported through onWeather or onNoData.
     */
    @Override
    public void fetchAnimator(WeatherCallback callback, Location location, AnimatorOptions options, String apiKey) {
        SQLiteDatabase database = getReadDatabase();

        if(location == null){
            return;
        }

        // options.toString() is part of the key, so it must give the same text for equal options
        // here and in storeAnimator.
        Cursor cursor = database.query("animator", new String[]{
                        "_id",
                        "fetch_time",
                        "json_data",
                        "loc_type",
                        "loc_code",
                        "options"},
                "loc_type=? AND loc_code=? AND options=?",
                new String[]{
                        location.hasTypeAndCode() ? location.getType() : "my_location",
                        location.hasTypeAndCode() ? location.getCode() : "my_location",
                        options.toString()},
                null, null, "fetch_time DESC", "1");

        LocalWeather result = null;
        DateTime resultTime = null;
        if (cursor != null && cursor.getCount() > 0) {

            // Move the database read cursor to the first row (should only be one row returned)
            cursor.moveToFirst();

            String jsonString = cursor.getString(
                    cursor.getColumnIndexOrThrow("json_data"));

            try {
                result = gson.fromJson(jsonString, LocalWeather.class);
            } catch (JsonSyntaxException jse){
                Log.w(TAG, "Json syntax error: " + jse.getMessage());
                result = null;
            } catch (JsonParseException jpe) {
                Log.w(TAG, "Json parse error: " + jpe.getMessage());
                result = null;
            }

            long unixTime = cursor.getLong(cursor.getColumnIndexOrThrow("fetch_time"));
            if (unixTime > 0) {
                resultTime = new DateTime(unixTime);
            }
        }

        if (cursor != null) cursor.close();
        closeDatabase(database);

        if (result == null) {
            callback.onNoData();
        } else {
            callback.onWeather(result, resultTime);
        }
    }

    /**
     * Synchronous form of fetchAnimator that returns a WeatherResult instead of calling back; it
     * uses the same query and the same key building.
     */
    @Override
    public WeatherResult getAnimator(Location location, AnimatorOptions options, String apiKey) {
        LocalWeather localWeatherResult = null;
        DateTime resultTime = null;

        SQLiteDatabase database = getReadDatabase();

        Cursor cursor = database.query("animator", new String[]{
                        "_id",
                        "fetch_time",
                        "json_data",
                        "loc_type",
                        "loc_code",
                        "options"},
                "loc_type=? AND loc_code=? AND options=?",
                new String[]{
                        location.hasTypeAndCode() ? location.getType() : "my_location",
                        location.hasTypeAndCode() ? location.getCode() : "my_location",
                        options.toString()},
                null, null, "fetch_time DESC", "1");

        if (cursor != null && cursor.getCount() > 0) {
            // Move the database read cursor to the first row (should only be one row returned)
            cursor.moveToFirst();

            String jsonlocalWeather = cursor.getString(
                    cursor.getColumnIndexOrThrow("json_data"));

            try {
                localWeatherResult = gson.fromJson(jsonlocalWeather, LocalWeather.class);
            } catch (JsonSyntaxException jse){
                Log.w(TAG, "Json syntax error: " + jse.getMessage());
                localWeatherResult = null;
            } catch (JsonParseException jpe) {
                Log.w(TAG, "Json parse error: " + jpe.getMessage());
                localWeatherResult = null;
            }

            long unixTime = cursor.getLong(cursor.getColumnIndexOrThrow("fetch_time"));
            if (unixTime > 0) {
                resultTime = new DateTime(unixTime);
            }
        }

        if (cursor != null) cursor.close();

        closeDatabase(database);

        return new WeatherResult(localWeatherResult, resultTime);
    }

    /**
     * Reads the newest stored alert list for the location and reports it through onAlerts, or
     * through onEmpty when none was read back.
     */
    @Override
    public void fetchProximityAlerts(ProximityAlertCallback callback, Location location, String apiKey) {
        SQLiteDatabase database = getReadDatabase();

        Cursor cursor = database.query(
                "proximity_alerts",
                new String[]{"_id",
                        "fetch_time",
                        "json_data",
                        "loc_type",
                        "loc_code"},
                "loc_type=? AND loc_code=?",
                new String[]{
                        location.hasTypeAndCode() ? location.getType() : "my_location",
                        location.hasTypeAndCode() ? location.getCode() : "my_location"},
                null, null, "fetch_time DESC", "1");


        List<ProximityAlert> result = null;
        DateTime resultTime = null;
        if (cursor != null && cursor.getCount() > 0) {
            // Move the database read cursor to the first row (should only be one row returned)
            cursor.moveToFirst();

            String jsonList = cursor.getString(
                    cursor.getColumnIndexOrThrow("json_data"));

            try {
                // TypeToken keeps the generic element type so that Gson builds ProximityAlert
                // objects.
                Type proximityAlertListType = new TypeToken<ArrayList<ProximityAlert>>(){}.getType();
                result = gson.fromJson(jsonList, proximityAlertListType);
            } catch (JsonSyntaxException jse) {
                Log.w(TAG, "Json syntax error: " + jse.getMessage());
                result = null;
            } catch (JsonParseException jpe) {
                Log.w(TAG, "Json parse error: " + jpe.getMessage());
                result = null;
            }

            long unixTime = cursor.getLong(cursor.getColumnIndexOrThrow("fetch_time"));
            if (unixTime > 0) {
                resultTime = new DateTime(unixTime);
            }
        }

        if (cursor != null) cursor.close();
        closeDatabase(database);

        if (result == null) {
            callback.onEmpty();
        } else {
            callback.onAlerts(result, resultTime);
        }
    }

    /**
     * Store a local weather object into the weather local cache
     *
     * @param weather a local weather object for a given location
     * @param requestType the request type the weather data was retrieved with
     * @param location the location data the local weather is for
     */
    @Override
    public void storeWeather(LocalWeather weather,
                             int requestType,
                             Location location) {
        // A null weather returns early and leaves any existing cached row in place.
        if (weather == null) {
            return;
        }

        SQLiteDatabase database = getWriteDatabase();
        // The stored fetch time is the moment of storing, taken from the device clock; every
        // reader returns it as the data's age.
        DateTime fetchTime = new DateTime();
        String locType = location.hasTypeAndCode() ? location.getType() : "my_location";
        String locCode = location.hasTypeAndCode() ? location.getCode() : "my_location";

        // Delete and insert share one transaction, so the old row is replaced only if the new one
        // is written.
        database.beginTransaction();
        try {

            // Delete any old local weather records that match the request parameters
            database.delete("localweather",
                    "loc_type=? AND loc_code=? AND request_type=?",
                    new String[]{locType,
                            locCode,
                            String.valueOf(requestType)});

            // Insert the new local weather record into the cache with the request parameters
            ContentValues contentValues = new ContentValues();
            contentValues.put("fetch_time", fetchTime.getMillis());
            contentValues.put("loc_type", locType);
            contentValues.put("loc_code", locCode);
            contentValues.put("request_type", requestType);
            contentValues.put("json_data", gson.toJson(weather));
            database.insert("localweather", null, contentValues);
            // Marks the transaction for commit; endTransaction in the finally block commits it, or
            // rolls it back when this line was never reached.
            database.setTransactionSuccessful();
        } catch (Exception e) {
            // Do nothing if the cache can't be replaced
        } finally {
            try {
                // inTransaction guards endTransaction, so this cleanup runs only while a
                // transaction is still open.
                if (database.inTransaction()) {
                    database.endTransaction();
                }

                closeDatabase(database);
            } catch (Exception e) {
                ; // Do nothing if the cache can't be replaced
            }
        }
    }

    /**
     * Replaces the history row for one location and date; unlike storeWeather it has no catch, so
     * failures reach the caller once the finally block has rolled back.
     */
    @Override
    public void storeWeatherForDate(LocalWeather weather,
                                    Location location,
                                    LocalDate date) {

        if (weather == null) {
            return;
        }

        SQLiteDatabase database = getWriteDatabase();
        DateTime fetchTime = new DateTime();
        String locType = location.hasTypeAndCode() ? location.getType() : "my_location";
        String locCode = location.hasTypeAndCode() ? location.getCode() : "my_location";

        database.beginTransaction();
        try {

            // Delete any old history weather records that match the request parameters
            database.delete("history_weather",
                    "loc_type=? AND loc_code=? AND month_to_date_month=?",
                    new String[]{locType,
                            locCode,
                            dateFormatter.print(date)});

            // Insert the new history weather record into the cache with the request parameters
            ContentValues contentValues = new ContentValues();
            contentValues.put("fetch_time", fetchTime.getMillis());
            contentValues.put("loc_type", locType);
            contentValues.put("loc_code", locCode);
            // The column holds the full year-month-day text from dateFormatter, the same key that
            // fetchWeatherForDate queries.
            contentValues.put("month_to_date_month", dateFormatter.print(date));
            contentValues.put("json_data", gson.toJson(weather));
            database.insert("history_weather", null, contentValues);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            closeDatabase(database);
        }
    }

    /**
     * Only a null list is skipped; an empty list still replaces the earlier row, and a later fetch
     * then reports onAlerts with an empty list.
     */
    @Override
    public void storeProximityAlerts(List<ProximityAlert> proximityAlerts,
                                     Location location) {
        if (proximityAlerts == null) {
            return;
        }

        SQLiteDatabase database = getWriteDatabase();
        DateTime fetchTime = new DateTime();

        String locType = location.hasTypeAndCode() ? location.getType() : "my_location";
        String locCode = location.hasTypeAndCode() ? location.getCode() : "my_location";

        database.beginTransaction();
        try {

            // Delete any old proximity alert records that match the request parameters
            database.delete("proximity_alerts",
                    "loc_type=? AND loc_code=?",
                    new String[]{locType,
                            locCode});

            // Insert the new proximity alert record into the cache with the request parameters
            ContentValues contentValues = new ContentValues();
            contentValues.put("fetch_time", fetchTime.getMillis());
            contentValues.put("loc_type", locType);
            contentValues.put("loc_code", locCode);
            // The whole list is stored as one JSON array in a single row.
            contentValues.put("json_data", gson.toJson(proximityAlerts));
            database.insert("proximity_alerts", null, contentValues);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            closeDatabase(database);
        }
    }

    /**
     * Keeps exactly one news row: the whole table is cleared and the new list is inserted in the
     * same transaction.
     */
    @Override
    public void storeNews(List<NewsItem> breakingNews) {
        if (breakingNews == null) {
            return;
        }

        SQLiteDatabase database = getWriteDatabase();
        DateTime fetchTime = new DateTime();

        database.beginTransaction();
        try {

            // Delete all old news records
            database.delete("news", null, null);

            // Insert the new news record into the cache
            ContentValues contentValues = new ContentValues();
            contentValues.put("fetch_time", fetchTime.getMillis());
            contentValues.put("json_data", gson.toJson(breakingNews));
            database.insert("news", null, contentValues);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            closeDatabase(database);
        }
    }

    /**
     * Replaces the animator row for the location and options text; failures pass to the caller
     * after the transaction is ended.
     */
    @Override
    public void storeAnimator(LocalWeather weather,
                             Location location,
                             AnimatorOptions options) {
        if (weather == null) {
            return;
        }

        SQLiteDatabase database = getWriteDatabase();
        DateTime fetchTime = new DateTime();
        String locType = location.hasTypeAndCode() ? location.getType() : "my_location";
        String locCode = location.hasTypeAndCode() ? location.getCode() : "my_location";

        database.beginTransaction();
        try {

            // Delete any old animator records that match the request parameters
            database.delete("animator",
                    "loc_type=? AND loc_code=? AND options=?",
                    new String[]{locType,
                            locCode,
                            options.toString()});

            // Insert the new animator record into the cache with the request parameters
            ContentValues contentValues = new ContentValues();
            contentValues.put("fetch_time", fetchTime.getMillis());
            contentValues.put("loc_type", locType);
            contentValues.put("loc_code", locCode);
            // Stored as the same toString text that the animator lookups bind, so the fetch
            // methods match only on identical option text.
            contentValues.put("options", options.toString());
            contentValues.put("json_data", gson.toJson(weather));
            database.insert("animator", null, contentValues);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            closeDatabase(database);
        }
    }

    /**
     * Called after each use of a database; currently does nothing.
     *
     * @param database the database that was used
     */
    private void closeDatabase(SQLiteDatabase database) {
    }
}
