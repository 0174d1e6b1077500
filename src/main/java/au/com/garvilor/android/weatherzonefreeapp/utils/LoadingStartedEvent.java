package au.com.garvilor.android.weatherzonefreeapp.utils;

/**
 * Posted on the EventBus when something starts loading over a screen (e.g. an interstitial); the
 * screens dim and show progress.
 */
public class LoadingStartedEvent {

    private final String source;

    public LoadingStartedEvent(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
