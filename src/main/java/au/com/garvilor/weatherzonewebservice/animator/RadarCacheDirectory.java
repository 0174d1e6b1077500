package au.com.garvilor.weatherzonewebservice.animator;

import android.content.Context;

import java.io.File;

/**
 * Helper class for getting the radar cache directory. If the directory does
 * not exist, it is created at this time.
 */
public class RadarCacheDirectory {
    /**
     * Gets a cache directory for storing composited radar overlay images.
     *
     * @param context Application context.
     * @return cache directory.
     */
    public static File getCacheDirectory(Context context) {
        // A subfolder of the app cache directory. It is resolved on every lookup and clear, so
        // each call touches the file system.
        File cacheDir = new File(context.getCacheDir(), "wz_radar/");
        //File.delete() only removes the folder when it is empty.
        if (cacheDir.exists()) {
            // An empty folder is removed here and recreated straight away by mkdirs; a non-empty
            // folder is kept.
            cacheDir.delete();
        }

        //Ensures that the folder exists
        cacheDir.mkdirs();

        return cacheDir;
    }
}
