package au.com.garvilor.weatherzonewebservice.animator;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import app.api.params.ServiceFactory;

import au.com.garvilor.weatherzonewebservice.model.animator.Animator;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * An {@link IntentService} subclass that resolves composited radar overlay
 * files and posts the result on the event bus.
 */
public class AnimatorCompositorService extends IntentService {

    /**
     * Set in onCreate and used only by the intent path; the static helpers build their own
     * resolver on each call.
     */
    private FileResolver fileResolver;

    public AnimatorCompositorService() {
        super("AnimatorCompositor");
    }

    /**
     * IntentService runs this on its worker thread, so the resolver may block. The result is
     * posted even when the file is null, so subscribers must handle a null file.
     */
    private void postCompositeResult(Animator animator, int index, String token, boolean passive) {
        File file = fileResolver.resolveFile(animator, index);
        EventBus.getDefault().post(new CompositeResult(file, index, token, passive));
    }

    /**
     * Resolves the composited file for the given Animator sweep on a background thread
     * and posts a {@link CompositeResult} to the event bus.
     *
     * @param context Context.
     * @param animator Animator Model to composite.
     * @param index Index of the particular sweep to be composited.
     * @param notificationToken Token that can be used to track a particular message on it's way back..
     */
    public static void startComposite(Context context, Animator animator, int index, String notificationToken) {
        // Passive is false here. Each call starts its own thread and never goes through the
        // service's intent queue.
        startCompositeAsync(context, animator, index, notificationToken, false);
    }


    /**
     * Resolves the composited file for the given Animator sweep on a new background thread
     * and posts a {@link CompositeResult} carrying the passive flag to the event bus.
     *
     * @param context Context.
     * @param animator animator Model to composite.
     * @param index Index of the particular sweep to be composited.
     * @param notificationToken Token that can be used to track a particular message on it's way back..
     * @param passive Passive flag passed on with the result.
     */
    public static void startCompositeAsync(final Context context, final Animator animator, final int index, final String notificationToken, final boolean passive) {
        // The resolver is obtained on the caller's thread, before the worker thread starts.
        final FileResolver fileResolver = ServiceFactory.createAnimator(context);
        // One new thread per request, so concurrent requests run in parallel and results can
        // arrive in any order. Subscribers should match results on index and token.
        new Thread() {
            @Override
            public void run() {
                runCompositeAndPost(animator, index, notificationToken, passive, fileResolver);
            }
        }.start();
    }

    /**
     * Resolves the composited file like {@link #startComposite}, but marks the posted
     * result as passive.
     *
     * @param context Application Context...
     * @param animator Animator Model to composite.
     * @param index Index of the particular sweep to be composited.
     * @param notificationToken Token that can be used to track a particular message on it's way back..
     */
    public static void startPassiveComposite(Context context, Animator animator, int index, String notificationToken) {
        startCompositeAsync(context, animator, index, notificationToken, true);
    }

    /**
     * Resolves the composited file with the given resolver and posts the event to the bus.
     */
    private static void runCompositeAndPost(Animator animator, int index, String token, boolean passive, FileResolver fileResolver) {
        File file = fileResolver.resolveFile(animator, index);
        EventBus.getDefault().post(new CompositeResult(file, index, token, passive));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance from the application context rather than from the
        // service itself.
        fileResolver = ServiceFactory.createAnimator(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent and any other action are ignored, and nothing is posted for them.
        if (intent != null) {
            final String action = intent.getAction();
            if ("au.com.garvilor.weatherzonewebservice.animator.action.composite_layers".equals(action)) {
                final Animator animator = intent.getParcelableExtra("au.com.garvilor.weatherzonewebservice.animator.extra.animator");
                // A missing index falls back to sweep 0 and a missing passive flag to false. A
                // missing token arrives as null.
                final int index = intent.getIntExtra("au.com.garvilor.weatherzonewebservice.animator.extra.index", 0);
                final String token = intent.getStringExtra("au.com.garvilor.weatherzonewebservice.animator.extra.tag");
                final boolean passive = intent.getBooleanExtra("au.com.garvilor.weatherzonewebservice.animator.extra.passive", false);
                postCompositeResult(animator, index, token, passive);
            }
        }
    }
}
