/*
 * Persists the chosen location, the follow-me flag, the last device fix and two prompt flags in
 * the "locations" store, and also holds a time zone in a static field kept only in memory.
 * setSelectedLocation writes a selection as type, code and optional coordinates.
 * getSelectedLocation reads it back as a type/code Location, and getSelectedCoordinates reads it
 * as coordinates; a true follow-me flag overrides the stored type and code. setLastLocation stores
 * the last fix rounded, and it is read back either as an Android Location or as a model Location.
 */
package au.com.garvilor.android.weatherzonefreeapp.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.text.TextUtils;

import au.com.garvilor.weatherzonewebservice.model.Location;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeZone;

public class LocationPrefs {

    /**
     * Starts as UTC and changes only through setTimeZone; it is never saved to preferences, so a
     * new process starts at UTC again.
     */
    private static DateTimeZone timeZone = DateTimeZone.UTC;

    public static Location getSelectedCoordinates(Context context) {
        SharedPreferences sharedPref = getLocationPrefs(context);
        Location loc = null;
        try {
            // Coordinates are stored as floats and widened here. A missing key reads as 0, so with
            // nothing saved this still returns a Location at 0,0 rather than null; null results
            // only if a read or the constructor throws.
            double lat = sharedPref.getFloat("currently_selected_lat", 0);
            double lon = sharedPref.getFloat("currently_selected_long", 0);
            loc = new Location(lat, lon);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    public static Location getSelectedLocation(Context context) {
        SharedPreferences sharedPref = getLocationPrefs(context);
        Location loc = null;
        try {
            // The follow-me flag is checked first: when set, a sentinel Location with type and
            // code follow_me is returned regardless of the stored type and code. Otherwise both
            // must be non-empty, or the result is null.
            boolean followMe = sharedPref.getBoolean("currently_selected_follow", false);
            if (!followMe) {
                String locType = sharedPref.getString("currently_selected_type", "");
                String locCode = sharedPref.getString("currently_selected_code", "");
                if (!TextUtils.isEmpty(locType) && !TextUtils.isEmpty(locCode)) {
                    loc = new Location(locType, locCode);
                }
            } else {
                loc = new Location("follow_me", "follow_me");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loc;
    }

    public static android.location.Location getLastLocation(Context context) {
        SharedPreferences sharedPref = getLocationPrefs(context);
        double lat = sharedPref.getFloat("last_location_latitude", 0);
        double lon = sharedPref.getFloat("last_location_longitude", 0);
        android.location.Location loc = null;
        // Either coordinate being exactly 0, including an unset key, is treated as no saved
        // location and yields null.
        if (lat != 0 && lon != 0) {
            loc = new android.location.Location("");
            loc.setLatitude(lat);
            loc.setLongitude(lon);
        }
        return loc;
    }

    public static Location getLastSavedLocation(Context context) {
        SharedPreferences sharedPref = getLocationPrefs(context);
        double lat = sharedPref.getFloat("last_location_latitude", 0);
        double lon = sharedPref.getFloat("last_location_longitude", 0);
        return (lat == 0 || lon == 0) ? null : new Location(lat, lon);
    }

    public static DateTimeZone getTimeZone() {
        return timeZone;
    }

    /**
     * Asks Geocoder for one address and returns its locality, which can itself be null. No match
     * gives an empty string, while an IOException leaves the result null, so callers must handle
     * both. The lookup blocks the calling thread.
     */
    public static String getLocality2(Context context, double lat, double lng) {
        Geocoder geocoder;
        List<Address> addresses;
        geocoder = new Geocoder(context, Locale.getDefault());
        String addr = null;
        try {
            addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                addr = address.getLocality();
            } else {
                addr = "";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addr;
    }

    public static LatLng getDefaultLatLng() {
        return new LatLng(8.7832, 34.5085);
    }

    /**
     * The three checks run in order and stop at the first true; none of them looks at the stored
     * type and code.
     */
    public static boolean hasSelectedLocation(Context context) {
        return isFollowMe(context) || AppPrefs.isMyLocationEnabled(context) ||
                WidgetPreferences.hasCurrentLocationWidget(context);
    }

    public static boolean isFollowMe(Context context) {
        return getLocationPrefs(context).getBoolean("currently_selected_follow", false);
    }

    public static boolean isMigrateFavouritesFirstTime(Context context) {
        return getLocationPrefs(context).getBoolean("migrate_favourites_first_time", false);
    }

    public static boolean shouldRequestLocationSettings(Context context) {
        return getLocationPrefs(context).getBoolean("request_location_settings", true);
    }

    private static SharedPreferences getLocationPrefs(Context context) {
        return PreferencesHelper.getPreferences(context, "locations");
    }

    public static void setSelectedLocation(
            Context context, Location location) {
        // location must be non-null. The follow-me flag is left unchanged, so while it is still
        // true, getSelectedLocation keeps returning the follow_me sentinel instead of this
        // location.
        SharedPreferences.Editor editor = getLocationPrefs(context).edit();
        editor.putString("currently_selected_type", location.getType());
        editor.putString("currently_selected_code", location.getCode());
        // A null latitude or longitude removes the earlier stored value.
        // getSelectedCoordinates then reads that coordinate as 0.
        if (location.getLatitude() != null) {
            editor.putFloat("currently_selected_lat", location.getLatitude().floatValue());
        } else {
            editor.remove("currently_selected_lat");
        }
        if (location.getLongitude() != null) {
            editor.putFloat("currently_selected_long", location.getLongitude().floatValue());
        } else {
            editor.remove("currently_selected_long");
        }
        editor.apply();
        editor.commit();
    }

    public static void setFollowMe(Context context, boolean followMe) {
        SharedPreferences.Editor editor = getLocationPrefs(context).edit();
        editor.putBoolean("currently_selected_follow", followMe);
        editor.apply();
    }

    public static void setFavouritesMigrated(Context context) {
        SharedPreferences.Editor editor = getLocationPrefs(context).edit();
        editor.putBoolean("migrate_favourites_first_time", true);
        editor.apply();
    }

    // Rounds to 5 decimal places before storing.
    public static void setLastLocation(Context context, double lat, double lng) {
        SharedPreferences.Editor editor = getLocationPrefs(context).edit();
        // Example: -33.868825 * 100000 = -3386882.5; Math.round gives -3386882, and dividing back
        // gives -33.86882. The float cast then keeps about seven significant digits, so the stored
        // value can differ slightly in its last place.
        editor.putFloat("last_location_latitude", (float) (Math.round(lat * 100000.0) /
                100000.0));
        editor.putFloat("last_location_longitude", (float) (Math.round(lng * 100000.0) /
                100000.0));
        editor.apply();
    }

    public static void saveLastLocation(Context context, android.location.Location location) {
        // A null location is ignored, keeping the previous last fix.
        if (location != null) {
            setLastLocation(context, location.getLatitude(), location.getLongitude());
        }
    }

    public static void setTimeZone(DateTimeZone timeZone) {
        LocationPrefs.timeZone = timeZone;
    }

    public static void setRequestLocationSettings(Context context, boolean request) {
        SharedPreferences.Editor editor = getLocationPrefs(context).edit();
        editor.putBoolean("request_location_settings", request);
        editor.apply();
    }

    public static void setRequestPermissions(Context context, boolean request) {
        SharedPreferences.Editor editor = getLocationPrefs(context).edit();
        editor.putBoolean("request_permissions", request);
        editor.apply();
    }

    public static boolean shouldRequestPermissions(Context context) {
        return getLocationPrefs(context).getBoolean("request_permissions", true);
    }
}
