/*
 * Shows a news screen that holds either one category feed or one news item. The content comes from
 * a static selection set before launch, or from a view intent whose link resolves to an item.
 * onCreate copies the static selection, binds the views, builds the toolbar and category
 * drop-down, then loads the content. Picking a category or an item stores a new selection and
 * starts a fresh instance for result. A close result passes back down that chain, so every stacked
 * instance finishes. On each resume, free users with weather data get a delayed, animated banner.
 */
package au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.page;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.garvilor.android.weatherzonefreeapp.InterstitialAdActivity;
import au.com.garvilor.android.weatherzonefreeapp.GarvilorApplication;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.async.Maybe;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.android.weatherzonefreeapp.constants.DisplayConstants;
import au.com.garvilor.android.weatherzonefreeapp.listeners.CloseButtonListener;
import au.com.garvilor.android.weatherzonefreeapp.mixedmedianews.uicomponents.MixedMediaNewsCallbacks;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedItem;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.FeedReadyListener;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedRepository;
import au.com.garvilor.android.weatherzonefreeapp.news.feed.NewsFeedType;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UserPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.AdTargetingHelper;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.views.ExtendedRecyclerView;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import za.co.weathersa.R;

public class MixedMediaNewsActivity extends InterstitialAdActivity implements CloseButtonListener, MixedMediaNewsCallbacks {

