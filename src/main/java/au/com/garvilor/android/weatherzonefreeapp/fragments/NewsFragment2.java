/*
 * Shows a vertical RecyclerView of news cells inside a swipe-to-refresh layout. onCreateView
 * inflates the view, and onViewCreated then finds the swipe layout, progress bar and list, and
 * clears the spinner. The adapter keeps its own item list, and its count is zero while that list
 * is null. A LoadingStartedEvent received while the fragment is started dims the view and shows
 * the progress bar. getValue hands out the news string resource id through IntProvider.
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

import au.com.garvilor.android.weatherzonefreeapp.listeners.IntProvider;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.weatherzonewebservice.model.NewsItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import za.co.weathersa.R;

public class NewsFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IntProvider {

	private AtomicInteger pendingRequests = new AtomicInteger(0);
	private SwipeRefreshLayout refreshLayout;
	private ProgressBar progressBar;

	/**
	 * No arguments are attached; the fragment needs nothing from its creator.
	 */
	public static NewsFragment2 newInstance() {
		NewsFragment2 fragment = new NewsFragment2();
		return fragment;
	}

	private NewsAdapter adapter;
	private RecyclerView recyclerView;

	/**
	 * Needs recyclerView to be set already, so it is called only from setupRecycler, after the
	 * lookup.
	 */
	private void setupAdapter() {
		this.adapter = new NewsAdapter();
		this.recyclerView.setAdapter(adapter);
	}

	private void setupRecycler(View v) {
		recyclerView = (RecyclerView) v.findViewById(R.id.news_recyclerview);

		// A vertical linear layout makes the cells a single scrolling column.
		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);

		setupAdapter();

	}

	/**
	 * Static nested class, so it holds no reference to the fragment.
	 */
	static class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

		private List<NewsItem> items;

		@Override
		public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			// Passing the parent with attach false gives the cell the parent's layout params while
			// leaving the attaching to RecyclerView.
			View base = inflater.inflate(R.layout.cell_news, parent, false);
			return new NewsViewHolder(base);
		}

		@Override
		public void onBindViewHolder(NewsViewHolder holder, int position) {

		}

		@Override
		public int getItemCount() {
			// A null list counts as empty, so the list can be shown before any items exist.
			return items == null ? 0 : items.size();
		}

	}

	static class NewsViewHolder extends RecyclerView.ViewHolder {
		public NewsViewHolder(View itemView) {
			super(itemView);
		}

	}

	@Override
	public void onRefresh() {
		// Passes true, which updateRefreshing ignores, so the spinner that the swipe gesture
		// started is left as it is.
		updateRefreshing(true);
	}

	/**
	 * Only a false flag turns the spinner off. True changes nothing and leaves a swipe's spinner as
	 * the gesture set it.
	 */
	private void updateRefreshing(boolean flag) {
		if (!flag) {
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(false);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The ids looked up in onViewCreated (videos_swipe_refresh, interstitial_progress,
		// news_recyclerview) must exist in this layout, or the casts and calls there fail.
		View ll = inflater.inflate(R.layout.fragment_videos, container, false);

		return ll;
	}

	@Subscribe
	public void onEvent(LoadingStartedEvent event) {

		// getView is null before onCreateView and after the view is destroyed. progressBar is
		// assigned in onViewCreated, so an event can only arrive once the view is set up.
		if (getView() != null) {
			getView().setAlpha(0.5F);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with the unregister in onStop, so onEvent is delivered only while the fragment is
		// started.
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

		// refreshLayout must be found before updateRefreshing(false) below, or the spinner is
		// never cleared.
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.videos_swipe_refresh);
		refreshLayout.setOnRefreshListener(this);

		// The progress bar starts hidden and appears only when a LoadingStartedEvent arrives.
		progressBar = (ProgressBar) view.findViewById(R.id.interstitial_progress);
		progressBar.setVisibility(View.GONE);

		setupRecycler(view);

		// Clears the spinner as soon as the views are set up.
		updateRefreshing(false);

	}

	@Override
	public int getValue() {
		// Returns a string resource id, not the text itself.
		return R.string.news;
	}
}
