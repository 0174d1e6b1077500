/*
 * Builds one composited weather-map PNG for each animation frame index. It downloads each enabled
 * layer image over HTTP with OkHttp, decodes it, paints it onto a single ARGB_8888 canvas in a
 * fixed back-to-front order, and writes the result into the radar cache directory. resolveFile
 * drives the whole path, and fetchBytes, canReuse, createBlankBitmap and saveCompositedPng are its
 * helpers. One shared instance holds the HTTP client and the Context used to find the cache. Each
 * call posts a BooleanHolder on the default EventBus, true before the work and false after it, so
 * listeners can tell when compositing is running.
 */
package au.com.garvilor.weatherzonewebservice.animator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import au.com.garvilor.weatherzonewebservice.model.animator.Animator;
import au.com.garvilor.weatherzonewebservice.model.animator.Frame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the FileResolver that turns an Animator and a frame index into a finished image file;
 * the file comes back null whenever compositing or writing fails.
 */
public class AnimatorCompositor implements FileResolver {

    /**
     * Log tag for network errors and for every compositing failure logged in resolveFile.
     */
    private static final String TAG = "AnimatorNetwork";

    /**
     * Built once in the constructor and used by every fetchBytes call, so all layer downloads
     * share its connection pool and its 30-second connect and read timeouts.
     */
    private final OkHttpClient client;
    /**
     * Used only to find the cache directory when saving; it is the Context given on the very first
     * getInstance call.
     */
    private final Context context;

    private static AnimatorCompositor instance;

