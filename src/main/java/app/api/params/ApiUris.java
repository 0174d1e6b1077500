/*
 * Turns parameter lists into request URIs in two ways. The account methods take a base URL from
 * the caller and set a fixed versioned path on it, with no query added. Data requests go through
 * buildUri, which adds email and daily-key credentials to the caller's list and puts every pair,
 * in list order, on the query of the base URL from ApiConfig. buildUgcUri does the same on the
 * second base URL, with a key made from the device id and a path from the caller.
 */
package app.api.params;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import au.com.garvilor.weatherzonewebservice.model.Location;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds request URIs: fixed-path account endpoints on a given base URL, and query-only URIs for the two
 * web services whose base URLs ApiConfig holds, which also carry authentication parameters.
 */
public class ApiUris {
    /**
     * Builder.path replaces any path already in baseUrl, so a base URL ending in /x yields only
     * the fixed path below. The same holds for each fixed-path method here.
     */
    public static Uri updateSettingsUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        // The base URL and the path only. Unlike buildUri, no query and no credentials are added.
        builder.path("/api/v1.0/user/device/app/update_settings");

        return builder.build();
    }

    public static Uri forgotPasswordUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/user/password/forgot");

        return builder.build();
    }

    public static Uri deviceUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/account/device");

        return builder.build();
    }

    /**
     * params must be mutable, because it is extended in place. When locationPairs throws, the
     * exception is printed and swallowed, so the URI is still built with credentials but without
     * any location pairs. A null location also adds nothing.
     */
    public static Uri addLocation(Location location, List<Pair<String, String>> params) {
        try {
            params.addAll(locationPairs(location, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return buildUri(params);
    }

    /**
     * A comma follows every code, so codes a and b give lc=a,b, with a trailing comma.
     */
    public static Uri addLocationCodes(String locationType, String[] locationCodes, List<Pair<String, String>> params) {
        params.addAll(QueryParams.typeCodesParams(locationType, locationCodes));
        return buildUri(params);
    }

	/**
	 * A lookup made only of digits, such as 3000, is sent as a postcode. Anything else, such as a
	 * town name, becomes a name search.
	 */
	public static Uri addPlace(String lookup, String rollOverHour) {
		List<Pair<String, String>> params = new QueryParams.ParamBuilder(rollOverHour).getParams();
		if (TextUtils.isDigitsOnly(lookup)) {
			params.addAll(QueryParams.postcodeParams(lookup));
		} else {
			params.addAll(QueryParams.lookupNameParams(lookup));
		}
		return buildUri(params);
	}

	/**
	 * Chooses one field set in priority order: type and code, then latitude and longitude, then
	 * state and name. The params argument is only the fallback result. The only caller passes
	 * null, so when no set matches it stays null and the method throws.
	 */
	private static List<Pair<String, String>> locationPairs(Location location, List<Pair<String, String>> params) {
        if (location == null) {
            return new ArrayList<>();
        } else if (location.hasTypeAndCode()) {
            params = QueryParams.typeCodeParams(location.getType(), location.getCode());
        } else if (location.hasLatLon()) {
            params = QueryParams.latLonParams(location.getLatitude(), location.getLongitude());
        } else if (location.hasStateAndName()) {
            params = QueryParams.stateNameParams(location.getState(), location.getName());
        }

        if (params == null) {
            throw new IllegalArgumentException("Location has no type/code or lat/long or state/name");
        }
        return params;
    }

    public static Uri deleteDevicesUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/devices/delete");

        return builder.build();
    }

    public static Uri mergeAccountUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/account/merge");

        return builder.build();
    }

    public static Uri manageAlertUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/alert/manage");

        return builder.build();
    }

    public static Uri userUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/account/user");

        return builder.build();
    }

    public static Uri subscriptionUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/subscription");

        return builder.build();
    }

    /**
     * The device-id key is appended to the caller's list first, so it ends up as the last query
     * pair. authParams throws IllegalStateException when no device id is configured.
     */
    public static Uri buildUgcUri(String path, List<Pair<String, String>> params) {
        params.addAll(QueryParams.authParams());
        Uri.Builder builder = Uri.parse(ApiConfig.getInstance().getUgcBaseUrl()).buildUpon().path(path);
        for (Pair<String, String> param : params) {
            builder.appendQueryParameter(param.first, param.second);
        }
        return builder.build();
    }


	public static Uri updateStoreUri(String baseUrl) {
		Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
		builder.path("/api/v1.0/devices/update_store_notification_id");

		return builder.build();
	}

    /**
     * Construct a URL for a web service request
     */
    public static Uri buildUri(List<Pair<String, String>> params) {
        // Credentials are added to the caller's own list, so passing the same list twice adds them
        // twice. u and k always follow the caller's pairs, and the base URL's own path is kept
        // because none is set.
        params.addAll(QueryParams.credentialParams());
        Uri.Builder builder = Uri.parse(ApiConfig.getInstance().getBaseUrl()).buildUpon();

        for (Pair<String, String> param : params) {
            builder.appendQueryParameter(param.first, param.second);
        }
        return builder.build();
    }


    public static Uri subscriptionsUri(String baseUrl) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        builder.path("/api/v1.0/user/subscriptions");

        return builder.build();
    }
}
