/*
 * Custom view that paints an elevation map image scaled to fill its canvas, then draws one
 * AlpineLabel per label in the ElevationMap. setMap resets all cached state, sizes the view height
 * from the map's aspect ratio and installs a touch listener. onDraw then lazily builds the scaled
 * background and the labels whenever the canvas size differs from the cached bounds. A tap inside
 * a drawn label's box sends a broadcast carrying that label's code, name and logo resource.
 */
package au.com.garvilor.android.weatherzonefreeapp.u0;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class AlpineMapView extends View {
    private Context context;
    private Bitmap background;
    private ArrayList<AlpineLabel> labels;
    private Rect bounds;
    private ElevationMap map;

    private void broadcastLabel(AlpineLabel label) {
        Intent i = new Intent();
        // The receiver reads the extras lc_code, lc_name and lc_logo.
        i.setAction("au.com.garvilor.android.weatherzonefreeapp.ACTION_CODE");
        i.putExtra("lc_code", label.getCode());
        i.putExtra("lc_name", label.getName());
        i.putExtra("lc_logo", label.getLogoResource());
        context.sendBroadcast(i);
    }

    public AlpineMapView(Context context) {
        super(context);
        this.context = context;
        // With a null map there are no layout params and no touch listener, and onDraw draws
        // nothing.
        setMap(null);
    }

    private void updateBackground(Canvas c) {
        Rect wantsBounds = new Rect(0, 0, c.getWidth(), c.getHeight());
        // Rebuilding happens only on the first draw after setMap or when the canvas size changes.
        // Labels are rebuilt here too, because their pixel positions depend on the area.
        if (bounds == null || !bounds.equals(wantsBounds)) {
            bounds = wantsBounds;

            if (background != null) {
                // The old bitmap is recycled before a new one is decoded, to free its memory.
                background.recycle();
                background = null;
            }

            Bitmap source = BitmapFactory.decodeResource(getResources(), map.getLevelImage(), BitmapOptions.getDecodeOptions());
            background = scaleBitmap(source, wantsBounds);
            // Only the caller's decoded bitmap is recycled here; scaleBitmap replaces its own
            // local reference with a re-decoded copy.
            source.recycle();

            labels = new ArrayList<>();
            for (ElevationMap.LabelData label : map.labels) {
                labels.add(new AlpineLabel(getContext(), label, wantsBounds));
            }
        }
    }

    private Bitmap scaleBitmap(Bitmap source, Rect wantsBounds) {
        Matrix m = new Matrix();
        // Separate X and Y factors stretch the image to the canvas exactly. For example, 640×367
        // drawn onto 1080×619 gives about 1.6875 by 1.687.
        float scaleX = wantsBounds.width() / (float) source.getWidth();
        float scaleY = wantsBounds.height() / (float) source.getHeight();
        m.postScale(scaleX, scaleY);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The source is re-encoded as JPEG at quality 40 and decoded again before scaling, so the
        // scaled image carries JPEG compression loss.
        source.compress(Bitmap.CompressFormat.JPEG, 40, bytes);

        BitmapFactory.Options options = BitmapOptions.getDecodeOptions();
        source = BitmapFactory.decodeStream(new ByteArrayInputStream(bytes.toByteArray()), null, options);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false);
        // createBitmap can return its input unchanged, so the intermediate bitmap is recycled only
        // when a new one was made.
        if (scaled != source) {
            source.recycle();
        }
        return scaled;
    }

    public void setMap(ElevationMap map) {
        this.map = map;
        if (background != null) {
            background.recycle();
        }
        background = null;
        labels = new ArrayList<>();
        bounds = null;
        if (map != null) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The height comes from the screen width, not the parent's width. For example, 1080 /
            // 1.74387 ≈ 619.3, which rounds to 619 px.
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.round(displayMetrics.widthPixels / map.getAspectRatio())));
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN is handled. The first label in list order whose last-drawn
                    // box contains the touch wins; any other event, or a miss, returns false and
                    // is not consumed.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        float x = event.getX();
                        float y = event.getY();
                        float thisX = x;
                        float thisY = y;

                        for (AlpineLabel lbl : labels) {
                            if (lbl.getBounds().contains((int)thisX, (int)thisY)) {
                                broadcastLabel(lbl);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        if (map != null) {
            updateBackground(c);
            c.drawBitmap(background, bounds.left, bounds.top, null);

            for (AlpineLabel label : labels) {
                label.draw(c);
            }
        }
    }
}
