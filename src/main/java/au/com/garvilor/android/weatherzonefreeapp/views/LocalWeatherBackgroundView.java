/*
 * Chooses and shows a background picture for a weather condition key and a day or night flag.
 * updateFromWeather derives the key and flag from a LocalWeather model and passes them to
 * updateBackground. That method either asks the image requester for a remote image, whose URL size
 * depends on a low-resolution preference, or picks a random bundled drawable through the key's
 * category. Both paths build a MapMarker and hand it to applyBackground, which records the current
 * key, source type and caption before showing the marker. Drawables are set directly and URLs are
 * loaded through Glide with a crossfade. The registered listener is told about each background
 * that is applied, and a failed remote request falls back to a bundled image.
 */
package au.com.garvilor.android.weatherzonefreeapp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import au.com.garvilor.android.weatherzonefreeapp.ServiceProvider;
import au.com.garvilor.android.weatherzonefreeapp.mapmarkers.MapMarker;
import au.com.garvilor.android.weatherzonefreeapp.prefs.UnitPreferences;
import au.com.garvilor.android.weatherzonefreeapp.utils.BitmapOptions;
import au.com.garvilor.weatherzonewebservice.model.LocalWeather;
import au.com.garvilor.weatherzonewebservice.model.ugc.UGCImage;

import app.api.params.ApiService;
import app.api.params.ImageRequester;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.joda.time.DateTime;

/**
 * Displays background images in Local Weather, loading user-submitted images where requested
 * and using bundled images as a fall-back.
 */
public class LocalWeatherBackgroundView extends FrameLayout {

    /**
     * Front image view; every applied background is drawn into it.
     */
    private ImageView imageView;
    private ImageView eclipseImageView;
    /**
     * Added to the frame before imageView, so it sits underneath it.
     */
    private ImageView crossfadeImageView;
    private View overlayView;
    private View secondOverlayView;
    private WebView webView;
    private ApiService backgroundCache;
    private ImageRequester ugcImageFetcher;
    private LocalWeatherBackgroundListener listener;
    /**
     * Key, source type, caption and night flag of the last applied background; updateBackground
     * compares them to skip fetching a remote image again.
     */
    private String currentKey;
    private MapMarker.MarkerType currentSourceType;
    private String currentCaption;
    /**
     * Set only when a remote image arrives, so it holds the night flag of the last remote
     * background.
     */
    private boolean currentIsNight;

    /**
     * Maps a condition key to one of the categories "cloudy", "clear", "rain" or "storm", which
     * forms the middle part of a bundled drawable name.
     */
    public static final Map<String, String> CONDITION_CATEGORIES;

    public LocalWeatherBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Fetch a UGC background image, falling back to a bundled image on failure
     */
    private void fetchUgcBackground(final String debugTag, final String key, final boolean isNight) {

        Log.w("LocalWeatherBGView", "Fetching background");

        // The requester is given the night flag and the key; exactly one of the two callbacks
        // below then drives the rest of the flow.
        ugcImageFetcher.requestImage(new ImageRequester.ImageCallback() {
            @Override
            public void onImage(UGCImage image) {
                final MapMarker backgroundMarker = new MapMarker();
                backgroundMarker.setTitle(key);
                // The low-resolution preference selects URL variant 1 instead of 3; the URL goes
                // into the subtitle, which applyBackground treats as something to load.
                if (UnitPreferences.isLowResPhotos(getContext())) {
                    backgroundMarker.setSubtitle(image.getURL(1));
                } else {
                    backgroundMarker.setSubtitle(image.getURL(3));
                }
                backgroundMarker.setType(MapMarker.MarkerType.TYPE_UGC);
                // The night flag is stored only on this path, and updateBackground uses it to
                // decide whether a new request is needed.
                currentIsNight = isNight;
                applyBackground(backgroundMarker, image.getCaption());
            }

            @Override
            public void onFailure(String error) {
                // A null message is replaced so that the log call always has text.
                if(error == null) {
                    error = "Unknown error fetching UGC Image";
                }
                Log.e(debugTag, error);
                // Any failure falls back to a random bundled image for the same key and time of
                // day.
                showResourceBackground(key, isNight, debugTag);
            }

        },isNight,key);

    }

