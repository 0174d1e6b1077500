/*
 * Converts LocalWeather to and from a storage form of type T.
 */
package app.api.params;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

public interface Serializer<T> {
	LocalWeather deserialize(T object);

	T serialize(LocalWeather weather);
}
