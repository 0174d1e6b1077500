package au.com.garvilor.android.weatherzonefreeapp.config;

/**
 * Ad display constants.
 */
public class AdConfig {
    /** How long a new banner stays hidden before it is revealed. */
    public static final long bannerDelayMillis = 1000;
}
