package au.com.garvilor.android.weatherzonefreeapp;

/**
 * Constants shared by the screens and the account API.
 */
public class Defaults {
    /** Sent as the update interval with a location setting. */
    public static final int maxCount = 10;
    /** Bottom offset of the history chart, in dp. */
    public static final Integer defaultInterval = 40;
}
