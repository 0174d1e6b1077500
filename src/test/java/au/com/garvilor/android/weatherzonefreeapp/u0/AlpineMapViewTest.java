package au.com.garvilor.android.weatherzonefreeapp.u0;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import au.com.garvilor.android.weatherzonefreeapp.views.holders.SnowMapViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import za.co.weathersa.R;

/**
 * The snow screen's elevation map (type 25): the snow line picks the level image, and a tapped
 * resort is broadcast.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlpineMapViewTest {

    @Test
    public void snowLineRoundsToItsLevelImageAndATappedResortIsBroadcast() {
        Context context = RuntimeEnvironment.getApplication();
        ElevationMap map = new ElevationMap(ElevationMap.MapRegion.ALPINE, 99999);
        map.addLabel(new ElevationMap.LabelData("Thredbo", "SN02", -3, 5,
                new ElevationMap.LabelData.PointGroup(new ElevationMap.LabelData.GeoPoint(0.66, 0.43),
                        new ElevationMap.LabelData.GeoPoint(0.5, 0.5)), R.drawable.blank));
        assertEquals(R.drawable.wz_map_wzalpine_aunv_lev2300_640x367, map.getLevelImage());
        map.setLevel(1249);
        assertEquals(R.drawable.wz_map_wzalpine_aunv_lev1200_640x367, map.getLevelImage());
        map.setLevel(300);
        assertEquals(R.drawable.wz_map_wzalpine_aunv_lev500_640x367, map.getLevelImage());
        map.setLevel(1250);

        View row = LayoutInflater.from(context).inflate(R.layout.alpinecell_snowregionmap, null);
        new SnowMapViewHolder(row).setMapListener(map);
        row.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        View mapView = ((ViewGroup) row.findViewById(R.id.snow_map_container)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
        mapView.draw(new Canvas(drawn));

        // the drawn background is closest to the 1300 m image of all levels
        int pixel = drawn.getPixel(2, 2);
        int closest = 0;
        double best = Double.MAX_VALUE;
        for (int level = 500; level <= 2300; level += 100) {
            int id = context.getResources().getIdentifier("wz_map_wzalpine_aunv_lev" + level + "_640x367", "drawable", context.getPackageName());
            int color = BitmapFactory.decodeResource(context.getResources(), id).getPixel(1, 1);
            double d = Math.abs(Color.red(color) - Color.red(pixel)) + Math.abs(Color.green(color) - Color.green(pixel))
                    + Math.abs(Color.blue(color) - Color.blue(pixel));
            if (d < best) {
                best = d;
                closest = level;
            }
        }
        assertEquals(1300, closest);

        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                mapView.getWidth() * 0.5f, mapView.getHeight() * 0.5f, 0));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("au.com.garvilor.android.weatherzonefreeapp.ACTION_CODE", sent.get(0).getAction());
        assertEquals("SN02", sent.get(0).getStringExtra("lc_code"));
        assertEquals("Thredbo", sent.get(0).getStringExtra("lc_name"));
    }
}
