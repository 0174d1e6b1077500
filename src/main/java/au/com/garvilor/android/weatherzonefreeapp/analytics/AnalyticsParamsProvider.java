/*
 * Gives an event's parameters as a map keyed by integer codes, which trackers translate to names.
 */
package au.com.garvilor.android.weatherzonefreeapp.analytics;

import java.util.Map;

public interface AnalyticsParamsProvider {

    Map<Integer, String> getParams();
}
