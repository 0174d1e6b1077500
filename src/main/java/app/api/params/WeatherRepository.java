/*
 * Contract shared by the network source, the local store and the caching layer that joins them;
 * CachingWeatherRepository holds two implementations and implements it too. Reads either return a
 * WeatherResult directly or answer through a callback. The int type argument decides which age
 * limits the caching layer applies. The store methods write data that was fetched elsewhere.
 */
package app.api.params;

import au.com.garvilor.weatherzonewebservice.model.Country;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public interface WeatherRepository {

	/**
	 * May return null when nothing is available; the caching layer checks for null before reading
	 * time.
	 */
	WeatherResult getCachedWeather(int type, Location location, String key);

	void refreshWeather(WeatherCallback weatherCallback, String key);

	void fetchNews(NewsCallback newsCallback, String key);

	void fetchWeatherForDate(WeatherCallback weatherCallback, Location location, LocalDate localDate, String key);

	void fetchLocations(LocationsCallback locationsCallback, String locationsQuery, String deviceUniqueId, String email);

	void fetchProximityAlerts(ProximityAlertCallback proximityAlertCallback, Location location, String key);

	void storeWeather(LocalWeather localWeather, int type, Location location);

	WeatherResult getAnimator(Location location, AnimatorOptions animatorOptions, String key);

	void fetchAnimator(WeatherCallback weatherCallback, Location location, AnimatorOptions animatorOptions, String key);

	void storeProximityAlerts(List<ProximityAlert> alerts, Location location);

	void storeNews(List<NewsItem> newsItems);

	void subscribe(String mac, NewsItemCallback callback);

	/**
	 * CachingWeatherRepository treats locationsQuery, deviceUniqueId and email as a state code, an
	 * array of codes matched against LocalWeather.getCode(), and a context id.
	 */
	void fetchWeatherListFromNetwork(WeatherListCallback weatherListCallback, int type, String locationsQuery, String[] deviceUniqueId, String email);

	void storeAnimator(LocalWeather localWeather, Location location, AnimatorOptions animatorOptions);

	void fetchWeatherListFromCache(WeatherListCallback weatherListCallback, int type, String locationsQuery, String[] deviceUniqueId, String email);

	void fetchWeatherUpdates(WeatherCallback weatherCallback, String key);

	void fetchWeatherCached(WeatherCallback weatherCallback, int type, Location location, String key);

	void storeWeatherForDate(LocalWeather localWeather, Location location, LocalDate localDate);

	interface CountryCallback extends LifecycleCallback {
		void onCountries(List<Country> countries);

		void onEmpty();
	}

	/**
	 * Lifecycle hooks shared by most callbacks here; ProximityAlertCallback and
	 * WeatherListCallback do not extend this interface.
	 */
	interface LifecycleCallback {
		void onStart();

		void onComplete();
	}

	interface LocationsCallback extends LifecycleCallback {
		void onLocations(List<Location> locations);

		void onEmpty();
	}

	interface NewsCallback extends LifecycleCallback {
		void onNews(List<NewsItem> newsItems, DateTime dateTime);

		void onEmpty();
	}

	interface NewsItemCallback extends LifecycleCallback {
		void onNewsItem(NewsItem newsItem);

		void onEmpty();
	}

	interface ProximityAlertCallback {
		void onAlerts(List<ProximityAlert> alerts, DateTime dateTime);

		void onEmpty();
	}

	/**
	 * Pairs data with its timestamp; the caching layer judges age from time.
	 */
	class WeatherResult {
		/**
		 * Age of the data, checked against the type's limits; isFresh treats a null time as stale.
		 */
		public DateTime time;
		public LocalWeather weather;

		public WeatherResult(LocalWeather weather, DateTime time) {
			this.weather = weather;
			this.time = time;
		}
	}

	interface WeatherCallback extends LifecycleCallback {
		void onWeather(LocalWeather localWeather, DateTime dateTime);

		/**
		 * When the store sends this, the caching layer falls back to the network.
		 */
		void onNoData();
	}

	/**
	 * The two lists are parallel: timeList.get(i) is the timestamp of weatherList.get(i), and the
	 * caching layer reads them by index.
	 */
	interface WeatherListCallback {
		void onWeatherList(List<LocalWeather> weatherList, List<DateTime> timeList);

		void onEmpty();
	}
}
