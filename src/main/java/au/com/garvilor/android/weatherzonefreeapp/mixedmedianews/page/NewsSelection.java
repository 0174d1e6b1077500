/*
 * Holds what the news screen shows: a feed, or one item. Each factory sets only one of the two
 * fields, and the has-checks let callers branch on which one is set.
 */
package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedRepository;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedType;

public class NewsSelection {
    private NewsFeedType feed = null;
    private FeedItem item = null;

    public static NewsSelection forFeed(NewsFeedType feed) {
        NewsSelection result = new NewsSelection();
        result.feed = feed;
        return result;
    }

    public static NewsSelection forItem(FeedItem item) {
        NewsSelection result = new NewsSelection();
        result.item = item;
        return result;
    }

    public NewsFeedType getFeed() {
        return feed;
    }

    public FeedItem getItem() {
        return item;
    }

    /**
     * An item takes its feed's title; with neither set, for example after forFeed(null), the fixed
     * text "News" is used.
     */
    public String getTitle(Context context) {
        if (hasItem()) {
            return NewsFeedRepository.getInstance(context).getFeedTitle(item.getFeed());
        } else if (hasFeed()) {
            return NewsFeedRepository.getInstance(context).getFeedTitle(feed);
        } else {
            return "News";
        }
    }

    /**
     * True only for an item of the video type; a feed selection is never a video.
     */
    public boolean isVideo() {
        return item != null && item.getType() == FeedItem.FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM;
    }

    public boolean hasFeed() {
        return feed != null;
    }

    public boolean hasItem() {
        return item != null;
    }
}
