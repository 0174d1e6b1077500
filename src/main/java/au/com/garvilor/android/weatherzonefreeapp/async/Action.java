/*
 * A unit of work with no input and no result, run by callers.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public interface Action {
    public void run();
}
