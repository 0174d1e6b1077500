/*
 * Fetches weather for a fixed country-level location and shows its chart images in a ViewPager.
 * Users can step through the images with previous and next buttons or run a slideshow that
 * advances every 2000 ms through a Handler. currentIndex is shared by the pager listener, the
 * buttons and the slideshow task, and showCurrentImage is the single place that moves the pager,
 * re-arms the slideshow and refreshes the buttons. onCreateView builds the views, then
 * onViewCreated creates the repository and starts the load. The refresh spinner is set from a
 * pending-request counter that each fetch callback updates.
 */
package au.com.garvilor.android.weatherzonefreeapp.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.adapters.ForecastImagePagerAdapter;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.listeners.IntProvider;
import au.com.garvilor.android.weatherzonefreeapp.utils.LoadingStartedEvent;
import au.com.garvilor.android.weatherzonefreeapp.views.WZSwipeRefreshLayout;
import au.com.garvilor.weatherzonewebservice.model.Images;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;

import app.api.params.WeatherRepository;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.DateTimeFormatterBuilder;

import za.co.weathersa.R;

public class SynopticChartsFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, IntProvider {

	private WZSwipeRefreshLayout refreshLayout;
	private ProgressBar progressBar;

	public static SynopticChartsFragment newInstance() {
		SynopticChartsFragment fragment = new SynopticChartsFragment();
		return fragment;
	}

	private ViewPager viewPager;
	private ImageButton nextButton;
	private ImageButton prevButton;
	private ImageButton playPauseButton;
	private ForecastImagePagerAdapter pagerAdapter;

	/**
	 * Index into images, kept in step with the pager by onPageSelected and by the navigation
	 * methods.
	 */
	private int currentIndex;
	/**
	 * While true, the nav buttons stay disabled and every image change re-arms the slideshow task.
	 */
	private boolean playing;
	/**
	 * Created with the fragment, so posted tasks run on the looper of the thread that constructs
	 * it.
	 */
	private Handler handler = new Handler();

	private WeatherRepository weatherService;
	private List<Images> images;
	private AtomicInteger pendingRequests = new AtomicInteger(0);


	// Advances to the next chart, wrapping around to the first one at the end
	Runnable autoAdvanceTask = new Runnable() {
		@Override
		public void run() {
			// With 3 images, index 2 wraps to 0 and index 0 goes to 1. With no images, the count
			// minus one is -1, so the index resets to 0 and showCurrentImage returns early.
			if (currentIndex >= getImageCount() - 1) {
				currentIndex = 0;
			} else {
				currentIndex++;
			}
			showCurrentImage();
		}
	};

	private void showNext() {
		// Unlike the slideshow, this does not wrap: with 3 images at index 2, nothing happens.
		if (currentIndex < getImageCount() - 1) {
			currentIndex++;
			showCurrentImage();
		}
	}

	private void showPrevious() {
		if (currentIndex > 0) {
			currentIndex--;
			showCurrentImage();
		}
	}

	private void scheduleAutoAdvance() {
		// Removing before posting keeps at most one task queued, so each image change restarts the
		// 2000 ms countdown. When not playing, nothing is scheduled.
		if (playing) {
			handler.removeCallbacks(autoAdvanceTask);
			handler.postDelayed(autoAdvanceTask, 2000);
		}
	}

	private void setImages(List<Images> imagesList) {
		// A null list is ignored and the previous images stay. currentIndex is kept, so if the new
		// list is shorter, showCurrentImage does nothing until the index is moved.
		if (imagesList != null) {
			this.images = imagesList;
			pagerAdapter.setImages(images);
			showCurrentImage();
		}
	}

	private int getImageCount() {
		return images != null ? images.size() : 0;
	}

	private void togglePlayPause() {
		// With zero or one image the button does nothing, since there is nothing to cycle through.
		if (getImageCount() <= 1) return;

		if (playing) {
			// Stopping cancels the queued task and restores the buttons for the current position.
			// Starting disables them so manual stepping cannot race the slideshow.
			handler.removeCallbacks(autoAdvanceTask);
			playPauseButton.setImageResource(R.drawable.ic_synoptic_play);
			playing = false;
			updateNavButtons();
		} else {
			playPauseButton.setImageResource(R.drawable.ic_synoptic_pause);
			playing = true;
			scheduleAutoAdvance();
			disableNavButtons();
		}
	}

