/*
 * Builds each news feed by merging articles from the weather service with videos from a playlist
 * API, and caches the result per feed type in an expiring cache. Callers ask refreshFeed to load a
 * feed, then read the sorted list with getFeedItems once the listener fires. Loading starts the
 * article and video requests side by side through a ParallelRunner and collects both into one
 * shared list, which is then sorted newest first and cut to the item limit. Single items can also
 * be fetched by id, wrapped in Maybe, outside the caches.
 */
package au.com.garvilor.android.weatherzonefreeapp.news.feed;

import android.content.Context;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.ActionSink;
import au.com.garvilor.android.weatherzonefreeapp.async.ExpiringCache;
import au.com.garvilor.android.weatherzonefreeapp.async.Fetcher;
import au.com.garvilor.android.weatherzonefreeapp.async.Maybe;
import au.com.garvilor.android.weatherzonefreeapp.async.ParallelRunner;
import au.com.garvilor.android.weatherzonefreeapp.async.PermitGate;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.BrightcovePlaybackApiService;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.PlaylistResponse;
import au.com.garvilor.android.weatherzonefreeapp.videos.api.Video;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import za.co.weathersa.R;

/**
 * Aggregated news feed sources
 */
public class NewsFeedRepository {

    /**
     * Lazily created by getInstance and shared by every caller.
     */
    private static NewsFeedRepository instance;

    /**
     * Passed to ExpiringCache.create for every feed: 30 * 1000 = 30000 ms.
     */
    private static int timeoutMillis = 30 * 1000;

    /**
     * Upper bound on a merged feed after sorting.
     */
    private static int itemLimit = 39;

    Context context;

    /**
     * One cache per feed type, all filled in the constructor, so a lookup with any NewsFeedType
     * value finds an entry.
     */
    HashMap<NewsFeedType, ExpiringCache<List<FeedItem>>> feeds;

    BrightcovePlaybackApiService videoApi;

    CachingWeatherRepository newsService;

    private NewsFeedRepository(Context context) {
        // Keeps the application context, not the one passed in, since this object is held in a
        // static field for the life of the process.
        this.context = context.getApplicationContext();
        feeds = new HashMap<>();

        // Initialise expiring cache assemblies
        for (final NewsFeedType type : NewsFeedType.values()) {
            // Each fetcher captures its own final loop variable, so the cache for a given type
            // calls loadFeed with that same type.
            ExpiringCache<List<FeedItem>> expiring = ExpiringCache.create(new Fetcher<List<FeedItem>>() {
                @Override
                public void fetch(Receiver<List<FeedItem>> out) {
                    loadFeed(type, out);
                }
            }, timeoutMillis);
            feeds.put(type, expiring);
        }

        // Initialise video API
        videoApi = ServiceProvider.createPlaybackApi(ServiceProvider.getPlaybackApiUrl(this.context));

        // Initialise news articles API
        newsService = ServiceProvider.createWeatherRepository(this.context);
    }

    private String getAccountId() {
        return context.getString(R.string.brightcove_account_id);
    }

    private String getPolicyKey() {
        return context.getString(R.string.brightcove_policy_key);
    }

    /**
     * Each feed type reads its own playlist id string; anything else falls back to the all-videos
     * playlist.
     */
    private String getPlaylistId(NewsFeedType type){
        switch(type){
            case MAIN_MIXED_MEDIA_NEWS_FEED:
                return context.getString(R.string.brightcove_allvideos_playlist_id);
            case WEATHERPULSE_MIXED_MEDIA_NEWS_FEED:
                return context.getString(R.string.brightcove_weatherpulse_playlist_id);
            case SPECIAL_EPISODES_MIXED_MEDIA_NEWS_FEED:
                return context.getString(R.string.brightcove_special_episodes_playlist_id);
            case SEVERED_WEATHER_ALERTS_MIXED_MEDIA_NEWS_FEED:
                return context.getString(R.string.brightcove_severe_weather_playlist_id);
            case LEARN_ABOUT_WEATHER_MIXED_MEDIA_NEWS_FEED:
                return context.getString(R.string.brightcove_weather_education_playlist_id);
            case WEATHER_PHOTOGRAPHY_MIXED_MEDIA_NEWS_FEED:
                return context.getString(R.string.brightcove_weather_photography_playlist_id);
            case CLIMATE_UPDATES_MIXED_MEDIA_NEWS_FEED:
                return context.getString(R.string.brightcove_climate_update_playlist_id);
            default:
                return context.getString(R.string.brightcove_allvideos_playlist_id);
        }
    }

