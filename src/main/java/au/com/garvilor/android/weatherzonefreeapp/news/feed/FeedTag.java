/*
 * Wraps a text tag shown on feed items, made either from a feed type or from a raw video tag
 * string, and turns it into an upper-case display label.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

public class FeedTag {

    private FeedTag(String value) {
        this.value = value;
    }

    private final String value;

    /**
     * Maps each video feed to its tag text; the main feed falls to the default and gets null,
     * which getTags skips.
     */
    public static FeedTag forFeed(NewsFeedType feedType) {
        switch (feedType) {
            case CLIMATE_UPDATES_MIXED_MEDIA_NEWS_FEED:
                return FeedTag.of("CLIMATE");
            case WEATHERPULSE_MIXED_MEDIA_NEWS_FEED:
                return FeedTag.of("WEATHERPULSE");
            case LEARN_ABOUT_WEATHER_MIXED_MEDIA_NEWS_FEED:
                return FeedTag.of("EDUCATION");
            case WEATHER_PHOTOGRAPHY_MIXED_MEDIA_NEWS_FEED:
                return FeedTag.of("PHOTOGRAPHY");
            case SEVERED_WEATHER_ALERTS_MIXED_MEDIA_NEWS_FEED:
                return FeedTag.of("SEVEREWEATHER");
            case SPECIAL_EPISODES_MIXED_MEDIA_NEWS_FEED:
                return FeedTag.of("SPECIAL");
            default:
                return null;
        }
    }

    public static FeedTag of(String value) {
        return new FeedTag(value);
    }

    /**
     * SEVEREWEATHER is split into two words; any other value is upper-cased, so a video tag storm
     * shows as STORM.
     */
    public String getLabel() {
        // Some custom labels
        if (value.equals("SEVEREWEATHER")) {
            return "SEVERE WEATHER";
        }
        return value.toUpperCase();
    }
}
