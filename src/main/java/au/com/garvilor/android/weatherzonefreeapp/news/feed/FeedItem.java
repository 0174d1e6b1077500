/*
 * Wraps one entry of a news feed, holding either a video or a news article, set by the matching
 * factory together with the feed it came from and a type tag. The getters switch on that type, or
 * on which source is non-null, to give a title, image, byline, tags, display date and article
 * HTML. sortByDateAndLimit orders a merged list newest first, and findNextVideo walks the
 * repository's cached list for the same feed to find the following video.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.async.Maybe;
import au.com.garvilor.android.weatherzonefreeapp.prefs.LocationPrefs;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;
import au.com.garvilor.weatherzonewebservice.model.NewsImages;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

public class FeedItem {
    private Video video = null;
    private NewsItem newsItem = null;
    private NewsFeedType feed;
    private FeedItemType type;

    private FeedItem() {
    }

    /**
     * Labels a time as TODAY or TOMORROW when it falls strictly inside that day in the current
     * zone; otherwise it prints day, short month and year with any dots removed. Both comparisons
     * are strict, so a time exactly at midnight gets the full date.
     */
    private String formatDate(DateTime date) {
        DateTime now = new DateTime();
        LocalDate today = now.toLocalDate();
        LocalDate tomorrow = today.plusDays(1);
        DateTime today_start = today.toDateTimeAtStartOfDay(now.getZone());
        DateTime tomorrow_start = tomorrow.toDateTimeAtStartOfDay(now.getZone());
        boolean isToday = date.isAfter(today_start) && date.isBefore(tomorrow_start);
        boolean isTomorrow = !isToday && date.isAfter(tomorrow_start) && date.isBefore(tomorrow_start.plusDays(1));

        if (isToday) {
            return "TODAY";
        } else if (isTomorrow) {
            return "TOMORROW";
        } else {

            return date.toString("d MMM yyyy")
                    .replaceAll("\\.", "");
        }
    }

    private boolean isConversationArticle(){
        return newsItem.getCreditline() != null && newsItem.getCreditline().equals("theconversation");
    }

    public enum FeedItemType {
        BRIGHTCOVE_VIDEO_NEWS_ITEM,
        HTML_ARTICLE_NEWS_ITEM
    }

    public static FeedItem fromVideo(Video video, NewsFeedType feed) {
        FeedItem item = new FeedItem();
        item.video = video;
        item.feed = feed;
        item.type = FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM;

        return item;
    }

    public static FeedItem fromNewsItem(NewsItem newsItem, NewsFeedType feed) {
        FeedItem item = new FeedItem();
        item.newsItem = newsItem;
        item.feed = feed;
        item.type = FeedItemType.HTML_ARTICLE_NEWS_ITEM;

        return item;
    }

    /**
     * Sorts a copy of the list newest first, leaving the input untouched, then keeps at most limit
     * items; every item must have a date. With 50 items and a limit of 39, the 39 newest come back
     * as a view over the sorted copy.
     */
    public static List<FeedItem> sortByDateAndLimit(List<FeedItem> items, int limit) {
        List<FeedItem> sortedList = new ArrayList<>(items);
        Collections.sort(sortedList, new Comparator<FeedItem>() {
            @Override
            public int compare(FeedItem item, FeedItem t1) {
                DateTime d1 = item.getDate();
                DateTime d2 = t1.getDate();

                if (d1.isAfter(d2)) {
                    return -1;
                } else if (d2.isAfter(d1)) {
                    return 1;
                }

                return 0;
            }
        });

        if (sortedList.size() > limit) {
            return sortedList.subList(0, limit);
        } else {
            return sortedList;
        }
    }

    /**
     * Prefers the article's creation time and falls back to the video's publish time.
     */
    private DateTime getDate() {
        // Either or
        if (newsItem != null) {
            return newsItem.getCreateTime();
        }

        if (video != null) {
            return video.getPublishedDateTime();
        }

        return null;
    }

    /**
     * Uses the zone saved in location preferences, or UTC when none is set.
     */
    private DateTimeZone getDisplayZone() {
        DateTimeZone tz = LocationPrefs.getTimeZone();
        if (tz != null) {
            return tz;
        } else {
            return DateTimeZone.UTC;
        }
    }

    /**
     * Returns the first video that follows this item in the repository's cached list for the same
     * feed, or null. The match is by identity, so this item must be the very instance held in that
     * list; an item built by fetchItem is never found there.
     */
    public FeedItem findNextVideo(Context context) {

        NewsFeedRepository repository = NewsFeedRepository.getInstance(context);

        // Find the next video after this item
        boolean mark = false;
        for (FeedItem item : repository.getFeedItems(getFeed())) {
            if (mark) {
                if (item.getType() == FeedItem.FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM) {
                    return item;
                }
            } else if (item == this) {
                mark = true;
            }
        }

        return null; // No further video in the feed
    }

    public Video getVideo() {
        return this.video;
    }

    public FeedItemType getType() {
        return type;
    }

    /**
     * Picks a fixed attribution line for that one credit line, else the byline, else the credit
     * line, each prefixed with By; video items get null.
     */
    public String getByline() {
        if (newsItem != null) {
            if (isConversationArticle()) {
                return "This article was originally published at <u>The\u00a0Conversation</u>";
            } else if (newsItem.getByline() != null) {
                return "By " + newsItem.getByline();
            } else if (newsItem.getCreditline() != null) {
                return "By " + newsItem.getCreditline();
            }
        }

        return null;
    }

    /**
     * Gives a link only for articles with that credit line.
     */
    public Maybe<String> getLink(){
        if(newsItem != null && isConversationArticle()){
            return Maybe.of("https://theconversation.com/au");
        }
        return Maybe.none();
    }

    /**
     * Converts the item's time to the display zone and joins the day label with a lower-case time
     * and a zone abbreviation, such as TODAY, 3:05pm AEST.
     */
    public String getDisplayDate() {
        DateTime date = getDate();
        DateTimeZone tz = getDisplayZone();
        DateTime display = date.toDateTime(tz);

        String formattedDate = formatDate(display);
        String time = display.toString("h:mma").toLowerCase();
        // Asks for the daylight name when the offset at that instant is not the standard one, so
        // summer times get their own name.
        String timeZone = display.getZone().toTimeZone().getDisplayName(!display.getZone().isStandardOffset(display.getMillis()), TimeZone.LONG);
        String joinedTimeZone = "";

        // Abbreviate the zone name to the initials of its words
        StringBuilder builder = new StringBuilder();
        // Keeps the first letter of each word, so Australian Eastern Standard Time becomes AEST.
        for (String parts : timeZone.split(" ")) {
            builder.append(parts.charAt(0));
        }

        joinedTimeZone = builder.toString();

        time += " " + joinedTimeZone;

        return String.format("%s, %s", formattedDate, time);
    }

    public String getDescription() {
        if (getType() == FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM) {
            return video.getLongDescription();
        }

        return null;
    }

    /**
     * Builds a full HTML page for an article, capping images at one pixel less than the given
     * width, so 360 gives max-width 359px. Only valid for article items.
     */
    public String getHtmlContent(int webWidth) {

        int maxWidth = webWidth - 1;
        String headerFormat = "<html><head><style>img {max-width: %dpx; height:auto;} body {font-family:'Proxima Nova'; background-color:#F4F6FC;}</style></head><body>";
        String header = String.format(headerFormat, maxWidth);

        // Uses the article's markup when present; otherwise it wraps the plain text in a
        // paragraph, with newlines turned into br tags.
        String content = newsItem.getMarkup() != null ? newsItem.getMarkup() : String.format("<p><span style=\"font-weight: 400;\">%s</span></p>", newsItem.getText().replace("\n", "<br>"));
        String footer = "</body></html>";

        return String.format("%s%s%s", header, content, footer);
    }

    public String getTitle() {
        if (getType() == FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM) {
            return video.getName();
        } else if (getType() == FeedItemType.HTML_ARTICLE_NEWS_ITEM) {
            return newsItem.getHeadline();
        }

        return null;
    }

    public NewsFeedType getFeed() {
        return feed;
    }

    /**
     * Videos use their poster; articles use the first image's URL, or null when there are no
     * images.
     */
    public String getImageUrl() {
        if (getType() == FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM) {
            return video.getPoster();
        } else if (getType() == FeedItemType.HTML_ARTICLE_NEWS_ITEM) {
            NewsImages images = newsItem.getNewsImages();
            if (images != null && images.getImages() != null && images.getImages().size() > 0) {
                return images.getImages().get(0).getUrl();
            }
        }

        return null;
    }

    /**
     * Only videos get tags: the feed's own tag first, if it has one, then one tag per video tag in
     * order. Articles get an empty list.
     */
    public List<FeedTag> getTags() {
        ArrayList<FeedTag> tags = new ArrayList<>();
        if (getType() == FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM) {

            FeedTag feedTag = FeedTag.forFeed(feed);
            if (feedTag != null) {
                tags.add(feedTag);
            }

            List<String> videoTags = video.getTags();
            for (String tag : videoTags) {
                tags.add(FeedTag.of(tag));
            }
        }

        return tags;
    }

    /**
     * Only for article items.
     */
    public String getArticleUrl() {
        return newsItem.getUrl();
    }
}
