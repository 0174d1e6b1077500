/*
 * Converts LocalWeather to and from JSON text using the Gson built by ServiceFactory.createGson,
 * behind one lazily created shared instance.
 */
package app.api.params;

import android.util.Log;

import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

public class GsonStringSerializer implements Serializer<String> {
	private static GsonStringSerializer instance;
	private Gson gson;

	private GsonStringSerializer() {
		this.gson = ServiceFactory.createGson();
	}

	/**
	 * Creates the instance lazily without synchronization.
	 */
	public static GsonStringSerializer getInstance() {
		if (instance == null) {
			instance = new GsonStringSerializer();
		}
		return instance;
	}

	/**
	 * Malformed JSON is logged and yields null, so callers must handle null. The syntax catch
	 * comes first because JsonSyntaxException is a subclass of JsonParseException.
	 */
	@Override
	public LocalWeather deserialize(String value) {
		try {
			return gson.fromJson(value, LocalWeather.class);
		} catch (JsonSyntaxException syntaxException) {
			Log.e("GsonStringSerializer", "JsonSyntaxException: " + syntaxException.getMessage(), syntaxException);
			return null;
		} catch (JsonParseException parseException) {
			Log.e("GsonStringSerializer", "JsonParseException: " + parseException.getMessage(), parseException);
			return null;
		}
	}

	@Override
	public String serialize(LocalWeather object) {
		return gson.toJson(object);
	}
}
