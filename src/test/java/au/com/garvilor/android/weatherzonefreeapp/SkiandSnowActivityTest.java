package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.adapters.LocalForecastAdapter;
import au.com.garvilor.android.weatherzonefreeapp.t0.SpinnerModel;
import au.com.garvilor.android.weatherzonefreeapp.u0.AlpineMapView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import app.api.params.StandInRule;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.weathersa.R;

/** The snow screen against the stand-in's alpine states and resorts. */
@RunWith(RobolectricTestRunner.class)
public class SkiandSnowActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    /** Runs the main looper until done. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** The first view of the type (a TextView: whose text begins with text) at or under view. */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listsTheResortsAndATapOnTheAlpineMapLoadsThatResortsForecast() throws Exception {
        // Android creates the manifest's providers as the process starts; Robolectric only when asked
        Robolectric.setupContentProvider(PicassoProvider.class);
        LocalWeather opener = new LocalWeather();
        SkiandSnowActivity.setCurrentWeather(opener);
        SkiandSnowActivity activity = Robolectric.setupActivity(SkiandSnowActivity.class);
        RecyclerView resorts = activity.findViewById(R.id.locations);
        RecyclerView panels = activity.findViewById(R.id.local_weather_recyclerview);
        TextView title = activity.findViewById(R.id.toolbar_title);
        await(() -> resorts.getAdapter() != null && find(panels, AlpineMapView.class, null) != null);

        // the region and the eight resorts, with the stand-in's logos
        title.performClick();
        await(() -> resorts.getChildCount() > 2);
        assertEquals(9, resorts.getAdapter().getItemCount());
        SpinnerModel thredbo = (SpinnerModel) resorts.getChildAt(1).getTag();
        assertEquals("Thredbo", thredbo.getName());
        assertTrue(thredbo.getImageUri(), thredbo.getImageUri().endsWith("/snow/logos/SN02.png"));
        title.performClick();

        // Thredbo's label on the alpine map, drawn, then tapped
        View map = find(panels, AlpineMapView.class, null);
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                map.getWidth() * 0.796875f, map.getHeight() * 0.5776567f, 0));
        await(() -> panels.getAdapter() instanceof LocalForecastAdapter && find(panels, TextView.class, "Thredbo: ") != null);
        assertEquals("Thredbo", title.getText().toString());
        // webcams, report, lifts, roads, the first day, the hourly chart, then the other seven days
        assertEquals(13, panels.getAdapter().getItemCount());

        // closing hands back the weather the screen was opened with
        activity.findViewById(R.id.btn_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(opener, shadowOf(activity).getResultIntent().getParcelableExtra("au.com.garvilor.weatherzonewebservice.weather"));
        SkiandSnowActivity.setCurrentWeather(null);
    }
}
