/*
 * Synchronous factory; ViewAdapter calls get once to build an item's view.
 */
package au.com.garvilor.android.weatherzonefreeapp.async;

public interface Supplier<PROVIDED_OBJECT_TYPE> {

    public PROVIDED_OBJECT_TYPE get ();
}
