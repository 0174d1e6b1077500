/*
 * Lists the feeds the repository builds: the main feed, the only one that mixes in articles, plus
 * six video-only playlist feeds.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

/**
 * Enumeration of different news feed types
 */

public enum NewsFeedType {
    MAIN_MIXED_MEDIA_NEWS_FEED,
    WEATHERPULSE_MIXED_MEDIA_NEWS_FEED,
    SPECIAL_EPISODES_MIXED_MEDIA_NEWS_FEED,
    SEVERED_WEATHER_ALERTS_MIXED_MEDIA_NEWS_FEED,
    LEARN_ABOUT_WEATHER_MIXED_MEDIA_NEWS_FEED,
    WEATHER_PHOTOGRAPHY_MIXED_MEDIA_NEWS_FEED,
    CLIMATE_UPDATES_MIXED_MEDIA_NEWS_FEED
}
