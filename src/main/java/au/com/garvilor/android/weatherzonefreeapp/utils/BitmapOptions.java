package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Bitmap decoding that spares memory on devices that have little of it.
 */
public class BitmapOptions {

    public static BitmapFactory.Options getDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        return options;
    }

    public static BitmapFactory.Options getOptions() {
        return getDecodeOptions();
    }

    /** True on a low-RAM device, or one that gives an app 64 MB or less. */
    public static boolean shouldReduceImageSize(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && (manager.isLowRamDevice() || manager.getMemoryClass() <= 64);
    }

    public static boolean useScaledDecoding(Context context) {
        return shouldReduceImageSize(context);
    }

    /** Decodes the file subsampled by the largest power of two that keeps it at least width x height. */
    public static Bitmap decodeScaled(File file, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = getDecodeOptions();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= width
                && bounds.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
