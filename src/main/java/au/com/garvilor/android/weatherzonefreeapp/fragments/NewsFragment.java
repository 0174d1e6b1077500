/*
 * Shows a pull-to-refresh list of news items, each of which can expand in place. loadNews asks the
 * repository for the items. The callback hands them to NewsAdapter along with the static
 * selectedItemNumber, then scrolls to that item's index. The static selectedItemNumber and
 * scrollPosition are shared by all instances and persist between them. newInstance resets only
 * scrollPosition. The fragment is registered with the event bus between onStart and onStop, so it
 * can dim the page when a loading event arrives.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.analytics.AnalyticsManager;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.analytics.LocalWeatherParams;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntProvider;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.NewsViewHolder;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import app.api.params.WeatherRepository;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import za.co.weathersa.R;

public class NewsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IntProvider {
    private WeatherRepository repository;
    private SwipeRefreshLayout swipeRefresh;
    private AtomicInteger pendingRequests = new AtomicInteger();
    private NewsAdapter adapter;
    private ProgressBar progressBar;

    private RecyclerView recyclerView;

    /**
     * Item number of the news item to open expanded and scroll to. Being static, it carries over
     * from one fragment instance to the next.
     */
    public static String selectedItemNumber = "";

    /**
     * -1 means no scroll. newInstance resets it, and each news callback overwrites it with the
     * index found for the selection.
     */
    public static int scrollPosition = -1;

    private void updateRefreshState() {
        // The spinner shows while the count is positive. Otherwise it is hidden and a negative
        // count is clamped back to zero.
        if (pendingRequests.get() > 0) {
            swipeRefresh.setRefreshing(true);
        } else {
            pendingRequests.set(0);
            swipeRefresh.setRefreshing(false);
        }
    }

    private void loadNews(boolean force) {
        // Only the first, unforced load starts the spinner here; on pull-to-refresh the layout
        // already shows it.
        if (!force && swipeRefresh != null) {
            swipeRefresh.setRefreshing(true);
        }

        repository.fetchNews(new WeatherRepository.NewsCallback() {
            @Override
            public void onEmpty() {
                updateRefreshState();
            }

            @Override
            public void onNews(List<NewsItem> items, DateTime expiry) {
                // The selection is passed along with the items, so the matching cell can bind
                // expanded.
                adapter.setItems(items, selectedItemNumber);
                updateRefreshState();
                // The adapter already holds the items when findScrollPosition sets scrollPosition
                // to the selected item's index, and the scroll follows.
                findScrollPosition(items);
                if (scrollPosition != -1)
                    recyclerView.scrollToPosition(scrollPosition);
            }

            @Override
            public void onStart() {
                pendingRequests.decrementAndGet();
                updateRefreshState();
            }

            @Override
            public void onComplete() {
                pendingRequests.incrementAndGet();
                updateRefreshState();
            }


        },UnitPreferences.getDayRollover(getActivity()));
    }

    /**
     * Walks the items in order until one's item number equals selectedItemNumber. For example,
     * with item numbers A, B, C and selection B, the loop counts A, stops at B and yields 1. With
     * no match, every item is counted and the result is items.size(), which is 3 here. An item
     * whose item number is null throws, because equals is called on it.
     */
    private void findScrollPosition(List<NewsItem> items) {
        int position = 0;
        for(NewsItem item : items) {
            if(item.getItemNumber().equals(selectedItemNumber)) {
                break;
            }
            position++;
        }
        scrollPosition = position;
    }

    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        // Resets the shared scroll position, so a new screen does not reuse an earlier instance's
        // index. selectedItemNumber is left as it is.
        scrollPosition = -1;
        return fragment;
    }

    private void setupAdapter() {
        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.news_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        setupAdapter();
    }

    /**
     * Called by {@link SwipeRefreshLayout} when the user pulls to refresh
     */
    @Override
    public void onRefresh() {
        loadNews(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalWeatherParams params= new LocalWeatherParams(null);
        // A page-load analytics event is sent each time the view is created, including when it is
        // recreated.
        AnalyticsManager.getInstance(getContext()).trackEvent(FirebaseAnalyticsTracker.NEWS_PAGE_LOAD, null);
        View rootView = inflater.inflate(R.layout.fragment_news, container, false);
        return rootView;
    }

    @Subscribe
    public void onEvent(LoadingStartedEvent event) {
        if(getView() != null) {
            getView().setAlpha(0.5f);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because registration lasts only from onStart to onStop, onEvent receives
        // LoadingStartedEvent only while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The news layout's refresh view uses the warnings_swipe_refresh id.
        swipeRefresh = view.findViewById(R.id.warnings_swipe_refresh);
        swipeRefresh.setOnRefreshListener(this);
        // The repository and progress bar are set up before setupRecyclerView and loadNews,
        // because the load callbacks use the adapter and the spinner.
        repository = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());
        progressBar = view.findViewById(R.id.interstitial_progress);
        progressBar.setVisibility(View.GONE);
        setupRecyclerView(view);
        loadNews(false);
    }

    @Override
    public int getValue() {
        // Returns the news title string resource id to code that reads this fragment as an
        // IntProvider.
        return R.string.news;
    }

    /**
     * Adapter over the news list; per-position expansion state is read through ExpandableAdapter.
     */
    static class NewsAdapter extends ExpandableAdapter {

        private List<NewsItem> items;
        private String selectedItemNumber = "";

        public NewsAdapter() {
            // Stable ids are the positions themselves (see getItemId). An id follows the slot, not
            // the news item, so after setItems changes the order the same id can refer to a
            // different item.
            setHasStableIds(true);
        }

        public void setItems(List<NewsItem> items, String selectedItemNumber) {
            // Replaces the whole list and redraws every row. Until setItems is called,
            // getItemCount reports zero rows.
            this.items = items;
            this.selectedItemNumber = selectedItemNumber;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            NewsViewHolder vh = (NewsViewHolder) holder;
            NewsItem item = items.get(position);
            if (items == null || position >= items.size()) {
                vh.bind(null);
            } else {
                vh.bind(items.get(position));
            }
            // isExpanded can return null, which binds the cell collapsed even for the selected
            // item. Only a non-null value lets the selected item open by default. For example,
            // with expanded false and the item's number equal to selectedItemNumber, the cell
            // binds expanded.
            Boolean expanded = isExpanded(position);
            if(expanded == null) {
                vh.setExpanded(false);
            } else if (expanded.booleanValue() || item.getItemNumber().equals(selectedItemNumber)){
                vh.setExpanded(true);
            } else {
                vh.setExpanded(false);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewsViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_news, parent, false), new NewsViewHolder.NewsItemClickListener() {
                @Override
                public void onNewsItemClick(View view, int position) {
                    // toggle is called with the tapped view, the position, "news_cell" and 0.
                    // notifyItemChanged then rebinds the row, so onBindViewHolder reads the
                    // expansion state again.
                    toggle(view, position, "news_cell", 0);
                    notifyItemChanged(position);
                }
            });
        }
    }
}