    /**
     * Get the resource ID for a background drawable. Returns 0 if the key is empty or no resource is found
     */
    private int getBackgroundResourceId(String key, boolean isNight, boolean randomImage) {
        // Builds a drawable name from the time of day, the key's category and a number from 1 to 5
        // (nextInt(5) + 1). For example, key "heavy_rain" at night with a draw of 3 looks up
        // "night_rain_3". A key missing from the map puts "null" into the name, which finds
        // nothing. Any lookup that finds nothing falls back to bg_default_sunny_day, and that name
        // ignores isNight.
        int bgId;
        if (TextUtils.isEmpty(key)) {
            return 0;
        }

        if (randomImage) {
            Random r = new Random();
            String rndNum = String.valueOf(r.nextInt(5) + 1);
            bgId = getResources().getIdentifier((isNight ? "night" : "day") + "_" + CONDITION_CATEGORIES.get(key) + "_" + rndNum, "drawable",
                    getContext().getPackageName());
            if(bgId == 0) {
                bgId = getResources().getIdentifier(
                        "bg_default_sunny_day",
                        "drawable",
                        getContext().getPackageName()
                );
            }
        } else {
            bgId = getResources().getIdentifier(
                    "bg_default_sunny_day",
                    "drawable",
                    getContext().getPackageName()
            );
        }

        return bgId;
    }

    /**
     * Show a background image from built-in resources
     * @param key - background condition key for image
     * @param isNight - whether to use a night or a day background
     * @param debugTag - for use with logcat
     */
    private void showResourceBackground(String key, boolean isNight, String debugTag) {
        // Always asks for a random variant, so two calls with the same key can show different
        // images.
        int bgId = getBackgroundResourceId(key, isNight, true);

        if (bgId != 0) {

            Drawable drawable = getResources().getDrawable(bgId);

            // Only a non-null drawable is applied; otherwise the error is logged and the current
            // background stays.
            if (drawable != null) {
                MapMarker backgroundMarker = new MapMarker();
                backgroundMarker.setTitle(key);
                backgroundMarker.setIcon(drawable);
                backgroundMarker.setType(MapMarker.MarkerType.TYPE_LOCAL);
                // Bundled backgrounds have no caption, so an empty string is passed to the
                // listener.
                applyBackground(backgroundMarker, "");
            } else {
                Log.e(debugTag, "Could not convert background resource into Drawable");
            }

        } else {
            Log.e(debugTag, "Could not get background resource");
        }
    }

    private void initViews(Context context) {
        ugcImageFetcher = ServiceProvider.getCacheManager();
        backgroundCache = ServiceProvider.getAnalyticsProvider();
        imageView = new ImageView(context);
        // The same params object is shared by both image views; both fill the frame.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setAdjustViewBounds(false);

        crossfadeImageView = new ImageView(context);
        crossfadeImageView.setLayoutParams(params);
        crossfadeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        crossfadeImageView.setAdjustViewBounds(false);

        // Order matters in a FrameLayout: children added later are drawn on top, so imageView
        // covers crossfadeImageView.
        addView(crossfadeImageView);
        addView(imageView);
    }

    private class EclipseWebChromeClient extends WebChromeClient {
    }