    /**
     * Result code preset in onCreate for a normal exit; it is also the request code when a new
     * instance is started.
     */
    private static int resultDefault = 1;
    /**
     * Result code that means the whole stack of news screens should close; onActivityResult sends
     * it on again and finishes, so it cascades back to the first instance.
     */
    private static int resultClose = 2;
    /**
     * Static, so all instances share it: whatever setInitialSelection stored before this activity
     * starts decides what the next onCreate shows. Defaults to the main mixed-media feed.
     */
    private static NewsSelection initialSelection = NewsSelection.forFeed(NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED);
    /**
     * Static weather data set through setLocalWeather; while it is null, onResume shows no banner.
     */
    private static LocalWeather localWeather;
    @BindView(R.id.mixedmedia_news_feeds_recyclerview)
    RecyclerView newsCategoryDropDownList;
    @BindView(R.id.mixedmedianews_content_recyclerview)
    ExtendedRecyclerView mixedMediaNewsContent;
    @BindView(R.id.btn_close)
    ImageButton closeButton;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.activity_action_bar)
    RelativeLayout toolbar;
    @BindView(R.id.activity_mixedmedianews)
    RelativeLayout rootLayout;
    @BindView(R.id.mixedmedianews_progress)
    View loadingProgressSpinnerForMixedMediaContent;
    /**
     * Main-thread handler that runs the delayed banner reveal; adRunnable holds the pending task
     * so a later showBannerAd can cancel it.
     */
    final Handler handler = new Handler();
    Runnable adRunnable;

    /**
     * Copied from initialSelection in onCreate and not reassigned in this class, so later changes
     * to the static do not affect a running instance.
     */
    private NewsSelection currentSelection;
    private d.f.a.c.a.c_2 bannerView;

    /**
     * Returns none when the selection is an item, so the drop-down then bolds no category.
     */
    private Maybe<NewsFeedType> getSelectedFeed() {
        if (currentSelection.hasFeed()) {
            return Maybe.of(currentSelection.getFeed());
        } else {
            return Maybe.none();
        }
    }

    /**
     * A link that parses takes priority; an intent without one falls back to the stored selection.
     */
    private void handleIntent() {
        Maybe<NewsLink> maybeLink = NewsLink.fromIntent(getIntent());
        if (maybeLink.isPresent()) {
            loadFromLink(maybeLink.getValue());
        } else {
            loadCurrentSelection();
        }
    }

    /**
     * The adapter is built inside the repository callback, so the spinner stays until the
     * refreshed feed is ready; item taps go through createItemClickListener and open a new
     * instance.
     */
    private void loadFeed(final NewsFeedType feed) {
        NewsFeedRepository repository = NewsFeedRepository.getInstance(this);
        repository.refreshFeed(feed, new FeedReadyListener() {
            @Override
            public void onFeedReady(NewsFeedRepository repository) {
                List<FeedItem> items = repository.getFeedItems(feed);
                NewsListAdapter newsFeedAdapter = NewsListAdapter.create(MixedMediaNewsActivity.this, items, createItemClickListener());
                showNewsList(newsFeedAdapter);
            }
        });
    }

    /**
     * Shows a single item in the same content list; item taps inside it reuse the item click
     * listener, and intents the adapter hands back are started directly.
     */
    private void openNewsItem(FeedItem item) {
        NewsContentAdapter adapter = NewsContentAdapter.create(
                MixedMediaNewsActivity.this,
                MixedMediaNewsActivity.this,
                getWindowManager().getDefaultDisplay(),
                item,
                createItemClickListener(),
                new Receiver<Intent>() {
                    @Override
                    public void receive(Intent intent) {
                        startActivity(intent);
                    }
                });
        showNewsList(adapter);
    }

    /**
     * Releases any earlier content adapter first. Both branches are checked, but a selection made
     * by the NewsSelection factories holds only a feed or only an item, so just one of them runs.
     */
    private void loadCurrentSelection() {
        releaseNewsAdapter();
        if (currentSelection.hasFeed()) {
            loadFeed(currentSelection.getFeed());
        }
        if (currentSelection.hasItem()) {
            openNewsItem(currentSelection.getItem());
        }
    }

    /**
     * Fetches the linked item by id and type; if the repository returns none, the screen falls
     * back to the stored selection, the main feed by default.
     */
    private void loadFromLink(NewsLink link) {
        NewsFeedRepository repository = NewsFeedRepository.getInstance(this);
        repository.fetchItem(link.getId(), link.getItemType(), new Receiver<Maybe<FeedItem>>() {
            @Override
            public void receive(Maybe<FeedItem> maybeItem) {
                if (maybeItem.isPresent()) {
                    openNewsItem(maybeItem.getValue());
                } else {
                    loadCurrentSelection();
                }
            }
        });
    }

    /**
     * Hides the spinner shown by onEvent and replaces both the adapter and the layout manager on
     * every call, so feed and item content can swap in the same view.
     */
    private void showNewsList(RecyclerView.Adapter adapter) {
        loadingProgressSpinnerForMixedMediaContent.setVisibility(View.INVISIBLE);
        mixedMediaNewsContent.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mixedMediaNewsContent.setLayoutManager(llm);
        mixedMediaNewsContent.getAdapter().notifyDataSetChanged();
    }

    /**
     * Releases item content, finishes this screen only when it shows an item, then starts a new
     * instance. Example: feed, then item A, then item B leaves the feed and item B on the stack,
     * because item A finishes when B opens. The static selection must be set before
     * startActivityForResult, because the new instance reads it in onCreate.
     */
    private void restartWithSelection(NewsSelection selection) {
        releaseNewsAdapter();
        if (currentSelection.hasItem()) {
            finish();
        }
        setInitialSelection(selection);
        Intent intent = new Intent(MixedMediaNewsActivity.this, MixedMediaNewsActivity.class);
        startActivityForResult(intent, resultDefault);
    }

    /**
     * The order of this list is the order of the rows in the drop-down.
     */
    private List<NewsFeedType> getFeedCategories() {
        ArrayList<NewsFeedType> result = new ArrayList<NewsFeedType>();
        result.add(NewsFeedType.MAIN_MIXED_MEDIA_NEWS_FEED);
        result.add(NewsFeedType.CLIMATE_UPDATES_MIXED_MEDIA_NEWS_FEED);
        result.add(NewsFeedType.WEATHERPULSE_MIXED_MEDIA_NEWS_FEED);
        result.add(NewsFeedType.LEARN_ABOUT_WEATHER_MIXED_MEDIA_NEWS_FEED);
        result.add(NewsFeedType.WEATHER_PHOTOGRAPHY_MIXED_MEDIA_NEWS_FEED);
        result.add(NewsFeedType.SEVERED_WEATHER_ALERTS_MIXED_MEDIA_NEWS_FEED);
        result.add(NewsFeedType.SPECIAL_EPISODES_MIXED_MEDIA_NEWS_FEED);
        return result;
    }

    /**
     * Hides the drop-down before restarting, so it is not left open if this instance stays on the
     * back stack.
     */
    private Receiver<NewsFeedType> createCategoryClickListener() {
        return new Receiver<NewsFeedType>() {
            @Override
            public void receive(NewsFeedType feed) {
                newsCategoryDropDownList.setVisibility(View.INVISIBLE);
                NewsSelection selection = NewsSelection.forFeed(feed);
                restartWithSelection(selection);
            }
        };
    }

    private Receiver<FeedItem> createItemClickListener() {
        return new Receiver<FeedItem>() {
            @Override
            public void receive(FeedItem item) {
                newsCategoryDropDownList.setVisibility(View.INVISIBLE);
                NewsSelection selection = NewsSelection.forItem(item);
                restartWithSelection(selection);
            }
        };
    }

    /**
     * Returns the same layout; removal errors are printed and swallowed, so a failed removal does
     * not stop a new banner from being shown.
     */
    private LinearLayout removeBannerFrom(LinearLayout layout) {
        if (bannerView != null) {
            try {
                layout.removeView(bannerView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return layout;
    }

    private void trackPageView() {
        AnalyticsManager.getInstance(this).trackEvent(FirebaseAnalyticsTracker.NEWS_PAGE_LOAD, null);
    }

    /**
     * Only instances created after this call see the new value, so call it before starting the
     * activity.
     */
    public static void setInitialSelection(NewsSelection newInitialSelection) {
        initialSelection = newInitialSelection;
    }

    /**
     * Called on every resume, so any banner from an earlier call is first taken out of the
     * container before a new one is built.
     */
    private void showBannerAd(LocalWeather localWeather) {
        if (localWeather == null) {
            return;
        }

        final LinearLayout container = findViewById(R.id.container_layout);
        removeBannerFrom(container);
        if (bannerView != null) {
            bannerView.K();
        }

        //Setup adRequest
        d.f.a.c.c.a.a_2 adRequest = new d.f.a.c.c.a.a_2(this, UserPreferences.getBanner2(this), AdSize.BANNER);
        // Targeting is built from the same weather data that was checked for null above.
        adRequest.m(AdTargetingHelper.createAdTargeting(localWeather, this));
        //Setup and add bannerView to adView layout
        bannerView = new d.f.a.c.a.c_2(this, "YOUR_PUBLISHER_ID", AdTargetingHelper.sentinelId, UserPreferences.getBanner2(this), adRequest);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        bannerView.setLayoutParams(layoutParams);
        removeBannerFrom(container);
        container.addView(bannerView);

        // The banner is added hidden and is revealed only by the delayed runnable below.
        bannerView.setVisibility(View.GONE);

        // Drops a reveal still pending from an earlier call, so two slide animations never queue
        // up on repeated resumes.
        handler.removeCallbacks(adRunnable);
        adRunnable = new Runnable() {

            @Override
            public void run() {
                Animation bottomDown = AnimationUtils.loadAnimation(MixedMediaNewsActivity.this, R.anim.ad_banner_animation);
                bannerView.startAnimation(bottomDown);
                bannerView.setVisibility(View.VISIBLE);
            }
        };
        // The reveal runs after DisplayConstants.TIMEOUT_MILLIS on the main thread.
        handler.postDelayed(adRunnable, DisplayConstants.TIMEOUT_MILLIS);


        bannerView.c0();

        // The d callback fades the container background from transparent to black over 2000 ms;
        // the b callback logs the error and removes the banner from the container again.
        bannerView.setListener(new d.f.a.c.a.c_2.a_2() {
            @Override
            public void d(d.f.a.c.a.c_2 adView) {
                int colorFrom = getResources().getColor(R.color.transparent);
                int colorTo = getResources().getColor(R.color.garvilor_black);
                ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
                colorAnimation.setDuration(2000);
                colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    public void onAnimationUpdate(ValueAnimator animator) {
                        container.setBackgroundColor((int) animator.getAnimatedValue());
                    }

                });
                colorAnimation.start();
            }

            @Override
            public void b(d.f.a.c.a.c_2 adView, d.f.a.b.e_2 error) {
                Log.e("POBBannerViewListener", error.toString());
                removeBannerFrom(container);
            }
        });
    }

    /**
     * Static and shared by all instances; onResume reads it for the banner, and the close and back
     * handlers pass it to the interstitial.
     */
    public static void setLocalWeather(LocalWeather localWeather) {
        MixedMediaNewsActivity.localWeather = localWeather;
    }

    /**
     * getSelectedFeed decides which row is drawn in the semibold typeface.
     */
    private void setupCategoryDropDown() {
        NewsCategoryAdapter adapter = new NewsCategoryAdapter(
                NewsFeedRepository.getInstance(this),
                getFeedCategories(),
                createCategoryClickListener(),
                getSelectedFeed());
        newsCategoryDropDownList.setAdapter(adapter);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        newsCategoryDropDownList.setLayoutManager(llm);
        newsCategoryDropDownList.getAdapter().notifyDataSetChanged();
    }

    /**
     * The close result is set before the interstitial is requested, so if this screen then
     * finishes, the previous instance's onActivityResult closes it too.
     */
    private void setupCloseButton() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(resultClose);
                showInterstitialAd(localWeather);
            }
        });
    }

    /**
     * For an item selection, the title is the title of the item's feed.
     */
    private void setupToolbarTitle() {
        toolbarTitle.setTypeface(GarvilorApplication.regularTypeface);
        toolbarTitle.setText(currentSelection.getTitle(this));
    }

    /**
     * The drop-down starts hidden; tapping the title toggles it.
     */
    private void setupToolbar() {
        newsCategoryDropDownList.setVisibility(View.INVISIBLE);
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCategoryDropDown();
            }
        });
        setupCategoryDropDown();
    }

    /**
     * Only item content uses a NewsContentAdapter that needs releasing; feed lists are skipped.
     */
    private void releaseNewsAdapter() {
        if (mixedMediaNewsContent.getAdapter() instanceof NewsContentAdapter) {
            NewsContentAdapter contentAdapter = (NewsContentAdapter) mixedMediaNewsContent.getAdapter();
            contentAdapter.release();
        }
    }

    private void toggleCategoryDropDown() {
        if (newsCategoryDropDownList.getVisibility() != View.VISIBLE) {
            newsCategoryDropDownList.setVisibility(View.VISIBLE);
        } else {
            newsCategoryDropDownList.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick
    public void closeActivity(View view) {
        finish();
    }

    /**
     * Releases item content whenever the screen ends, including through restartWithSelection and
     * the close cascade.
     */
    @Override
    public void finish() {
        releaseNewsAdapter();
        super.finish();
    }

    @Override
    public void onCloseButtonClicked(Fragment fragment) {
    }

    /**
     * Undoes the scroll lock and hidden toolbar set by onNoData; the list stays scrolled to the
     * top.
     */
    @Override
    public void onRetry() {
        mixedMediaNewsContent.setScrollingIsDisabled(false);
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNoData() {
        mixedMediaNewsContent.scrollToTop();
        mixedMediaNewsContent.setScrollingIsDisabled(true);
        toolbar.setVisibility(View.GONE);
    }

    /**
     * When a child ends with resultClose, this instance passes the same code on and finishes;
     * other results, including resultDefault, leave it open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == resultClose) {
            setResult(resultClose);
            finish();
        }
    }

    /**
     * Does not call super; back only requests the interstitial with the current weather data.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAd(localWeather);
    }

    /**
     * setContentView must come before ButterKnife.bind, and bind before the setup calls that use
     * the bound views. The result is preset to resultDefault so a plain exit does not start the
     * close cascade. Orientation is unlocked unless the portrait-only resource is true and the
     * selection is not a video.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(resultDefault);
        currentSelection = initialSelection;
        if (!getResources().getBoolean(R.bool.portrait_only) || currentSelection.isVideo()) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_mixedmedianews);
        trackPageView();
        ButterKnife.bind(this);
        setupCloseButton();
        setupToolbar();
        setupToolbarTitle();
        handleIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set once showBannerAd has run.
        if (bannerView != null) {
            bannerView.K();
        }
    }

    /**
     * Delivered only between onStart and onStop, while registered; dims the whole screen to half
     * opacity and shows the spinner, which showNewsList hides again.
     */
    @Subscribe
    public void onEvent(LoadingStartedEvent loadingStartedEvent) {
        rootLayout.setAlpha(0.5f);
        loadingProgressSpinnerForMixedMediaContent.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Banner only for free users with weather data; each resume builds a new one.
        if (localWeather != null && SubscriptionManager.getInstance(this).isFreeUser()) {
            showBannerAd(localWeather);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with unregister in onStop, so events arrive only while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Rows of the category drop-down; each row shows the repository's title for one feed and
     * passes that feed to onCategoryClick when tapped.
     */
    public class NewsCategoryAdapter extends RecyclerView.Adapter<NewsCategoryAdapter.CategoryViewHolder> {

        private NewsFeedRepository newsRepository;
        private List<NewsFeedType> feeds;
        private Receiver<NewsFeedType> onCategoryClick;
        /**
         * The feed this screen shows, or none when it shows an item.
         */
        private Maybe<NewsFeedType> selectedFeed;

        public NewsCategoryAdapter(NewsFeedRepository newsRepository, List<NewsFeedType> feeds, Receiver<NewsFeedType> onCategoryClick, Maybe<NewsFeedType> selectedFeed) {
            this.feeds = feeds;
            this.onCategoryClick = onCategoryClick;
            this.selectedFeed = selectedFeed;
            this.newsRepository = newsRepository;
        }

        /**
         * A new listener that captures this position's feed is set on every bind, so recycled rows
         * report the right feed.
         */
        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            NewsFeedType feed = feeds.get(position);
            holder.titleText.setText(newsRepository.getFeedTitle(feed));
            boolean isSelected = selectedFeed.matches(feed);
            holder.titleText.setTypeface(isSelected ? GarvilorApplication.semiboldTypeface : GarvilorApplication.regularTypeface);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onCategoryClick.receive(feed);
                }
            });
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.mixedmedia_news_category_row, parent, false);
            return new CategoryViewHolder(v);
        }

        @Override
        public int getItemCount() {
            return feeds.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public View rowView;

            public CategoryViewHolder(View view) {
                super(view);
                this.titleText = (TextView) view.findViewById(R.id.category_title_text);
                this.rowView = view;
            }
        }
    }
}
