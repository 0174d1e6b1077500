/*
 * Process-wide singleton that forwards activity start and stop calls and named events to each
 * registered tracker. The list holds only a Firebase tracker, created on the first getInstance
 * call.
 */
package au.com.garvilor.android.weatherzonefreeapp.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsManager {

    private static AnalyticsManager instance;
    private List<AnalyticsTracker> trackers;

    private AnalyticsManager(Context context) {
        if (trackers == null) {
            trackers = new ArrayList<>();
            trackers.add(new FirebaseAnalyticsTracker(context));
        }
    }

    public synchronized static AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            // The application context is used so no activity context is handed to the tracker.
            instance = new AnalyticsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void onStart(Activity activity) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        for (AnalyticsTracker tracker: trackers) {
            tracker.onStop(activity);
        }
    }

    public void trackEvent(String eventName, AnalyticsParamsProvider params) {
        // eventName must be non-null; an empty name reaches no tracker.
        if (!eventName.isEmpty()) {
            for (AnalyticsTracker tracker : trackers) {
                tracker.trackEvent(eventName, params);
            }
        }
    }

}
