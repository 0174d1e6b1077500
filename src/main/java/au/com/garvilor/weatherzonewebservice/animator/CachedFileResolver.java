package au.com.garvilor.weatherzonewebservice.animator;

import android.content.Context;

import au.com.garvilor.weatherzonewebservice.model.animator.Animator;

import java.io.File;

/**
 * Singleton file resolver that looks up already composited files in the radar cache.
 */
public class CachedFileResolver implements FileResolver {

    /** Singleton instance of File Resolver. */
    private static CachedFileResolver instance;

    /** App context. */
    private final Context context;

    /**
     * Creates a new resolver with a reference to the app context. Also schedules
     * old cache files to be cleared.
     * @param context Application context.
     */
    private CachedFileResolver(Context context) {
        // This is reached only on the first getInstance call, so the cache clear is queued once
        // per process, not once per lookup.
        this.context = context;
        scheduleCacheClear();
    }

    /**
     * Gets a reference to the singleton CachedFileResolver instance.
     *
     * @param context Application context to be used.
     * @return Resolver instance.
     */
    public static CachedFileResolver getInstance(Context context) {
        // Not synchronised. Only the context from the first call is kept and later contexts are
        // ignored.
        if (instance == null) {
            instance = new CachedFileResolver(context);
        }
        return instance;
    }

    @Override
    public File resolveFile(final Animator animator, final int index) {
        // A null animator, a null file name, or a path that is not a regular file all end in null,
        // leaving the decision to the caller or a fallback.
        File result = null;
        if (animator != null) {
            String filename = animator.getCompositedFileName(index);
            if (filename != null) {
                File cache = new File(RadarCacheDirectory.getCacheDirectory(context), filename);

                if (cache.isFile()) {
                    String message = "Returning existing cached file: " + cache.getName();
                    return cache;
                }
            }
        }
        return result;
    }

    /**
     * Schedules old cache files to be removed.
     */
    public void scheduleCacheClear() {
        //Clear radar cache files older than six minutes.
        ClearRadarCacheService.startClearOld(context, 360000L);
    }
}