    private void loadImageUrl(String url, final String caption) {
        // Extra overlay views are removed before the new image starts to load.
        clearViews();
        try {
            if (imageView != null && imageView.getContext() != null) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(imageView).load(url);
                // New images fade in over 1200 ms instead of replacing the old one at once.
                requestBuilder.transition(DrawableTransitionOptions.withCrossFade(1200));
                if (BitmapOptions.shouldReduceImageSize(getContext())) {
                    // When the bitmap options ask for smaller images, the requested size is
                    // overridden so that less image data is decoded.
                    requestBuilder.override(0, 400);
                }
                requestBuilder.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // The listener is told only when the image is ready, and for a URL image
                        // it always gets true together with the remote caption.
                        if (listener != null) {
                            listener.onBackgroundSet(true, caption);
                        }
                        // Returning false in both callbacks lets Glide go on with its default
                        // handling, such as putting the loaded drawable into imageView.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }
                });
                requestBuilder.into(imageView);
            }
        } catch (Exception e) {
            Log.e("LocalWeatherBGView", "Unable to load background image ");
        }
    }

    /**
     * Display a background
     */
    private void applyBackground(MapMarker backgroundMarker, String caption) {

        // State is recorded before anything is shown, so it reflects the requested background even
        // if loading later fails.
        currentKey = backgroundMarker.getTitle();
        currentSourceType = backgroundMarker.getType();

        currentCaption = caption;

        // A marker with an icon takes priority: the bundled path sets an icon, the remote path
        // sets only a subtitle URL, and a marker with neither shows nothing.
        if (backgroundMarker.getIcon() != null) {
            setDrawableBackground(backgroundMarker.getIcon(), caption);
        } else if (backgroundMarker.getSubtitle() != null) {
            loadImageUrl(backgroundMarker.getSubtitle(), caption);
        }

    }

    /**
     * Set a Drawable as the background
     */
    private void setDrawableBackground(Drawable backgroundDrawable, String caption) {
        // Overlays are cleared first, then the drawable replaces the image at once, and the
        // listener gets false.
        clearViews();
        imageView.setImageDrawable(backgroundDrawable);
        if (listener != null) {
            listener.onBackgroundSet(false, caption);
        }
    }

    /**
     * Removes the web view, the eclipse image and the overlay views
     */
    public void clearViews() {
        if (webView != null) {
            // Any page load is stopped before the web view is detached.
            webView.stopLoading();
        }
        this.removeView(webView);
        this.removeView(eclipseImageView);
        this.removeView(overlayView);
        this.removeView(secondOverlayView);

        // The references are dropped after removal, so a later call finds nothing to stop or
        // remove.
        webView = null;
        eclipseImageView = null;
        secondOverlayView = null;
        overlayView = null;

    }

    public ImageView getmEclipseImageView() {
        return eclipseImageView;
    }

    public ImageView getmImageView() {
        return imageView;
    }

    public void updateFromWeather(String debugTag, LocalWeather model, boolean loadFromGlobe) {
        if (model == null) {
            Log.e(debugTag, "Local weather information is null");
            return;
        }
        DateTime dateTime = new DateTime();
        // Day or night is decided by the model at the current device time.
        boolean isNight = model.isNight(dateTime);
        final String key = model.getBackgroundConditions();

        updateBackground(debugTag, key, isNight, loadFromGlobe);

    }


    public void updateBackground(String debugTag, String imageKey, boolean isNight, boolean loadFromGlobe) {

        // The same key and time of day already showing a UGC image is not fetched again, and the listener is only
        // told again with the stored caption. Bundled backgrounds are picked again on each call,
        // so the random variant may change.
        if (imageKey != null && imageKey.equals(currentKey) && isNight == currentIsNight &&
                currentSourceType == MapMarker.MarkerType.TYPE_UGC) {
            if (listener != null) {
                listener.onBackgroundSet(true, currentCaption);
            }
            return;
        }

        // The remote path can still end with a bundled image if the request fails.
        if (loadFromGlobe) {
            fetchUgcBackground(debugTag, imageKey, isNight);
        } else {
            showResourceBackground(imageKey, isNight, debugTag);
        }
    }

    /**
     * Only one listener is held; setting a new one replaces the old one, and passing null stops
     * notifications.
     */
    public void setLocalWeatherBackgroundListener(LocalWeatherBackgroundListener listener) {
        this.listener = listener;
    }

    public interface LocalWeatherBackgroundListener {
        /**
         * Called when a background has been applied
         *
         * @param hasEclipse true for images loaded from a URL, false for drawables
         */
        void onBackgroundSet(boolean hasEclipse, String caption);
    }

    static {
        // Runs once at class load; any key not listed here maps to no category and ends up with
        // the default sunny drawable.
        Map<String, String> temp = new HashMap<>();

        temp.put("clearing_shower", "cloudy");
        temp.put("cloud_and_wind_increasing", "cloudy");
        temp.put("cloud_increasing", "cloudy");
        temp.put("cloudy", "cloudy");
        temp.put("drizzle", "cloudy");
        temp.put("drizzle_clearing", "cloudy");
        temp.put("fog_then_sunny", "cloudy");
        temp.put("frost_then_sunny", "clear");
        temp.put("hazy", "cloudy");
        temp.put("heavy_rain", "rain");
        temp.put("heavy_showers", "rain");
        temp.put("increasing_sunshine", "cloudy");
        temp.put("late_shower", "rain");
        temp.put("late_thunder", "storm");
        temp.put("mostly_cloudy", "cloudy");
        temp.put("mostly_sunny", "clear");
        temp.put("overcast", "cloudy");
        temp.put("possible_shower", "cloudy");
        temp.put("possible_thunderstorm", "storm");
        temp.put("rain", "rain");
        temp.put("rain_and_snow", "rain");
        temp.put("rain_clearing", "rain");
        temp.put("rain_developing", "rain");
        temp.put("rain_tending_to_snow", "rain");
        temp.put("showers", "rain");
        temp.put("showers_easing", "rain");
        temp.put("showers_increasing", "rain");
        // Every snow key maps to "rain", so snow conditions use rain images.
        temp.put("snow", "rain");
        temp.put("snow_clearing", "rain");
        temp.put("snow_developing", "rain");
        temp.put("snow_showers", "rain");
        temp.put("snow_tending_to_rain", "rain");
        temp.put("snowfalls_clearing", "rain");
        temp.put("sunny", "clear");
        temp.put("thunderstorms", "storm");
        temp.put("thunderstorms_clearing", "storm");
        temp.put("wind_and_rain_increasing", "rain");
        temp.put("wind_and_showers_easing", "rain");
        temp.put("windy", "cloudy");
        temp.put("windy_with_rain", "rain");
        temp.put("windy_with_showers", "rain");
        temp.put("windy_with_snow", "rain");

        // Wrapped as unmodifiable, so code that reads the public map cannot change it.
        CONDITION_CATEGORIES = Collections.unmodifiableMap(temp);
    }

}
