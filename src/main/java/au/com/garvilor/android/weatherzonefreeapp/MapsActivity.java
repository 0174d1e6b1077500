/*
 * Shows weather map images for a chosen map type, in a country mode or a subscription-gated
 * province mode, and lets the user pick the day or time shown. Choosing a mode fills the map list
 * through loadMapList, which sets the mode's base URL and region before refreshMap reads the saved
 * time code for the current key and builds the URL. refreshMap then either loads a still image
 * with Glide or, for country Storms and Lightnings, downloads a GIF in a background task and plays
 * its frames through the seek bar and a repeating animator. The day and time selectors store a new
 * time code in MapPrefs under the map key (prefixed "pr_" in province mode) and reload the image.
 * A location from the starting intent or the location list starts a weather fetch whose result
 * name becomes the region in the URL.
 */
package au.com.garvilor.android.weatherzonefreeapp;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;

import au.com.garvilor.android.weatherzonefreeapp.prefs.MapPrefs;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.subscriptions.SubscriptionManager;
import au.com.garvilor.android.weatherzonefreeapp.utils.UiUtils;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.Location;
import au.com.garvilor.mobilegisview.model2.GeoserverDomain;

import app.api.params.CachingWeatherRepository;
import app.api.params.WeatherRepository;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.joda.time.DateTime;

import za.co.weathersa.R;