	private void updateNavButtons() {
		// With 3 images, index 0 gives prev off and next on, and index 2 gives prev on and next
		// off. A single image disables both.
		if (currentIndex == 0) {
			prevButton.setEnabled(false);
		} else {
			prevButton.setEnabled(true);
		}

		if (currentIndex >= getImageCount() - 1) {
			nextButton.setEnabled(false);
		} else {
			nextButton.setEnabled(true);
		}

	}

	private void disableNavButtons() {
		nextButton.setEnabled(false);
		prevButton.setEnabled(false);
	}

	private void showCurrentImage() {
		// The guards cover a load that has not finished and an index left past the end of a
		// shorter list.
		if (images == null) return;
		if (currentIndex >= images.size()) return;

		// A change of page fires onPageSelected, which calls back into this method. The
		// remove-then-post in scheduleAutoAdvance keeps that second call from queuing a second
		// task.
		viewPager.setCurrentItem(currentIndex);
		scheduleAutoAdvance();
		if (!playing) {
			updateNavButtons();
		}
	}

	private void loadWeather(boolean isSwipe) {
		// A swipe already shows its own spinner, so only a programmatic load turns it on here.
		if (!isSwipe) {
			if (refreshLayout != null) {
				refreshLayout.setRefreshing(true);
			}
		}
		Location location = new Location("ccode", "au");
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
				// A null response leaves the current images in place, but the spinner is still
				// recomputed.
				if (localWeather != null) {
					setImages(localWeather.getImages());
				}
				updateRefreshing();
			}
		}, 13, location, UnitPreferences.getDayRollover(getActivity()));
	}

	private void updateRefreshing() {
		// Shows the spinner while the counter is positive. Otherwise it clamps the counter to zero
		// and hides the spinner, so a counter of -1 becomes 0 and the spinner goes away. It uses
		// refreshLayout without a null check, so it needs the view created first.
		if (pendingRequests.get() > 0) {
			refreshLayout.setRefreshing(true);
		} else {
			pendingRequests.set(0);
			refreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onRefresh() {
		loadWeather(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DateTimeFormatter tempF = new DateTimeFormatterBuilder().appendDayOfWeekText().toFormatter();
		DateTimeFormatter tooltipF = new DateTimeFormatterBuilder()
				.appendDayOfMonth(1).appendLiteral(' ')
				.appendMonthOfYearText().appendLiteral(' ')
				.appendClockhourOfHalfday(1).appendLiteral(':')
				.appendMinuteOfHour(2).appendHalfdayOfDayText().toFormatter();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View ll = inflater.inflate(R.layout.fragment_synoptic_charts, container, false);

		progressBar = (ProgressBar) ll.findViewById(R.id.interstitial_progress);
		progressBar.setVisibility(View.GONE);

		viewPager = (ViewPager) ll.findViewById(R.id.synoptic_pager);

		refreshLayout = (WZSwipeRefreshLayout) ll.findViewById(R.id.synoptic_swipe_refresh);
		refreshLayout.setOnRefreshListener(this);
		// With the pull gesture turned off, loads start from onViewCreated rather than from a
		// swipe.
		refreshLayout.setEnabled(false);

		playPauseButton = (ImageButton) ll.findViewById(R.id.button_playpause);
		nextButton = (ImageButton) ll.findViewById(R.id.button_next);
		prevButton = (ImageButton) ll.findViewById(R.id.button_prev);

		pagerAdapter = new ForecastImagePagerAdapter();

		// Fields outlive the view within the same fragment instance, so a rebuilt pager receives
		// whatever images were already loaded.
		pagerAdapter.setImages(images);
		pagerAdapter.setViewPager(viewPager);

		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// A manual swipe updates the shared index and, during playback, restarts the
				// countdown through showCurrentImage.
				currentIndex = position;
				showCurrentImage();
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		prevButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPrevious();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showNext();
			}
		});

		playPauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				togglePlayPause();
			}
		});

		return ll;
	}

	@Subscribe
	public void onEvent(LoadingStartedEvent event) {

		if (getView() != null) {
			getView().setAlpha(0.5F);
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy() {
		// A playing slideshow would otherwise go on reposting itself after the screen is closed.
		handler.removeCallbacks(autoAdvanceTask);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The repository must exist before loadWeather runs on the next line. getContext is
		// non-null while the view is being created.
		weatherService = ServiceProvider.createWeatherRepository(getContext().getApplicationContext());

		loadWeather(false);
	}

	@Override
	public int getValue() {
		// Returns the synoptic string resource id.
		return R.string.synoptic;
	}
}
