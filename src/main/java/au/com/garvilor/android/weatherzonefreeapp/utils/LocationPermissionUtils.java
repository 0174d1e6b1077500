/*
 * Reports whether the app holds location permissions, either as booleans or as "on"/"off" strings
 * for status reporting. Each permission is checked against the calling process or the app itself.
 * Fine and coarse location are always checked together; background location is added only where
 * the method or SDK level requires it. A separate check compares a stored per-permission flag with
 * the activity's current rationale state.
 */
package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public class LocationPermissionUtils {

    /**
     * Reads from the private "GENERIC_PREFERENCES" file; a key that was never stored reads as
     * false.
     */
    public static boolean getPreferenceBoolean(Context context, String permissionKey) {
        SharedPreferences prefs = context.getSharedPreferences("GENERIC_PREFERENCES", 0);
        return prefs.getBoolean(permissionKey, false);
    }

    /**
     * On Android 10 (Q) and above, background location must also be granted. Below that level only
     * fine and coarse are checked.
     */
    public static boolean hasAllLocationPermissions(Context context) {
        //if android 10 or above then check if all 3 permissions are granted
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        } else {
            //Android 9 and below check if the two permissions are granted
            return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                    isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        }
    }

    /**
     * Unlike hasAllLocationPermissions, this ignores background location at every SDK level.
     */
    public static boolean hasLocationPermissions(Context context) {
        return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Unlike hasAllLocationPermissions, this applies no SDK version check and always requires
     * background location as well.
     */
    public static String getBackgroundLocationStatus(Context context) {

        return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) ? "on" : "off";
    }

    public static String getLocationStatus(Context context) {

        return isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) &&
                isPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION) ? "on" : "off";
    }

    public static boolean hasPermissionStateChanged(Activity activity, String permission) {
        // get stored status of permission
        boolean _previousPermissionStatus = getPreferenceBoolean(activity, permission);
        // True when the stored flag differs from shouldShowRequestPermissionRationale; e.g. a
        // stored false with the rationale now true gives true.
        boolean _previousStatusChanged =_previousPermissionStatus != activity.shouldShowRequestPermissionRationale(permission);

        return _previousStatusChanged;
    }

}
