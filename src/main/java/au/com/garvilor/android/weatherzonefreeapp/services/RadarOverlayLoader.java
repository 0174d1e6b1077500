/*
 * Renders a single radar still for a location. It builds a viewport around the point, lists the
 * map tiles covering it, fetches three tile layers for the newest radar timestamp, and paints them
 * into one bitmap. Each layer gets its own BitmapComposer, and that layer's tiles are drawn into
 * it in parallel at their pixel rectangles. Once all layers finish, they are merged in list order
 * into a fresh composer. The bitmap and its timestamp are then kept in latestFrame and
 * FrameListener.onReady is called. startLoading must run first, because it sets the context,
 * bounds, tile list and image size that every later step reads.
 */
package au.com.garvilor.android.weatherzonefreeapp.services;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Pair;

import au.com.garvilor.android.weatherzonefreeapp.async.Action;
import au.com.garvilor.android.weatherzonefreeapp.async.BitmapComposer;
import au.com.garvilor.android.weatherzonefreeapp.async.Delivery;
import au.com.garvilor.android.weatherzonefreeapp.async.Fetcher;
import au.com.garvilor.android.weatherzonefreeapp.async.Maybe;
import au.com.garvilor.android.weatherzonefreeapp.async.MultiFetcher;
import au.com.garvilor.android.weatherzonefreeapp.async.ParallelRunner;
import au.com.garvilor.android.weatherzonefreeapp.async.Receiver;
import au.com.garvilor.mobilegisview.BasemapLayer;
import au.com.garvilor.mobilegisview.GsBasemapLayer;
import au.com.garvilor.mobilegisview.RadarLayer;
import au.com.garvilor.mobilegisview.geometry.GeoBounds;
import au.com.garvilor.mobilegisview.geometry.LatLngProjection;
import au.com.garvilor.mobilegisview.geometry.TileCoord;
import au.com.garvilor.mobilegisview.geometry.TileMath;
import au.com.garvilor.mobilegisview.geometry.Viewport;
import au.com.garvilor.mobilegisview.model2.AnimatorResponse;
import au.com.garvilor.mobilegisview.model2.AnimatorResponseFetching;
import au.com.garvilor.weatherzonewebservice.model.Location;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RadarOverlayLoader {
    private Context appContext;
    private Viewport geoBounds;
    private int imageWidth, imageHeight;
    private List<Pair<TileCoord, GeoBounds>> tileCoords;
    // Spans in degrees of latitude and longitude around the location
    private static float widthScale = 1.4f;
    private static float heightScale = 2.2f;
    /**
     * Output height in pixels; the width is derived from the viewport's aspect ratio.
     */
    private static int baseHeight = 720;
    /**
     * Empty until the first frame completes, and empty again after clearCache.
     */
    private Maybe<Pair<Bitmap, Date>> latestFrame = Maybe.none();

    private RadarOverlayLoader() {}

    public interface FrameListener {
        void onReady();
    }

    /**
     * The zoom comes from the viewport through getZoomForSpan(2). Each returned pair links a tile
     * to its GeoBounds within the image.
     */
    private List<Pair<TileCoord, GeoBounds>> tilesFor(Viewport geoBounds) {
        int zoom = geoBounds.getZoomForSpan(2);
        return TileMath.getTilesInView(geoBounds, zoom);
    }

    /**
     * Loads through Glide with the application context, so startLoading must already have set
     * appContext. The listener gets the decoded bitmap when the load succeeds.
     */
    final void loadBitmap(URL url, final Receiver<Bitmap> listener) {
        RequestBuilder<Bitmap> builder = Glide.with(appContext).asBitmap();
        builder.load(url.toString());
        builder.into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadCleared(Drawable placeholder) {
                // Unused
            }

            @Override
            public void onResourceReady(Bitmap loaded, Transition<? super Bitmap> ignored) {
                listener.receive(loaded);
            }
        });
    }

    /**
     * All tiles of one provider share one full-size composer wrapped in a Delivery, and each
     * TileFetchTask draws its tile into it. The listener receives the composer when the runner's
     * completion action fires.
     */
    private void composeTile(
            final UrlTileProvider provider,
            final Receiver<BitmapComposer> listener
    ) {
        final Delivery<BitmapComposer> delivery = Delivery.of(
                BitmapComposer.create(imageWidth, imageHeight)
        );
        final ParallelRunner runner = new ParallelRunner();
        for (Pair<TileCoord, GeoBounds> pair : tileCoords) {
            runner.add(new TileFetchTask(this, pair, provider, delivery));
        }

        runner.runAll(new Action() {
            @Override
            public void run() {
                delivery.deliver(listener);
            }
        });
    }

    /**
     * Each provider becomes a Fetcher that composes its own layer. fetchAll collects every layer's
     * composer, and the merged result goes to listener.
     */
    private void composeLayers(
            List<UrlTileProvider> tileProviders,
            final Receiver<BitmapComposer> listener
    ) {
        MultiFetcher<BitmapComposer> multiFetcher = new MultiFetcher<>();
        for (final UrlTileProvider provider : tileProviders) {
            multiFetcher.addFetcher(new Fetcher<BitmapComposer>() {
                @Override
                public void fetch(Receiver<BitmapComposer> listener) {
                    composeTile(provider, listener);
                }
            });
        }

        multiFetcher.fetchAll(new Receiver<List<BitmapComposer>>() {
            @Override
            public void receive(List<BitmapComposer> composers) {
                BitmapComposer merged = mergeLayers(composers);
                listener.receive(merged);
            }
        });
    }


    /**
     * Asks the animator feed for its timestamps and passes on the last one. If the list is empty
     * or the request fails, listener is never called and no frame is produced.
     */
    private void fetchLatestTimestamp(final Receiver<Date> listener) {
        final String animatorUrl = "https://data.radar-feed.example/json/animator/?lt=wzcountry&lc=aus&type=radar";
        AnimatorResponseFetching.requestAnimatorResponseWithAnimatorURLStringAndCallback(
                animatorUrl,
                new AnimatorResponseFetching.AnimatorResponseCallback() {
                    @Override
                    public void onReceivedAnimatorResponse(AnimatorResponse response) {
                        List<Date> timestamps = response.getTimestamps();
                        int indexOfLatest = timestamps.size() - 1;
                        if (indexOfLatest >= 0) {
                            Date latest = timestamps.get(indexOfLatest);
                            listener.receive(latest);
                        }
                    }

                    @Override
                    public void onFailedToReceiveAnimatorResponse() {
                        // unused
                    }
                }
        );
    }

    /**
     * Every layer covers the whole image, so each is drawn at 0,0 in the order the list holds
     * them.
     */
    private BitmapComposer mergeLayers(List<BitmapComposer> toMerge) {
        BitmapComposer merged = BitmapComposer.create(imageWidth, imageHeight);
        for (BitmapComposer elem : toMerge) {
            merged.drawComposer(elem, 0, 0);
        }

        return merged;
    }

    /**
     * Needs both coordinates. A null location, or a missing latitude or longitude, gives none, and
     * startLoading then does nothing.
     */
    private Maybe<LatLngProjection> locationToGeoPoint(Location loc) {
        if (loc != null && loc.getLongitude() != null && loc.getLatitude() != null) {
            float latitude = loc.getLatitude().floatValue();
            float longitude = loc.getLongitude().floatValue();
            return Maybe.of(LatLngProjection.of(latitude, longitude));
        }
        return Maybe.none();
    }

    /**
     * Scales each bounds edge by the image size and truncates. For example, with width 1080 a left
     * of 0.25 gives pixel 270, and with height 720 a top of 0.5 gives 360.
     */
    final Rect toPixelRect(GeoBounds rect) {
        int width = imageWidth;
        int height = imageHeight;
        return new Rect(
                (int) ((float) width * rect.left),
                (int) ((float) height * rect.top),
                (int) ((float) width * rect.right),
                (int) ((float) height * rect.bottom)
        );
    }

    /**
     * latestFrame is set before onReady, so the listener can read it through getLatestFrame.
     */
    private void refreshFrame(final FrameListener frameListener, final Date date) {
        List<UrlTileProvider> providers = createTileProviders(date);
        composeLayers(providers, new Receiver<BitmapComposer>() {
            @Override
            public void receive(BitmapComposer composer) {
                latestFrame = Maybe.of(new Pair<>(composer.getBitmap(), date));
                frameListener.onReady();
            }
        });
    }

    /**
     * Only the radar provider is given the query time; the two base layers are created without it.
     */
    private List<UrlTileProvider> createTileProviders(Date queryTime) {
        List<UrlTileProvider> providers = new ArrayList<>();
        providers.add(new BasemapLayer().createUrlTileProvider());
        providers.add(new RadarLayer().createRadarTileProvider(queryTime));
        providers.add(new GsBasemapLayer().createUrlTileProvider());
        return providers;
    }

    /**
     * Each span is split evenly around the center. For example, center -30.0, 150.0 with spans 1.4
     * and 2.2 gives a top-left of -29.3, 148.9 and a bottom-right of -30.7, 151.1.
     */
    private Viewport boundsAround(
            LatLngProjection center,
            float wFrac,
            float hFrac
    ) {
        LatLngProjection topLeft = LatLngProjection.of(
                center.lat + (double)wFrac/2,
                center.lng - (double)hFrac/2
        );
        LatLngProjection bottomRight = LatLngProjection.of(
                center.lat - (double)wFrac/2,
                center.lng + (double)hFrac/2
        );
        return Viewport.of(topLeft, bottomRight);
    }


    public static RadarOverlayLoader create() {
        return new RadarOverlayLoader();
    }

    /**
     * A load already under way still stores its frame when it finishes.
     */
    public void clearCache() {
        latestFrame = Maybe.none();
    }

    public Maybe<Pair<Bitmap, Date>> getLatestFrame() {
        return latestFrame;
    }

    /**
     * Fields are set in this order because tilesFor needs the bounds and the width needs both the
     * bounds and the height. All of them must be ready before the asynchronous fetch reads them.
     */
    public void startLoading(Context context, Location location, final FrameListener frameListener) {
        appContext = context.getApplicationContext();
        Maybe<LatLngProjection> maybePoint = locationToGeoPoint(location);
        if (maybePoint.isPresent()) {
            LatLngProjection point = maybePoint.getValue();
            geoBounds = boundsAround(point, widthScale, heightScale);
            tileCoords = tilesFor(geoBounds);
            imageHeight = baseHeight;
            // For example, an aspect ratio of 1.5 gives a width of 1080 for the 720 height.
            imageWidth = (int)((float)imageHeight * TileMath.getAspectRatio(geoBounds));
            fetchLatestTimestamp(new Receiver<Date>() {
                @Override
                public void receive(Date date) {
                    refreshFrame(frameListener, date);
                }
            });
        }
    }
}
