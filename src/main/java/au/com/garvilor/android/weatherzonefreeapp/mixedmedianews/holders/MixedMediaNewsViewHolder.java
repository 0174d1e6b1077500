/*
 * Shows news feed items as a swipeable pager of two-item pages inside a weather list panel. One
 * constructor serves the main mixed-media feed: it stores the wanted selection in
 * MixedMediaNewsActivity and then reports taps to an IntListener. The other constructor takes a
 * feed type, a title and an item receiver for an embedded panel. Content arrives only through
 * loadNews, which asks the shared NewsFeedRepository to refresh and then rebuilds the pager with a
 * new NewsPagerAdapter; bind does nothing, so loadNews must be called to fill the panel.
 */
package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntListener;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page.MixedMediaNewsActivity;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page.NewsSelection;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.uicomponents.MixedMediaNewsRowView;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedReadyListener;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedRepository;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedType;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.android.weatherzonefreeapp.views.DynamicHeightViewPager;
import au.com.garvilor.android.weatherzonefreeapp.views.PanelHeaderView;
import au.com.garvilor.android.weatherzonefreeapp.views.GarvilorCircleIndicator;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.BaseWeatherViewHolder;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import za.co.weathersa.R;

public class MixedMediaNewsViewHolder extends BaseWeatherViewHolder {
    /**
     * Set once per instance: the first constructor fixes it to the main mixed-media feed, the
     * second takes it from the caller. loadNews uses it both to refresh and to read the items
     * back.
     */
    private final NewsFeedType feedType;
    private PanelHeaderView panelHeader;
    private DynamicHeightViewPager pager;
    private GarvilorCircleIndicator pageIndicator;
    /**
     * Handed to every page's row view. In the first constructor it wraps the IntListener; in the
     * second it is the caller's receiver.
     */
    private Receiver<FeedItem> itemClickListener;
    private NewsFeedRepository newsRepository;
    /**
     * Kept so populatePager can detach the previous looping listener before it attaches a new one;
     * without this field each reload would stack another listener on the same pager.
     */
    private ViewPager.OnPageChangeListener loopingListener;

    @Override
    public boolean isFullWidth() {
        return true;
    }

    @Override
    public int getViewType() {
        // The same number the first constructor passes to listener.onValueChanged when the panel
        // or one of its items is tapped.
        return 41;
    }

    @Override
    public void bind(LocalWeather weather, int lastProductAnimLevel) {

    }

    /**
     * Constructor for the main feed panel. panelHeader is not looked up here, so it stays null for
     * instances built this way.
     */
    public MixedMediaNewsViewHolder(View itemView, final Context context, final IntListener listener) {
        super(itemView);
        newsRepository = NewsFeedRepository.getInstance(context.getApplicationContext());
        ButterKnife.bind(this, itemView);

        feedType = NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // The selection is set before the listener is notified, so whatever the
                    // listener opens can read it. A tap on the whole panel selects the feed; a tap
                    // on an item selects that item.
                    MixedMediaNewsActivity.setInitialSelection(NewsSelection.forFeed(NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED));
                    listener.onValueChanged(41);
                }
            }
        });

        itemClickListener = new Receiver<FeedItem>() {
            @Override
            public void receive(FeedItem item) {
                if (listener != null) {
                    MixedMediaNewsActivity.setInitialSelection(NewsSelection.forItem(item));
                    listener.onValueChanged(41);
                }
            }
        };

        pager = itemView.findViewById(R.id.news_pager);
        pageIndicator = itemView.findViewById(R.id.news_pager_indicator);
    }

    /**
     * Whole pairs only: a trailing odd item is dropped. For example, 7 items give min(3,3)=3 pages
     * holding indices 0-1, 2-3 and 4-5, so item 6 is not shown. 5 items give 2 pages and drop item
     * 4. 0 or 1 item gives no pages.
     */
    private void populatePager(List<FeedItem> items) {
        //Only display enough pages for 6 items
        int pageCount = Math.min(items.size() / 2, 3);
        ArrayList<List<FeedItem>> pages = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            ArrayList<FeedItem> page = new ArrayList<>();
            page.add(items.get(i * 2));
            page.add(items.get(i * 2 + 1));
            pages.add(page);
        }


        pager.invalidate();
        // A new adapter is built on every load, which replaces all pages from the previous load.
        final NewsPagerAdapter adapter = new NewsPagerAdapter(pages, itemClickListener);
        pager.setAdapter(adapter);
        // Detaching first means this holder has only one looping listener on the pager, however
        // many times the feed is reloaded.
        if (loopingListener != null) {
            pager.removeOnPageChangeListener(loopingListener);
        }
        loopingListener = new UiUtils.LoopingPageListener(pager);
        pager.addOnPageChangeListener(loopingListener);
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }

        pageIndicator.invalidate();
        // The indicator is rebound after the new adapter is set, so it reflects the new page
        // count.
        pageIndicator.setViewPager(pager);
        pageIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * The pager is rebuilt inside the FeedReadyListener callback, not when this method returns. It
     * uses whatever items the repository holds for feedType at that point.
     */
    public void loadNews() {
        newsRepository.refreshFeed(feedType, new FeedReadyListener() {
            @Override
            public void onFeedReady(NewsFeedRepository repository) {
                List<FeedItem> items = repository.getFeedItems(feedType);
                populatePager(items);
            }
        });
    }

    /**
     * Constructor for an embedded panel. It shows a header with the given title and no action
     * icon, and it sends item taps straight to the caller's receiver rather than to an
     * IntListener.
     */
    public MixedMediaNewsViewHolder(View itemView, final Context context, NewsFeedType feedType, Receiver<FeedItem> itemClickListener, String title) {
        super(itemView);
        newsRepository = NewsFeedRepository.getInstance(context.getApplicationContext());
        ButterKnife.bind(this, itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Intercepts onClick to prevent propagation to the parent holder.
            }
        });

        this.feedType = feedType;

        panelHeader = itemView.findViewById(R.id.panel_header);
        panelHeader.setShowActionIcon(false);
        panelHeader.setTitle(title);

        updateBackground(true);

        this.itemClickListener = itemClickListener;

        pager = itemView.findViewById(R.id.news_pager);
        pageIndicator = itemView.findViewById(R.id.news_pager_indicator);
    }

    /**
     * Each page is a MixedMediaNewsRowView bound to one two-item list. instantiateItem returns the
     * view itself as the page's key object, which is why isViewFromObject compares by identity.
     */
    private class NewsPagerAdapter extends PagerAdapter {
        private List<List<FeedItem>> pages;
        private Receiver<FeedItem> itemClickListener;

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        private NewsPagerAdapter(List<List<FeedItem>> pages, Receiver<FeedItem> itemClickListener) {
            this.pages = pages;
            this.itemClickListener = itemClickListener;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            MixedMediaNewsRowView rowView = new MixedMediaNewsRowView(container.getContext());
            rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(rowView);

            rowView.bindItems(pages.get(position), itemClickListener);
            return rowView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
