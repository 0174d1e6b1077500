/*
 * Puts a cache-first layer in front of a network WeatherRepository and writes each network result
 * into a second, cache WeatherRepository. Most callback fetches ask the cache first. They pass a
 * cached value on when isStillValid allows, and go to the network when the cache is empty or
 * isFresh finds the entry too old, so a caller can receive a cached value and then a newer one.
 * The synchronous getters check the cache and fall back to the network the same way. Both age
 * checks work from an integer type code and the entry's timestamp.
 */
package app.api.params;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;
import au.com.garvilor.weatherzonewebservice.model.ProximityAlert;
import au.com.garvilor.weatherzonewebservice.model.animator.AnimatorOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class CachingWeatherRepository implements WeatherRepository {
	private static CachingWeatherRepository instance;
	/**
	 * Source of new data; its results are stored into cacheRepository before they reach the
	 * caller.
	 */
	private final WeatherRepository networkRepository;
	/**
	 * Store that is read first and written after each network hit, through the private cache
	 * helpers.
	 */
	private final WeatherRepository cacheRepository;

	private CachingWeatherRepository(WeatherRepository networkRepository, WeatherRepository cacheRepository) {
		// A null argument throws NullPointerException here, so no instance is built with a missing
		// repository.
		Preconditions.checkNotNull(networkRepository);
		this.networkRepository = networkRepository;
		Preconditions.checkNotNull(cacheRepository);
		this.cacheRepository = cacheRepository;
	}

	/**
	 * Copies codes, then appends each code from newCodes that is not already present, comparing
	 * case-insensitively. Order is kept, with the first array first. Example: {"C"} and {"A","c"}
	 * give {"C","A"}. Duplicates already inside codes are left as they are.
	 */
	private String[] mergeUnique(String[] codes, String[] newCodes) {
		List<String> codeList = new ArrayList<>();
		Collections.addAll(codeList, codes);

		for (String code : newCodes) {
			boolean isDuplicate = false;

			for (String existingCode : codeList) {
				if (code.equalsIgnoreCase(existingCode)) {
					isDuplicate = true;
					break;
				}
			}

			if (!isDuplicate) {
				codeList.add(code);
			}
		}

		return codeList.toArray(new String[codeList.size()]);
	}

	/**
	 * Walks both lists by index, so timeList must be at least as long as weatherList, with each
	 * time matching the weather at the same position. Returns the codes whose time fails isFresh
	 * for type, and a null time counts as failing.
	 */
	private String[] collectStaleCodes(List<LocalWeather> weatherList, List<DateTime> timeList, int type) {
		List<String> staleCodes = new ArrayList<>();

		for (int i = 0; i < weatherList.size(); i++) {
			if (!isFresh(timeList.get(i), type)) {
				LocalWeather weather = weatherList.get(i);
				staleCodes.add(weather.getCode());
			}
		}

		return staleCodes.toArray(new String[staleCodes.size()]);
	}

	/**
	 * Keeps the requested codes that no weather in the list carries, compared case-insensitively,
	 * so it returns the codes the list did not answer.
	 */
	private String[] filterNewCodes(String[] codes, List<LocalWeather> weatherList) {
		List<String> newCodes = new ArrayList<>();

		for (String code : codes) {
			boolean isNew = true;

			for (LocalWeather weather : weatherList) {
				if (code.equalsIgnoreCase(weather.getCode())) {
					isNew = false;
					break;
				}
			}

			if (isNew) {
				newCodes.add(code);
			}
		}

		return newCodes.toArray(new String[newCodes.size()]);
	}

	/**
	 * Calls onComplete on the caller before the network request, and onStart after the result or
	 * no-data has been passed on. The network callback's own lifecycle calls are dropped. A
	 * network result is stored before the caller sees it.
	 */
	private void fetchAnimatorFromNetwork(WeatherCallback callback, Location location, AnimatorOptions options, String key) {
		callback.onComplete();
		networkRepository.fetchAnimator(new WeatherCallback() {

			@Override
			public void onWeather(LocalWeather weather, DateTime timestamp) {
				cacheAnimator(weather, location, options);

				callback.onWeather(weather, timestamp);
				callback.onStart();
			}

			@Override
			public void onNoData() {
				callback.onNoData();
				callback.onStart();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, location, options, key);
	}

	/**
	 * Follows the same call order as fetchAnimatorFromNetwork and stores the result under its
	 * location and date.
	 */
	private void fetchWeatherForDateFromNetwork(WeatherCallback callback, Location location, LocalDate localDate, String key) {
		callback.onComplete();
		networkRepository.fetchWeatherForDate(new WeatherCallback() {

			@Override
			public void onWeather(LocalWeather weather, DateTime timestamp) {
				cacheWeatherForDate(weather, location, localDate);

				callback.onWeather(weather, timestamp);
				callback.onStart();
			}

			@Override
			public void onNoData() {
				callback.onNoData();
				callback.onStart();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, location, localDate, key);
	}

	/**
	 * Not synchronized. Once an instance exists, later calls return it and ignore their arguments.
	 */
	public static CachingWeatherRepository getInstance(WeatherRepository networkRepository, WeatherRepository cacheRepository) {
		if (instance == null) {
			instance = new CachingWeatherRepository(networkRepository, cacheRepository);
		}
		return instance;
	}

	/**
	 * Wraps a list callback so that, after a list reaches the caller, codes missing from it or
	 * stale in it are fetched with fetchWeatherList. Example: codes {"A","B","C"} with A stale and
	 * B fresh in the list give newCodes {"C"} and staleCodes {"A"}, so {"C","A"} are fetched and
	 * the caller receives a second list. An empty result fetches every requested code.
	 */
	private WeatherListCallback wrapListCallback(
			final WeatherListCallback callback,
			final int type,
			final String stateCode,
			final String[] codes,
			final String contextId
	) {
		return new WeatherListCallback() {
			@Override
			public void onWeatherList(List<LocalWeather> weatherList, List<DateTime> timeList) {
				// The list is passed on before any follow-up request, so the caller has data
				// before the network answers.
				callback.onWeatherList(weatherList, timeList);

				final String[] newCodes = filterNewCodes(codes, weatherList);
				final String[] staleCodes = collectStaleCodes(weatherList, timeList, type);
				final String[] allCodes = mergeUnique(newCodes, staleCodes);

				// No request is made when every requested code came back fresh.
				if (allCodes != null && allCodes.length > 0) {
					fetchWeatherList(callback, type, stateCode, allCodes, contextId);
				}
			}

			@Override
			public void onEmpty() {
				fetchWeatherList(callback, type, stateCode, codes, contextId);
			}
		};
	}

	/**
	 * Stores each returned weather, then hands the list to the caller's own callback. That
	 * callback is not wrapped again, so no further round of missing-code fetches follows.
	 */
	private void fetchWeatherList(
			final WeatherListCallback callback,
			final int type,
			final String stateCode,
			final String[] codes,
			final String contextId
	) {
		networkRepository.fetchWeatherListFromNetwork(new WeatherListCallback() {
			@Override
			public void onWeatherList(List<LocalWeather> weatherList, List<DateTime> timeList) {
				for (LocalWeather weather : weatherList) {
					cacheWeather(weather, type, weather);
				}

				callback.onWeatherList(weatherList, timeList);
			}

			@Override
			public void onEmpty() {
				callback.onEmpty();
			}
		}, type, stateCode, codes, contextId);
	}

	/**
	 * Uses the same onComplete-before, onStart-after order as the other network helpers, and
	 * stores the news list before the caller gets it.
	 */
	private void fetchNewsFromNetwork(NewsCallback callback, String key) {
		callback.onComplete();
		networkRepository.fetchNews(new NewsCallback() {

			@Override
			public void onEmpty() {
				callback.onEmpty();
				callback.onStart();
			}

			@Override
			public void onNews(List<NewsItem> newsItems, DateTime timestamp) {
				cacheNews(newsItems);

				callback.onNews(newsItems, timestamp);
				callback.onStart();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, key);
	}

	/**
	 * Makes no lifecycle calls, because ProximityAlertCallback has no lifecycle methods.
	 */
	private void fetchProximityAlertsFromNetwork(ProximityAlertCallback callback, Location location, String key) {
		networkRepository.fetchProximityAlerts(new ProximityAlertCallback() {

			@Override
			public void onAlerts(List<ProximityAlert> newsItems, DateTime timestamp) {
				cacheProximityAlerts(newsItems, location);

				callback.onAlerts(newsItems, timestamp);
			}

			@Override
			public void onEmpty() {
				callback.onEmpty();
			}
		}, location, key);
	}

	/**
	 * These helpers are the only path by which this class writes to cacheRepository.
	 */
	private void cacheWeather(LocalWeather weather, int type, Location location) {
		cacheRepository.storeWeather(weather, type, location);
	}

	private void cacheAnimator(LocalWeather weather, Location location, AnimatorOptions options) {
		cacheRepository.storeAnimator(weather, location, options);
	}

	private void cacheWeatherForDate(LocalWeather localWeather, Location location, LocalDate localDate) {
		cacheRepository.storeWeatherForDate(localWeather, location, localDate);
	}

	private void cacheNews(List<NewsItem> newsItems) {
		cacheRepository.storeNews(newsItems);
	}

	private void cacheProximityAlerts(List<ProximityAlert> newsItems, Location location) {
		cacheRepository.storeProximityAlerts(newsItems, location);
	}

	/**
	 * The store overrides here do nothing; data reaches the store only through the private cache
	 * helpers.
	 */
	@Override
	public void storeWeatherForDate(LocalWeather localWeather, Location location, LocalDate localDate) {
	}

	@Override
	public void storeProximityAlerts(List<ProximityAlert> newsItems, Location location) {
	}

	@Override
	public void storeNews(List<NewsItem> newsItems) {
	}

	@Override
	public void storeAnimator(LocalWeather weather, Location location, AnimatorOptions options) {
	}

	/**
	 * Asks the network repository's fetchWeatherCached, stores the reply under type and location,
	 * then passes it on. onComplete comes before the request and onStart after delivery.
	 */
	public void fetchWeatherFromNetwork(WeatherCallback callback, int type, Location location, boolean forceRefresh, String key) {
		callback.onComplete();
		networkRepository.fetchWeatherCached(new WeatherCallback() {

			@Override
			public void onWeather(LocalWeather weather, DateTime timestamp) {
				cacheWeather(weather, type, location);

				callback.onWeather(weather, timestamp);
				callback.onStart();
			}

			@Override
			public void onNoData() {
				callback.onNoData();
				callback.onStart();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, type, location, key);
	}

	@Override
	public void storeWeather(LocalWeather localWeather, int type, Location location) {
	}

	/**
	 * Synchronous read that returns the cached result while isFresh holds for type; otherwise it
	 * asks the network and stores a non-null reply. When the network returns null, the method
	 * returns null even if a stale cached result existed.
	 */
	@Override
	public WeatherResult getCachedWeather(int type, Location location, String key) {
		Preconditions.checkNotNull(location);

		WeatherResult cachedResult = cacheRepository.getCachedWeather(type, location, key);
		if (cachedResult == null || !isFresh(cachedResult.time, type)) {
			cachedResult = networkRepository.getCachedWeather(type, location, key);
			if (cachedResult != null) {
				cacheWeather(cachedResult.weather, type, location);
			}
		}
		return cachedResult;
	}

	/**
	 * Network only: results are passed on without being stored, and no-data and lifecycle calls
	 * are not forwarded.
	 */
	@Override
	public void refreshWeather(WeatherCallback callback, String key) {
		networkRepository.refreshWeather(new WeatherCallback() {
			@Override
			public void onWeather(LocalWeather weather, DateTime timestamp) {
				callback.onWeather(weather, timestamp);
			}

			@Override
			public void onNoData() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, key);
	}

	/**
	 * Uses the type 5 limits: cached news is shown up to 15 days old and refetched once it is
	 * older than 10 minutes. Example: news cached 20 minutes ago is delivered and then refreshed,
	 * so onNews fires twice.
	 */
	@Override
	public void fetchNews(NewsCallback callback, String key) {
		Preconditions.checkNotNull(callback);
		cacheRepository.fetchNews(new NewsCallback() {
			@Override
			public void onEmpty() {
				fetchNewsFromNetwork(callback, key);
			}

			@Override
			public void onNews(List<NewsItem> newsItems, DateTime timestamp) {
				// The two checks run independently. News can be shown and refetched, only
				// refetched when older than 15 days, or only shown when newer than 10 minutes.
				if (isStillValid(timestamp, 5)) {
					callback.onNews(newsItems, timestamp);
				}

				if (!isFresh(timestamp, 5)) {
					fetchNewsFromNetwork(callback, key);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, key);
	}

	/**
	 * Uses the type 1 limits: a cached entry is shown up to 24 hours old and refetched once it is
	 * older than 10 minutes.
	 */
	@Override
	public void fetchWeatherForDate(WeatherCallback callback, Location location, LocalDate localDate, String key) {
		Preconditions.checkNotNull(callback);
		cacheRepository.fetchWeatherForDate(new WeatherCallback() {
			@Override
			public void onNoData() {
				fetchWeatherForDateFromNetwork(callback, location, localDate, key);
			}

			@Override
			public void onWeather(LocalWeather localWeather, DateTime dateTime) {
				if (isStillValid(dateTime, 1)) {
					callback.onWeather(localWeather, dateTime);
				}

				if (!isFresh(dateTime, 1)) {
					fetchWeatherForDateFromNetwork(callback, location, localDate, key);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, location, localDate, key);
	}

	/**
	 * Goes straight to the network with nothing cached, using the same lifecycle order as the
	 * network helpers.
	 */
	@Override
	public void fetchLocations(LocationsCallback callback, String locationsQuery, String deviceUniqueId, String email) {
		callback.onComplete();
		networkRepository.fetchLocations(new LocationsCallback() {
			@Override
			public void onEmpty() {
				callback.onEmpty();
				callback.onStart();
			}

			@Override
			public void onLocations(List<Location> locations) {
				callback.onLocations(locations);
				callback.onStart();
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, locationsQuery, deviceUniqueId, email);
	}

	/**
	 * Uses the type 8 limits: cached alerts are shown up to 15 minutes old and refetched once they
	 * are older than 30 seconds.
	 */
	@Override
	public void fetchProximityAlerts(ProximityAlertCallback callback, Location location, String key) {
		Preconditions.checkNotNull(callback);
		cacheRepository.fetchProximityAlerts(new ProximityAlertCallback() {
			@Override
			public void onAlerts(List<ProximityAlert> alerts, DateTime timestamp) {
				if (isStillValid(timestamp, 8)) {
					callback.onAlerts(alerts, timestamp);
				}

				if (!isFresh(timestamp, 8)) {
					fetchProximityAlertsFromNetwork(callback, location, key);
				}
			}

			@Override
			public void onEmpty() {
				fetchProximityAlertsFromNetwork(callback, location, key);
			}
		}, location, key);
	}

	/**
	 * Uses the same cache-then-network read as getCachedWeather with type 11, so a cached animator
	 * counts as fresh for one minute.
	 */
	@Override
	public WeatherResult getAnimator(Location location, AnimatorOptions options, String key) {
		Preconditions.checkNotNull(location);
		Preconditions.checkNotNull(options);
		WeatherResult weatherResults = cacheRepository.getAnimator(location, options, key);
		if (weatherResults == null || !isFresh(weatherResults.time, 11)) {
			weatherResults = networkRepository.getAnimator(location, options, key);
			if (weatherResults != null) {
				cacheAnimator(weatherResults.weather, location, options);
			}
		}
		return weatherResults;
	}

	/**
	 * Unlike the other cached fetches, a stale animator is not shown. The caller gets either the
	 * fresh cached entry or the network reply.
	 */
	@Override
	public void fetchAnimator(WeatherCallback weatherCallback, Location location, AnimatorOptions options, String key) {
		Preconditions.checkNotNull(weatherCallback);
		cacheRepository.fetchAnimator(new WeatherCallback() {
			@Override
			public void onNoData() {
				fetchAnimatorFromNetwork(weatherCallback, location, options, key);
			}

			@Override
			public void onWeather(LocalWeather weather, DateTime dateTime) {
				if (!isFresh(dateTime, 11)) {
					fetchAnimatorFromNetwork(weatherCallback, location, options, key);
				} else {
					weatherCallback.onWeather(weather, dateTime);
				}
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, location, options, key);
	}

	@Override
	public void subscribe(String key, NewsItemCallback lifecycleCallback) {
		networkRepository.subscribe(key, lifecycleCallback);
	}

	/**
	 * The interface's locationsQuery, deviceUniqueId and email reach wrapListCallback as
	 * stateCode, codes and contextId. The network list is then checked for missing and stale codes
	 * the same way a cached list is.
	 */
	@Override
	public void fetchWeatherListFromNetwork(WeatherListCallback weatherListCallback, int type, String locationsQuery, String[] deviceUniqueId, String email) {
		Preconditions.checkNotNull(weatherListCallback);
		networkRepository.fetchWeatherListFromNetwork(wrapListCallback(weatherListCallback, type, locationsQuery, deviceUniqueId, email), type, locationsQuery, deviceUniqueId, email);
	}

	/**
	 * Reads the list from the store; the wrapper then fetches whatever the store lacked or held
	 * stale.
	 */
	@Override
	public void fetchWeatherListFromCache(WeatherListCallback weatherListCallback, int type, String locationsQuery, String[] deviceUniqueId, String email) {
		Preconditions.checkNotNull(weatherListCallback);
		cacheRepository.fetchWeatherListFromCache(wrapListCallback(weatherListCallback, type, locationsQuery, deviceUniqueId, email), type, locationsQuery, deviceUniqueId, email);
	}

	/**
	 * Like refreshWeather: network only, nothing is stored, and only onWeather is forwarded.
	 */
	@Override
	public void fetchWeatherUpdates(WeatherCallback weatherCallback, String key) {
		networkRepository.fetchWeatherUpdates(new WeatherCallback() {
			@Override
			public void onWeather(LocalWeather weather, DateTime timestamp) {
				weatherCallback.onWeather(weather, timestamp);
			}

			@Override
			public void onNoData() {
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, key);
	}


	/**
	 * Example with type 1: an entry cached 30 minutes ago is within 24 hours, so it is shown. It
	 * is also past 10 minutes, so a network fetch follows and onWeather fires again. When the
	 * store has no entry, the request goes straight to the network.
	 */
	@Override
	public void fetchWeatherCached(WeatherCallback weatherCallback, final int type, final Location location, final String key) {
		Preconditions.checkNotNull(weatherCallback);
		cacheRepository.fetchWeatherCached(new WeatherCallback() {
			@Override
			public void onWeather(LocalWeather weather, DateTime timestamp) {
				if (isStillValid(timestamp, type)) {
					weatherCallback.onWeather(weather, timestamp);
				}

				if (!isFresh(timestamp, type)) {
					fetchWeatherFromNetwork(weatherCallback, type, location, true, key);
				}
			}

			@Override
			public void onNoData() {
				fetchWeatherFromNetwork(weatherCallback, type, location, true, key);
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete() {
			}
		}, type, location, key);
	}

	// Whether a cached entry of the given type is recent enough to skip a network refresh
	private boolean isFresh(DateTime cacheDate, int type) {
		// A missing timestamp, and types 17, 0, 9, 12 and 13, never count as fresh, so the callers
		// above always refetch these.
		if (cacheDate == null) {
			return false;
		} else if (
				type == 17 ||
						type == 0 ||
						type == 9 ||
						type == 12 ||
						type == 13
		) {
			return false;
		}
		// The interval is in milliseconds: one minute for types 6 and 11, ten minutes for types 1,
		// 2 and 5, 30 seconds for type 8, zero for type 3 and five minutes for any other type.
		// Example: type 2 cached 7 minutes ago plus 10 minutes lies 3 minutes ahead, so it is
		// fresh.
		long refreshInterval = 60000;

		switch (type) {
			case 1:
			case 2:
			case 5:
			case 12:
			case 13:
				refreshInterval = 60000 * 10;
				break;
			case 3:
				// With a zero interval, type 3 stays fresh only while its timestamp is still in
				// the future.
				refreshInterval = 0;
				break;
			case 6:
			case 11:
				break;
			case 8:
				refreshInterval = 30000;
				break;
			default:
				refreshInterval = 60000 * 5;
				break;
		}
		// The entry is fresh while its timestamp plus the interval is still ahead of the device
		// clock.
		return cacheDate.plus(refreshInterval).isAfterNow();
	}

	// Whether a cached entry of the given type may still be shown to the caller
	private boolean isStillValid(DateTime cacheDate, int type) {
		// Types 17, 12 and 13 are never shown from the cache, so the caller sees only a network
		// reply for them.
		if (type == 17 || type == 12 || type == 13) {
			return false;
		}
		// Display windows in milliseconds: 24 hours by default, 15 days for type 5, 15 minutes for
		// type 8 and 5 minutes for type 9.
		long refreshInterval = 60000 * 60 * 24;

		switch (type) {
			case 5:
				refreshInterval = 60000L * 60 * 24 * 15;
				break;
			case 8:
				refreshInterval = 60000 * 15;
				break;
			case 9:
				refreshInterval = 60000 * 5;
				break;
		}

		return cacheDate.plus(refreshInterval).isAfterNow();
	}
}
