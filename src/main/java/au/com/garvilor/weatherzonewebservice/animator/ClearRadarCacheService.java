package au.com.garvilor.weatherzonewebservice.animator;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.util.Date;

/**
 * An {@link IntentService} subclass for clearing out files from the radar cache.
 */
public class ClearRadarCacheService extends IntentService {

    public ClearRadarCacheService() {
        // IntentService uses this name for its single worker thread.
        super("ClearRadarCacheService");
    }

    private void clearAll(File directory) {
        // The count is only formatted into a local message.
        int clearCount = deleteAllFiles(directory);
        String message = "Deleted " + clearCount + " cached radar files";
    }

    private void clearOlderThan(File directory, long time) {
        int clearCount = deleteOlderThan(directory, time);
        String message = "Deleted " + clearCount + " cached radar files";
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // Resolving the directory also creates it, so the listing below runs against an
            // existing folder.
            File cacheDirectory = RadarCacheDirectory.getCacheDirectory(getApplicationContext());
            if ("au.com.garvilor.android.services.action.CLEAR_OLD".equals(action)) {
                // A missing keep time defaults to 0, which sets the cutoff to now, so nearly every
                // file is removed.
                final long timeLimit = intent.getLongExtra("au.com.garvilor.android.services.extra.CACHE_KEEP_TIME", 0L);
                clearOlderThan(cacheDirectory, timeLimit);
            } else if ("au.com.garvilor.android.services.action.CLEAR_ALL".equals(action)) {
                clearAll(cacheDirectory);
            }
        }
    }

    /**
     * Clears out the cache directory of files older than a given age.
     *
     * @param cacheDirectory Cache directory.
     * @param time               Time to keep cache files
     */
    public int deleteOlderThan(File cacheDirectory, long time) {
        // Example: now is 1,000,000 ms and the keep time is 360,000 ms, giving a cutoff of 640,000
        // ms. Files modified strictly before the cutoff are deleted.
        long newestDateToKeep = (new Date()).getTime()
                - time;
        File[] filesToDelete = cacheDirectory.listFiles();
        int count = 0;

        for (File file : filesToDelete) {
            if (file != null) {
                long dateModified = file.lastModified();
                if (dateModified < newestDateToKeep) {
                    // Only deletes that succeed are counted. A file that fails to delete stays and
                    // is tried again on the next run.
                    count = file.delete() ? (count + 1) : count;
                }
            }
        }
        return count;
    }

    /**
     * Clears out all files in the cache directory.
     *
     * @param directory Directory to completely clear.
     */
    public int deleteAllFiles(File directory) {
        int filesDeleted = 0;
        // A null directory gives a count of 0.
        if (directory != null) {
            File[] filesToDelete = directory.listFiles();
            for (File fileToDelete : filesToDelete) {
                if (fileToDelete != null) {
                    // File.delete removes a subdirectory only when it is empty.
                    if (fileToDelete.delete()) {
                        filesDeleted++;
                    }
                }
            }
        }
        return filesDeleted;
    }

    /**
     * Starts this service to perform action ClearOld radar overlay cache. If
     * the service is already performing a task this action will be queued.
     *
     * @param context Context.
     * @param time    Time to keep radar files in cache
     */
    public static void startClearOld(Context context, long time) {
        // Intents queue on the one worker thread and are handled one at a time, after any clear
        // already pending.
        Intent intent = new Intent(context, ClearRadarCacheService.class);
        intent.setAction("au.com.garvilor.android.services.action.CLEAR_OLD");
        intent.putExtra("au.com.garvilor.android.services.extra.CACHE_KEEP_TIME", time);
        context.startService(intent);
    }
}
