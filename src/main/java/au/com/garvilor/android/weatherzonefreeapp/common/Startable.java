package au.com.garvilor.android.weatherzonefreeapp.common;

/**
 * Something that can be started.
 */
public interface Startable {
    void start();
}
