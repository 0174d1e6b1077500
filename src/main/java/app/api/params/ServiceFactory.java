/*
 * Builds shared helpers: the Gson instance used for web service JSON and the file resolver used by
 * the animator.
 */
package app.api.params;

import android.content.Context;

import au.com.garvilor.weatherzonewebservice.animator.AnimatorCompositor;
import au.com.garvilor.weatherzonewebservice.animator.CachedFileResolver;
import au.com.garvilor.weatherzonewebservice.animator.ChainedFileResolver;
import au.com.garvilor.weatherzonewebservice.animator.FileResolver;
import au.com.garvilor.weatherzonewebservice.model.ugc.UGCAssetMap;
import au.com.garvilor.weatherzonewebservice.parser.DateTimeTypeAdapterWithTimeZone;
import au.com.garvilor.weatherzonewebservice.parser.DateTimeZoneTypeAdapter;
import au.com.garvilor.weatherzonewebservice.parser.LocalDateTypeAdapter;
import au.com.garvilor.weatherzonewebservice.parser.UGCAssetMapDeserializer;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class ServiceFactory {
	public static String cacheKey;

	/**
	 * Combines the cached file resolver and the animator compositor into one FileResolver through
	 * ChainedFileResolver.getInstance.
	 */
	public static FileResolver createAnimator(Context context) {
		return ChainedFileResolver.getInstance(CachedFileResolver.getInstance(context), AnimatorCompositor.getInstance(context));
	}

	/**
	 * Returns a new Gson on each call. JSON keys map to lower-case underscore forms of field
	 * names, so a field issueTime reads the key issue_time. The registered adapters handle Joda
	 * DateTime, DateTimeZone and LocalDate, plus UGCAssetMap.
	 */
	public static Gson createGson() {
		GsonBuilder gsonBuilder = new GsonBuilder();
		gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
		gsonBuilder.registerTypeAdapter(DateTime.class, new DateTimeTypeAdapterWithTimeZone());
		gsonBuilder.registerTypeAdapter(DateTimeZone.class, new DateTimeZoneTypeAdapter());
		gsonBuilder.registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter());
		gsonBuilder.registerTypeAdapter(UGCAssetMap.class, new UGCAssetMapDeserializer());
		return gsonBuilder.create();
	}
}
