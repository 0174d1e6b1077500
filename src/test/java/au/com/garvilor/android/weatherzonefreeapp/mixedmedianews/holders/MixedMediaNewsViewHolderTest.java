package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedRepository;

import app.api.params.StandInRule;

import java.lang.reflect.Field;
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
public class MixedMediaNewsViewHolderTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void panelPagesTheNewestItemsTwoAPageAndATapAsksForTheNews() throws Exception {
        Field instance = NewsFeedRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the panel on a screen, as in the home list
        Activity context = Robolectric.setupActivity(Activity.class);
        View panel = LayoutInflater.from(context).inflate(R.layout.localweathercell_mixedmedia_news, new FrameLayout(context), false);
        context.setContentView(panel);
        List<Integer> asked = new ArrayList<>();
        MixedMediaNewsViewHolder holder = new MixedMediaNewsViewHolder(panel, context, asked::add);

        holder.loadNews();
        ViewPager pager = panel.findViewById(R.id.news_pager);
        long end = System.currentTimeMillis() + 15000;
        while (pager.getAdapter() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no news", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        // 7 items give 3 pages of 2
        assertEquals(3, pager.getAdapter().getCount());
        ViewGroup firstPage = (ViewGroup) pager.getChildAt(0);
        View box = firstPage.findViewById(R.id.item_box_1);
        assertEquals(Arrays.asList("Weatherpulse: the week ahead", "Cold front brings rain to the Western Cape"), Arrays.asList(
                ((TextView) box.findViewById(R.id.news_box_title)).getText().toString(),
                ((TextView) firstPage.findViewById(R.id.item_box_2).findViewById(R.id.news_box_title)).getText().toString()));
        box.performClick();
        assertEquals(Arrays.asList(41), asked);
    }
}
