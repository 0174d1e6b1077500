/*
 * Shows the current weather warnings for the inherited location in an expandable list, with a
 * summary text that is shown only when there are none. Warnings arrive in one of two ways: from
 * newInstance's arguments, used directly when the static expanded flag is set and the list is
 * non-empty, or from a repository fetch whose response replaces the list. Each fetch callback
 * recomputes the refresh spinner from a pending-request counter. A warning cell can deliver a
 * bitmap, which reaches this fragment through the adapter and opens a zoom overlay that its close
 * button hides again. Location, the close button, analytics and EventBus registration come from
 * BaseLocalWeatherFragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import au.com.garvilor.android.weatherzonefreeapp.adapters.ExpandableAdapter;
import au.com.garvilor.android.weatherzonefreeapp.analytics.FirebaseAnalyticsTracker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.listeners.BitmapListener;
import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.views.ZoomImageView;
import au.com.garvilor.android.weatherzonefreeapp.views.holders.WarningHolder;
import au.com.garvilor.weatherzonewebservice.model.CurrentWarning;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.WeatherRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;

import za.co.weathersa.R;

public class WarningsFragment extends BaseLocalWeatherFragment implements SwipeRefreshLayout.OnRefreshListener, BitmapListener {

	private WarningsAdapter adapter;

	private RecyclerView recyclerView;

	/**
	 * Filled from arguments in onCreate and replaced by each fetch response that carries warnings.
	 */
	private List<CurrentWarning> warnings;
	/**
	 * Static, so the last newInstance call sets it for every instance, including ones already
	 * created.
	 */
	private static boolean expanded;

	private WeatherRepository weatherService;
	private AtomicInteger pendingRequests = new AtomicInteger(0);
	private SwipeRefreshLayout refreshLayout;
	private ProgressBar progressBar;

	public static WarningsFragment newInstance(Location location, List<CurrentWarning> warnings, boolean expanded) {
		WarningsFragment warningsF = new WarningsFragment();
		WarningsFragment.expanded = expanded;
		// A null list becomes empty, so the bundle always gets an array, possibly of length zero.
		if (warnings == null) {
			warnings = new ArrayList<>();
		}
		// Runs first because it replaces the arguments. The warnings array is then added to that
		// same bundle.
		attachLocation(location, warningsF);
		if (warnings != null) {
			Bundle bundle;
			if (warningsF.getArguments() != null) {
				bundle = warningsF.getArguments();
			} else {
				bundle = new Bundle();
			}
			bundle.putParcelableArray("current_warnings", warnings.toArray(new CurrentWarning[warnings.size()]));
			warningsF.setArguments(bundle);
		}
		return warningsF;
	}

	private void setupAdapter() {
		this.adapter = new WarningsAdapter();
		// The listener must be set before holders are created, since each holder's bitmap callback
		// forwards to it.
		this.adapter.setZoomListener(this);
		this.recyclerView.setAdapter(adapter);
	}


	private void setupRecycler(View v) {
		recyclerView = (RecyclerView) v.findViewById(R.id.warnings_recyclerview);

		LinearLayoutManager llm = new LinearLayoutManager(getActivity());
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(llm);

		setupAdapter();
	}

	private TextView summaryText;

	// Hides the summary text when there are warnings to show
	public void setSummaryVisible(boolean flag) {
		// Before onViewCreated finds the text, the call does nothing. Callers pass warnings.size()
		// > 0, so true hides the summary.
		if (summaryText != null) {
			summaryText.setVisibility(flag ? View.GONE : View.VISIBLE);
		}
	}

	private void updateRefreshing() {
		// Shows the spinner while the counter is positive. Otherwise it clamps the counter to zero
		// and hides the spinner; for example, -1 becomes 0 with the spinner hidden.
		if (pendingRequests.get() > 0) {
			refreshLayout.setRefreshing(true);
		} else {
			pendingRequests.set(0);
			refreshLayout.setRefreshing(false);
		}
	}

	private void loadWarnings(boolean silent) {
		// A swipe already shows its spinner, so only non-silent loads turn it on here.
		if (!silent) {
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(true);
			}
		}
		weatherService.fetchWeatherCached(new WeatherRepository.WeatherCallback() {
			@Override
			public void onNoData() {
				updateRefreshing();
			}

			@Override
			public void onStart() {
				pendingRequests.decrementAndGet();
				updateRefreshing();
			}

			@Override
			public void onComplete() {
				pendingRequests.incrementAndGet();
				updateRefreshing();
			}

			@Override
			public void onWeather(LocalWeather localWeather, DateTime dateTime) {
				// A response without warnings keeps the previous list, and the adapter and summary
				// are then refreshed from that list.
				if (localWeather != null && localWeather.getWarnings() != null) {
					warnings = localWeather.getWarnings().getCurrentWarnings();
				}
				adapter.setWarnings(warnings);
				setSummaryVisible(warnings.size() > 0);
				updateRefreshing();
			}
		}, 6, location, UnitPreferences.getDayRollover(getActivity()));
	}

	@Override
	public void onRefresh() {
		loadWarnings(true);
	}

	@Override
	protected boolean shouldTrackScreen() {
		return true;
	}

	@Override
	protected String getBaseScreenName() {
		return "WarningsFragment";
	}

	@Override
	public String getScreenName() {
		return FirebaseAnalyticsTracker.WARNINGS_PAGE_LOAD;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap) {
		// Uses zoomLayout and zoomImage, which are assigned in onViewCreated.
		zoomLayout.setVisibility(View.VISIBLE);
		zoomImage.setImageBitmap(bitmap);
	}

	/**
	 * Static nested adapter. It reaches the fragment only through the zoom listener it is given.
	 */
	static class WarningsAdapter extends ExpandableAdapter {

		private List<CurrentWarning> warnings;
		private BitmapListener zoomListener;

		public void setZoomListener(BitmapListener listener) {
			this.zoomListener = listener;
		}

		public void setWarnings(List<CurrentWarning> list) {
			this.warnings = list;
			notifyDataSetChanged();
		}


		@Override
		public int getItemCount() {
			return warnings == null ? 0 : warnings.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final WarningHolder h = (WarningHolder) holder;

			// A position past the list binds null, leaving what that means to WarningHolder.
			if (warnings != null && position < warnings.size()) {
				h.bindWarning(warnings.get(position));
			} else {
				h.bindWarning(null);
			}
			// A null result from isExpanded is treated as collapsed. Every branch uses the same
			// background colour, so only the expanded state differs.
			Boolean isExpanded = isExpanded(position);
			if (isExpanded == null) {
				h.setBackgroundColor(R.color.garvilor_black);
				h.setExpanded(false);
			} else {
				if (isExpanded) {
					h.setBackgroundColor(R.color.garvilor_black);
					h.setExpanded(true);
				} else {
					h.setBackgroundColor(R.color.garvilor_black);
					h.setExpanded(false);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			LayoutInflater l = LayoutInflater.from(parent.getContext());
			View v = l.inflate(R.layout.cell_warning, parent, false);

			final WarningHolder warningHolder = new WarningHolder(v, new WarningHolder.WarningClickListener() {
				@Override
				public void onItemClick(View v, int position) {
					// Expansion state is tracked by the inherited toggle, keyed by the clicked
					// position.
					toggle(v, position, "warning_cell", 0);
				}
			}, new WarningHolder.WarningBitmapListener() {
				@Override
				public void onBitmapReady(Bitmap bitmap) {
					// Forwards the bitmap to the fragment, which shows it in the zoom overlay.
					zoomListener.onBitmapLoaded(bitmap);
				}
			});

			return warningHolder;
		}
	}

	private RelativeLayout zoomLayout;
	private ImageView zoomCloseButton;
	private ZoomImageView zoomImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The array was stored by newInstance under "current_warnings". copyOf with
			// CurrentWarning[].class produces a typed array that addAll can append to the list.
			Parcelable[] warningParcels = getArguments().getParcelableArray("current_warnings");
			if (warningParcels != null) {
				warnings = new ArrayList<>(warningParcels.length);
				Collections.addAll(warnings, Arrays.copyOf(warningParcels, warningParcels.length, CurrentWarning[].class));
			}
		}
	}

	@Subscribe
	public void onEvent(LoadingStartedEvent event) {

		// progressBar is assigned in onViewCreated, so this needs the view to exist, which the
		// getView check ensures.
		if (getView() != null) {
			getView().setAlpha(0.5F);
			progressBar.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return inflater.inflate(R.layout.fragment_warnings, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Any exception during setup is printed and the remaining steps are skipped.
		try {
			// refreshLayout, weatherService and the adapter are all set before the branch below,
			// because loadWarnings and setWarnings use them.
			refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.warnings_swipe_refresh);

			progressBar = (ProgressBar) view.findViewById(R.id.interstitial_progress);
			progressBar.setVisibility(View.GONE);

			refreshLayout.setOnRefreshListener(this);

			weatherService = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());

			setupRecycler(view);

			// Found before setSummaryVisible is called; before that the call does nothing.
			summaryText = (TextView) view.findViewById(R.id.text_info_summary);

			// A fragment made with two warnings and expanded true shows them without fetching.
			// With expanded false or an empty list, it fetches instead.
			if (warnings != null && warnings.size() >= 1 && expanded) {
				adapter.setWarnings(warnings);
				setSummaryVisible(warnings.size() > 0);
			} else {
				loadWarnings(false);
			}

			zoomLayout = (RelativeLayout) view.findViewById(R.id.zoom_layout);
			zoomImage = (ZoomImageView) view.findViewById(R.id.warning_zoom_image);
			zoomCloseButton = (ImageView) view.findViewById(R.id.zoom_close);

			setSummaryVisible(warnings.size() > 0);
			zoomCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Drops the cached drawing before hiding the overlay.
					zoomImage.destroyDrawingCache();
					zoomLayout.setVisibility(View.GONE);
				}
			});
			// The overlay starts hidden and appears only when a warning bitmap arrives.
			zoomLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
