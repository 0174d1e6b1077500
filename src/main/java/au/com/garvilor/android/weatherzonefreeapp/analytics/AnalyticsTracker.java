/*
 * Contract each analytics backend implements so AnalyticsManager can relay activity lifecycle
 * calls and events to it.
 */
package au.com.garvilor.android.weatherzonefreeapp.analytics;

import android.app.Activity;

public interface AnalyticsTracker {

    void onStart(Activity activity);

    void onStop(Activity activity);

    void trackEvent(String eventName, AnalyticsParamsProvider params);
}
