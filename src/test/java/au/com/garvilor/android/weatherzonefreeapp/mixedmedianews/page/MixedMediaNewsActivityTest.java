package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedType;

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
public class MixedMediaNewsActivityTest {

    @Rule
    public final StandInRule standIn = new StandInRule();

    @Test
    public void feedShowsTheStandInsArticlesAndVideosNewestFirst() throws Exception {
        MixedMediaNewsActivity.setInitialSelection(NewsSelection.forFeed(NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED));
        MixedMediaNewsActivity activity = Robolectric.setupActivity(MixedMediaNewsActivity.class);

        assertEquals(Arrays.asList("Weatherpulse: the week ahead", "Cold front brings rain to the Western Cape",
                "How hail forms", "Afternoon thunderstorms over Gauteng", "Storm chasing on the Highveld",
                "Swell along the KwaZulu-Natal coast", "A warmer winter"), titles(shownList(activity)));
    }

    @Test
    public void openingAnArticleShowsItsContent() throws Exception {
        MixedMediaNewsActivity.setInitialSelection(NewsSelection.forFeed(NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED));
        MixedMediaNewsActivity feed = Robolectric.setupActivity(MixedMediaNewsActivity.class);
        // the second box: the newest article
        boxes(shownList(feed)).get(1).performClick();

        Intent opened = shadowOf(feed).getNextStartedActivity();
        MixedMediaNewsActivity article = Robolectric.buildActivity(MixedMediaNewsActivity.class, opened).setup().get();
        View page = shownList(article).getChildAt(0);
        assertEquals("Cold front brings rain to the Western Cape", ((TextView) page.findViewById(R.id.news_article_title)).getText().toString());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.news_article_content)).getLastLoadDataWithBaseURL().data
                .contains("A cold front moves over the Western Cape today"));
    }

    @Test
    public void aVideoLinkOpensThatVideo() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.news-portal.example/weatherpulse/player/x/V2003"));
        MixedMediaNewsActivity activity = Robolectric.buildActivity(MixedMediaNewsActivity.class, link).setup().get();

        View page = shownList(activity).getChildAt(0);
        assertEquals("Storm chasing on the Highveld", ((TextView) page.findViewById(R.id.news_video_title)).getText().toString());
    }

    /** The content list once the spinner is gone, its rows laid out. */
    private static RecyclerView shownList(MixedMediaNewsActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (activity.findViewById(R.id.mixedmedianews_progress).getVisibility() == View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("no news", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        RecyclerView list = activity.findViewById(R.id.mixedmedianews_content_recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The boxes shown, row by row, left to right. */
    private static List<View> boxes(RecyclerView list) {
        List<View> boxes = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j).getVisibility() == View.VISIBLE) {
                    boxes.add(row.getChildAt(j));
                }
            }
        }
        return boxes;
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (View box : boxes(list)) {
            titles.add(((TextView) box.findViewById(R.id.news_box_title)).getText().toString());
        }
        return titles;
    }
}