    private void loadMainNewsFeed(final NewsFeedType type, final Receiver<List<FeedItem>> receiver) {

        // Only the main feed carries articles; other feeds answer at once with an empty list, so
        // their branch in loadFeed still completes.
        if (type != NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED) {
            receiver.receive(new ArrayList<FeedItem>());
        } else {
            loadLatestNews(new Receiver<List<NewsItem>>() {
                @Override
                public void receive(List<NewsItem> newsItems) {
                    ArrayList<FeedItem> items = new ArrayList<>();
                    for (NewsItem item : newsItems) {
                        items.add(FeedItem.fromNewsItem(item, type));
                    }

                    receiver.receive(items);
                }
            });
        }
    }

    private void loadPlaylist(String playlistId, final Receiver<List<Video>> receiver) {

        String accountId = getAccountId();
        String policy = getPolicyKey();
        Call<PlaylistResponse> call = videoApi.getPlaylist(accountId, policy, playlistId);
        call.enqueue(new Callback<PlaylistResponse>() {
            @Override
            public void onResponse(Call<PlaylistResponse> call, Response<PlaylistResponse> response) {

                // A failed status, a missing body or a missing video list all give an empty list,
                // as does a network failure, so the receiver is called once on every path.
                boolean success = response.isSuccessful()
                        && response.body() != null
                        && response.body().getVideos() != null;

                if (success) {
                    PlaylistResponse body = response.body();
                    List<Video> videos = body.getVideos();
                    receiver.receive(videos);
                } else {
                    receiver.receive(new ArrayList<Video>());
                }
            }

            @Override
            public void onFailure(Call<PlaylistResponse> call, Throwable t) {
                receiver.receive(new ArrayList<Video>());
            }
        });
    }

    private void loadFeed(final NewsFeedType type, final Receiver<List<FeedItem>> receiver) {

        // Shared by both branches; each adds its items here before running the action it was
        // dispatched with.
        final ArrayList<FeedItem> feedItems = new ArrayList<>();

        ParallelRunner runner = new ParallelRunner();

        runner.add(new ActionSink() {
            @Override
            public void dispatch(final Action action) {
                loadMainNewsFeed(type, new Receiver<List<FeedItem>>() {
                    @Override
                    public void receive(List<FeedItem> items) {

                        feedItems.addAll(items);
                        action.run();
                    }
                });
            }
        });

        runner.add(new ActionSink() {
            @Override
            public void dispatch(final Action action) {
                loadPlaylistVideos(type, new Receiver<List<FeedItem>>() {
                    @Override
                    public void receive(List<FeedItem> items) {

                        feedItems.addAll(items);
                        action.run();
                    }
                });
            }
        });

        // Sorts the merged items newest first and keeps at most itemLimit: 12 articles and 40
        // videos give the 39 newest of 52.
        runner.runAll(new Action() {
            @Override
            public void run() {
                receiver.receive(FeedItem.sortByDateAndLimit(feedItems, itemLimit));
            }
        });
    }

    /**
     * Fetches one video by id and tags it as the main feed, whatever playlist it belongs to; any
     * failure gives none.
     */
    private void loadVideo(String videoId, final Receiver<Maybe<FeedItem>> receiver) {
        String accountId = getAccountId();
        String policyKey = getPolicyKey();
        Call<Video> call = videoApi.getVideo(accountId, policyKey, videoId);

        call.enqueue(new Callback<Video>() {
            @Override
            public void onResponse(Call<Video> call, Response<Video> response) {
                boolean success = response.isSuccessful()
                        && response.body() != null
                        && response.body() != null;

                if (success) {
                    FeedItem feedItem = FeedItem.fromVideo(response.body(), NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED);
                    receiver.receive(Maybe.of(feedItem));
                } else {
                    receiver.receive(Maybe.<FeedItem>none());
                }
            }

            @Override
            public void onFailure(Call<Video> call, Throwable t) {
                receiver.receive(Maybe.<FeedItem>none());
            }
        });
    }

