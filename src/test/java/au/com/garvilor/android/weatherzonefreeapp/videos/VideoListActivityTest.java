package au.com.garvilor.android.weatherzonefreeapp.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.api.params.StandInRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.weathersa.R;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void listsThePlaylistAndATapOpensThatVideo() throws Exception {
        Intent intent = new Intent().putExtra("playlist_id", "pl_all");
        VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_list_recycler);
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no videos", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, 20000);

        // the hero, the filters row, then the others
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.text_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        assertEquals(Arrays.asList("Weatherpulse: the week ahead", "How hail forms", "Storm chasing on the Highveld",
                "A warmer winter"), titles);

        list.getChildAt(3).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("V2003", opened.getStringExtra("au.com.garvilor.android.weatherzonefreeapp.extras.VIDEO_ID"));
    }
}