    /**
     * Private, so instances come only from getInstance. BASIC logging records request lines and
     * response status, not bodies.
     */
    private AnimatorCompositor(Context context) {
        this.context = context;
        this.client = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor()
                        .setLevel(HttpLoggingInterceptor.Level.BASIC)
                )
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Decides whether the previous layer's bitmap can be passed as inBitmap for the next decode.
     * The sizes come from options.outWidth and outHeight, which BitmapFactory fills in on each
     * decode, so they hold the dimensions of the most recent decode through these options.
     */
    private static boolean canReuse(Bitmap bitmap, BitmapFactory.Options options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Android 4.4 (KitKat) onward we can re-use if the byte size of
            // the new bitmap is smaller than the reusable bitmap candidate
            // allocation byte count.
            int width = options.outWidth / options.inSampleSize;
            // Example: a 512 by 512 ARGB_8888 bitmap at inSampleSize 1 needs 512 * 512 * 4 =
            // 1,048,576 bytes, so reuse passes only if the candidate's allocation is at least that
            // large.
            int height = options.outHeight / options.inSampleSize;
            int byteCount = width * height * bytesPerPixel(bitmap.getConfig());
            return byteCount <= bitmap.getAllocationByteCount();
        } else {
            // On earlier versions, the dimensions must match exactly and the inSampleSize must be 1
            return bitmap.getWidth() == options.outWidth
                    && bitmap.getHeight() == options.outHeight
                    && options.inSampleSize == 1;
        }
    }

    /**
     * Recycles the pixel memory unless the bitmap is null or already recycled, so calling it twice
     * on the same bitmap does nothing the second time.
     */
    private void releaseBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Same null and already-recycled checks as releaseBitmap; resolveFile uses it for the canvas
     * bitmap in its finally block.
     */
    private void releaseBitmapQuietly(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Makes the output surface the same width and height as the first layer that decodes. Later
     * layers are drawn at the top-left corner without scaling, so any part of them beyond this
     * size falls outside the canvas. ARGB_8888 is used whatever the source config, so coloured
     * layers keep full colour and alpha when painted over one another.
     */
    private Bitmap createBlankBitmap(Bitmap source) {
        return Bitmap.createBitmap(
                source.getWidth(),
                source.getHeight(),
                Bitmap.Config.ARGB_8888
        );
    }

    /**
     * Bytes per pixel for canReuse's size estimate; any config not listed here, including null,
     * counts as 1.
     */
    private static int bytesPerPixel(Bitmap.Config config) {
        if (config == Bitmap.Config.ARGB_8888) return 4;
        if (config == Bitmap.Config.RGB_565) return 2;
        if (config == Bitmap.Config.ARGB_4444) return 2;
        if (config == Bitmap.Config.ALPHA_8) return 1;
        return 1;
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the context
     * passed on later calls is ignored.
     */
    public static AnimatorCompositor getInstance(Context context) {
        if (AnimatorCompositor.instance == null) {
            AnimatorCompositor.instance = new AnimatorCompositor(context);
        }
        return AnimatorCompositor.instance;
    }

    /**
     * Downloads the body of url synchronously, blocking the calling thread until it is read.
     * Returns the bytes on a 2xx response and null on any other status, on an I/O or illegal-state
     * error, or when reading the body runs out of memory. Callers treat null and an empty array
     * alike as a layer to skip.
     */
    private byte[] fetchBytes(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        byte[] bytes = null;
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                // bytes() reads the whole body into memory and closes the response.
                bytes = response.body().bytes();
            } else {
                // A failed status still holds the connection, so the response is closed here to
                // release it.
                response.close();
            }
        } catch (IOException | IllegalStateException | OutOfMemoryError e) {
            if (!TextUtils.isEmpty(e.getLocalizedMessage())) Log.e(TAG, e.getLocalizedMessage());
            // Cancelling stops any transfer still running for this call; the method then returns
            // null.
            if (call != null) call.cancel();
        }
        return bytes;
    }

    /**
     * Encodes the finished canvas as PNG into the cache directory under the animator's composited
     * name for this index. Every failure is reported as InterruptedException, which resolveFile's
     * catch-all logs, leaving its result null.
     */
    private File saveCompositedPng(Bitmap canvasBitmap, Animator animator, int index)
            throws InterruptedException {
        // A null canvas means no layer was decoded and drawn for this frame.
        if (canvasBitmap == null) {
            throw new InterruptedException("Could not write PNG - canvasBitmap is null");
        }
        if (TextUtils.isEmpty(animator.getCompositedFileName(index))) {
            throw new InterruptedException("Could not write PNG - composited filename is empty");
        }

        // An existing file with the same name is overwritten, so resolving an index again replaces
        // the earlier image.
        File compositedPng = new File(
                RadarCacheDirectory.getCacheDirectory(context),
                animator.getCompositedFileName(index)
        );

        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(compositedPng);
            // PNG is lossless, so the quality value 80 has no effect on the output.
            if (!canvasBitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream)) {
                // Removed, so the cache does not hand out the partial file later.
                compositedPng.delete();
                throw new InterruptedException("Could not write PNG - compress failed");
            }
        } catch (FileNotFoundException e) {
            throw new InterruptedException("Could not write PNG - file not found");
        } finally {
            if (outStream != null) {
                try {
                    // The stream is closed even when compress fails; a close error thrown here
                    // replaces any exception already on its way out.
                    outStream.close();
                } catch (IOException e) {
                    throw new InterruptedException("Could not close PNG - IOException");
                }
            }
        }

        return compositedPng;
    }

    /**
     * Composites every enabled layer for the given frame index and returns the written PNG, or
     * null when the frame could not be built. Layers are painted in order, each over the ones
     * before it: satellite or terrain, radar, wind streamlines, lightning, borders, locations,
     * then rain observations. A decode failure in most layers aborts the whole frame, while a
     * missing frame or an empty download only skips that layer.
     */
    @Override
    public File resolveFile(Animator animator, int index) {
        // Signals that compositing has started. The matching false is posted after the finally
        // block, so both events are sent even when compositing fails with an Exception or runs out
        // of memory.
        EventBus.getDefault().post(new BooleanHolder(true));

        File resolvedFile = null;

        // The filter flag smooths pixels only when a bitmap is scaled; here each layer is drawn at
        // its own size.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        // ALPHA_8 is only a preference, and the decoder can still pick a colour config for images
        // that need one. inMutable is required for a decoded bitmap to be reused through inBitmap
        // by later layers. inSampleSize 1 decodes at full size, which the pre-KitKat path of
        // canReuse also requires.
        localOptions.inPreferredConfig = Bitmap.Config.ALPHA_8;
        localOptions.inSampleSize = 1;
        localOptions.inMutable = true;
        localOptions.inPurgeable = true;

        byte[] byteArray;
        // localCanvas and canvasBitmap are created together by whichever layer decodes first and
        // are then shared by all later layers; recycledBitmap holds the most recently decoded
        // layer, or null.
        Canvas localCanvas = null;
        Bitmap recycledBitmap = null;
        Bitmap canvasBitmap = null;

        try {
            // 1: Composite the satellite
            if (animator != null && animator.getLayerOptions().isShowSatellite() && animator.getExtras() != null && animator.getExtras().getSat() != null) {
                // The satellite image is looked up by the timestamp for this index rather than by
                // position in a list.
                Frame satelliteFrame = animator.getExtras()
                        .getSat()
                        .getFrameForTimestamp(animator.getTimestampForIndex(index));

                // When satellite display is on and satellite data exists but no frame matches,
                // nothing is drawn here. The terrain branch below is not tried either, because it
                // runs only when the outer satellite condition is false.
                if (satelliteFrame != null) {
                    byteArray = fetchBytes(satelliteFrame.getImage());

                    if (byteArray != null && byteArray.length > 0) {
                        recycledBitmap = BitmapFactory.decodeByteArray(
                                byteArray,
                                0,
                                byteArray.length,
                                localOptions
                        );
                        // This is the first layer, so it always creates the canvas.
                        if (recycledBitmap != null) {
                            canvasBitmap = createBlankBitmap(recycledBitmap);
                            localCanvas = new Canvas(canvasBitmap);
                            localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                        } else {
                            // Thrown to abandon the whole frame; the outer catch logs it and the
                            // method returns null.
                            throw new InterruptedException("Error decoding satellite image");
                        }
                    } else {
                        Log.e(TAG, "Interrupted exception compositing satellite image");
                    }
                }
            }

            // 2: Otherwise composite the terrain
            else if (animator.getLayerOptions().isShowTerrain()) {
                // Terrain is the fallback base layer. It is drawn only when the satellite
                // condition above is false, that is, when satellite display is off or no satellite
                // data is present.
                byteArray = fetchBytes(animator.getStaticFrames().getTerrain());

                if (byteArray != null && byteArray.length > 0) {
                    recycledBitmap = BitmapFactory.decodeByteArray(
                            byteArray,
                            0,
                            byteArray.length,
                            localOptions
                    );
                    if (recycledBitmap != null) {
                        // Avoid creating a different canvas bitmap if there is already one
                        // that is good to work with (non-null).
                        if (canvasBitmap == null || localCanvas == null) {
                            canvasBitmap = createBlankBitmap(recycledBitmap);
                            localCanvas = new Canvas(canvasBitmap);
                        }
                        localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                    } else {
                        throw new InterruptedException("Error decoding terrain image");
                    }
                } else {
                    Log.e(TAG, "Interrupted exception compositing terrain image");

                }
            }

            // 3: Composite the radar
            if (animator.getFrames() != null && animator.getFrames().size() > index && animator.getLayerOptions().isShowRainRadar()) {
                // The size check above ensures index is inside the radar frame list before get is
                // called.
                Frame radarFrame = animator.getFrames().get(index);
                if (radarFrame != null) {
                    byteArray = fetchBytes(radarFrame.getImage());

                    if (byteArray != null && byteArray.length > 0) {
                        // Reuse lets the decoder write this layer into the previous layer's pixel
                        // memory instead of allocating new memory. The previous layer has already
                        // been drawn onto the canvas, so its pixels are not needed again.
                        if (recycledBitmap != null) {
                            if (canReuse(recycledBitmap, localOptions)) {
                                // See if we can reuse the older bitmap
                                localOptions.inBitmap = recycledBitmap;
                            } else {
                                // A bitmap too small for the next image is freed now rather than
                                // at the end, and setting the variable to null keeps the finally
                                // block from recycling it a second time.
                                recycledBitmap.recycle();
                                recycledBitmap = null;
                            }
                        }
                        // With inBitmap set, a successful decode returns the reused bitmap itself,
                        // now holding the new image.
                        try {
                            recycledBitmap = BitmapFactory.decodeByteArray(
                                    byteArray,
                                    0,
                                    byteArray.length,
                                    localOptions
                            );
                        } catch (IllegalArgumentException e) {
                            // Retry without reusing the older bitmap
                            localOptions.inBitmap = null;
                            // BitmapFactory throws IllegalArgumentException when the supplied
                            // inBitmap cannot hold the decoded image; with inBitmap cleared, this
                            // second decode allocates a fresh bitmap.
                            recycledBitmap = BitmapFactory.decodeByteArray(
                                    byteArray,
                                    0,
                                    byteArray.length,
                                    localOptions
                            );
                        }
                        if (recycledBitmap != null) {
                            // Avoid creating a different canvas bitmap if there is already one
                            // that is good to work with (non-null).
                            if (canvasBitmap == null || localCanvas == null) {
                                canvasBitmap = createBlankBitmap(recycledBitmap);
                                localCanvas = new Canvas(canvasBitmap);
                            }
                            localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                        } else {
                            throw new InterruptedException("Error decoding radar image");
                        }
                    } else {
                        Log.e(TAG, "Interrupted exception decoding radar image");
                    }
                } else {
                    Log.e(TAG, "Interrupted exception getting frame for radar image");
                }
            }

            // 3a: Composite the wind if available

            if (animator.getExtras() != null) {
                if (animator.getExtras().getObw() != null && animator.getExtras().getObw().getFrames() != null && animator.getExtras().getObw().getFrames().size() > index && animator.getLayerOptions().isShowWindStreamlines()) {
                    // Wind streamline frames are taken by list position, like radar, and the size
                    // check keeps index inside the list.
                    Frame windFrame = animator.getExtras().getObw().getFrames().get(index);
                    if (windFrame != null) {
                        byteArray = fetchBytes(windFrame.getImage());

                        if (byteArray != null && byteArray.length > 0) {
                            if (recycledBitmap != null) {
                                if (canReuse(recycledBitmap, localOptions)) {
                                    // See if we can reuse the older bitmap
                                    localOptions.inBitmap = recycledBitmap;
                                } else {
                                    recycledBitmap.recycle();
                                    recycledBitmap = null;
                                }
                            }
                            try {
                                recycledBitmap = BitmapFactory.decodeByteArray(
                                        byteArray,
                                        0,
                                        byteArray.length,
                                        localOptions
                                );
                            } catch (IllegalArgumentException e) {
                                // Retry without reusing the older bitmap
                                localOptions.inBitmap = null;
                                recycledBitmap = BitmapFactory.decodeByteArray(
                                        byteArray,
                                        0,
                                        byteArray.length,
                                        localOptions
                                );
                            }
                            if (recycledBitmap != null) {
                                // Avoid creating a different canvas bitmap if there is already one
                                // that is good to work with (non-null).
                                if (canvasBitmap == null || localCanvas == null) {
                                    canvasBitmap = createBlankBitmap(recycledBitmap);
                                    localCanvas = new Canvas(canvasBitmap);
                                }
                                localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                            } else {
                                // Wind, lightning and rain observation decode failures reuse the
                                // radar error text, so the log message alone does not show which
                                // of these layers failed.
                                throw new InterruptedException("Error decoding radar image");
                            }
                        } else {
                            Log.e(TAG, "Interrupted exception compositing radar image");
                        }
                    } else {
                        Log.e(TAG, "Interrupted exception getting frame for radar image");
                    }
                }

                // 3b: Composite lightning if available

                if (animator.getExtras().getLig() != null && animator.getExtras().getLig().getFrames() != null && animator.getExtras().getLig().getFrames().size() > index && animator.getLayerOptions().isShowLightning()) {
                    // Lightning is painted after wind, so its image sits on top of the
                    // streamlines.
                    Frame lightningFrame = animator.getExtras().getLig().getFrames().get(index);
                    if (lightningFrame != null) {
                        byteArray = fetchBytes(lightningFrame.getImage());

                        if (byteArray != null && byteArray.length > 0) {
                            if (recycledBitmap != null) {
                                if (canReuse(recycledBitmap, localOptions)) {
                                    // See if we can reuse the older bitmap
                                    localOptions.inBitmap = recycledBitmap;
                                } else {
                                    recycledBitmap.recycle();
                                    recycledBitmap = null;
                                }
                            }
                            try {
                                recycledBitmap = BitmapFactory.decodeByteArray(
                                        byteArray,
                                        0,
                                        byteArray.length,
                                        localOptions
                                );
                            } catch (IllegalArgumentException e) {
                                // Retry without reusing the older bitmap
                                localOptions.inBitmap = null;
                                recycledBitmap = BitmapFactory.decodeByteArray(
                                        byteArray,
                                        0,
                                        byteArray.length,
                                        localOptions
                                );
                            }
                            if (recycledBitmap != null) {
                                // Avoid creating a different canvas bitmap if there is already one
                                // that is good to work with (non-null).
                                if (canvasBitmap == null || localCanvas == null) {
                                    canvasBitmap = createBlankBitmap(recycledBitmap);
                                    localCanvas = new Canvas(canvasBitmap);
                                }
                                localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                            } else {
                                throw new InterruptedException("Error decoding radar image");
                            }
                        } else {
                            Log.e(TAG, "Interrupted exception compositing radar image");
                        }
                    } else {
                        Log.e(TAG, "Interrupted exception getting frame for radar image");
                    }
                }

            }

            // 4: Composite the border layer
            if (animator.getLayerOptions().isShowBorders()) {
                // Borders and locations come from getStaticFrames with no index, so the same
                // images are fetched for every frame.
                byteArray = fetchBytes(animator.getStaticFrames().getBorders());
                if (byteArray != null && byteArray.length > 0) {
                    if (recycledBitmap != null) {
                        if (canReuse(recycledBitmap, localOptions)) {
                            // See if we can reuse the older bitmap
                            localOptions.inBitmap = recycledBitmap;
                        } else {
                            recycledBitmap.recycle();
                            recycledBitmap = null;
                        }
                    }
                    try {
                        recycledBitmap = BitmapFactory.decodeByteArray(
                                byteArray,
                                0,
                                byteArray.length,
                                localOptions
                        );
                    } catch (IllegalArgumentException e) {
                        // Retry without reusing the older bitmap
                        localOptions.inBitmap = null;
                        recycledBitmap = BitmapFactory.decodeByteArray(
                                byteArray,
                                0,
                                byteArray.length,
                                localOptions
                        );
                    }
                    if (recycledBitmap != null) {
                        // Avoid creating a different canvas bitmap if there is already one
                        // that is good to work with (non-null).
                        if (canvasBitmap == null || localCanvas == null) {
                            canvasBitmap = createBlankBitmap(recycledBitmap);
                            localCanvas = new Canvas(canvasBitmap);
                        }
                        localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                    } else {
                        // Unlike the weather layers, a border image that fails to decode is only
                        // logged, and the frame is still saved without it.
                        Log.e(TAG, "Interrupted exception decoding borders image");
                    }
                } else {
                    Log.e(TAG, "Interrupted exception compositing borders image");
                }
            }

            // 5: Composite the location marker layer
            if (animator.getLayerOptions().isShowLocations()) {
                byteArray = fetchBytes(animator.getStaticFrames().getLocations());
                if (byteArray != null && byteArray.length > 0) {
                    if (recycledBitmap != null) {
                        if (canReuse(recycledBitmap, localOptions)) {
                            // See if we can reuse the older bitmap
                            localOptions.inBitmap = recycledBitmap;
                        } else {
                            recycledBitmap.recycle();
                            recycledBitmap = null;
                        }
                    }
                    try {
                        recycledBitmap = BitmapFactory.decodeByteArray(
                                byteArray,
                                0,
                                byteArray.length,
                                localOptions
                        );
                    } catch (IllegalArgumentException e) {
                        // Retry without reusing the older bitmap
                        localOptions.inBitmap = null;
                        recycledBitmap = BitmapFactory.decodeByteArray(
                                byteArray,
                                0,
                                byteArray.length,
                                localOptions
                        );
                    }
                    if (recycledBitmap != null) {
                        // Avoid creating a different canvas bitmap if there is already one
                        // that is good to work with (non-null).
                        if (canvasBitmap == null || localCanvas == null) {
                            canvasBitmap = createBlankBitmap(recycledBitmap);
                            localCanvas = new Canvas(canvasBitmap);
                        }
                        localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                    } else {
                        // As with borders, a failed decode is logged and compositing carries on
                        // with the remaining layers.
                        Log.e(TAG, "Interrupted exception decoding locations image");
                    }
                } else {
                    Log.e(TAG, "Interrupted exception compositing locations layerG");
                }

            }

            // 6: Composite rain observation if available

            if (animator.getExtras() != null && animator.getExtras().getObf() != null && animator.getExtras().getObf().getFrames() != null && animator.getExtras().getObf().getFrames().size() > index && animator.getLayerOptions().isShowRainObs()) {
                // Rain observations are painted last, over the border and location layers, and are
                // taken by list position in the same way as radar.
                Frame rainObservationFrame = animator.getExtras().getObf().getFrames().get(index);
                if (rainObservationFrame != null) {
                    byteArray = fetchBytes(rainObservationFrame.getImage());

                    if (byteArray != null && byteArray.length > 0) {
                        if (recycledBitmap != null) {
                            if (canReuse(recycledBitmap, localOptions)) {
                                // See if we can reuse the older bitmap
                                localOptions.inBitmap = recycledBitmap;
                            } else {
                                recycledBitmap.recycle();
                                recycledBitmap = null;
                            }
                        }
                        try {
                            recycledBitmap = BitmapFactory.decodeByteArray(
                                    byteArray,
                                    0,
                                    byteArray.length,
                                    localOptions
                            );
                        } catch (IllegalArgumentException e) {
                            // Retry without reusing the older bitmap
                            localOptions.inBitmap = null;
                            recycledBitmap = BitmapFactory.decodeByteArray(
                                    byteArray,
                                    0,
                                    byteArray.length,
                                    localOptions
                            );
                        }
                        if (recycledBitmap != null) {
                            // Avoid creating a different canvas bitmap if there is already one
                            // that is good to work with (non-null).
                            if (canvasBitmap == null || localCanvas == null) {
                                canvasBitmap = createBlankBitmap(recycledBitmap);
                                localCanvas = new Canvas(canvasBitmap);
                            }
                            localCanvas.drawBitmap(recycledBitmap, 0, 0, paint);
                        } else {
                            throw new InterruptedException("Error decoding radar image");
                        }
                    } else {
                        Log.e(TAG, "Interrupted exception compositing radar image");
                    }
                } else {
                    Log.e(TAG, "Interrupted exception getting frame for radar image");
                }
            }

            // Finally: Write the PNG
            resolvedFile = saveCompositedPng(canvasBitmap, animator, index);

        } catch (Exception e) {
            // Any Exception, including the InterruptedException thrown for a decode or save
            // failure, ends compositing here and leaves resolvedFile null.
            Log.e(TAG, "Interrupted exception writing PNG", e);
        } catch (OutOfMemoryError e) {
            // Running out of memory during decoding or drawing is caught separately because it is
            // an Error, not an Exception; the frame is dropped and null is returned.
            Log.e(TAG, "Out of memory error :(");
        } finally {
            // Both bitmaps are freed once the PNG is on disk or the attempt has failed; the
            // returned File does not depend on them.
            releaseBitmap(recycledBitmap);
            releaseBitmapQuietly(canvasBitmap);
        }

        // Posted on every path that reaches this point, failures included, so listeners waiting
        // for compositing to end are told.
        EventBus.getDefault().post(new BooleanHolder(false));

        // Null means no layer was drawn or a failure aborted the frame, so callers must check for
        // it before using the file.
        return resolvedFile;
    }

}
