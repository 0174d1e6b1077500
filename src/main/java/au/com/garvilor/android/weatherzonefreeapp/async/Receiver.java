/*
 * Callback that takes one value; fetchers and caches pass their results through it.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public interface Receiver<OBJECT_TO_RECEIVE> {

    public void receive (OBJECT_TO_RECEIVE object);

}
