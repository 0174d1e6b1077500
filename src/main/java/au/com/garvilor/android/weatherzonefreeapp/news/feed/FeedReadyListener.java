/*
 * Callback that receives the repository once a requested feed has loaded.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

public interface FeedReadyListener {

    void onFeedReady(NewsFeedRepository repository);
}
