package au.com.garvilor.android.weatherzonefreeapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import androidx.appcompat.content.res.AppCompatResources;

/**
 * Drawables for widgets: RemoteViews can't inflate vector drawables on every launcher, so a
 * drawable is drawn into a bitmap first.
 */
public class DrawableUtils {

    public static void setRemoteViewImage(Context context, RemoteViews views, int viewId, int drawableId) {
        Drawable drawable = AppCompatResources.getDrawable(context, drawableId);
        if (drawable == null) {
            return;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        views.setImageViewBitmap(viewId, bitmap);
    }

    public static void setImageViewDrawable(Context context, RemoteViews views, int viewId, int drawableId) {
        setRemoteViewImage(context, views, viewId, drawableId);
    }

    public static void setRemoteImage(Context context, RemoteViews views, int viewId, int drawableId) {
        setRemoteViewImage(context, views, viewId, drawableId);
    }

    public static void setIconResource(Context context, RemoteViews views, int viewId, int drawableId) {
        setRemoteViewImage(context, views, viewId, drawableId);
    }

    /** Drops a state list drawable back to its default state. */
    public static void clearState(Drawable drawable) {
        if (drawable != null) {
            drawable.setState(new int[0]);
        }
    }
}
