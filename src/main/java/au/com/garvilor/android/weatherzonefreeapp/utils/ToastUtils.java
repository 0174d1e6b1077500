package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts; the flag picks the long duration.
 */
public class ToastUtils {

    public static void showToastText(Context context, String text, boolean longDuration) {
        Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToastResId(Context context, int resId, boolean longDuration) {
        showToastText(context, context.getString(resId), longDuration);
    }

    public static void showToast(Context context, int resId, boolean longDuration) {
        showToastResId(context, resId, longDuration);
    }
}
