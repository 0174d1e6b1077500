package au.com.garvilor.android.weatherzonefreeapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class StaticVideoActivityTest {

    @Test
    public void theDailyVideoStarts() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        StaticVideoActivity activity = Robolectric.setupActivity(StaticVideoActivity.class);
        SurfaceView surface = activity.findViewById(R.id.surfView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.isPlaying());
    }
}
