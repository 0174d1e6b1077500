/*
 * Asynchronous source that hands its result to the given receiver instead of returning it.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public interface Fetcher<OBJECT_TO_PROVIDE> {

    public void fetch (Receiver<OBJECT_TO_PROVIDE> callback);
}
