/*
 * Declares a generic callback that takes one value and returns nothing.
 */
package au.com.garvilor.android.weatherzonefreeapp.common;

public interface Consumer<T> {
    void accept(T o);
}