public class MapsActivity extends AppCompatActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Set from the starting intent or from the location list result; in province mode the name is
	 * the toolbar title.
	 */
	private String locationName;
	private String locationState;
	/**
	 * Decoder for the current animation, set on the UI thread by the download task that is still
	 * current; seekToFrameAndGet rewinds and steps it.
	 */
	private GifDecoder animationGif;
	private CachingWeatherRepository weatherRepository;

	@BindView(R.id.settings_time)
	TextView mSettingsTime;
	@BindView(R.id.settings_title)
	TextView mSettingsTitle;
	@BindView(R.id.play_controls)
	SeekBar mPlayControls;
	@BindView(R.id.animation_settings)
	LinearLayout mAnimationSettings;
	@BindView(R.id.tdtm_settings)
	LinearLayout mTDTMSettings;
	@BindView(R.id.tdtm_today_row)
	LinearLayout mTDTMToday;
	@BindView(R.id.tdtm_tomorrow_row)
	LinearLayout mTDTMTomorrow;
	@BindView(R.id.day_settings)
	LinearLayout mDaySettings;
	@BindView(R.id.day_row_1)
	LinearLayout mDayRow1;
	@BindView(R.id.day_row_2)
	LinearLayout mDayRow2;
	@BindView(R.id.day0)
	TextView mDay0;
	@BindView(R.id.day1)
	TextView mDay1;
	@BindView(R.id.day2)
	TextView mDay2;
	@BindView(R.id.day3)
	TextView mDay3;
	@BindView(R.id.day4)
	TextView mDay4;
	@BindView(R.id.day5)
	TextView mDay5;
	@BindView(R.id.day6)
	TextView mDay6;
	@BindView(R.id.maps_list)
	ListView mMapsList;
	@BindView(R.id.maps_view)
	ImageView mMapsView;
	@BindView(R.id.map_type)
	TextView mMapType;
	@BindView(R.id.play_button)
	AppCompatImageView mPlayButton;
	@BindView(R.id.btn_close)
	ImageButton closeButton;
	@BindView(R.id.toolbar_title)
	TextView mToolbarTitle;
	@BindView(R.id.country_button)
	Button mCountryButton;
	@BindView(R.id.province_button)
	Button mProvinceButton;

	private int animFrame;

	/**
	 * Drives the seek bar through the animation frames; it is replaced for each new GIF and
	 * cancelled whenever the map is refreshed or the activity is destroyed.
	 */
	private ValueAnimator animator;

	/**
	 * The download whose result may still be shown; refreshMap clears it and loadAnimationFrames
	 * replaces it, so onPostExecute can drop results from older tasks.
	 */
	private GifDownloadTask gifTask;

	/**
	 * Weekday only, for the time label; the day format labels the day buttons and the date format
	 * is used for titles and button tags.
	 */
	DateFormat timeFormat = new SimpleDateFormat("EEE");
	DateFormat dayFormat = new SimpleDateFormat("EEE dd");
	DateFormat dateFormat = new SimpleDateFormat("EEE dd MMM");

	/**
	 * Names and keys are paired by index, so each names array must stay the same length as its
	 * keys array: the adapter counts the names but looks up keys by the same position.
	 */
	String[] countryMapNames = {"Temperature", "Rain", "Humidity",
			"Wind", "Cloud Cover",
			"Storms", "Lightning"};

	String[] countryMapKeys = {"Temperature", "Rain", "Humidity", "Wind",
			"Cloud", "Storms", "Lightnings"};

	/**
	 * Province names and keys pair by index in the same way (17 each); a province key goes into
	 * the URL lowercased.
	 */
	String[] provinceMapNames = {"Temperature", "Rain", "Humidity", "Wind",
			"Cloud Cover", "Overview",
			"Storms", "Lightning",
			"Fire Danger",
			"Ultraviolet Index",
			"Storms",
			"Lightning Activity",
			"Radar",
			"Satellite Map",
			"Fog Map",
			"PGE05",
			"PGE14"};

	String[] provinceMapKeys = {
			"Temperature", "Rain", "Humidity",
			"Wind", "Cloud", "overview",
			"Stormstats", "Lightstats",
			"FDI", "UV",
			"Storms",
			"Lightnings",
			"Radar", "pge04",
			"pge02", "pge05",
			"pge14"};

	/**
	 * mapKey picks the map and the MapPrefs entry; timeCode is the last URL segment, a day code
	 * such as "0003", a time code such as "10", or the animation query.
	 */
	String mapKey = "";
	String timeCode = "";
	/**
	 * mapIndex is the pick in the list now shown; provinceIndex and countryIndex keep each mode's
	 * last pick so a switch restores an index that fits that mode's arrays.
	 */
	private int mapIndex = 0;
	private int provinceIndex = 0;
	private int countryIndex = 0;
	private MapTypeAdapter mapAdapter;
	/**
	 * Chooses the key arrays, the URL layout, the toolbar style, the MapPrefs prefix and the
	 * refreshMap branches.
	 */
	private boolean provinceMode = false;

	/**
	 * Base URL and region are reset by applyToolbarStyle on every mode load; in province mode
	 * regionName is later replaced by the fetched location name.
	 */
	private String baseUrl = "https://www.mapsource.example/pictures/maps";
	private String regionName = "South Africa";

	/**
	 * Treats the time code as a day offset from today: "0003" parses to 3 and the title becomes
	 * the date three days ahead in "EEE dd MMM". A code that is not a number, such as the
	 * animation query, throws, is logged, and the title keeps its old text.
	 */
	private void updateDayTitle() {
		try {
			int timeValue = Integer.parseInt(timeCode);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, timeValue);

			setDayTitle(dateFormat.format(c.getTime()));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns an even time code from 0 to 14 into a day and a clock time, for example 10 gives
	 * "Tomorrow" at 08:00 and 4 gives "Today" at 14:00.
	 */
	private void updateTimeTitle() {
		try {
			int timeValue = Integer.parseInt(timeCode);
			// Codes up to 6 are today, higher codes are tomorrow
			String dayName = timeValue > 6 ? "Tomorrow" : "Today";
			String time = "02:00";
			// Codes with no case, such as odd numbers, keep the default "02:00".
			switch (timeValue) {
				case 0:
					time = "02:00";
					break;
				case 2:
					time = "08:00";
					break;
				case 4:
					time = "14:00";
					break;
				case 6:
					time = "20:00";
					break;
				case 8:
					time = "02:00";
					break;
				case 10:
					time = "08:00";
					break;
				case 12:
					time = "14:00";
					break;
				case 14:
					time = "20:00";
					break;
			}
			showTimeSettings(time, dayName);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The URL ends with the animation query that refreshMap puts in timeCode, and the task's
	 * pre-execute step clears the old frames on the UI thread before the download starts.
	 */
	private void loadAnimationFrames() {
		String url = buildMapUrl(regionName);
		gifTask = new GifDownloadTask();
		gifTask.execute(url);
	}

	/**
	 * Only the state is set on the request location. When weather comes back, its name becomes the
	 * region and the map is rebuilt; if no data arrives, the region stays as it was.
	 */
	private void fetchLocalWeather(String state) {
		Location currentLocation = new Location();

		currentLocation.setState(state);
		weatherRepository.fetchWeatherFromNetwork(
				new WeatherRepository.WeatherCallback() {
					@Override
					public void onWeather(LocalWeather localWeatherEntity, DateTime fromDate) {
						if (localWeatherEntity != null) {
							// The returned name is used unchanged as the region segment of the
							// next URL.
							regionName = localWeatherEntity.getName();
							refreshMap();
						}
					}

					@Override
					public void onNoData() {

					}

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete() {

					}
				},
				18,
				currentLocation,
				false, UnitPreferences.getDayRollover(this));
	}

	/**
	 * Handles the location list result: a weather parcel gives the new title and starts the region
	 * fetch. If the extra is present but reads as null, the base URL is reset to the country one
	 * and the map redrawn.
	 */
	private void handleLocationResult(Intent data) {
		if (data != null && data.hasExtra("au.com.garvilor.weatherzonewebservice.weather")) {
			LocalWeather location = data.getParcelableExtra("au.com.garvilor.weatherzonewebservice.weather");
			if (location != null) {
				locationName = location.getName();
				locationState = location.getState();
				mToolbarTitle.setText(locationName);
				fetchLocalWeather(locationState);
			} else {
				baseUrl = "https://www.mapsource.example/pictures/maps";

				refreshMap();
			}
		}
	}

	private void startAnimationLoop(int duration) {

		// Runs from 0 to one past the seek bar's maximum; the seek bar caps progress at its
		// maximum, so the last frame is held briefly before the loop restarts.
		animator = ValueAnimator.ofInt(0, mPlayControls.getMax() + 1);
		animator.setDuration(duration);

		// Each tick sets the seek bar, whose change listener from onPostExecute decodes and shows
		// that frame.
		animator.addUpdateListener(
				animation -> {
					int frame = (Integer) animation.getAnimatedValue();
					mPlayControls.setProgress(frame);
				});

		// The loop repeats until cancelled; it is not started here but by the first press of the
		// play button.
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setRepeatMode(ValueAnimator.RESTART);
		mPlayButton.setEnabled(true);
		// Play button state machine: a paused animator is resumed, or started if never started; a
		// running one is paused; an idle one is started, and the icon is swapped to match.
		// isPaused and resume need KitKat, so on older versions a press does nothing.
		mPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					Log.w("TAG", "Anim paused " + animator.isPaused());
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					if (animator.isPaused()) {
						if (animator.isStarted()) {
							animator.resume();
						} else {
							animator.start();
						}
						mPlayButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_pause));

					} else if (!animator.isPaused() && animator.isStarted()) {
						animator.pause();
						mPlayButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_play));
					} else {
						animator.start();
						mPlayButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_pause));
					}
				}
			}
		});

	}

	/**
	 * Marks the selector buttons whose tag contains the current time code and clears the
	 * background of the other tagged buttons; untagged children are left alone. For example day
	 * tag "0002#..." is marked when timeCode is "0002".
	 */
	private void highlightSelected(LinearLayout layout) {
		for (int ii = 0; ii < layout.getChildCount(); ii++) {
			View child = layout.getChildAt(ii);
			if (child.getTag() != null) {
				if (child.getTag().toString().contains(timeCode)) {
					child.setBackground(getResources().getDrawable(R.drawable.background_map_settings));
				} else {
					child.setBackground(null);
				}
			}
		}
	}


	/**
	 * Perform task in background to download resource before updating UI
	 */
	private class GifDownloadTask extends AsyncTask<String, Void, Void> {

		/**
		 * Result of this task only, copied to animationGif in onPostExecute so a stale task never
		 * replaces the current decoder.
		 */
		private GifDecoder gif;

		/**
		 * Reads the whole response into memory and builds the GIF from it. Any failure is only
		 * logged, and no GIF is kept for this task.
		 */
		@Override
		protected Void doInBackground(String... urls) {
			InputStream input = null;
			ReadableByteChannel channel = null;
			try {
				Log.w("TAG", "Url " + urls[0]);
				URL url = new URL(urls[0]);

				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();

				input = urlConnection.getInputStream();
				channel = Channels.newChannel(input);

				ByteArrayOutputStream gifBytes = new ByteArrayOutputStream();
				// Reads in 8192-byte chunks: flip exposes the bytes just read, and clear makes
				// room for the next read.
				ByteBuffer chunk = ByteBuffer.allocate(8192);
				// Read until the stream ends
				while (channel.read(chunk) >= 0) {
					chunk.flip();
					gifBytes.write(chunk.array(), 0, chunk.limit());
					chunk.clear();
				}
				channel.close();

				// Glide's decoder, in Java: the GIF library's native decoder has no build for every
				// host this app runs on.
				gif = new StandardGifDecoder(new GifBitmapProvider(Glide.get(MapsActivity.this).getBitmapPool()));
				gif.read(gifBytes.toByteArray());

			} catch (final Exception e) {
				e.printStackTrace();
				gif = null;
			} finally {
				// Closing the channel also closes the stream it wraps, so the stream is closed on
				// its own only when the channel was never made.
				try {
					if (channel != null) {
						channel.close();
					} else if (input != null) {
						input.close();
					}
				} catch (Exception ignored) {
				}
			}

			return null;
		}

		/**
		 * Ignores a task that refreshMap or a newer download has replaced. Otherwise it sets up
		 * the seek bar with a range of 0 to the frame count, shows the first frame and builds the
		 * play loop.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			if (this != gifTask) {
				return;
			}
			animationGif = gif;
			if (animationGif != null && animationGif.getFrameCount() >= 0) {
				mPlayControls.incrementProgressBy(1);
				// The range includes the frame count itself, one past the last frame index;
				// seekToFrameAndGet shows the last frame for that value.
				mPlayControls.setMax(animationGif.getFrameCount());
				mPlayControls.setProgress(0);
				mPlayControls.setEnabled(true);
				mPlayControls.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
						animFrame = progress;
						mMapsView.setImageBitmap(seekToFrameAndGet(progress));
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}
				});
				mMapsView.setImageBitmap(seekToFrameAndGet(0));
				mMapsView.setVisibility(View.VISIBLE);

				startAnimationLoop(5000);
			}
		}

		/**
		 * Runs on the UI thread before the download: stops any old animation, resets the play
		 * icon, and hides and disables the map and controls so no old frame is shown while
		 * loading.
		 */
		@Override
		protected void onPreExecute() {
			if (animator != null) {
				animator.cancel();
				animator.end();
				mPlayButton.setImageDrawable(getApplicationContext().getResources().getDrawable(R.drawable.ic_play));
			}
			animator = null;
			animFrame = 0;
			mMapsView.setVisibility(View.GONE);
			mPlayButton.setEnabled(false);
			mPlayButton.setOnClickListener(null);
			mPlayControls.setEnabled(false);
			mPlayControls.setProgress(0);
			mMapsView.setImageDrawable(null);
			mPlayControls.setOnSeekBarChangeListener(null);
		}
	}

	/**
	 * Decodes from the first frame up to the given one, as each frame is drawn over the ones
	 * before it. An index past the last frame gives the last frame.
	 */
	private Bitmap seekToFrameAndGet(int frame) {
		Bitmap bitmap = null;
		animationGif.resetFrameIndex();
		// The bound is capped at the last frame index: with 10 frames, frame 3 decodes four frames
		// and returns the fourth, and frame 10 stops at index 9. With no frames the loop does not
		// run and null is returned, which clears the image.
		for (int i = 0; i <= Math.min(frame, animationGif.getFrameCount() - 1); i++) {
			animationGif.advance();
			bitmap = animationGif.getNextFrame();
		}
		return bitmap;
	}

	/**
	 * Day maps show only a date, so the time line is emptied.
	 */
	private void setDayTitle(String dayName) {
		mSettingsTitle.setText(dayName);
		mSettingsTime.setText("");
	}


	/**
	 * Any day name other than "Today" dates the label one day ahead; the time line is the weekday
	 * followed by the given time, such as "<tomorrow's weekday> 08:00".
	 */
	private void showTimeSettings(String time, String dayName) {
		Calendar c = Calendar.getInstance();
		if (!"Today".equals(dayName)) {
			c.add(Calendar.DATE, 1);
		}
		mSettingsTitle.setText(dayName);
		mSettingsTitle.setTypeface(boldFont);
		mSettingsTime.setText(timeFormat.format(c.getTime()) + " " + time);
	}

	/**
	 * Sets the base URL and default region for the current mode and styles the toolbar. Running it
	 * on every mode load overwrites a region fetched earlier.
	 */
	private void applyToolbarStyle() {
		mToolbarTitle.setTypeface(GarvilorApplication.semiboldTypeface);
		// In province mode the toolbar title shows the location and a caret, and tapping it opens
		// the location list; country mode removes both.
		if (provinceMode) {
			baseUrl = "http://proc.mapsource.example/maps/output";
			regionName = "Gauteng";
			mToolbarTitle.setText(locationName);
			mToolbarTitle.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.ic_caret_white), null);
			mToolbarTitle.setCompoundDrawablePadding(4);
			mToolbarTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchLocationsActivity();
				}
			});
		} else {

			baseUrl = "https://www.mapsource.example/pictures/maps";
			regionName = "South Africa";
			mToolbarTitle.setText(getResources().getString(R.string.title_maps));
			mToolbarTitle.setCompoundDrawables(null, null, null, null);
			mToolbarTitle.setCompoundDrawablePadding(0);
			mToolbarTitle.setOnClickListener(null);
		}
		mToolbarTitle.setTypeface(GarvilorApplication.semiboldTypeface);

	}

	/**
	 * Must be called with an index inside the given arrays. It restyles the toolbar and resets the
	 * URL parts for the mode, then sets the list, mapIndex, mapKey and label before refreshMap so
	 * the new key and index are in place when the URL is built.
	 */
	private void loadMapList(String[] mapNames, String[] mapKeys, int index) {
		applyToolbarStyle();
		mMapsList.invalidate();

		// A new adapter is built on each mode switch so the list uses that mode's arrays.
		mapAdapter = new MapTypeAdapter(getApplicationContext(), mapNames, mapKeys);
		mMapsList.setAdapter(mapAdapter);
		mapAdapter.notifyDataSetChanged();
		mMapsList.setVisibility(View.GONE);
		mMapsList.setOnItemClickListener(this);
		mapIndex = index;

		mMapsList.setSelection(index);
		// The key comes from the same index as the name shown below.
		mapKey = ((MapTypeAdapter) mMapsList.getAdapter()).getValue(mapIndex).toString();

		mMapType.setText(mMapsList.getItemAtPosition(mapIndex).toString());

		refreshMap();

	}

	/**
	 * Request code 2 is the one onActivityResult accepts.
	 */
	private void launchLocationsActivity() {
		Intent intent = new Intent(this, LocationListActivity.class);
		startActivityForResult(intent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 2 && RESULT_OK == resultCode) {
			handleLocationResult(data);
		}
	}

	/**
	 * Adapter for the map list: names are the row text and keys the row tags, and the row at
	 * mapIndex gets the accent colours.
	 */
	private class MapTypeAdapter extends BaseAdapter {
		String[] keys;
		String[] names;
		LayoutInflater inflater;

		public MapTypeAdapter(Context context, String[] mapNames, String[] mapKeys) {
			this.names = mapNames;
			this.keys = mapKeys;
			inflater = (LayoutInflater.from(context));
		}

		public Object getValue(int index) {
			return keys[index];
		}

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int index) {
			return names[index];
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call. onItemClick reads the tag and text from the
			// clicked row itself, which works when the row's root is this TextView.
			convertView = inflater.inflate(R.layout.maps_row_layout, null);
			TextView view = convertView.findViewById(R.id.map_type);
			view.setText(names[position]);
			view.setTag(keys[position]);
			// The accent follows mapIndex, so callers change mapIndex and then notify the adapter
			// to move it.
			if (position == mapIndex) {
				view.setBackgroundColor(getResources().getColor(R.color.maps_row_accent));
				view.setTextColor(getResources().getColor(R.color.white));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.white));
				view.setTextColor(getResources().getColor(R.color.maps_row_accent));
			}
			return convertView;
		}
	}

	/**
	 * Opens the map list at the current pick, or hides it if it is already open.
	 */
	@OnClick
	public void onClick(View view) {
		if (mMapsList.getVisibility() == View.GONE) {
			mMapsList.setVisibility(View.VISIBLE);
			mMapsList.setSelection(mapIndex);
		} else {
			mMapsList.setVisibility(View.GONE);
		}
	}

	@OnClick
	public void onCloseButtonClicked(View view) {
		finish();
	}

	@OnClick
	public void onCountryButtonClick(View view) {
		// Each mode keeps its own pick: the mode being left saves it, the mode entered restores it.
		if (provinceMode) provinceIndex = mapIndex; else countryIndex = mapIndex;
		mCountryButton.setBackgroundColor(getResources().getColor(R.color.maps_settings_bottom_button));
		mProvinceButton.setBackgroundColor(getResources().getColor(R.color.maps_settings_panel));
		provinceMode = false;
		loadMapList(countryMapNames, countryMapKeys, countryIndex);
	}

	/**
	 * Without a pro subscription only the paywall is shown and the mode, index and list stay
	 * unchanged; otherwise the country pick is saved and the province pick restored, as in
	 * onCountryButtonClick.
	 */
	@OnClick
	public void onProvinceButtonClick(View view) {
		if (!SubscriptionManager.getInstance(this).hasProSubscription()) {
			UiUtils.showSubscriptionPaywall(this, "Province Maps");
		} else {
			if (provinceMode) provinceIndex = mapIndex; else countryIndex = mapIndex;
			mCountryButton.setBackgroundColor(getResources().getColor(R.color.maps_settings_panel));
			mProvinceButton.setBackgroundColor(getResources().getColor(R.color.maps_settings_bottom_button));
			provinceMode = true;
			loadMapList(provinceMapNames, provinceMapKeys, provinceIndex);
		}
	}

	private Typeface regularFont;
	private Typeface boldFont;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lifts the orientation lock when the portrait_only resource is false.
		if (!getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setContentView(R.layout.maps_layout);
		ButterKnife.bind(this);
		weatherRepository = ServiceProvider.createWeatherRepository(this);
		// Tints the back icon grey; the drawable is changed in place before it is set on the
		// button.
		Drawable closeDrawable = AppCompatResources.getDrawable(this, R.drawable.back_button);
		closeDrawable.setColorFilter(getResources().getColor(R.color.garvilor_color_material_grey_300), PorterDuff.Mode.SRC_ATOP);
		closeButton.setImageDrawable(closeDrawable);

		// A starting location begins the region fetch, which redraws the map when the weather
		// arrives after the first load below.
		if (getIntent() != null && getIntent().hasExtra("au.com.garvilor.weatherzonewebservice.name")) {
			locationName = getIntent().getStringExtra("au.com.garvilor.weatherzonewebservice.name");
			locationState = getIntent().getStringExtra("au.com.garvilor.weatherzonewebservice.state");

			fetchLocalWeather(locationState);
		}

		// The first load is in country mode at index 0.
		loadMapList(countryMapNames, countryMapKeys, mapIndex);

		setupDayLabels();

		// Work Sans regular is applied to every text view in the content view, then the bold face
		// goes on the map label and settings title.
		regularFont =  Typeface.createFromAsset(getAssets(), "fonts/worksans-regular.otf");
		UiUtils.setTypefaceRecursive(findViewById(android.R.id.content), regularFont);
		boldFont =  Typeface.createFromAsset(getAssets(), "fonts/worksans-semibold.otf");
		mMapType.setTypeface(boldFont);
		mToolbarTitle.setTypeface(GarvilorApplication.semiboldTypeface);
		mSettingsTitle.setTypeface(boldFont);


	}

	/**
	 * Stops the animator so its updates no longer touch the views.
	 */
	@Override
	protected void onDestroy() {
		if (animator != null) {
			animator.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Labels seven day buttons from today on and tags each "000N#<date>"; toggleDayMap uses N as
	 * the time code and the date as the title, and updateDayTitle turns "000N" back into N days
	 * ahead.
	 */
	public void setupDayLabels() {
		Calendar c = Calendar.getInstance();

		mDay0.setText(dayFormat.format(c.getTime()));
		mDay0.setTag("0000#" + dateFormat.format(c.getTime()));
		c.add(Calendar.DATE, 1);
		mDay1.setText(dayFormat.format(c.getTime()));
		mDay1.setTag("0001#" + dateFormat.format(c.getTime()));
		c.add(Calendar.DATE, 1);
		mDay2.setText(dayFormat.format(c.getTime()));
		mDay2.setTag("0002#" + dateFormat.format(c.getTime()));
		c.add(Calendar.DATE, 1);
		mDay3.setText(dayFormat.format(c.getTime()));
		mDay3.setTag("0003#" + dateFormat.format(c.getTime()));
		c.add(Calendar.DATE, 1);
		mDay4.setText(dayFormat.format(c.getTime()));
		mDay4.setTag("0004#" + dateFormat.format(c.getTime()));
		c.add(Calendar.DATE, 1);
		mDay5.setText(dayFormat.format(c.getTime()));
		mDay5.setTag("0005#" + dateFormat.format(c.getTime()));
		c.add(Calendar.DATE, 1);
		mDay6.setText(dayFormat.format(c.getTime()));
		mDay6.setTag("0006#" + dateFormat.format(c.getTime()));
	}

	/**
	 * Province URLs put the region before the lowercased key, and country URLs put the key first.
	 * Uri.encode turns spaces into %20. For example, key Rain with region South Africa and code
	 * 0002 gives "/Rain/South%20Africa/South%20Africa/0002" after baseUrl. The map server setting
	 * (GeoserverDomain) may send the URL to another host.
	 */
	public String buildMapUrl(String forRegion) {
		if (provinceMode) {

			// For example province key FDI, region Gauteng and code 4 give
			// "/South%20Africa/Gauteng/fdi/4" after the base URL.
			return GeoserverDomain.url(baseUrl + "/" + Uri.encode("South Africa") + "/" + Uri.encode(forRegion) + "/" + mapKey.toLowerCase() + "/" + timeCode);
		}
		return GeoserverDomain.url(baseUrl + "/" + mapKey + "/" + Uri.encode("South Africa") + "/" + Uri.encode(forRegion) + "/" + timeCode);
	}


	/**
	 * Clears the current picture first so the old map is not shown while the new one loads; Glide
	 * replaces any earlier request on this view.
	 */
	public void loadMapImage(String url) {
		// Remove the old image
		mMapsView.setImageDrawable(null);
		mMapsView.setVisibility(View.VISIBLE);
		Log.w("TAG", "URL " + url);
		Glide.with(this)

				.load(url)
				.into(mMapsView);

	}

	/**
	 * Rebuilds the map for the current mode, key and region: reads the saved time code, drops any
	 * running download and animation, then picks which selector panel to show and how to load the
	 * image.
	 */
	public void refreshMap() {
		// Province entries are stored under a "pr_" prefix, so the same key keeps separate times
		// in each mode.
		timeCode = MapPrefs.getMapValue(this, (provinceMode ? "pr_":"") + mapKey);
		// Clearing the task makes a download still in flight skip its onPostExecute.
		gifTask = null;
		if (animator != null) {
			animator.cancel();
			animator.end();
			mPlayControls.setProgress(0);
		}
		String url = "";

		// Country mode: Rain uses the day buttons, Storms and Lightnings use the animation, and
		// every other key uses the today and tomorrow times.
		if (!provinceMode) {
			if ("Rain".equals(mapKey) || "Overview".equals(mapKey)) {
				url = buildMapUrl(regionName);
				loadMapImage(url);
				mTDTMSettings.setVisibility(View.GONE);
				mDaySettings.setVisibility(View.VISIBLE);
				mAnimationSettings.setVisibility(View.GONE);
				highlightSelected(mDayRow1);
				highlightSelected(mDayRow2);
				updateDayTitle();
			} else if ("Storms".equals(mapKey) || "Lightnings".equals(mapKey)) {
				if (!provinceMode) {
					// Replaces the saved code with the animation query, so the URL ends in
					// "/?anim=1.gif" and the time code is not saved.
					timeCode = "?anim=1.gif";
					mAnimationSettings.setVisibility(View.VISIBLE);
					mPlayControls.setProgress(0);
					mPlayControls.setEnabled(false);
					mPlayControls.setOnSeekBarChangeListener(null);

					loadAnimationFrames();
				} else {
					url = buildMapUrl(regionName);
					loadMapImage(url);
					mAnimationSettings.setVisibility(View.GONE);
				}
				mDaySettings.setVisibility(View.GONE);
				mTDTMSettings.setVisibility(View.GONE);
				updateDayTitle();
			} else {
				url = buildMapUrl(regionName);
				loadMapImage(url);
				mDaySettings.setVisibility(View.GONE);
				mAnimationSettings.setVisibility(View.GONE);
				mTDTMSettings.setVisibility(View.VISIBLE);
				highlightSelected(mTDTMToday);
				highlightSelected(mTDTMTomorrow);
				updateTimeTitle();
			}
		} else {
			// Province mode: Rain and overview use the day buttons, the keys listed next have no
			// selector, and Temperature, Humidity, Wind and Cloud use the today and tomorrow
			// times.
			if ("Rain".equals(mapKey) || "overview".equals(mapKey)) {
				url = buildMapUrl(regionName);
				loadMapImage(url);
				mTDTMSettings.setVisibility(View.GONE);
				mDaySettings.setVisibility(View.VISIBLE);
				mAnimationSettings.setVisibility(View.GONE);
				highlightSelected(mDayRow1);
				highlightSelected(mDayRow2);
				updateDayTitle();
			} else if ("Storms".equals(mapKey) || "Lightnings".equals(mapKey) || "Lightstats".equals(mapKey) || "Stormstats".equals(mapKey) ||
					"FDI".equals(mapKey) || "UV".equals(mapKey) || "Radar".equals(mapKey) || "pge04".equals(mapKey) || "pge02".equals(mapKey) || "pge05".equals(mapKey) || "pge14".equals(mapKey)) {
				// These maps show a fixed image and keep whatever time code was saved for the key.
				url = buildMapUrl(regionName);
				loadMapImage(url);
				mAnimationSettings.setVisibility(View.GONE);
				mDaySettings.setVisibility(View.GONE);
				mTDTMSettings.setVisibility(View.GONE);
				updateDayTitle();

			} else {
				url = buildMapUrl(regionName);
				loadMapImage(url);
				mDaySettings.setVisibility(View.GONE);
				mTDTMSettings.setVisibility(View.VISIBLE);
				highlightSelected(mTDTMToday);
				highlightSelected(mTDTMTomorrow);
				updateTimeTitle();
			}
		}

	}

	/**
	 * Sets the index and key before refreshMap so it reads the new key's saved time, then notifies
	 * the adapter so the accent moves to the new row.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mapIndex = position;
		// The key comes from the row's tag, set by the adapter's getView.
		mapKey = view.getTag().toString();
		mMapType.setText(((TextView) view).getText());
		mMapsList.setVisibility(View.GONE);
		refreshMap();
		mapAdapter.notifyDataSetChanged();
	}

	/**
	 * Handles a day button: a tag of the form "000N#<date>" supplies the time code and title, the
	 * code is saved for this key and mode, and the map and highlights are redrawn. A tag without
	 * exactly one "#" is ignored.
	 */
	public void toggleDayMap(View v) {
		String labelText = ((TextView) v).getText().toString();
		String tagText = v.getTag().toString();
		String[] tagParts = tagText.split("#");
		if (tagParts.length == 2) {
			String dateText = tagParts[1];
			mSettingsTitle.setText(dateText);
			timeCode = tagParts[0];
			MapPrefs.setMapValue(this, (provinceMode ? "pr_":"") + mapKey, timeCode);
			String url = buildMapUrl(regionName);
			loadMapImage(url);
			highlightSelected(mDayRow1);
			highlightSelected(mDayRow2);
		}
	}

	/**
	 * Handles a today or tomorrow button: the tag's first part is the day name and the second the
	 * time code, and the button text is the clock time shown next to the weekday.
	 */
	public void toggleMap(View v) {
		String labelText = ((TextView) v).getText().toString();
		String tagText = v.getTag().toString();
		String[] tagParts = tagText.split("#");
		if (tagParts.length == 2) {
			String dayText = tagParts[0];

			// The day name decides whether the weekday is today's or tomorrow's.
			showTimeSettings(labelText, dayText);
			// The code is saved before the URL is built, so it is also used the next time this map
			// is refreshed.
			timeCode = tagParts[1];
			MapPrefs.setMapValue(this, (provinceMode ? "pr_":"") + mapKey, timeCode);

			String url = buildMapUrl(regionName
			);
			loadMapImage(url);
			highlightSelected(mTDTMToday);
			highlightSelected(mTDTMTomorrow);
		}
	}
}
