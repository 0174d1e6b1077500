/*
 * Turns a web link into an item id and an item type, and carries such links into and out of view
 * intents for the news activity. intentFor checks a link and wraps it in an intent; fromIntent
 * reads the same data back and parses it again with the same rules.
 */
package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import au.com.garvilor.android.weatherzonefreeapp.async.Maybe;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;

import java.util.List;

public class NewsLink {
    private final FeedItem.FeedItemType itemType;
    private final String id;

    private NewsLink(String id, FeedItem.FeedItemType itemType) {

        this.itemType = itemType;
        this.id = id;
    }

    /**
     * The host match ignores case. A path of three segments starting with news gives an HTML
     * article whose id is the third segment: /news/storms/123 gives id 123. A path of four
     * segments starting with weatherpulse/player gives a video whose id is the fourth segment.
     * Anything else gives none.
     */
    private static Maybe<NewsLink> parseLink(String host, List<String> segments) {
        if ("www.news-portal.example".equalsIgnoreCase(host)) {
            if (segments.size() == 3 && "news".equalsIgnoreCase(segments.get(0))) {
                return Maybe.of(new NewsLink(segments.get(2), FeedItem.FeedItemType.HTML_ARTICLE_NEWS_ITEM));
            }
            if (segments.size() == 4 && "weatherpulse".equalsIgnoreCase(segments.get(0)) && "player".equalsIgnoreCase(segments.get(1))) {
                return Maybe.of(new NewsLink(segments.get(3), FeedItem.FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM));
            }
        }
        return Maybe.none();
    }

    /**
     * Returns none for links that do not parse, so callers can fall back; the intent carries only
     * the URI, which is parsed again on arrival.
     */
    public static Maybe<Intent> intentFor(String link, Context context) {
        Uri uri = Uri.parse(link);
        Maybe<NewsLink> newsLink = parseLink(uri.getHost(), uri.getPathSegments());
        if (newsLink.isPresent()) {
            Intent intent = new Intent(context, MixedMediaNewsActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            return Maybe.of(intent);
        } else {
            return Maybe.none();
        }
    }

    /**
     * Returns none unless the action is ACTION_VIEW and the data has both a host and path
     * segments.
     */
    public static Maybe<NewsLink> fromIntent(Intent intent) {
        if (intent == null || intent.getAction() == null || !intent.getAction().equals(Intent.ACTION_VIEW)) {
            return Maybe.none();
        } else {
            Uri data = intent.getData();
            if (data != null) {
                String host = data.getHost();
                List<String> segments = data.getPathSegments();
                if (segments != null && host != null) {
                    return parseLink(host, segments);
                }
            }
            return Maybe.none();
        }
    }

    public FeedItem.FeedItemType getItemType() {
        return itemType;
    }

    public String getId() {
        return id;
    }
}
