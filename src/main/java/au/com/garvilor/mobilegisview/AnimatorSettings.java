package au.com.garvilor.mobilegisview;

/**
 * How the radar animation plays: timeRange is the span in minutes, frameDelay the time each frame
 * shows in milliseconds, lastFrameFactor how many times longer the last frame stays.
 */
public class AnimatorSettings {
    public final int timeRange;
    public final boolean latest;
    public final int frameDelay;
    public final int lastFrameFactor;
    public final int baseMap;

    public AnimatorSettings(int timeRange, boolean latest, int frameDelay, int lastFrameFactor, int baseMap) {
        this.timeRange = timeRange;
        this.latest = latest;
        this.frameDelay = frameDelay;
        this.lastFrameFactor = lastFrameFactor;
        this.baseMap = baseMap;
    }

}