    private void loadArticle(String articleId, final Receiver<Maybe<FeedItem>> receiver) {
        // Start and complete are ignored; only the empty or news-item reply reaches the receiver.
        newsService.subscribe(articleId, new WeatherRepository.NewsItemCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onEmpty() {
                receiver.receive(Maybe.<FeedItem>none());
            }

            @Override
            public void onNewsItem(NewsItem newsItem) {
                FeedItem feedItem = FeedItem.fromNewsItem(newsItem, NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED);
                receiver.receive(Maybe.of(feedItem));
            }
        });
    }

    /**
     * Loads a single item by id outside the feed caches; the result is a new FeedItem, not one
     * held in any cached list.
     */
    public void fetchItem(String id, FeedItem.FeedItemType type, Receiver<Maybe<FeedItem>> receiver) {
        if (type == FeedItem.FeedItemType.HTML_ARTICLE_NEWS_ITEM) {
            loadArticle(id, receiver);
        } else if (type == FeedItem.FeedItemType.BRIGHTCOVE_VIDEO_NEWS_ITEM) {
            loadVideo(id, receiver);
        } else {
            // Unrecognised. Just get nothing
            receiver.receive(Maybe.<FeedItem>none());
        }
    }

    /**
     * Asks the feed's cache for its list and, once it arrives, hands the listener this repository
     * rather than the items; read them with getFeedItems.
     */
    public void refreshFeed(NewsFeedType type, final FeedReadyListener listener) {

        ExpiringCache<List<FeedItem>> feed = feeds.get(type);
        feed.get(new Receiver<List<FeedItem>>() {
            @Override
            public void receive(List<FeedItem> items) {
                listener.onFeedReady(NewsFeedRepository.this);
            }
        });
    }

    public List<FeedItem> getFeedItems(NewsFeedType type) {
        ExpiringCache<List<FeedItem>> feed = feeds.get(type);
        // Returns what the cache holds for this feed, with an empty list given to orDefault as the
        // fallback.
        return feed.orDefault(new ArrayList<FeedItem>());
    }

    /**
     * Every current feed type has a case here, so no current value reaches the empty default.
     */
    public String getFeedTitle(NewsFeedType type) {
        switch (type) {
            case MAIN_MIXED_MEDIA_NEWS_FEED:
                return "Latest News";
            case WEATHERPULSE_MIXED_MEDIA_NEWS_FEED:
                return "Weatherpulse";
            case SPECIAL_EPISODES_MIXED_MEDIA_NEWS_FEED:
                return "Weatherpulse Specials";
            case SEVERED_WEATHER_ALERTS_MIXED_MEDIA_NEWS_FEED:
                return "Severe Weather Events";
            case LEARN_ABOUT_WEATHER_MIXED_MEDIA_NEWS_FEED:
                return "Learn About Weather";
            case WEATHER_PHOTOGRAPHY_MIXED_MEDIA_NEWS_FEED:
                return "Photography";
            case CLIMATE_UPDATES_MIXED_MEDIA_NEWS_FEED:
                return "Climate Updates";
            default:
                return "";
        }
    }

    /**
     * Tags each video with the requesting feed type, which getTags and findNextVideo later read
     * back.
     */
    private void loadPlaylistVideos(final NewsFeedType type, final Receiver<List<FeedItem>> receiver) {
        loadPlaylist(getPlaylistId(type), new Receiver<List<Video>>() {
            @Override
            public void receive(List<Video> videos) {
                ArrayList<FeedItem> asFeeds = new ArrayList<>();
                for (Video v : videos) {
                    asFeeds.add(FeedItem.fromVideo(v, type));
                }

                receiver.receive(asFeeds);
            }
        });
    }

    /**
     * Fetches articles with the day rollover preference; the callback routes both news and empty
     * replies through a gate set to one permit.
     */
    private void loadLatestNews(Receiver<List<NewsItem>> onDone) {

        PermitGate gate = new PermitGate();
        gate.setPermits(1);

        newsService.fetchNews(new NewsFetchCallback(this, gate, onDone), UnitPreferences.getDayRollover(context));
    }

    /**
     * Get or create instance
     */
    public static NewsFeedRepository getInstance(Context context) {
        // Created on the first call; later calls return the same object and ignore their context.
        if (instance == null) {
            instance = new NewsFeedRepository(context);
        }

        return instance;
    }
}
